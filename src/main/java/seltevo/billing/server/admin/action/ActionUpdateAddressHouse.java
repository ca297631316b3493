/*
 * Creates or updates an address house from request parameters, after checking that no other house
 * on the same street has the same number and fraction. The number and fraction come from
 * "houseAndFrac", split at its first non-digit, unless "house" and "frac" are passed directly. A
 * new house, with id 0 or less, gets its id returned as "hid". An existing one triggers
 * AddressUtils.onUpdateHouse after saving.
 */
package seltevo.billing.server.admin.action;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGIllegalArgumentException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.common.Utils;
import ru.seltevo.oss.kernel.directories.address.common.bean.House;
import ru.seltevo.oss.kernel.directories.address.server.bean.HouseDao;
import ru.seltevo.oss.kernel.entity.server.utils.AddressUtils;

public class ActionUpdateAddressHouse extends ActionDirectoryBase
{
    @Override
    public void doAction() throws Exception
    {
        int houseNumber = -1;
        // Defaults to an empty string rather than null because getHouseId calls startsWith on the
        // fraction.
        String houseFrac = "";
        String houseAndFrac = getParameter( "houseAndFrac", null );
        if( houseAndFrac != null )
        {
            StringBuilder digits = new StringBuilder();
            for( int i = 0; i < houseAndFrac.length(); i++ )
            {
                char ch = houseAndFrac.charAt( i );
                if( !Character.isDigit(ch) )
                {
                    houseFrac = houseAndFrac.substring( i );
                    break;
                }
                digits.append( ch );
            }

            houseNumber = Utils.parseInt( digits.toString(), 0 );
        }

        String id = getParameter( "id" );
        int streetId = getIntParameter( "streetid", -1 );
        int areaId = getIntParameter( "areaid", -1 );
        int quarterId = getIntParameter( "quarterid", -1 );
        int house = getIntParameter( "house", houseNumber );
        String boxIndex = getParameter( "box_index", "" );
        int amount = getIntParameter( "amount", 0 );
        String frac = getParameter( "frac", houseFrac );
        String comment = getParameter( "comment", "" );

        // id must be present even for a new house; "amount" defaults to 0, so only an explicit -1
        // is rejected.
        if( id == null || streetId == -1 || house == -1 || amount == -1 )
            throw new BGIllegalArgumentException();

        // Другой дом с таким номером и дробью на этой улице уже есть
        int houseId = getHouseId( streetId, house, frac );
        // getHouseId returns 0 when nothing matches, so only a different existing id counts as a
        // duplicate; editing a house while keeping its number passes.
        if( houseId > 0 && Utils.parseInt( id ) != houseId )
            throw new BGMessageException( "Дом уже имеется" );

        House addressHouse = new House()
            .setId( Utils.parseInt( id, -1 ) )
            .setAreaId( areaId )
            .setQuarterId( quarterId )
            .setStreetId( streetId )
            .setHouse( house )
            .setFrac( frac )
            .setPostIndex( boxIndex )
            .setAmount( amount )
            .setComment( comment );

        try( HouseDao houseDao = new HouseDao( con ) )
        {
            houseDao.update( addressHouse );

            // For a request id of 0 or less, the hid is read back from the bean after update.
            if( Utils.parseInt( id, -1 ) <= 0 )
                createElement( rootNode, "address" ).setAttribute( "hid", String.valueOf( addressHouse.getId() ) );
            else
                AddressUtils.onUpdateHouse( setup, addressHouse.getId() );
        }
    }

	/**
	 * Finds the id of a house with this street, number and fraction, or 0 if there is none; frac
	 * must not be null. A fraction starting with "/" also matches the same text without the slash,
	 * so "/3" checks both "/3" and "3".
	 */
	private int getHouseId(int streetid, int house, String frac) throws SQLException
	{
		int index = 1;
		int houseId = 0;
		StringBuffer query = new StringBuffer();
        query.append("SELECT id FROM address_house WHERE street_id=? AND house=?");
        if(frac.startsWith("/"))
        	query.append(" AND ( frac=? OR frac=? )");
        else
        	query.append(" AND frac=? ");

        PreparedStatement ps = con.prepareStatement(query.toString());
        ps.setInt(index++, streetid);
        ps.setInt(index++, house);
        // Placeholders are bound in the order their clauses were appended; the second fraction
        // value exists only in the slash case.
        ps.setString(index++, frac);

        if(frac.startsWith("/"))
        	ps.setString(index++, frac.substring(1));

		ResultSet rs = ps.executeQuery();
		if(rs.next() )
			houseId = rs.getInt(1);
		rs.close();
        ps.close();

		return houseId;
	}
}

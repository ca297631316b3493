/*
 * Lists houses as list items titled "street, house", ordered by street id then house number. They
 * can be narrowed by city, quarter and street ids in SQL and by a case-insensitive house substring
 * in Java.
 */
package seltevo.billing.server.admin.action;

import seltevo.billing.server.admin.action.base.ActionBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;

import ru.seltevo.common.Utils;

/**
 * Список домов.
 */
public class ActionFilterHouse extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		Element list = createElement( rootNode, "list" );

        int city = getIntParameter("city", 0);
        int quarter = getIntParameter("quarter", 0);
        int street = getIntParameter("street", 0);
        String houseFrac = getParameter("house_frac", "").toLowerCase();

        // The WHERE equality with the joined street makes the LEFT JOIN act as an inner join, so
        // houses without a matching street row are not listed.
        StringBuffer query = new StringBuffer()
        	.append( "SELECT t1.*, t2.title FROM address_house AS t1 " )
        	.append( "LEFT JOIN address_street AS t2 ON t2.id=t1.street_id " )
        	.append( "WHERE t1.street_id=t2.id " );

		// A filter id of 0 or less, which is also the default, adds no condition.
		if( city > 0 )
			query.append(" AND t2.cityid=").append( city );
		if( quarter > 0 )
			query.append(" AND t1.quarterid=").append( quarter );
		if( street > 0 )
			query.append(" AND t1.street_id=").append( street );

		query.append(" ORDER BY t1.street_id, t1.house");

        try( PreparedStatement ps = con.prepareStatement( query.toString() );
        	 ResultSet rs = ps.executeQuery()
        	)
        {
        	String house = null;
        	String frac = null;
        	String streetTitle = null;
			while (rs.next())
			{
				house = rs.getString("t1.house");
				frac = rs.getString("t1.frac");
				streetTitle = rs.getString("t2.title");
				// The fraction is appended to the number, with a slash first when it starts with a
				// digit: house "12" with frac "3" becomes "12/3", while frac "a" gives "12a".
				if( Utils.notEmptyString( frac ))
				{
					if( Character.isDigit( frac.charAt( 0 ) ) )
						house += "/";
					house += frac;
				}

				// The text filter runs on the combined string after the query, so "2/3" matches
				// "12/3"; an empty filter keeps every row.
				if( !houseFrac.isEmpty() && house.toLowerCase().indexOf( houseFrac ) <= -1 )
					continue;

				addListItem( list, rs.getString( "id" ), streetTitle+", "+house ).setAttribute( "house", house );
			}
        }
	}
}

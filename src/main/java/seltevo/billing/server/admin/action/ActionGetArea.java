/*
 * Looks up a house on a given street by number and fraction and fills the "address" element with
 * its id, area, quarter and box index. "canCreate" is set from setup on every call, even when
 * nothing is found.
 */
package seltevo.billing.server.admin.action;

import seltevo.billing.server.contract.action.base.ActionBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;

import ru.seltevo.common.Utils;

public class ActionGetArea extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		Element address = createElement( rootNode, "address" );

		int streetid = getIntParameter( "streetid", -1 );

		int houseNumber = -1;
		String houseFrac = null;
		String houseAndFrac = getParameter( "houseAndFrac", null );
		// Leading digits become the house number, and everything from the first non-digit on
		// becomes the fraction. So "12a" gives 12 and "a", and "12/3" gives 12 and "/3"; an
		// all-digit value leaves the fraction null.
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

		// Explicit "house" and "frac" parameters override the values parsed from houseAndFrac.
		int house = getIntParameter( "house", houseNumber );
		String frac = getParameter( "frac", houseFrac );

		if( streetid != -1 && house != -1 )
		{
			StringBuilder query = new StringBuilder()
				.append( "SELECT t1.id, t3.title AS area, t2.title AS quarter, t1.box_index " )
				.append( "FROM address_house AS t1 " )
				.append( "LEFT JOIN address_quarter AS t2 ON t1.quarterid=t2.id " )
				.append( "LEFT JOIN address_area AS t3 ON t1.areaid=t3.id " )
				.append( "WHERE t1.street_id=? AND t1.house=? " );

			// A null fraction matches houses whose stored frac is null or empty; the third
			// placeholder is bound only when the "frac=?" clause was added.
			if( frac != null )
				query.append( " AND t1.frac=?" );
			else
				query.append( " AND ( t1.frac is null OR t1.frac='' )" );

			try (
				PreparedStatement ps = con.prepareStatement( query.toString() ) )
			{
				ps.setInt( 1, streetid );
				ps.setInt( 2, house );

				if( frac != null )
					ps.setString( 3, frac );

				try( ResultSet rs = ps.executeQuery() )
				{
					// Only the first matching row is used.
					if( rs.next() )
					{
						String title = rs.getString( "area" );
						// The raw value goes to areaValue, while "area" gets a fixed display text
						// when the value is null; the quarter pair follows the same rule.
						address.setAttribute( "areaValue", title );
						if( title == null )
							title = "Не указано";

						address.setAttribute( "area", title );

						title = rs.getString( "quarter" );
						address.setAttribute( "quarterValue", title );
						if( title == null )
							title = "Не указано";

						address.setAttribute( "quarter", title );
						address.setAttribute( "box_index", rs.getString( "box_index" ) );

						address.setAttribute( "hid", rs.getString( "id" ) );
					}
				}
			}
		}

		address.setAttribute( "canCreate", setup.get("address.create", null) );
	}
}

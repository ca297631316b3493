/*
 * Writes the name of the user group whose code equals the "id" parameter as the "title" attribute
 * of a "group" element; no match leaves the element without a title.
 */
package seltevo.billing.server.admin.action;

import seltevo.billing.server.admin.action.base.ActionBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;

public class ActionGetGroupTitle extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		Element group = createElement( rootNode, "group" );

		String query = "SELECT gr_name FROM user_group WHERE gr_code=?";

		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setInt( 1, getIntParameter( "id", -1 ) );

			try( ResultSet rs = ps.executeQuery() )
			{
				// When several rows match, each overwrites the attribute, so the last one wins.
				while( rs.next() )
				{
					group.setAttribute( "title", rs.getString(1) );
				}
			}
		}
	}
}

/*
 * Stores and returns one user's column settings (widths, positions, hidden columns) for a client
 * table identified by module and table id. A request with "reset" deletes the caller's record. One
 * carrying "width" writes a record, under user id 0 when "as_default" is set. Any other request
 * reads the caller's record, falls back to the user id 0 record, and copies its fields onto a
 * "table_param" element.
 */
package seltevo.billing.server.admin.action;

import seltevo.billing.server.admin.action.base.ActionBase;

import java.util.Optional;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.kernel.table.common.bean.BGUserTable;
import ru.seltevo.bgbilling.kernel.table.server.bean.BGUserTableDao;

public class ActionBGTable extends ActionBase
{
    @Override
    public void doAction() throws Exception
    {
        String module = getParameter("table_module");
        String tableId = getParameter("table");

        String widths = getParameter("width");

        // Both keys are required; without either the action writes nothing and the response stays
        // empty.
        if( module == null || tableId == null )
            return;

        BGUserTableDao userTableDao = new BGUserTableDao( con );

        // Reset takes priority over save and load, and removes only the current user's record,
        // never the user id 0 one.
        if( getParameter( "reset" ) != null )
        {
            userTableDao.delete( userId, module, tableId );
            return;
        }

        if( widths != null )
        {
            int saveUserId = userId;
            if( getBooleanParameter( "as_default", false ) )
                saveUserId = 0;

            BGUserTable userTable = new BGUserTable()
                .setUserId( saveUserId )
                .setModule( module )
                .setTableId( tableId )
                .setWidths( widths )
                .setPositions( getParameter( "positions" ) )
                .setHiddens( getParameter( "hiddens" ) )
                ;

            userTableDao.update( userTable );
        }
        else
        {
            BGUserTable userTable = userTableDao.get( userId, module, tableId );
            // Falls back to the record saved under user id 0 by the as_default path, so users
            // without their own settings get the shared one.
            if( userTable == null )
                userTable = userTableDao.get( 0, module, tableId );

            if( userTable != null )
            {
                Element param = createElement( rootNode, "table_param" );

                // Each attribute is set only when the stored value is non-null, so an absent field
                // leaves no attribute.
                Optional.ofNullable( userTable.getWidths() )
                    .ifPresent( width -> param.setAttribute( "width", width ) );

                Optional.ofNullable( userTable.getPositions() )
                    .ifPresent( positions -> param.setAttribute( "positions", positions ) );

                Optional.ofNullable( userTable.getHiddens() )
                    .ifPresent( hiddens -> param.setAttribute( "hiddens", hiddens ) );
            }
        }
    }

}

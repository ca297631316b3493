/*
 * Copies the server settings whose keys start with dbinfo., client. or payment. into the response
 * as param elements with key and value attributes. All other keys are left out.
 */
package seltevo.billing.server.admin.action;

import seltevo.billing.server.admin.action.base.ActionBase;

import org.w3c.dom.Element;

/**
 * Настройки сервера для клиента: ключи dbinfo.*, client.* и payment.*.
 */
public class ActionGetSetup extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		// Elements appear in the iteration order of setup.keySet(), and each matching key yields
		// exactly one param element.
		for( String key : setup.keySet() )
		{
			if( key.startsWith( "dbinfo." ) || key.startsWith( "client." ) || key.startsWith( "payment." ) )
			{
				Element param = createElement( rootNode, "param" );
				param.setAttribute( "key", key );
				param.setAttribute( "value", setup.get( key, "" ) );
			}
		}
	}
}

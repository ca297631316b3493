/*
 * Opens the house editor from a house code typed by the user. The house is fetched over SOAP. Its
 * street and city come from the admin street directory, where the house's parentId is looked up.
 * Any failure along the way ends in an error dialog.
 */
package ru.seltevo.bgbilling.client.directory.address;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.Request;
import ru.seltevo.common.Utils;
import ru.seltevo.common.XMLUtils;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityData;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityType;
import ru.seltevo.oss.kernel.directories.address.common.bean.Street;
import ru.seltevo.oss.kernel.directories.address.common.service.AddressService;
import seltevo.billing.module.admin.TransferManager;

/**
 * Пункт меню "Дом": спрашивает код дома, находит его улицу и город и открывает редактор дома.
 */
public class AddressHouseOpener
{
	public static void open()
	{
		String id = JOptionPane.showInputDialog( BGClientBase.getFrame(), "Код дома:", "Дом", JOptionPane.QUESTION_MESSAGE );
		// Cancel returns null, and nothing else happens.
		if( id == null )
			return;

		try
		{
			// The code is trimmed before parsing. The house comes from the kernel AddressService
			// of module 0.
			AddressEntityData house = ClientContext.KERNEL.getPort( AddressService.class, 0 ).addressEntityDataGet( AddressEntityType.HOUSE, Utils.parseInt( id.trim() ) );

			Request request = new Request();
			request.setModule( "admin" );
			request.setAction( "GetAddressDirectory" );
			// The whole street directory is requested, and the house's street is picked out by
			// XPath on the item whose id equals the house's parentId.
			request.setAttribute( "mode", AddressEntityType.STREET.getCode() );
			Document doc = TransferManager.getDocument( request );
			ClientUtils.checkStatus( doc );
			Element street = XMLUtils.selectElement( doc, "//item[@id='" + house.getParentId() + "']" );

			AddressHouseEditor editor = new AddressHouseEditor( "Дом", house, ClientContext.KERNEL );
			// The editor receives a Street with only the id and city id from the directory item,
			// and a caption made of the city name and street title.
			editor.setStreet( new Street().setId( house.getParentId() ).setCityId( Utils.parseInt( street.getAttribute( "cityid" ) ) ) );
			editor.setTitleLabelText( street.getAttribute( "city_name" ) + ", " + street.getAttribute( "title" ) );
			editor.open();
		}
		catch( Exception e )
		{
			// Errors from the SOAP call, the status check and the lookup all end here, and SOAP
			// faults show the server's text.
			ClientUtils.showErrorMessageDialog( e );
		}
	}
}

package ru.seltevo.oss.systems.inventory.resource.client.device;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.bgbilling.modules.inet.client.InetDevicePanel;
import ru.seltevo.bgbilling.modules.voice.client.VoiceDevicePanel;

/**
 * Диалог выбора устройств модуля: панель устройств модуля, выбор - выделенные строки.
 */
public class DeviceSelectDialog
{
	/**
	 * @param mid код модуля
	 * @param isVoice модуль Voice, иначе Inet
	 * @return выбранные устройства, отмеченными; пустой список, если выбор отменён
	 */
	public static DefaultListModel<BGUListItem> showDeviceDialog( int mid, boolean isVoice )
	{
		// The module name follows the flag; mid selects the module instance.
		ClientContext context = new ClientContext( isVoice ? "voice" : "inet", mid, -1, null );
		DevicePanel<?, ?> panel = isVoice ? new VoiceDevicePanel( context ) : new InetDevicePanel( context );
		panel.setPreferredSize( new Dimension( 900, 500 ) );
		// Loads the list with the default, empty filter before the dialog is shown.
		panel.performAction( "refresh" );

		DefaultListModel<BGUListItem> result = new DefaultListModel<>();
		if( JOptionPane.showConfirmDialog( BGClientBase.getFrame(), panel, "Выбор устройств", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION )
		{
			// Only on OK. Each selected row becomes an item marked true.
			panel.model.getSelectedRows().forEach( device -> result.addElement( new BGUListItem( device.getId(), device.getTitle(), true ) ) );
		}
		// Stays empty when the dialog is cancelled or closed.
		return result;
	}
}

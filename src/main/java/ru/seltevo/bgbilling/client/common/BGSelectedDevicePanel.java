/*
 * Shows a button that opens a device selection dialog for module mid and lists the devices picked
 * there. The list can also be filled from a stored string of ids. jbInit builds the button and the
 * list, and the button handler replaces the list with whatever the dialog returns.
 * setSelectedDeviceItem looks up each id through the voice or inet device service and fills the
 * list, and getSelectedDeviceItem reads ids back from the list panel. selectedDeviceListPanel is
 * created only in jbInit, so jbInit must run before either of these methods.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;

import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.bgbilling.modules.inet.common.bean.InetDevice;
import ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService;
import ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService;
import ru.seltevo.common.Utils;
import ru.seltevo.oss.systems.inventory.resource.client.device.DeviceSelectDialog;
import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;

/**
 * Вывод списка добавленных устройств на экран
 */
public class BGSelectedDevicePanel extends BGUPanel
{
	private BGControlPanelListSelect selectedDeviceListPanel;
	private String description;
	private DefaultListModel<BGUListItem> deviceListModel;
	/**
	 * Passed to the dialog to choose voice or inet devices; only the (int, boolean) constructor
	 * sets it, otherwise it stays false.
	 */
	private boolean isVoice = false;
	int mid;
	
	public BGSelectedDevicePanel( String description, int mid )
	{
		this.description = description;
		this.mid = mid;
	}

	public BGSelectedDevicePanel( int mid, boolean isVoice )
	{
		this.mid = mid;
		this.isVoice = isVoice;
	}

	public BGSelectedDevicePanel( int mid )
	{
		this.mid = mid;
	}


	@Override
	protected void jbInit() throws Exception
	{
		setLayout( new GridBagLayout() );

		JButton selectDevicesButton = new JButton( "Выбрать устройства" );
		selectedDeviceListPanel = new BGControlPanelListSelect();

		// Only the (String, int) constructor sets description, so panels from the other
		// constructors get no titled border.
		if( description != null && description.length() > 0 )
			setBorder( new BGTitleBorder( " " + description + " " ) );

		add( selectDevicesButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		add( selectedDeviceListPanel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		selectDevicesButton.addActionListener( e -> {
			// Each click rebuilds the list from the dialog's result alone, so devices picked
			// earlier are dropped.
			deviceListModel = DeviceSelectDialog.showDeviceDialog( mid, isVoice );
			List<BGUListItem> items = new ArrayList<>();
			for( int i = 0; i < deviceListModel.size(); i++ )
				items.add( deviceListModel.get( i ) );
			selectedDeviceListPanel.getList().setData( items );
		} );
	}

	/**
	 * Получаем выбранные устройства
	 * 
	 * @return идентификаторы выбранных устройств
	 */
	public List<Integer> getSelectedDeviceItem()
	{
		return selectedDeviceListPanel.getListIds();
	}

	/**
	 * Задаем список устройств, ранее выбранных
	 * 
	 * @param values
	 * @param mid
	 * @param isVoice
	 */
	public void setSelectedDeviceItem( String values, int mid, boolean isVoice ) throws Exception
	{
		// Uses the mid and isVoice parameters, not the fields, so it can load devices for a
		// different module than the dialog uses.
		ClientContext ctx = new ClientContext( "kernel", 0, mid, null );

		List<Device<?, ?>> devices = new ArrayList<>();
		if( isVoice )
		{
			VoiceDeviceService voiceService = ctx.getPort( VoiceDeviceService.class, mid );
			// An id that is not an integer makes Integer.parseInt throw; ids whose lookup returns
			// null are skipped.
			for( String id : Utils.toList( values ) )
			{
				Device<?, ?> device = voiceService.deviceGet( Integer.parseInt( id ) );
				if( device != null )
					devices.add( device );
			}
		}
		else
		{
			InetDeviceService inetService = ctx.getPort( InetDeviceService.class, mid );
			for( String id : Utils.toList( values ) )
			{
				InetDevice device = inetService.inetDeviceGet( Integer.parseInt( id ) );
				if( device != null )
					devices.add( device );
			}
		}
		selectedDeviceListPanel.getList()
				.setData( devices.stream().map( d -> new BGUListItem( d.getId(), d.getTitle(), true ) ).toList() );
		// The raw values string is passed on as given, including ids that found no device.
		selectedDeviceListPanel.setListValues( values );
	}
}

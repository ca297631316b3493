/*
 * Tests inventory screens of the desktop client against the test server: start seeds devices,
 * device types, groups, group links, address attributes and product specifications, starts the
 * client and keeps the menu holding these screens. Tests open screens by menu item through open
 * and drive them with the Swing helpers imported from ResourcePanelsTest, waiting with until
 * wherever data loads in the background. Filters are run with Ctrl+Enter and cleared between
 * checks with Ctrl+Backspace, both turned into button clicks by key.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.seltevo.oss.systems.inventory.resource.client.ResourcePanelsTest.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNoB;
import ru.seltevo.bgbilling.client.common.BGSelectedDevicePanel;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.client.tree.BGUCheckTree;
import ru.seltevo.common.client.treetable.BGTreeTableModel;
import ru.seltevo.oss.kernel.entity.client.filter.FilterPanel;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;

/**
 * Группы устройств, фильтры устройств и спецификаций продуктов, выбор устройств - против тестового
 * сервера.
 */
class DevicePanelsTest
{
	/**
	 * Menu 3 of the client's menu bar; its items open the screens by index.
	 */
	private static JMenu menu;

	@BeforeAll
	static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect() )
		{
			TestDatabase.clear( con, "inv_device", "inv_device_type", "inv_device_group", "inv_device_group_link", "inv_product_spec", "entity_spec_attr",
				"entity_attr_address", "address_city", "address_street", "address_house" );
			// Device 2 is dated out in 2020 and device 4 belongs to module 2; device 1 is linked
			// to group 2 and device 3 to group 1.
			for( String insert : new String[] { "address_city (id, title) VALUES (1, 'Псков')", "address_street (id, cityid, title) VALUES (1, 1, 'Псковская'), (2, 1, 'Рижская')",
				"address_house (id, street_id, house) VALUES (1, 1, 10), (2, 2, 5)", "entity_spec_attr VALUES (1, 'Адрес', 2), (2, 'Номер', 1), (3, 'Адрес продажи', 2)",
				"inv_device_type VALUES (1, 1, 'Коммутатор'), (2, 2, 'АТС')", "inv_device_group VALUES (1, 1, 0, 'Псков', ''), (2, 1, 1, 'Центр', '')",
				"inv_device (id, module_id, type_id, title, identifier, date_to) VALUES (1, 1, 1, 'sw-1', 'SW1', NULL), (2, 1, 1, 'sw-2', 'SW2', '2020-01-01'),"
					+ " (3, 1, 0, 'Шкаф', '', NULL), (4, 2, 2, 'ats-1', '', NULL)",
				"inv_device_group_link VALUES (1, 2), (3, 1)", "entity_attr_address VALUES (3, 1, 2), (3, 3, 1), (1, 3, 2)",
				"inv_product_spec VALUES (1, 'Интернет 100', '2024-01-01', NULL), (2, 'Интернет 50', NULL, '2023-12-31'), (3, 'Телефон', NULL, NULL)" } )
			{
				con.createStatement().executeUpdate( "INSERT INTO " + insert );
			}
		}
		TestServer.startClient();
		menu = BGClientBase.getFrame().getJMenuBar().getMenu( 3 );
	}

	@Test
	void deviceGroups()
		throws Exception
	{
		BGUPanel panel = open( 2 );
		BGUTreeTable tree = find( panel, BGUTreeTable.class ).get( 0 );
		// groups renders the tree as nested titles, and this first check waits until the
		// background load has filled it.
		until( () -> groups( tree ).equals( "Все группы[Псков[Центр[]]]" ) );
		// The new group is created under the selected Псков; act queues the action so the modal
		// dialog it opens does not block this thread.
		act( panel, tree, "Псков", "new" );
		dialog( "Север" );
		// Children are kept in title order: Север sorts before Центр, and after renaming to Юг it
		// moves after it.
		until( () -> groups( tree ).equals( "Все группы[Псков[Север[], Центр[]]]" ) );
		act( panel, tree, "Север", "edit" );
		dialog( "Юг" );
		until( () -> groups( tree ).equals( "Все группы[Псков[Центр[], Юг[]]]" ) );
		// Deleting the root is refused with a message; a real group asks for confirmation and
		// disappears after yes.
		act( panel, tree, "Все группы", "delete" );
		assertEquals( "Корневую группу удалять нельзя", answer( JOptionPane.OK_OPTION ) );
		act( panel, tree, "Юг", "delete" );
		answer( JOptionPane.YES_OPTION );
		until( () -> groups( tree ).equals( "Все группы[Псков[Центр[]]]" ) );
	}

	@Test
	void deviceFilter()
		throws Exception
	{
		FilterPanel filter = find( open( 4 ), FilterPanel.class ).get( 0 );
		JTable table = find( open( 4 ), BGUTable.class ).get( 0 );
		List<BGUComboBox> boxes = find( filter, BGUComboBox.class );
		// Waits for the combo boxes to be filled before any filtering.
		until( () -> boxes.get( 0 ).getItemCount() == 4 && boxes.get( 3 ).getItemCount() == 2 );
		// The list starts with the three module 1 devices, including the one dated out, and
		// without the module 2 device.
		assertEquals( List.of( "sw-1", "sw-2", "Шкаф" ), column( table, 0 ) );
		find( filter, JTextField.class ).get( 1 ).setText( "SW" );
		// Identifiers SW1 and SW2 match the text; Шкаф, with an empty identifier, does not.
		assertEquals( List.of( "sw-1", "sw-2" ), found( filter, table ) );
		boxes.get( 1 ).setSelectedIndex( 1 );
		assertEquals( List.of( "sw-1" ), found( filter, table ) );
		// Ctrl+Backspace clears the criteria: the next expectation, Шкаф, would not match the SW
		// text still set otherwise.
		key( filter, KeyEvent.VK_BACK_SPACE );
		boxes.get( 0 ).setSelectedIndex( 1 );
		assertEquals( List.of( "Шкаф" ), found( filter, table ) );
		key( filter, KeyEvent.VK_BACK_SPACE );
		// Checking group 2 in the group tree leaves only sw-1, the device linked to it.
		find( filter, BGUCheckTree.class ).get( 0 ).setChecked( Set.of( 2 ) );
		assertEquals( List.of( "sw-1" ), found( filter, table ) );
		key( filter, KeyEvent.VK_BACK_SPACE );
		// Address attribute index 0 with the second street of the first city leaves only Шкаф.
		address( boxes, 0, 2 );
		assertEquals( List.of( "Шкаф" ), found( filter, table ) );
	}

	@Test
	void productSpecFilter()
		throws Exception
	{
		FilterPanel filter = find( open( 6 ), FilterPanel.class ).get( 0 );
		JTable table = find( open( 6 ), BGUTable.class ).get( 0 );
		List<BGUComboBox> boxes = find( filter, BGUComboBox.class );
		// Waits for this combo box to load before filtering.
		until( () -> boxes.get( 1 ).getItemCount() == 2 );
		find( filter, JTextField.class ).get( 0 ).setText( "Интернет" );
		// Both specifications with Интернет in their title match, Телефон does not.
		assertEquals( List.of( "Интернет 100", "Интернет 50" ), found( filter, table ) );
		// Setting the period start to 1 February drops Интернет 50, whose end date is 2023-12-31.
		SwingUtilities.invokeAndWait( () -> find( filter, BGControlPanelPeriodNoB.class ).get( 0 ).setLocalDateFrom( LocalDate.of( 2024, 2, 1 ) ) );
		assertEquals( List.of( "Интернет 100" ), found( filter, table ) );
		key( filter, KeyEvent.VK_BACK_SPACE );
		// Here the second address attribute and the first street are chosen, which leaves only
		// Телефон.
		address( boxes, 1, 1 );
		assertEquals( List.of( "Телефон" ), found( filter, table ) );
	}

	@Test
	void selectedDevices()
		throws Exception
	{
		// The id is passed as text and read back as an integer.
		BGSelectedDevicePanel panel = new BGSelectedDevicePanel( 2, true );
		panel.build();
		panel.setSelectedDeviceItem( "4", 2, true );
		assertEquals( List.of( 4 ), panel.getSelectedDeviceItem() );

		BGSelectedDevicePanel inet = new BGSelectedDevicePanel( "Устройства", 1 );
		inet.build();
		// The click is queued with invokeLater since it opens a modal chooser; shown then waits
		// for that dialog to appear.
		SwingUtilities.invokeLater( () -> find( inet, JButton.class ).get( 0 ).doClick() );
		JTable table = find( shown( JDialog.class ), BGUTable.class ).get( 0 );
		// Two rows are selected and confirmed with OK; the panel fills its list afterwards, hence
		// the wait with until.
		SwingUtilities.invokeAndWait( () -> table.setRowSelectionInterval( 1, 2 ) );
		answer( JOptionPane.OK_OPTION );
		until( () -> inet.getSelectedDeviceItem().equals( List.of( 2, 3 ) ) );
	}

	private static BGUPanel open( int item )
		throws Exception
	{
		// The click runs on the event thread and the opened screen becomes the selected tab, which
		// is returned.
		SwingUtilities.invokeAndWait( () -> menu.getItem( item ).doClick() );
		return (BGUPanel)BGClientBase.getFrame().getTabbedPane().getSelectedComponent();
	}

	/**
	 * Фильтр адреса: атрибут attr, первый город и его улица street.
	 */
	private static void address( List<BGUComboBox> boxes, int attr, int street )
		throws Exception
	{
		// The helper treats the last three combo boxes of the filter as attribute, city and
		// street.
		int first = boxes.size() - 3;
		SwingUtilities.invokeAndWait( () -> {
			boxes.get( first ).setSelectedIndex( attr );
			boxes.get( first + 1 ).setSelectedIndex( 1 );
		} );
		// Choosing the city loads its streets in the background; the street box is used once it
		// holds 3 items.
		until( () -> boxes.get( first + 2 ).getItemCount() == 3 );
		SwingUtilities.invokeAndWait( () -> boxes.get( first + 2 ).setSelectedIndex( street ) );
	}

	private static List<Object> found( JComponent filter, JTable table )
		throws Exception
	{
		// Ctrl+Enter runs the search; the first column is then read.
		key( filter, KeyEvent.VK_ENTER );
		return column( table, 0 );
	}

	private static void key( JComponent filter, int code )
		throws Exception
	{
		// Looks up the action name bound to Ctrl plus the key in the filter's input map and clicks
		// the showing button whose action command equals it, so the binding and a button must
		// share that name.
		click( filter, (String)filter.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).get( KeyStroke.getKeyStroke( code, InputEvent.CTRL_DOWN_MASK ) ) );
	}

	/**
	 * Выделяет в раскрытом дереве группу title и выполняет действие панели command.
	 */
	private static void act( BGUPanel panel, BGUTreeTable tree, String title, String command )
		throws Exception
	{
		// Expanding and selecting run in one event-thread task so the row index found matches the
		// rows shown.
		SwingUtilities.invokeAndWait( () -> {
			tree.expand();
			int row = column( tree, 0 ).indexOf( title );
			tree.setRowSelectionInterval( row, row );
		} );
		// Queued rather than waited for, because new, edit and delete open modal dialogs that
		// would block invokeAndWait.
		SwingUtilities.invokeLater( () -> panel.performAction( command ) );
	}

	private static String groups( BGUTreeTable tree )
	{
		return groups( (DeviceGroup)( (BGTreeTableModel<?>)tree.getModel() ).getRoot() );
	}

	private static String groups( DeviceGroup group )
	{
		// Renders a group as its title followed by its children's renderings in List.toString
		// form, so Псков with one child Центр gives Псков[Центр[]]; a null root gives an empty
		// string.
		return group == null ? "" : group.getTitle() + group.getChildren().stream().map( DevicePanelsTest::groups ).toList();
	}
}

/*
 * Tests the VLAN and IP resource screens of the desktop client against the test server and holds
 * the Swing helpers DevicePanelsTest imports. start seeds categories, resources and subscriptions,
 * starts the client and opens both screens once from menu 3, keeping them in static fields shared
 * by all tests; open reloads a screen's tree and selects a row so each test begins from a known
 * selection. Actions that open modal dialogs are queued with invokeLater, and dialog, answer and
 * shown then find and close those windows from the test thread.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGControlPanelPages;
import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNoB;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import seltevo.billing.module.common.BGTabbedPane;

/**
 * Ресурсы VLAN и IP из меню клиента против тестового сервера: категории, ресурсы, их использование.
 */
class ResourcePanelsTest
{
	private static BGTabbedPane tabs;
	private static VlanResourcePanel vlan;
	private static InetIpResourcePanel ip;

	@BeforeAll
	static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect() )
		{
			TestDatabase.clear( con, "inv_vlan_category", "inv_vlan_resource", "inv_vlan_resource_subscription", "inv_ip_category", "inv_ip_resource",
				"inv_ip_resource_subscription", "inet_serv", "contract" );
			// Category 2, Доступ, sits under 1, Сеть, and owns resource 5 with 30 subscriptions,
			// vlans 101 to 130 from seq_1_to_30, all for inet_serv 7, which refers to contract 3;
			// the IP resource has one subscription ended 2024-01-31 and one open.
			for( String insert : new String[] { "inv_vlan_category VALUES (1, 0, 'Сеть'), (2, 1, 'Доступ')",
				"inv_vlan_resource (id, category_id, vlan_from, vlan_to) VALUES (5, 2, 100, 199)",
				"inv_vlan_resource_subscription (resource_id, vlan, subscriber_id) SELECT 5, 100 + seq, 7 FROM seq_1_to_30",
				"inet_serv VALUES (7, 3, 'Сервис')", "contract (id, title) VALUES (3, 'Д-3')", "inv_ip_category VALUES (1, 0, 'Сети')",
				"inv_ip_resource VALUES (4, 1, INET6_ATON('10.0.0.0'), INET6_ATON('10.0.0.255'))",
				"inv_ip_resource_subscription (resource_id, address_from, address_to, subscriber_id, date_to) VALUES"
					+ " (4, INET6_ATON('10.0.0.1'), INET6_ATON('10.0.0.1'), 7, '2024-01-31'), (4, INET6_ATON('10.0.0.2'), INET6_ATON('10.0.0.3'), 7, NULL)" } )
			{
				con.createStatement().executeUpdate( "INSERT INTO " + insert );
			}
		}
		TestServer.startClient();
		tabs = BGClientBase.getFrame().getTabbedPane();
		JMenu menu = BGClientBase.getFrame().getJMenuBar().getMenu( 3 );
		// Each menu click opens a screen as the selected tab, which is captured before the next
		// click.
		SwingUtilities.invokeAndWait( () -> menu.getItem( 0 ).doClick() );
		vlan = (VlanResourcePanel)tabs.getSelectedComponent();
		SwingUtilities.invokeAndWait( () -> menu.getItem( 1 ).doClick() );
		ip = (InetIpResourcePanel)tabs.getSelectedComponent();
	}

	@Test
	void vlanCategories()
		throws Exception
	{
		JTable tree = open( vlan, 1 );
		// Queued with invokeLater because the action opens a modal edit dialog, which dialog then
		// fills and confirms.
		SwingUtilities.invokeLater( () -> vlan.performAction( "new" ) );
		dialog( "Ядро" );
		// Новая категория - под выбранной и выбрана.
		assertEquals( List.of( "Все категории", "Сеть", "Доступ", "Ядро" ), column( tree, 0 ) );
		assertEquals( 3, tree.getSelectedRow() );
		SwingUtilities.invokeLater( () -> vlan.performAction( "edit" ) );
		dialog( "Ядро-2" );
		assertEquals( "Ядро-2", tree.getValueAt( 3, 0 ) );
		SwingUtilities.invokeLater( () -> vlan.performAction( "delete" ) );
		answer( JOptionPane.YES_OPTION );
		assertEquals( List.of( "Все категории", "Сеть" ), column( tree, 0 ) );
	}

	@Test
	void vlanResources()
		throws Exception
	{
		JTable table = find( vlan, BGUTable.class ).get( 1 );
		open( vlan, 0 );
		// With the root selected there is no category for the resource, so a message is shown
		// instead of the edit dialog.
		click( vlan, "resource.new" );
		assertEquals( "Выберите категорию", answer( JOptionPane.OK_OPTION ) );
		open( vlan, 1 );
		click( vlan, "resource.new" );
		// Fields are title, first and last vlan; the range column then shows 10-20.
		dialog( "Аплинк", "10", "20" );
		assertEquals( List.of( "10-20" ), column( table, 2 ) );
		click( vlan, "resource.edit" );
		// null leaves the title and first vlan as they are, so only the end changes.
		dialog( null, null, "30" );
		assertEquals( List.of( "10-30" ), column( table, 2 ) );
		click( vlan, "resource.delete" );
		answer( JOptionPane.YES_OPTION );
		assertEquals( 0, table.getRowCount() );
	}

	@Test
	void vlanUsage()
		throws Exception
	{
		BGUTreeTable tree = open( vlan, 1 );
		SwingUtilities.invokeAndWait( () -> {
			// Expanding shows Доступ at row 2, the category that owns resource 5.
			tree.expand();
			tree.setRowSelectionInterval( 2, 2 );
		} );
		// The context menu of resource 5 opens its usage table in place of the list.
		BGUTable usage = popup( find( vlan, BGUTable.class ).get( 1 ) );
		// Pages hold 25 rows: 30 subscriptions give 25 rows and then 5 on the next page, whose
		// first vlan is 100 + 26 = 126.
		until( () -> usage.getRowCount() == 25 );
		click( find( vlan, BGControlPanelPages.class ).get( 0 ), ">" );
		until( () -> usage.getRowCount() == 5 );
		assertEquals( 126, usage.getValueAt( 0, 0 ) );
		// The usage row's menu opens the subscriber's contract as a new tab titled after it.
		popup( usage );
		assertEquals( "Д-3", tabs.getTitleAt( tabs.getSelectedIndex() ) );
		// Going back to the VLAN tab keeps the usage table open until the back button is pressed.
		open( vlan, 1 );
		assertTrue( usage.isShowing() );
		click( vlan, "назад к списку" );
		assertFalse( usage.isShowing() );
	}

	@Test
	void ipUsage()
		throws Exception
	{
		BGUTreeTable tree = open( ip, 1 );
		BGUTable table = find( ip, BGUTable.class ).get( 1 );
		// The resource's range is shown in dotted form from its binary addresses.
		assertEquals( List.of( "10.0.0.0 - 10.0.0.255" ), column( table, 0 ) );
		BGUTable usage = popup( table );
		// Both subscriptions show until the period start is set to 1 February, which drops the one
		// that ended 31 January.
		until( () -> usage.getRowCount() == 2 );
		SwingUtilities.invokeAndWait( () -> find( ip, BGControlPanelPeriodNoB.class ).get( 0 ).setDateFrom( LocalDate.of( 2024, 2, 1 ) ) );
		until( () -> usage.getRowCount() == 1 );
		assertEquals( "10.0.0.2 - 10.0.0.3", usage.getValueAt( 0, 0 ) );
		// Двойной щелчок по категории возвращает к списку её ресурсов.
		SwingUtilities.invokeAndWait( () -> tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1 ) ) );
		assertFalse( usage.isShowing() );
		assertEquals( 1, table.getRowCount() );
	}

	/**
	 * Показывает вкладку экрана, заново загружает его дерево категорий и выбирает в нём строку.
	 */
	private static BGUTreeTable open( BGUPanel panel, int row )
		throws Exception
	{
		// Clearing the selection, refreshing and selecting run as one event-thread task, so the
		// given row is selected when the test resumes.
		BGUTreeTable tree = find( panel, BGUTreeTable.class ).get( 0 );
		SwingUtilities.invokeAndWait( () -> {
			tabs.setSelectedComponent( panel );
			tree.clearSelection();
			panel.performAction( "refresh" );
			tree.setRowSelectionInterval( row, row );
		} );
		return tree;
	}

	/**
	 * Первый пункт контекстного меню первой строки; возвращает показанную им таблицу.
	 */
	private static BGUTable popup( BGUTable table )
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			// The first popup item is clicked directly, without the menu being shown.
			table.setRowSelectionInterval( 0, 0 );
			( (AbstractButton)table.getPopupMenu().getComponent( 0 ) ).doClick();
		} );
		// The result is the first showing table in any tab that is not a tree table, in find's
		// depth-first order.
		return find( tabs, BGUTable.class ).stream().filter( t -> t.isShowing() && !( t instanceof BGUTreeTable ) ).findFirst().orElseThrow();
	}

	static void click( Container container, String command )
		throws Exception
	{
		// Every showing button whose action command matches is clicked; hidden ones with the same
		// command are skipped.
		for( AbstractButton button : find( container, AbstractButton.class ) )
			if( command.equals( button.getActionCommand() ) && button.isShowing() )
				SwingUtilities.invokeLater( button::doClick );
		// The empty task returns once the queued clicks have been dispatched; a click that opens a
		// modal dialog still lets it run, since such a dialog processes events in its own loop.
		SwingUtilities.invokeAndWait( () -> {} );
	}

	/**
	 * Заполняет текстовые поля показанного диалога правки (null - оставить) и нажимает "ОК".
	 */
	static void dialog( String... values )
		throws Exception
	{
		// Waits for any showing dialog; text field i receives values[i], in find order.
		JDialog dialog = shown( JDialog.class );
		SwingUtilities.invokeAndWait( () -> {
			for( int i = 0; i < values.length; i++ )
				if( values[i] != null )
					find( dialog, JTextField.class ).get( i ).setText( values[i] );
		} );
		click( dialog, "ok" );
	}

	/**
	 * Отвечает показанному окну сообщения или вопроса; возвращает его текст.
	 */
	static Object answer( int option )
		throws Exception
	{
		JOptionPane pane = shown( JOptionPane.class );
		// Setting the value closes the option dialog with that choice; the second empty task waits
		// for what the choice triggers to be dispatched.
		SwingUtilities.invokeAndWait( () -> pane.setValue( option ) );
		SwingUtilities.invokeAndWait( () -> {} );
		return pane.getMessage();
	}

	/**
	 * Показанное окно или компонент окна этого типа, когда он появится.
	 */
	static <T> T shown( Class<T> type )
		throws Exception
	{
		// Searches every showing window, so a dialog owned by the frame is found too.
		Supplier<List<T>> found = () -> Arrays.stream( Window.getWindows() ).filter( Window::isShowing ).flatMap( w -> find( w, type ).stream() ).toList();
		until( () -> !found.get().isEmpty() );
		return found.get().get( 0 );
	}

	static void until( BooleanSupplier condition )
		throws Exception
	{
		// Polls up to 100 times at 100 ms, about ten seconds, then asserts so a timeout fails the
		// test, and finally drains the event queue.
		for( int i = 0; i < 100 && !condition.getAsBoolean(); i++ )
			Thread.sleep( 100 );
		assertTrue( condition.getAsBoolean() );
		SwingUtilities.invokeAndWait( () -> {} );
	}

	static List<Object> column( JTable table, int column )
	{
		// Values follow the table's row order; an empty table gives an empty list.
		return IntStream.range( 0, table.getRowCount() ).mapToObj( row -> table.getValueAt( row, column ) ).toList();
	}

	/**
	 * Компонент и его потомки этого типа.
	 */
	static <T> List<T> find( Component component, Class<T> type )
	{
		// Pre-order depth-first walk that includes the component itself; callers rely on this
		// order when they pick results by index.
		List<T> result = new ArrayList<>();
		if( type.isInstance( component ) )
			result.add( type.cast( component ) );
		if( component instanceof Container container )
			for( Component child : container.getComponents() )
				result.addAll( find( child, type ) );
		return result;
	}
}

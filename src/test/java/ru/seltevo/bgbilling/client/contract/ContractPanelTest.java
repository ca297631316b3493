/*
 * Integration tests of the contract tab in a client started against the test server. They cover
 * opening contracts from the menu and by code, attaching and detaching sub-contracts in the
 * hierarchy panel, and the e-mail selection dialog. Setup seeds the tables once over a shared
 * connection. Actions that show a modal dialog are posted with invokeLater, and the dialog is
 * found by polling the open windows. It is then answered through its JOptionPane value or its
 * buttons, and an empty invokeAndWait waits for the handling before the next assertion. Components
 * are located with the recursive find helper.
 */
package ru.seltevo.bgbilling.client.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.bgbilling.kernel.contract.hierarchy.client.HierarchyPanel;
import ru.seltevo.common.client.BGEmailDialog;
import ru.seltevo.common.client.DialogContractSelect;
import seltevo.billing.module.common.BGTabbedPane;

/**
 * Вкладка договора в клиенте, запущенном против тестового сервера: открытие, иерархия, выбор e-mail.
 */
class ContractPanelTest
{
	/**
	 * This connection is opened in start and used by sql for every seed query.
	 */
	private static Connection con;

	@BeforeAll
	static void start()
		throws Exception
	{
		con = TestDatabase.connect();
		TestDatabase.clear( con, "contract", "contract_parameters_pref", "contract_parameter_type_3", "contract_customer_email" );
		sql( "INSERT INTO contract (id, title, comment, super_cid) VALUES (1, '1001', 'Иванов', 0), (2, '1002', 'Петров', 0),"
			+ " (10, 'Холдинг', '', 0), (11, 'Филиал', 'Уфа', 10), (12, 'Склад', '', 11), (13, 'Магазин', '', 0), (14, 'Офис', '', 0),"
			+ " (15, 'Кафе', '', 12), (20, '2001', 'почта', 0)",
			"INSERT INTO contract_parameters_pref (id, title, pt) VALUES (1, 'E-mail', 3), (2, 'Телефон', 9)",
			"INSERT INTO contract_parameter_type_3 (cid, pid, email) VALUES (20, 1, 'b@x.ru'), (20, 1, 'a@x.ru'), (20, 2, 'no@x.ru'), (1, 1, 'no@x.ru')",
			"INSERT INTO contract_customer_email (cid, customer_id, email) VALUES (20, 5, 'c@x.ru'), (2, 5, 'no@x.ru')" );
		TestServer.startClient();
	}

	@Test
	void openContract()
		throws Exception
	{
		BGTabbedPane tabs = BGClientBase.getFrame().getTabbedPane();
		// Меню "Договор - Открыть договор..." спрашивает код договора.
		SwingUtilities.invokeLater( ( (JMenu)button( BGClientBase.getFrame().getJMenuBar(), "Договор" ) ).getItem( 0 )::doClick );
		// The menu item was posted with invokeLater because the code prompt is modal, and
		// optionPane polls until it shows.
		JOptionPane input = optionPane();
		SwingUtilities.invokeAndWait( () -> {
			// Setting the input value and then OK as the value closes the prompt as if "1" were
			// typed and confirmed.
			input.setInputValue( "1" );
			input.setValue( JOptionPane.OK_OPTION );
		} );
		// The empty task waits for the tab that the answer opens.
		SwingUtilities.invokeAndWait( () -> {} );
		ContractPanel first = (ContractPanel)tabs.getSelectedComponent();
		SwingUtilities.invokeAndWait( () -> ClientUtils.openContract( 2 ) );
		int count = tabs.getTabCount();
		SwingUtilities.invokeAndWait( () -> ClientUtils.openContract( 1 ) );
		// Opening an already open contract adds no tab; it selects the existing one.
		assertEquals( count, tabs.getTabCount() );
		assertEquals( first, tabs.getSelectedComponent() );
		assertEquals( "1001", tabs.getTitleAt( tabs.getSelectedIndex() ) );
		// The first label reads "Договор", the title and the comment, separated by spaces.
		assertEquals( "Договор 1001  Иванов", find( first, JLabel.class ).get( 0 ).getText() );

		// An unknown code shows a modal message and opens nothing.
		SwingUtilities.invokeLater( () -> ClientUtils.openContract( 99 ) );
		assertEquals( "Договор с кодом 99 не найден.", closeMessage( JOptionPane.OK_OPTION ) );
		assertEquals( count, tabs.getTabCount() );
	}

	@Test
	void attachAndDetachSubContracts()
		throws Exception
	{
		// Contracts 13 and 14 are opened first so they appear among the open contracts the
		// selection dialog offers. Opening 11 last leaves its tab selected.
		SwingUtilities.invokeAndWait( () -> List.of( 13, 14, 11 ).forEach( ClientUtils::openContract ) );
		HierarchyPanel panel = find( BGClientBase.getFrame().getTabbedPane().getSelectedComponent(), HierarchyPanel.class ).get( 0 );
		JTable table = find( panel, JTable.class ).get( 0 );
		// The parent label is title, space and comment, and Холдинг's comment is empty.
		assertEquals( "Холдинг ", find( panel, JLabel.class ).get( 0 ).getText() );
		// Only the direct child Склад is listed, not its own child Кафе.
		assertEquals( List.of( "Склад" ), column( table ) );

		// newItem shows a modal dialog, so it is posted rather than waited on.
		SwingUtilities.invokeLater( panel::newItem );
		DialogContractSelect select = window( DialogContractSelect.class );
		SwingUtilities.invokeAndWait( () -> {
			// Открытые договоры, кроме текущего; отмечаются два.
			JList<?> list = find( select, JList.class ).get( 0 );
			List<String> titles = items( list );
			assertFalse( titles.contains( "Филиал" ) );
			// Items are clicked by mouse events at their cell bounds.
			click( list, titles.indexOf( "Магазин" ) );
			click( list, titles.indexOf( "Офис" ) );
			// Ctrl+O добавляет договоры по кодам из буфера обмена.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new StringSelection( "2" ), null );
			list.dispatchEvent( new KeyEvent( list, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED ) );
			// The item added from the clipboard is appended last and shown as "2".
			assertEquals( "2", items( list ).get( items( list ).size() - 1 ) );
			// "ok" is matched as an action command.
			button( select, "ok" ).doClick();
		} );
		SwingUtilities.invokeAndWait( () -> {} );
		// Only the clicked Магазин and Офис are attached; the appended contract 2 was not
		// selected.
		assertEquals( List.of( "Магазин", "Офис", "Склад" ), column( table ) );

		// Row 1 is Офис. deleteItem asks a question, which is answered YES.
		SwingUtilities.invokeAndWait( () -> table.setRowSelectionInterval( 1, 1 ) );
		SwingUtilities.invokeLater( panel::deleteItem );
		closeMessage( JOptionPane.YES_OPTION );
		SwingUtilities.invokeAndWait( () -> {} );
		assertEquals( List.of( "Магазин", "Склад" ), column( table ) );

		// Уровни иерархии и сам договор первым, как их берёт распределение платежа.
		ContractService service = ClientContext.KERNEL.getPort( ContractService.class );
		// Depth 2 from Холдинг reaches Филиал and its children Магазин and Склад, but not Кафе,
		// one level further down.
		assertEquals( "[Холдинг, Филиал, Магазин, Склад]", service.contractSubList( 10, 2, true, null ).toString() );
		// With false, Холдинг itself is left out, and "или" narrows the depth-3 list to Филиал.
		assertEquals( "[Филиал]", service.contractSubList( 10, 3, false, "или" ).toString() );
	}

	@Test
	void selectEmails()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> ClientUtils.openContract( 20 ) );
		Container tab = (Container)BGClientBase.getFrame().getTabbedPane().getSelectedComponent();
		// The button opens a modal dialog, so the click is posted.
		SwingUtilities.invokeLater( button( tab, "E-mail..." )::doClick );
		BGEmailDialog dialog = window( BGEmailDialog.class );
		// Pressing ok with nothing chosen shows a warning, which closeMessage answers.
		SwingUtilities.invokeLater( button( dialog, "ok" )::doClick );
		assertEquals( "Не указан ни один e-mail!", closeMessage( JOptionPane.OK_OPTION ) );

		SwingUtilities.invokeAndWait( () -> {
			JList<?> list = find( dialog, JList.class ).get( 0 );
			assertEquals( List.of( "a@x.ru", "b@x.ru", "c@x.ru" ), items( list ) );
			click( list, 0 );
			click( list, 2 );
			// Фокус снимает подсказку поля, затем вводятся два адреса.
			JTextArea area = find( dialog, JTextArea.class ).get( 0 );
			area.dispatchEvent( new FocusEvent( area, FocusEvent.FOCUS_GAINED ) );
			area.setText( "d@x.ru\ne@x.ru" );
			button( dialog, "ok" ).doClick();
		} );
		SwingUtilities.invokeAndWait( () -> {} );
		// The chosen addresses are joined with ",", and the typed lines follow, with the newline
		// turned into ", ".
		assertEquals( "a@x.ru,c@x.ru,d@x.ru, e@x.ru", find( tab, BGTextField.class ).get( 0 ).getText() );
	}

	private static void sql( String... queries )
		throws Exception
	{
		// All queries run through one statement, closed when the loop ends or a query throws.
		try( Statement st = con.createStatement() )
		{
			for( String query : queries )
				st.executeUpdate( query );
		}
	}

	private static List<Object> column( JTable table )
	{
		// Column 0 holds the contract titles shown in the hierarchy table.
		return IntStream.range( 0, table.getRowCount() ).mapToObj( row -> table.getValueAt( row, 0 ) ).toList();
	}

	private static List<String> items( JList<?> list )
	{
		return IntStream.range( 0, list.getModel().getSize() ).mapToObj( i -> list.getModel().getElementAt( i ).toString() ).toList();
	}

	private static void click( JList<?> list, int index )
	{
		// Clicking 2 px inside the cell's top-left corner keeps the point within the item.
		Rectangle cell = list.getCellBounds( index, index );
		list.dispatchEvent( new MouseEvent( list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false ) );
	}

	private static AbstractButton button( Container container, String command )
	{
		// A button with no command set reports its text as its action command, so menus and
		// buttons can also be found by their text. orElseThrow fails when none matches.
		return find( container, AbstractButton.class ).stream().filter( b -> command.equals( b.getActionCommand() ) ).findFirst().orElseThrow();
	}

	/**
	 * Закрывает показанное сообщение или вопрос ответом value и возвращает его текст.
	 */
	private static String closeMessage( int value )
		throws Exception
	{
		JOptionPane pane = optionPane();
		// Setting the value closes the option pane's dialog with that answer.
		SwingUtilities.invokeAndWait( () -> pane.setValue( value ) );
		// String.valueOf also covers messages that are not strings.
		return String.valueOf( pane.getMessage() );
	}

	private static JOptionPane optionPane()
		throws Exception
	{
		// Only a dialog holding a JOptionPane is accepted, because other dialogs, such as the
		// e-mail dialog, may be showing at the same time.
		return find( window( JDialog.class, w -> !find( w, JOptionPane.class ).isEmpty() ), JOptionPane.class ).get( 0 );
	}

	private static <T extends Window> T window( Class<T> type )
		throws Exception
	{
		return window( type, w -> true );
	}

	private static <T extends Window> T window( Class<T> type, Function<Window, Boolean> filter )
		throws Exception
	{
		// This polls up to 200 times, 50 ms apart, about 10 seconds in all.
		for( int i = 0; i < 200; i++ )
		{
			T found = Arrays.stream( Window.getWindows() ).filter( w -> type.isInstance( w ) && w.isShowing() && filter.apply( w ) )
				.map( type::cast ).findFirst().orElse( null );
			if( found != null )
				return found;
			Thread.sleep( 50 );
		}
		// The error names the type of window that never showed.
		throw new AssertionError( "нет окна " + type.getSimpleName() );
	}

	private static <T> List<T> find( Component component, Class<T> type )
	{
		List<T> result = new ArrayList<>();
		// The component itself is checked before its children, so results come in tree order and
		// get(0) is the first match from the top.
		if( type.isInstance( component ) )
			result.add( type.cast( component ) );
		if( component instanceof Container container )
			Arrays.stream( container.getComponents() ).forEach( child -> result.addAll( find( child, type ) ) );
		return result;
	}
}

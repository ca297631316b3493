/*
 * End-to-end tests of the "Справочники" menu. They write test rows to the database, start the
 * server and a client, and drive menu items through the Swing event thread. Modal dialogs block
 * the code that opens them, so any action that may show one is posted with invokeLater. The test
 * then polls for the visible JOptionPane and answers it with setValue. typeTrees covers the first
 * three menu items and objectTypeParameters the fourth.
 */
package ru.seltevo.bgbilling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.kernel.contract.balance.client.PaymentAndChargeTreeTablePanel;
import ru.seltevo.bgbilling.kernel.contract.object.client.ObjectTypeParamDirectory;

/**
 * Справочники из меню клиента против запущенного сервера: деревья типов платежей, расходов и возвратов,
 * параметры типов объектов.
 */
public class DirectoriesMenuTest
{
	@BeforeAll
	public static void start()
		throws Exception
	{
		// TestDatabase.connect runs before TestServer.startClient, so the schema and rows exist
		// before the server starts.
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement() )
		{
			// The tables are cleared first so the fixed ids inserted below do not collide with
			// rows left from earlier runs.
			TestDatabase.clear( con, "contract_payment_types", "contract_charge_types", "contract_object_type", "contract_object_type_parameter",
				"contract_parameters_pref" );
			// Rows with type 1 act as groups: selecting one, as the charge-tree check does,
			// reports that no type was chosen. The parameters with pt 1 and 6 appear later as
			// "Текст" and "Дата".
			for( String insert : new String[] {
				"contract_payment_types (id, title, type, parent_id) VALUES (1, 'Платежи', 1, NULL), (2, 'Наличные', 0, 1), (3, 'Банк', 0, 1)",
				"contract_charge_types (id, title, type, parent_id, payback) VALUES (11, 'Услуги', 1, NULL, 0), (12, 'Разовые', 0, 11, 0),"
					+ " (13, 'Абонплата', 0, 11, 0), (14, 'Доставка', 0, NULL, 0), (21, 'Возврат', 0, NULL, 1)",
				"contract_object_type (id, title) VALUES (1, 'Роутер'), (2, 'Телефон')",
				"contract_parameters_pref (id, title, pt) VALUES (1, 'Серийный номер', 1), (2, 'MAC', 1), (3, 'Дата установки', 6)" } )
			{
				st.executeUpdate( "INSERT INTO " + insert );
			}
		}
		TestServer.startClient();
	}

	@Test
	public void typeTrees()
		throws Exception
	{
		// Код 3 выбран в раскрытом дереве платежей; группа не выбирается.
		menu( 0 );
		// The first dialog asks for a code to preselect; answering "3" selects "Банк" in the
		// payment tree.
		answer( "3" );
		JOptionPane pane = pane();
		PaymentAndChargeTreeTablePanel panel = find( pane, PaymentAndChargeTreeTablePanel.class );
		assertEquals( List.of( "Типы", "Платежи", "Наличные", "Банк" ), column( panel.getTreeTable(), 0 ) );
		// The code column is filled only for leaf types; the root and group rows show empty
		// strings.
		assertEquals( List.of( "", "", "2", "3" ), column( panel.getTreeTable(), 1 ) );
		answer( JOptionPane.OK_OPTION );
		assertEquals( "Выбран тип с кодом 3.", pane().getMessage() );
		answer( JOptionPane.OK_OPTION );

		menu( 1 );
		// An empty answer preselects nothing.
		answer( "" );
		panel = find( pane(), PaymentAndChargeTreeTablePanel.class );
		// Titles are sorted within each level. "Возврат", with payback 1, is absent here and is
		// the only entry in the third tree.
		assertEquals( List.of( "Типы", "Доставка", "Услуги", "Абонплата", "Разовые" ), column( panel.getTreeTable(), 0 ) );
		JTable table = panel.getTreeTable();
		// Row 2 is the group "Услуги" (row 0 is the root and row 1 is "Доставка"), so confirming
		// reports that no type was chosen.
		SwingUtilities.invokeAndWait( () -> table.setRowSelectionInterval( 2, 2 ) );
		answer( JOptionPane.OK_OPTION );
		assertEquals( "Тип не выбран.", pane().getMessage() );
		answer( JOptionPane.OK_OPTION );

		menu( 2 );
		answer( "21" );
		panel = find( pane(), PaymentAndChargeTreeTablePanel.class );
		assertEquals( List.of( "Типы", "Возврат" ), column( panel.getTreeTable(), 0 ) );
		answer( JOptionPane.OK_OPTION );
		assertEquals( "Выбран тип с кодом 21.", pane().getMessage() );
		answer( JOptionPane.OK_OPTION );
	}

	@Test
	public void objectTypeParameters()
		throws Exception
	{
		menu( 3 );
		// Flushes the menu click posted by menu before the selected tab is read.
		SwingUtilities.invokeAndWait( () -> {} );
		ObjectTypeParamDirectory directory = (ObjectTypeParamDirectory)BGClientBase.getFrame().getTabbedPane().getSelectedComponent();
		JList<?> types = find( directory, JList.class );
		JTable params = find( directory, JTable.class );
		JComboBox<?> choice = find( directory, JComboBox.class );
		assertEquals( "[Роутер, Телефон]", IntStream.range( 0, types.getModel().getSize() ).mapToObj( types.getModel()::getElementAt ).toList().toString() );
		SwingUtilities.invokeAndWait( () -> types.setSelectedIndex( 0 ) );

		// "---" не добавляется; предлагаются только непривязанные параметры.
		click( directory, "newItem" );
		// Confirming with nothing chosen shows the validation message.
		click( directory, "ok" );
		assertEquals( "Выберите параметр!", pane().getMessage() );
		answer( JOptionPane.OK_OPTION );
		// Each pass opens the form, picks a combo entry by index and confirms. Bound parameters
		// drop out of the list, so the same index 1 picks a different parameter each time. The
		// three passes leave rows 3, 2 and 1.
		for( int index : new int[] { 2, 1, 1 } )
		{
			click( directory, "newItem" );
			SwingUtilities.invokeAndWait( () -> choice.setSelectedIndex( index ) );
			click( directory, "ok" );
		}
		assertEquals( List.of( "3", "2", "1" ), column( params, 0 ) );
		assertEquals( List.of( "Дата", "Текст", "Текст" ), column( params, 1 ) );
		click( directory, "newItem" );
		// Only one entry remains once every parameter is bound.
		assertEquals( 1, choice.getItemCount() );

		// Перемещение сохраняет выделение; нижний вниз не сдвигается.
		SwingUtilities.invokeAndWait( () -> params.setRowSelectionInterval( 2, 2 ) );
		// Moving the last row up swaps it with the row above, and the selection follows it to row
		// 1.
		click( directory, "upItem" );
		assertEquals( List.of( "3", "1", "2" ), column( params, 0 ) );
		assertEquals( 1, params.getSelectedRow() );
		click( directory, "downItem" );
		// This second downItem acts on the last row and leaves both the order and the selection
		// unchanged.
		click( directory, "downItem" );
		assertEquals( List.of( "3", "2", "1" ), column( params, 0 ) );
		assertEquals( 2, params.getSelectedRow() );

		// Отвязка - после подтверждения.
		click( directory, "deleteItem" );
		assertEquals( "Удалить привязку параметра к типу?", pane().getMessage() );
		// Answering No keeps all three bindings.
		answer( JOptionPane.NO_OPTION );
		assertEquals( 3, params.getRowCount() );
		click( directory, "deleteItem" );
		answer( JOptionPane.YES_OPTION );
		// The selected last row, parameter 1, is removed.
		assertEquals( List.of( "3", "2" ), column( params, 0 ) );

		SwingUtilities.invokeAndWait( () -> types.setSelectedIndex( 1 ) );
		// The second object type has no bindings, so switching to it empties the table.
		assertEquals( 0, params.getRowCount() );
	}

	private static void menu( int item )
	{
		JMenuBar bar = BGClientBase.getFrame().getJMenuBar();
		JMenu menu = IntStream.range( 0, bar.getMenuCount() ).mapToObj( bar::getMenu ).filter( m -> m.getText().equals( "Справочники" ) ).findFirst().orElseThrow();
		// invokeLater is used because the item may open a modal dialog, which would keep
		// invokeAndWait from returning until the test answered it.
		SwingUtilities.invokeLater( () -> menu.getItem( item ).doClick() );
	}

	/**
	 * Нажимает кнопку панели с командой command, не дожидаясь модальных диалогов.
	 */
	private static void click( Container container, String command )
		throws Exception
	{
		// Every button in the whole component tree whose action command matches is clicked,
		// including buttons in nested containers.
		for( AbstractButton button : findAll( container, AbstractButton.class, new ArrayList<>() ) )
			if( command.equals( button.getActionCommand() ) )
				SwingUtilities.invokeLater( button::doClick );
		// Flushes the events queued so far. If a click opened a modal dialog, that dialog's own
		// event loop keeps pumping events, so this call still returns.
		SwingUtilities.invokeAndWait( () -> {} );
	}

	/**
	 * Показанное окно сообщения или вопроса.
	 */
	private static JOptionPane pane()
		throws Exception
	{
		// Polls up to 100 times at 100 ms intervals, so a dialog has about 10 seconds to appear
		// before the test fails.
		for( int i = 0; i < 100; i++ )
		{
			for( Window window : Window.getWindows() )
			{
				// Hidden windows are skipped so that a closed dialog still listed by
				// Window.getWindows is not returned.
				JOptionPane pane = window.isShowing() ? find( window, JOptionPane.class ) : null;
				if( pane != null )
					return pane;
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "нет диалога" );
	}

	/**
	 * Отвечает показанному диалогу: вводит текст или нажимает кнопку с кодом.
	 */
	private static void answer( Object value )
		throws Exception
	{
		JOptionPane pane = pane();
		SwingUtilities.invokeAndWait( () -> {
			// Text is stored as the input value and confirmed with OK_OPTION. An option code such
			// as YES_OPTION is set directly as the chosen value, which closes the dialog.
			if( value instanceof String )
				pane.setInputValue( value );
			pane.setValue( value instanceof String ? JOptionPane.OK_OPTION : value );
		} );
		// A second empty task lets the dialog close and the code waiting on it continue before the
		// test moves on.
		SwingUtilities.invokeAndWait( () -> {} );
	}

	private static List<String> column( JTable table, int column )
	{
		// Cells are compared as strings, so a null cell becomes "null".
		return IntStream.range( 0, table.getRowCount() ).mapToObj( row -> String.valueOf( table.getValueAt( row, column ) ) ).toList();
	}

	private static <T> T find( Container container, Class<T> type )
	{
		List<T> found = findAll( container, type, new ArrayList<>() );
		// Returns the first match in depth-first order, or null if there is none.
		return found.isEmpty() ? null : found.get( 0 );
	}

	private static <T> List<T> findAll( Container container, Class<T> type, List<T> result )
	{
		// A matching container is still searched, so nested matches inside it are collected after
		// it.
		Arrays.stream( container.getComponents() ).forEach( child -> {
			if( type.isInstance( child ) )
				result.add( type.cast( child ) );
			if( child instanceof Container c )
				findAll( c, type, result );
		} );
		return result;
	}
}

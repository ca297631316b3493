/*
 * Exercises the example payment module's transaction monitor inside a client started against the
 * test server. The one-time setup resets the contract and example_transaction tables, seeds 28
 * transactions and starts the client. Before each test the monitor is opened afresh from the
 * "Модули" menu on an emptied tab pane, and the panel field holds it for that test. Every check
 * runs on the Swing event thread through invokeAndWait. The nextPage and assertFirstPage helpers
 * assume the seeded data spans exactly two pages.
 */
package ru.seltevo.bgbilling.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.modules.example.client.ExampleTransactionPanel;
import seltevo.billing.module.common.BGTabbedPane;

/**
 * Монитор транзакций примера модуля платежей, открытый из меню клиента, запущенного против тестового
 * сервера.
 */
class AbstractTransactionPanelTest
{
	private ExampleTransactionPanel panel;

	@BeforeAll
	static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect();
			 Statement st = con.createStatement() )
		{
			// Emptying both tables first makes the ids, counts and sums asserted below exact,
			// whatever earlier runs left behind.
			TestDatabase.clear( con, "contract", "example_transaction" );
			st.executeUpdate( "INSERT INTO contract (id, title, comment) VALUES (1, '1001', 'Иванов')" );
			// Transaction 2 has cid 0, so it has no contract title or comment. Transaction 3 is 40
			// days old, and the assertions expect it outside the default period: 27 records by
			// default, 28 once the period starts three months back.
			st.executeUpdate( "INSERT INTO example_transaction (id, cid, create_dt, transaction_dt, status, sum, type, autopayment, params) VALUES"
				+ " (1, 1, NOW(), NOW(), 'paid', 500, 'CARD', 0, 'pan=4276 **** 1234\\nname=IVAN PETROV'),"
				+ " (2, 0, NOW(), NULL, 'new', 75, 'QR_SBP', 1, NULL), (3, 1, NOW() - INTERVAL 40 DAY, NULL, 'new', 1000, 'CARD', 0, NULL)" );
			// Ещё 25 транзакций с суммами от 25 до 1: всего на две страницы, меньшие суммы - на второй.
			st.executeUpdate( "INSERT INTO example_transaction (id, cid, create_dt, status, sum) SELECT 3 + seq, 1, NOW(), 'error', 26 - seq FROM seq_1_to_25" );
		}
		// The client starts once for the class, so each test only opens a new monitor tab.
		TestServer.startClient();
	}

	@BeforeEach
	void open()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			BGTabbedPane tabs = BGClientBase.getFrame().getTabbedPane();
			// With no tabs left, the component selected after the click is the monitor just
			// opened, not one from an earlier test.
			tabs.removeAll();
			JMenuBar menuBar = BGClientBase.getFrame().getJMenuBar();
			// The menu is looked up by its text, and orElseThrow fails the setup if it is missing.
			// Its first item is expected to open the monitor.
			IntStream.range( 0, menuBar.getMenuCount() ).mapToObj( menuBar::getMenu ).filter( menu -> "Модули".equals( menu.getText() ) )
				.findFirst().orElseThrow().getItem( 0 ).doClick();
			// The cast fails if the menu item opened any other kind of tab.
			panel = (ExampleTransactionPanel)tabs.getSelectedComponent();
		} );
	}

	@Test
	void showsTransactions()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			// The 27 records are all seeded rows except transaction 3. The total is 500 + 75 + (25
			// + 24 + … + 1 = 325) = 900.00.
			assertEquals( "Записей: 27", panel.recordCountLabel.getText() );
			assertEquals( "900.00", panel.summaField.getText() );
			// Page numbering is 1-based, so the 27 records fill pages 1 and 2.
			assertEquals( "1 / 2", panel.pagePanel.getPage().getPageIndex() + " / " + panel.pagePanel.getPage().getPageCount() );
			// The params lines of transaction 1 appear as their values only, joined by a space.
			assertEquals( List.of( 1, new BigDecimal( "500.00" ), "Оплачена", "1001", "Иванов", "CARD", false, "4276 **** 1234 IVAN PETROV" ), row( 0 ) );
			// Transaction 2 has no contract and null params, which row() turns into empty strings.
			// Its autopayment flag of 1 reads as true.
			assertEquals( List.of( 2, new BigDecimal( "75.00" ), "Создана", "", "", "QR_SBP", true, "" ), row( 1 ) );
		} );
	}

	@Test
	void filtersAndSortGoBackToFirstPage()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			nextPage();
			// Status index 1 leaves only transaction 2, the one 'new' row inside the period, so
			// the count is 1.
			panel.statusComboBox.setSelectedIndex( 1 );
			assertFirstPage( 1, 2 );
			panel.statusComboBox.setSelectedIndex( 0 );

			nextPage();
			// Only transaction 2 is paid by QR_SBP.
			panel.paymentMethods.setSelectedItem( "QR_SBP" );
			assertFirstPage( 1, 2 );
			panel.paymentMethods.setSelectedIndex( 0 );

			nextPage();
			// Index 2 leaves only transaction 2, the autopayment. Index 1 leaves the other 26,
			// with transaction 1 first.
			panel.paymentTypes.setSelectedIndex( 2 );
			assertFirstPage( 1, 2 );
			panel.paymentTypes.setSelectedIndex( 1 );
			assertFirstPage( 26, 1 );
			panel.paymentTypes.setSelectedIndex( 0 );

			// Сортировка - для всех транзакций, не только для страницы: первая - наименьшая сумма со второй страницы.
			nextPage();
			// Column 6 holds the sum. The first toggle sorts ascending over all 27 records, so id
			// 28 (sum 26 − 25 = 1), which was on page 2, comes first.
			panel.getTable().getRowSorter().toggleSortOrder( 6 );
			assertFirstPage( 27, 28 );
			nextPage();
			// The second toggle sorts descending, so transaction 1 with 500 comes first.
			// Transaction 3's 1000 is still outside the period.
			panel.getTable().getRowSorter().toggleSortOrder( 6 );
			assertFirstPage( 27, 1 );

			nextPage();
			// Starting three months back brings in transaction 3, making 28 records. With the
			// descending sort still on, its 1000 puts it first.
			panel.periodPanel.setDateFrom( LocalDate.now().minusMonths( 3 ).atStartOfDay() );
			assertFirstPage( 28, 3 );

			nextPage();
			// Setting the text alone does not refilter, as the unchanged page 2 shows. The action
			// event below applies it, and id 2 leaves one record.
			panel.idField.setText( "2" );
			assertEquals( 2, panel.pagePanel.getPage().getPageIndex() );
			panel.idField.postActionEvent();
			assertFirstPage( 1, 2 );
			panel.idField.setText( "" );
			panel.idField.postActionEvent();

			nextPage();
			panel.contractTitleField.setText( "1001" );
			// This filter reacts to the key release of Enter. Contract 1001 owns ids 1, 3 and 4 to
			// 28, which makes 27 records, and id 3 stays first under the sort.
			panel.contractTitleField.dispatchEvent( new KeyEvent( panel.contractTitleField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n' ) );
			assertFirstPage( 27, 3 );
		} );
	}

	@Test
	void openContract()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			BGTabbedPane tabs = BGClientBase.getFrame().getTabbedPane();
			// The first component of the table's popup menu is the item that opens a contract.
			JMenuItem open = (JMenuItem)panel.getTable().getPopupMenu().getComponent( 0 );
			assertEquals( "Открыть договор", open.getText() );
			// In the fresh, unsorted monitor, row 1 is transaction 2, which has no contract, so
			// clicking opens no tab.
			panel.getTable().setRowSelectionInterval( 1, 1 );
			open.doClick();
			assertEquals( 1, tabs.getTabCount() );

			panel.getTable().setRowSelectionInterval( 0, 0 );
			open.doClick();
			// Row 0 is transaction 1, so its contract opens in a new tab titled 1001.
			assertEquals( "1001", tabs.getTitleAt( tabs.getSelectedIndex() ) );
		} );
	}

	/**
	 * Кнопка "&gt;" листания страниц.
	 */
	private void nextPage()
	{
		((JButton)panel.pagePanel.getComponent( 3 )).doClick();
		// Callers always start from page 1, so landing on page 2 here is what lets assertFirstPage
		// prove that a filter went back to page 1.
		assertEquals( 2, panel.pagePanel.getPage().getPageIndex() );
	}

	/**
	 * Показана первая страница отобранных count транзакций, первая в таблице - с кодом id.
	 */
	private void assertFirstPage( int count, int id )
	{
		assertEquals( 1, panel.pagePanel.getPage().getPageIndex() );
		assertEquals( "Записей: " + count, panel.recordCountLabel.getText() );
		// View column 0 holds the transaction id, as row() also reads it from model column 0.
		assertEquals( id, panel.getTable().getValueAt( 0, 0 ) );
	}

	private List<Object> row( int row )
	{
		// Model columns in this order hold id, sum, status, contract title, contract comment,
		// type, autopayment and params, matching the expected lists.
		return IntStream.of( 0, 6, 7, 4, 5, 8, 9, 10 ).mapToObj( column -> {
			Object value = panel.transactionModel.getValueAt( row, column );
			// Nulls become "" and enums their toString, so a row compares equal to a plain list of
			// strings, numbers and booleans.
			return value == null ? "" : value instanceof Enum ? value.toString() : value;
		} ).toList();
	}
}

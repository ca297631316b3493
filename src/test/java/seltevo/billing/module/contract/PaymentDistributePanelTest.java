/*
 * Opens contracts in the running client, presses money buttons on the contract tab, and checks
 * what they write to the database. Presses that open modal dialogs or messages are queued with
 * invokeLater so the test thread stays free. The thread then polls showing windows for the dialog,
 * fills it in on the event thread, and confirms it. message() closes the shown option pane and
 * returns its text. The seed and check queries share one static Statement, and all tests use the
 * same seeded contracts, where super_cid links each sub-contract to its super-contract.
 */
package seltevo.billing.module.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGCalendarButton;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.balance.client.PaymentAndChargeTreeTablePanel;
import ru.seltevo.bgbilling.kernel.contract.base.client.dialog.PaymentAndChargeEditor;
import ru.seltevo.common.client.BGDialog;

/**
 * Кнопки денег вкладки договора против тестового сервера: перенос свободных средств на субдоговоры,
 * платёж с распределением по долгам субдоговоров и отказы обоих диалогов.
 */
class PaymentDistributePanelTest
{
	/**
	 * Opened once for the whole class and used by value() for all database checks.
	 */
	private static Statement st;

	@BeforeAll
	static void start()
		throws Exception
	{
		Connection con = TestDatabase.connect();
		TestDatabase.clear( con, "contract", "contract_payment", "contract_charge", "contract_payment_types" );
		st = con.createStatement();
		// Входящие остатки - балансы договоров; у "Кафе" режим кредита с лимитом 50.
		st.executeUpdate( "INSERT INTO contract (id, title, super_cid, balance, balance_mode, balance_limit) VALUES (1, 'Холдинг', 0, 100, 0, 0),"
			+ " (2, 'Склад', 1, -30, 0, 0), (3, 'Кафе', 1, -200, 1, 50), (4, 'Сеть', 0, 0, 0, 0), (5, 'Магазин 1', 4, -30, 0, 0),"
			+ " (6, 'Магазин 2', 4, -90, 0, 0), (7, 'Один', 0, 10, 0, 0), (8, 'Фирма', 0, 50, 0, 0), (9, 'Отдел', 8, 0, 0, 0)" );
		// Payment type 2 is the one chosen in the payment test and filtered by pt=2.
		st.executeUpdate( "INSERT INTO contract_payment_types (id, title) VALUES (2, 'Касса')" );
		TestServer.startClient();
	}

	@Test
	void transferToSubContracts()
		throws Exception
	{
		// Contract 1 has a balance of 100 and sub-contracts 2 and 3.
		BGDialog dialog = open( 1, "Перенос средств..." );
		// Components are found in pre-order, so indexes here depend on the dialog's layout order.
		JTable table = find( dialog, JTable.class ).get( 0 );
		SwingUtilities.invokeAndWait( () -> {
			assertEquals( "100.00", find( dialog, BGTextField.class ).get( 0 ).getText() );
			// Кафе (режим кредита) - баланс с лимитом, Склад - сальдо.
			assertEquals( List.of( "-150", "-30" ), column( table, 2 ) );
			// Column 3 holds the amounts to move: 50 + 50 uses all 100 of free funds.
			table.setValueAt( new BigDecimal( "50" ), 0, 3 );
			// Распределяются все свободные средства.
			table.setValueAt( new BigDecimal( "50" ), 1, 3 );
			find( dialog, BGCalendarButton.class ).get( 0 ).setLocalDate( LocalDate.now() );
		} );
		SwingUtilities.invokeLater( button( dialog, "ok" )::doClick );
		// The empty invokeAndWait returns only after the queued ok click has run on the event
		// thread.
		SwingUtilities.invokeAndWait( () -> {} );
		// The transfer is written as a 100.00 charge of type 1 on the super-contract and a type 1
		// payment on each sub-contract.
		assertEquals( "100.00", value( "SELECT SUM(summa) FROM contract_charge WHERE cid=1 AND pt=1" ) );
		assertEquals( "2:50.00,3:50.00", value( "SELECT GROUP_CONCAT(cid, ':', summa ORDER BY cid) FROM contract_payment WHERE pt=1" ) );
	}

	@Test
	void paymentPaysDebtsFirst()
		throws Exception
	{
		// Contract 4 has a balance of 0 and sub-contracts 5 (-30) and 6 (-90), so the total debt
		// is -120.00.
		PaymentAndChargeEditor dialog = (PaymentAndChargeEditor)open( 4, "Платёж..." );
		JTable table = find( dialog, JTable.class ).get( 1 );
		BGTextField total = find( dialog, BGTextField.class ).get( 2 );
		SwingUtilities.invokeAndWait( () -> {
			// Двойной щелчок по общей задолженности переносит её в сумму платежа.
			assertEquals( "-120.00", total.getText() );
			total.dispatchEvent( new MouseEvent( total, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false ) );
			// Row 0 is the super-contract itself, and each sub-contract gets its own debt: 30 and
			// 90.
			assertEquals( List.of( "0", "30", "90" ), column( table, 3 ) );
			// Остаток после долгов - первой строке, самому договору.
			dialog.setSumma( "150" );
			// 150 - 120 = 30 is left after the debts and goes to the first row.
			assertEquals( List.of( "30", "30", "90" ), column( table, 3 ) );
			ClientContext.KERNEL.getSetup().set( "payment.distribution.mode", "1" );
			dialog.setSumma( "100" );
			// With mode "1", a sum of 100 covers the 90 debt in full and puts the remaining 10 on
			// the 30 debt, leaving nothing for the super-contract.
			assertEquals( List.of( "0", "10", "90" ), column( table, 3 ) );
			// The mode is put back to "0" before saving, so later dialogs use the default mode.
			ClientContext.KERNEL.getSetup().set( "payment.distribution.mode", "0" );
			find( dialog, BGCalendarButton.class ).get( 0 ).setLocalDate( LocalDate.now() );
			find( dialog, PaymentAndChargeTreeTablePanel.class ).get( 0 ).setSelected( 2 );
			button( dialog, "ok" ).doClick();
		} );
		// Only rows for contracts 5 and 6 are written; the zero amount for contract 4 adds no
		// payment row.
		assertEquals( "5:10.00,6:90.00", value( "SELECT GROUP_CONCAT(cid, ':', summa ORDER BY cid) FROM contract_payment WHERE pt=2" ) );
	}

	@Test
	void refusals()
		throws Exception
	{
		// Contract 7 has no sub-contracts, so the transfer is refused.
		click( 7, "Перенос средств..." );
		assertEquals( "Перенос средств можно осуществлять только с супердоговоров!", message() );
		// Contract 4 has a balance of 0, so there are no free funds to move.
		click( 4, "Перенос средств..." );
		assertEquals( "Свободных средств нет!", message() );

		// Contract 8 has 50 of free funds and sub-contract 9.
		BGDialog transfer = open( 8, "Перенос средств..." );
		// Ok with no date set shows a message, so this click is queued too.
		SwingUtilities.invokeLater( button( transfer, "ok" )::doClick );
		assertEquals( "Укажите дату", message() );
		// "Восстановить" заменяет панель распределения, а не добавляет вторую.
		SwingUtilities.invokeAndWait( button( transfer, "reset" )::doClick );
		assertEquals( 1, find( transfer, PaymentDistributePanel.class ).size() );
		SwingUtilities.invokeAndWait( () -> {
			// 50.01 is one cent more than the 50.00 of free funds, which triggers the refusal
			// below.
			find( transfer, JTable.class ).get( 0 ).setValueAt( new BigDecimal( "50.01" ), 0, 3 );
			find( transfer, BGCalendarButton.class ).get( 0 ).setLocalDate( LocalDate.now() );
		} );
		SwingUtilities.invokeLater( button( transfer, "ok" )::doClick );
		assertEquals( "Сумма распределенных средств больше свободных средств супердоговора. Свободные средства: 50.00. Распределение: 50.01", message() );
		SwingUtilities.invokeAndWait( button( transfer, "cancel" )::doClick );

		PaymentAndChargeEditor payment = (PaymentAndChargeEditor)open( 8, "Платёж..." );
		SwingUtilities.invokeAndWait( () -> {
			payment.setSumma( "10" );
			// Row 0 already holds the 10 entered, so adding 4 on row 1 gives a distribution of
			// 14.00.
			find( payment, JTable.class ).get( 1 ).setValueAt( new BigDecimal( "4" ), 1, 3 );
		} );
		SwingUtilities.invokeLater( button( payment, "ok" )::doClick );
		assertEquals( "Несоответствие вносимой суммы и суммы распределения платежей. Вносимая сумма: 10.00. Распределение: 14.00", message() );
		SwingUtilities.invokeAndWait( button( payment, "cancel" )::doClick );
	}

	private static String value( String query )
		throws Exception
	{
		try( ResultSet rs = st.executeQuery( query ) )
		{
			// Only single-row aggregate queries are passed in, so the first row is the result.
			rs.next();
			return rs.getString( 1 );
		}
	}

	/**
	 * Нажимает кнопку вкладки договора и ждёт открытого ею диалога.
	 */
	private static BGDialog open( int contractId, String button )
		throws Exception
	{
		click( contractId, button );
		return (BGDialog)window( w -> w instanceof BGDialog );
	}

	private static void click( int contractId, String button )
		throws Exception
	{
		// Opening the contract on the event thread makes its tab the selected one; the button
		// press is then queued.
		SwingUtilities.invokeAndWait( () -> ClientUtils.openContract( contractId ) );
		SwingUtilities.invokeLater( button( (Container)BGClientBase.getFrame().getTabbedPane().getSelectedComponent(), button )::doClick );
	}

	/**
	 * Закрывает показанное сообщение и возвращает его текст.
	 */
	private static String message()
		throws Exception
	{
		// Waits for a showing window that holds a JOptionPane, then closes it by setting OK as its
		// value.
		JOptionPane pane = find( window( w -> !find( w, JOptionPane.class ).isEmpty() ), JOptionPane.class ).get( 0 );
		SwingUtilities.invokeAndWait( () -> pane.setValue( JOptionPane.OK_OPTION ) );
		return String.valueOf( pane.getMessage() );
	}

	private static List<String> column( JTable table, int column )
	{
		// stripTrailingZeros makes 30.00 and 30 compare alike, and toPlainString turns the
		// resulting 3E+1 back into "30".
		return IntStream.range( 0, table.getRowCount() ).mapToObj( row -> ( (BigDecimal)table.getValueAt( row, column ) ).stripTrailingZeros().toPlainString() ).toList();
	}

	private static AbstractButton button( Container container, String command )
	{
		return find( container, AbstractButton.class ).stream().filter( b -> command.equals( b.getActionCommand() ) ).findFirst().orElseThrow();
	}

	private static Window window( Predicate<Window> test )
		throws Exception
	{
		// Up to 200 passes with a 50 ms sleep after each failed pass, then the test fails.
		for( int i = 0; i < 200; i++, Thread.sleep( 50 ) )
			for( Window window : Window.getWindows() )
				if( window.isShowing() && test.test( window ) )
					return window;
		throw new AssertionError( "нет окна" );
	}

	private static <T> List<T> find( Component component, Class<T> type )
	{
		// Pre-order: the component comes before its descendants, and the get(0) and get(1) calls
		// rely on this order.
		Stream<Component> children = component instanceof Container container ? Arrays.stream( container.getComponents() ) : Stream.empty();
		return Stream.concat( Stream.of( component ).filter( type::isInstance ).map( type::cast ), children.flatMap( child -> find( child, type ).stream() ) ).toList();
	}
}

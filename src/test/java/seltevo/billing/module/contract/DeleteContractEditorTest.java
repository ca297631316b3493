/*
 * Drives the contract removal rules screen inside the running client against the test server. The
 * one-time setup seeds statuses and labels and starts the client. Before each test, the rules are
 * cleared, two rules (one TIME, one BALANCE) are stored through the service port, and the screen
 * is opened from the menu; after each test, every tab is closed. Tests work the Swing components
 * on the event thread with invokeAndWait, reaching private fields by reflection and buttons by
 * action command. They then read the rules back through the service to check what was stored.
 */
package seltevo.billing.module.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGControlPanelPeriod;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.RemoveRuleType;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.TypeRuleRemoveByTime;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService;
import ru.seltevo.bgbilling.kernel.contract.label.client.ContractLabelTree;
import ru.seltevo.common.client.list.BGUCheckList;

/**
 * Экран правил удаления договоров в главном окне клиента против сервера с тестовой базой.
 */
class DeleteContractEditorTest
{
	/**
	 * Shared by all tests, and obtainable only after the client has started.
	 */
	private static ContractRemoveRuleService service;
	/**
	 * Set on the event thread by each test's setup, so each test works on a freshly opened screen.
	 */
	private DeleteContractEditor screen;

	@BeforeAll
	static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement() )
		{
			// The tables are cleared first so the fixed ids can be inserted; status ids 1 and 2
			// and label id 2 are chosen later in the rule editor.
			TestDatabase.clear( con, "contract_status_list", "contract_label" );
			st.executeUpdate( "INSERT INTO contract_status_list (id, title) VALUES (1, 'активен'), (2, 'закрыт')" );
			st.executeUpdate( "INSERT INTO contract_label (id, title) VALUES (1, 'Должники'), (2, 'Архив')" );
		}
		TestServer.startClient();
		service = ClientContext.KERNEL.getPort( ContractRemoveRuleService.class, 0 );
	}

	@BeforeEach
	void openFromMenu()
		throws Exception
	{
		try( Connection con = TestDatabase.connect() )
		{
			// Only the rules are reset per test, so each test starts with exactly two rules; the
			// count assertions of 2 rely on this.
			TestDatabase.clear( con, "contract_remove_rule" );
		}
		service.updateContractRemoveRule( rule( "Старые", RemoveRuleType.TIME ).setTimeCount( 90 ) );
		// A BALANCE rule with DAY as its period type; the editor later shows this as typePeriod
		// index 1.
		service.updateContractRemoveRule( rule( "Должники", RemoveRuleType.BALANCE ).setBalance( new BigDecimal( "-100.00" ) )
			.setTypeRuleRemoveByTime( TypeRuleRemoveByTime.DAY ).setTimeCount( 3 ) );
		SwingUtilities.invokeAndWait( () -> {
			// The second item of the first menu opens the screen as the selected tab, and the cast
			// relies on that tab being selected.
			BGClientBase.getFrame().getJMenuBar().getMenu( 0 ).getItem( 1 ).doClick();
			screen = (DeleteContractEditor)BGClientBase.getFrame().getTabbedPane().getSelectedComponent();
		} );
	}

	@AfterEach
	void close()
		throws Exception
	{
		// Closing every tab leaves nothing open for the next test, whose menu click selects its
		// own new screen.
		SwingUtilities.invokeAndWait( () -> BGClientBase.getFrame().getTabbedPane().removeAll() );
	}

	@Test
	void typeFilterSwapsTables()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			// The table lists only rules of the type chosen in typeBox: index 0 shows TIME rules
			// and index 1 shows BALANCE rules.
			assertEquals( List.of( "Старые" ), titles( shownTable() ) );
			this.<JComboBox<?>>field( screen, "typeBox" ).setSelectedIndex( 1 );
			assertEquals( List.of( "Должники" ), titles( shownTable() ) );
			// Column 1 shows the period as the from-date followed by "..." when there is no end
			// date.
			assertEquals( "01.02.2025-...", shownTable().getValueAt( 0, 1 ) );
		} );
	}

	@Test
	void addTimeAndBalanceRules()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			click( screen, "newItem" );
			// The same editor object is fetched once and reused for the second new rule.
			RuleEditor editor = field( screen, "ruleEditor" );
			this.<JTextField>field( editor, "name" ).setText( "Новое" );
			this.<BGControlPanelPeriod>field( editor, "periodPanel" ).setLocalDateTo( LocalDate.of( 2025, 12, 31 ) );
			this.<JTextField>field( editor, "time" ).setText( "30" );
			this.<ContractLabelTree>field( editor, "labelTree" ).setSelectedIds( List.of( 2 ) );
			this.<BGUCheckList<?>>field( editor, "statusList" ).setSelected( List.of( 1, 2 ) );
			this.<JTextComponent>field( editor, "comment" ).setText( "по времени" );
			click( screen, "ok" );

			// Switching to the balance type before newItem makes the next new rule a BALANCE rule,
			// as the later assertion on its type checks.
			this.<JComboBox<?>>field( screen, "typeBox" ).setSelectedIndex( 1 );
			click( screen, "newItem" );
			this.<JTextField>field( editor, "name" ).setText( "Баланс" );
			this.<JTextField>field( editor, "money" ).setText( "15.5" );
			// Index 0 is stored as MONTH, as checked below.
			this.<JComboBox<?>>field( editor, "typePeriod" ).setSelectedIndex( 0 );
			this.<JTextField>field( editor, "timem" ).setText( "2" );
			click( screen, "ok" );
			assertEquals( List.of( "Баланс", "Должники" ), titles( shownTable() ) );
		} );

		// The stored rules are read outside the event thread, after invokeAndWait has returned and
		// the saves have finished.
		ContractRemoveRule time = find( "Новое" ).orElseThrow();
		assertEquals( RemoveRuleType.TIME, time.getRemoveRuleType() );
		// No from-date was set in the editor, so none is stored.
		assertNull( time.getDateFrom() );
		assertEquals( LocalDate.of( 2025, 12, 31 ), time.getDateTo() );
		assertEquals( 30, time.getTimeCount() );
		assertEquals( List.of( 2 ), time.getLabels() );
		// The statuses are sorted before the comparison, so the order in which they come back does
		// not matter.
		assertEquals( List.of( 1, 2 ), time.getStatuses().stream().sorted().toList() );
		assertEquals( "по времени", time.getComment() );
		ContractRemoveRule balance = find( "Баланс" ).orElseThrow();
		assertEquals( RemoveRuleType.BALANCE, balance.getRemoveRuleType() );
		// The typed "15.5" is stored with scale 2, and BigDecimal.equals also compares scale, so
		// the expected value must be 15.50.
		assertEquals( new BigDecimal( "15.50" ), balance.getBalance() );
		assertEquals( TypeRuleRemoveByTime.MONTH, balance.getTypeRuleRemoveByTime() );
		assertEquals( 2, balance.getTimeCount() );
		assertTrue( balance.getLabels().isEmpty() );
	}

	@Test
	void editResetAndSave()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			this.<JComboBox<?>>field( screen, "typeBox" ).setSelectedIndex( 1 );
			JTable table = shownTable();
			table.setRowSelectionInterval( 0, 0 );
			// A click count of 2 makes this a double-click on the selected row, which loads the
			// rule into the editor.
			table.dispatchEvent( new MouseEvent( table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1 ) );
			RuleEditor editor = field( screen, "ruleEditor" );
			JTextField money = field( editor, "money" );
			assertEquals( "-100.00", money.getText() );
			assertEquals( 1, this.<JComboBox<?>>field( editor, "typePeriod" ).getSelectedIndex() );

			money.setText( "5" );
			// Reset brings back the loaded value and drops the typed "5".
			click( screen, "reset" );
			assertEquals( "-100.00", money.getText() );
			money.setText( "-300" );
			click( screen, "ok" );
		} );
		// Saving an edited rule replaces it, so there are still two rules.
		assertEquals( 2, service.getContractRemoveRules().size() );
		assertEquals( new BigDecimal( "-300.00" ), find( "Должники" ).orElseThrow().getBalance() );
	}

	@Test
	void copyRule()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			shownTable().setRowSelectionInterval( 0, 0 );
			// copyItem fills the editor from the selected row; the name is changed before saving
			// so the copy can be found by title.
			click( screen, "copyItem" );
			this.<JTextField>field( field( screen, "ruleEditor" ), "name" ).setText( "Копия" );
			click( screen, "ok" );
			assertEquals( List.of( "Копия", "Старые" ), titles( shownTable() ) );
		} );
		// The source rule is unchanged, and the copy carries its type, from-date and count.
		assertEquals( 90, find( "Старые" ).orElseThrow().getTimeCount() );
		ContractRemoveRule copy = find( "Копия" ).orElseThrow();
		assertEquals( List.of( RemoveRuleType.TIME, LocalDate.of( 2025, 2, 1 ), 90 ), List.of( copy.getRemoveRuleType(), copy.getDateFrom(), copy.getTimeCount() ) );
	}

	@Test
	void deleteAfterConfirmation()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> shownTable().setRowSelectionInterval( 0, 0 ) );
		// The delete click is queued with invokeLater because the confirmation is modal and would
		// block an invokeAndWait. The test thread polls showing windows up to 100 times, 50 ms
		// apart.
		SwingUtilities.invokeLater( () -> click( screen, "deleteItem" ) );
		JOptionPane confirm = null;
		for( int i = 0; i < 100 && confirm == null; i++ )
		{
			Thread.sleep( 50 );
			confirm = Arrays.stream( Window.getWindows() ).filter( Window::isShowing )
				.flatMap( w -> all( w, JOptionPane.class ) ).findFirst().orElse( null );
		}
		// If no pane appeared, confirm is still null and this line throws, which fails the test.
		assertEquals( "Удалить Старые?", confirm.getMessage() );
		JOptionPane pane = confirm;
		// Setting the pane's value to YES answers the confirmation and closes its dialog.
		SwingUtilities.invokeAndWait( () -> pane.setValue( JOptionPane.YES_OPTION ) );
		SwingUtilities.invokeAndWait( () -> assertEquals( 0, shownTable().getRowCount() ) );
		assertEquals( List.of( "Должники" ), service.getContractRemoveRules().stream().map( ContractRemoveRule::getTitle ).toList() );
	}

	@Test
	void blankTitleIsRefused()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			click( screen, "newItem" );
			// Ok with an empty name shows a tooltip and stores nothing, so the count stays at 2.
			click( screen, "ok" );
			assertTrue( Arrays.stream( Window.getWindows() ).flatMap( w -> all( w, JToolTip.class ) ).anyMatch( tip -> "Укажите название!".equals( tip.getTipText() ) ) );
		} );
		assertEquals( 2, service.getContractRemoveRules().size() );
	}

	private static ContractRemoveRule rule( String title, RemoveRuleType type )
	{
		// Every seeded rule starts on 2025-02-01, the date that the table and the copied rule
		// show.
		ContractRemoveRule rule = new ContractRemoveRule().setRemoveRuleType( type ).setDateFrom( LocalDate.of( 2025, 2, 1 ) );
		rule.setTitle( title );
		return rule;
	}

	private static Optional<ContractRemoveRule> find( String title )
		throws Exception
	{
		// Returns the first rule with this exact title; the tests keep titles unique.
		return service.getContractRemoveRules().stream().filter( r -> r.getTitle().equals( title ) ).findFirst();
	}

	private JTable shownTable()
	{
		// The table is read from the scroll pane each time because the shown view changes with the
		// type filter.
		return (JTable)this.<JScrollPane>field( screen, "jScrollPane" ).getViewport().getView();
	}

	private static List<Object> titles( JTable table )
	{
		// Collects column 0 of every row in view order.
		return Stream.iterate( 0, i -> i < table.getRowCount(), i -> i + 1 ).map( i -> table.getValueAt( i, 0 ) ).toList();
	}

	private static void click( Container container, String command )
	{
		// Presses the first button found depth-first with this action command, and throws if there
		// is none.
		all( container, AbstractButton.class ).filter( b -> command.equals( b.getActionCommand() ) ).findFirst().orElseThrow().doClick();
	}

	private static <T> Stream<T> all( Component component, Class<T> type )
	{
		// Pre-order walk: the component itself comes first, then each child's subtree in order.
		Stream<T> self = type.isInstance( component ) ? Stream.of( type.cast( component ) ) : Stream.empty();
		return component instanceof Container c
			? Stream.concat( self, Arrays.stream( c.getComponents() ).flatMap( child -> all( child, type ) ) ) : self;
	}

	@SuppressWarnings( "unchecked" )
	private <T> T field( Object owner, String name )
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, so the field must be
			// declared there and not inherited.
			var field = owner.getClass().getDeclaredField( name );
			field.setAccessible( true );
			return (T)field.get( owner );
		}
		catch( ReflectiveOperationException e )
		{
			// Reflection failures are rethrown unchecked so the method can be used inside lambdas.
			throw new IllegalStateException( e );
		}
	}
}

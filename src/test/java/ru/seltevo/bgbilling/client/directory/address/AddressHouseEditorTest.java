/*
 * Drives the house editor end to end through the real client against a running server. Before each
 * test the tables are reseeded with house 1 on street 1 in city 1, two areas and three config
 * parameters. Each test opens the editor through the "Дом..." menu item and its input dialog,
 * works on the editor's private fields reached by reflection on the Swing event thread, then
 * checks table columns or stored rows. Dialogs appear asynchronously, so helpers poll for windows,
 * and modal ones are triggered with invokeLater so the test thread stays free to find and close
 * them. After each test every window except the main frame is disposed.
 */
package ru.seltevo.bgbilling.client.directory.address;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static javax.swing.SwingUtilities.invokeAndWait;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.CalendarPanel;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.model.IdTitle;

/**
 * Редактор дома, открытый из меню клиента, против запущенного сервера.
 */
class AddressHouseEditorTest
{
	/**
	 * One connection is opened for the whole class; every test reseeds through it, and value()
	 * reads results through it.
	 */
	private static Connection con;

	@BeforeAll
	static void start()
		throws Exception
	{
		con = TestDatabase.connect();
		// The client frame must exist before open() can click its menu bar.
		TestServer.startClient();
	}

	@BeforeEach
	void house()
		throws Exception
	{
		// Clearing these six tables before the inserts keeps the ids fixed, so house 1 is always
		// on street 1 in city 1.
		TestDatabase.clear( con, "address_city", "address_street", "address_area", "address_quarter", "address_house", "address_house_config" );
		try( Statement st = con.createStatement() )
		{
			st.executeUpdate( "INSERT INTO address_city SET id=1, title='Тверь'" );
			st.executeUpdate( "INSERT INTO address_street SET id=1, cityid=1, title='ул. Советская'" );
			st.executeUpdate( "INSERT INTO address_area (id, cityid, title) VALUES (1, 1, 'Центральный'), (2, 1, 'Заволжский')" );
			// No address_quarter row is inserted, so quarterid 9 matches nothing and openHouse
			// expects the quarter combo to show NO_SELECT.
			st.executeUpdate( "INSERT INTO address_house SET id=1, street_id=1, areaid=2, quarterid=9, house=12, frac='/1', box_index='170100', amount=40, pod_count=2, comment='Кирпичный'" );
			// The three rows cover the string, date and boolean types; the range '1-40/20/1' is
			// what pods() shows as two entrances of 20 flats.
			st.executeUpdate( "INSERT INTO address_house_config VALUES (1, 'entranceRange', 'string', 'Диапазон подъездов', '1-40/20/1'),"
				+ " (1, 'checkDate', 'date', 'Дата проверки', '01.03.2024'), (1, 'intercom', 'boolean', 'Домофон', 'false')" );
		}
	}

	@AfterEach
	void close()
		throws Exception
	{
		// Without this, window() in the next test could pick up an editor or dialog left over from
		// this one.
		invokeAndWait( () -> Arrays.stream( Window.getWindows() ).filter( w -> w != BGClientBase.getFrame() ).forEach( Window::dispose ) );
	}

	@Test
	void openHouse()
		throws Exception
	{
		AddressHouseEditor editor = open();
		invokeAndWait( () -> {
			assertEquals( "Тверь, ул. Советская", text( editor, "parentTitle" ) );
			// The house title joins the number 12 with the fraction '/1'.
			assertEquals( "12/1 170100 40 2 Кирпичный", String.join( " ", text( editor, "entityTitle" ), text( editor, "postIndex" ),
				text( editor, "amount" ), text( editor, "podCount" ), text( editor, "comment" ) ) );
			assertEquals( "Заволжский", this.<BGUComboBox<IdTitle>>field( editor, "area" ).getSelectedItem().getTitle() );
			assertSame( IdTitle.NO_SELECT, this.<BGUComboBox<IdTitle>>field( editor, "quarter" ).getSelectedItem() );
			// Column 3 holds the parameter values, listed as date, range, boolean.
			assertEquals( "[01.03.2024, 1-40/20/1, false]", column( field( editor, "paramTable" ), 3 ) );
			// 40 flats at 20 per entrance give the ranges 1-20 and 21-40.
			assertEquals( "[1 - 20 [20], 21 - 40 [20]]", pods( editor ) );
			// Модуль адресного реестра не подключён.
			assertFalse( button( editor, "Найти координаты" ).isEnabled() );
			// The old editor must be gone before reopening, or window() could return it instead of
			// the new one.
			editor.dispose();
		} );
		// Диапазон с нулём квартир в подъезде подъездов не задаёт: их делит поровну расчёт.
		try( Statement st = con.createStatement() )
		{
			st.executeUpdate( "UPDATE address_house_config SET value='1-40/0/1' WHERE id='entranceRange'" );
		}
		AddressHouseEditor reopened = open();
		invokeAndWait( () -> assertEquals( "[1 - 20 [20], 21 - 40 [20]]", pods( reopened ) ) );
	}

	@Test
	void entrancesAndFloors()
		throws Exception
	{
		AddressHouseEditor editor = open();
		invokeAndWait( () -> {
			// postActionEvent makes the editor react as if Enter were pressed. 50 flats over 3
			// entrances is 16 with remainder 2, so the first two get 17: 1-17, 18-34, 35-50.
			enter( editor, "amount", "50" );
			enter( editor, "podCount", "3" );
			assertEquals( "[1 - 17 [17], 18 - 34 [17], 35 - 50 [16]]", pods( editor ) );
			this.<JTabbedPane>field( editor, "tabbedPane" ).setSelectedIndex( 1 );
		} );
		// Called off the event thread because podFlatEditor polls with invokeAndWait.
		AddressHouseEditor.PodFlatEditor pod = podFlatEditor( editor, 0 );
		invokeAndWait( () -> {
			// Entrance 1 is set to flats 1-20 on 5 floors.
			enter( pod, "podFlatTo", "20" );
			enter( pod, "podFloorCount", "5" );
			button( pod, "ОК" ).doClick();
			// Sets 3 floors on entrance 3; the automatic count then splits the remaining 30 flats,
			// 21-50, into 15 each for entrances 2 and 3.
			menu( editor, 2, "3" );
			menu( editor, 1, "Количество квартир в подъезде (авто)" );
			assertEquals( "[1 - 20 [20], 21 - 35 [15], 36 - 50 [15]]", pods( editor ) );
			// The floors are 5 for entrance 1 as entered, 1 for entrance 2 left alone, and 3 for
			// entrance 3 from the menu.
			assertEquals( "[5, 1, 3]", column( field( editor, "podTable" ), 2 ) );
			// Per-floor flats: 20 over 5 floors gives 4 each, 15 on the single floor, and 15 over
			// 3 floors gives 5 each.
			assertEquals( "[4,4,4,4,4, 15, 5,5,5]", column( field( editor, "podTable" ), 3 ) );
			button( editor, "ОК" ).doClick();
		} );
		// Entrances with the same count are merged: 21-50 is 30 flats, stored as 15 per entrance
		// over 2 entrances.
		assertEquals( "1-20/20/1;21-50/15/2", value( "SELECT value FROM address_house_config WHERE id='entranceRange'" ) );
		AddressHouseEditor reopened = open();
		invokeAndWait( () -> assertEquals( "[1 - 20 [20], 21 - 35 [15], 36 - 50 [15]]", pods( reopened ) ) );
	}

	@Test
	void floorsKept()
		throws Exception
	{
		// Диапазон подъездов не сохранён: 42 квартиры в трёх подъездах по 14.
		try( Statement st = con.createStatement() )
		{
			// 42 flats in 3 entrances give 14 per entrance.
			st.executeUpdate( "UPDATE address_house SET amount=42, pod_count=3" );
			st.executeUpdate( "DELETE FROM address_house_config WHERE id='entranceRange'" );
		}
		AddressHouseEditor editor = open();
		invokeAndWait( () -> {
			// Menu items on rows 0, 1 and 2 set the floor counts 5, 7 and 7.
			menu( editor, 0, "5" );
			menu( editor, 1, "7" );
			menu( editor, 2, "7" );
			button( editor, "ОК" ).doClick();
		} );
		// Entrance 1 spreads 14 flats over 5 floors as 3,3,3,3,2: flats 1-12 at 3 per floor on
		// floors 1-4, then 13-14 at 2 on floor 5. Entrances 2 and 3 spread 14 over 7 floors at 2
		// each, which merges into 15-42.
		assertEquals( "1-12/3/1/4;13-14/2/5/5;15-42/2/1/7", value( "SELECT value FROM address_house_config WHERE id='floorRange'" ) );
		AddressHouseEditor reopened = open();
		invokeAndWait( () -> assertEquals( "[5, 7, 7] [3,3,3,3,2, 2,2,2,2,2,2,2, 2,2,2,2,2,2,2]",
			column( field( reopened, "podTable" ), 2 ) + " " + column( field( reopened, "podTable" ), 3 ) ) );
	}

	@Test
	void podFlatEditorRefusals()
		throws Exception
	{
		AddressHouseEditor editor = open();
		invokeAndWait( () -> {
			// 2 flats over 3 entrances leave the counts 1, 1, 0.
			enter( editor, "amount", "2" );
			enter( editor, "podCount", "3" );
			this.<JTabbedPane>field( editor, "tabbedPane" ).setSelectedIndex( 1 );
		} );
		// Третьему подъезду квартир не досталось.
		AddressHouseEditor.PodFlatEditor third = podFlatEditor( editor, 2 );
		invokeAndWait( () -> {
			// OK on an entrance with no flats keeps the dialog open.
			button( third, "ОК" ).doClick();
			assertTrue( third.isShowing() );
			third.dispose();
		} );
		AddressHouseEditor.PodFlatEditor second = podFlatEditor( editor, 1 );
		invokeAndWait( () -> {
			// Entrance 2 covers only flat 2, so an end of 1 falls before its start and is refused.
			this.<JTextField>field( second, "podFlatTo" ).setText( "1" );
			button( second, "ОК" ).doClick();
			assertTrue( second.isShowing() );
			second.dispose();
		} );
		AddressHouseEditor.PodFlatEditor first = podFlatEditor( editor, 0 );
		// Writing straight into the model makes the floors sum to less than the entrance's flat
		// count.
		invokeAndWait( () -> this.<AddressHouseEditor.PodFloorTableModel>field( first, "floorTableModel" ).getRows().get( 0 )[1] = "0" );
		// The message box is modal, so the click is queued with invokeLater; invokeAndWait would
		// block until the box closed.
		SwingUtilities.invokeLater( () -> button( first, "ОК" ).doClick() );
		assertEquals( "Количество квартир в подъезде не совпадает с суммой квартир по этажам", message() );
		invokeAndWait( () -> {
			assertTrue( first.isShowing() );
			button( first, "Отмена" ).doClick();
			// Cancel leaves the table as the entrance split made it.
			assertEquals( "[1, 1, 0]", column( field( editor, "podTable" ), 3 ) );
		} );
	}

	@Test
	void dateAndBooleanParameters()
		throws Exception
	{
		AddressHouseEditor editor = open();
		invokeAndWait( () -> {
			BGUTable table = field( editor, "paramTable" );
			// Row 2 is the boolean and flips from false to true; row 0 is the date and opens a
			// calendar.
			doubleClick( table, 2 );
			doubleClick( table, 0 );
			// The calendar's window is not known ahead, so every window is searched for a
			// CalendarPanel.
			CalendarPanel calendar = Arrays.stream( Window.getWindows() ).map( w -> find( w, CalendarPanel.class, c -> true ) ).filter( Objects::nonNull ).findFirst().get();
			button( calendar, "15" ).doClick();
			assertEquals( "[15.03.2024, 1-40/20/1, true]", column( table, 3 ) );
			button( editor, "ОК" ).doClick();
		} );
		// Only the date and boolean rows are read, ordered by their string ids, checkDate before
		// intercom.
		assertEquals( "15.03.2024 true", value( "SELECT GROUP_CONCAT(value ORDER BY id SEPARATOR ' ') FROM address_house_config WHERE type!='string'" ) );
	}

	@Test
	void coordinates()
		throws Exception
	{
		Path data = Files.createTempFile( "gar", ".csv" );
		// House 12 without a fraction must not match, so the coordinates come from the second
		// line, 12/1.
		Files.writeString( data, "Тверь;ул. Советская;12;1;1\nТверь;ул. Советская;12/1;56.8587;35.9176\n" );
		// Setting the file lets "Найти координаты" work; openHouse shows the button disabled when
		// it is not set.
		Setup.getSetup().set( "address.gar.file", data );
		try
		{
			AddressHouseEditor editor = open();
			invokeAndWait( () -> {
				button( editor, "Найти координаты" ).doClick();
				assertEquals( "56.8587/35.9176", text( field( editor, "coordinatesPanel" ), "latitude" ) + "/" + text( field( editor, "coordinatesPanel" ), "longitude" ) );
				this.<JTextField>field( field( editor, "coordinatesPanel" ), "latitude" ).setText( "56.9" );
				button( editor, "ОК" ).doClick();
			} );
			assertEquals( "56.9/35.9176", value( "SELECT CONCAT(latitude, '/', longitude) FROM address_house" ) );
		}
		finally
		{
			// Runs even on failure, so later tests do not find the setting still pointing to the
			// temporary file.
			Setup.getSetup().set( "address.gar.file", "" );
		}
	}

	@Test
	void titleRefused()
		throws Exception
	{
		try( Statement st = con.createStatement() )
		{
			// A second house, 14, on the same street gives the duplicate-title check something to
			// collide with.
			st.executeUpdate( "INSERT INTO address_house SET id=2, street_id=1, house=14" );
		}
		AddressHouseEditor editor = open();
		// A title made only of spaces is refused as empty.
		invokeAndWait( () -> this.<JTextField>field( editor, "entityTitle" ).setText( "  " ) );
		SwingUtilities.invokeLater( () -> button( editor, "ОК" ).doClick() );
		assertEquals( "Введите наименование", message() );
		invokeAndWait( () -> this.<JTextField>field( editor, "entityTitle" ).setText( "14" ) );
		SwingUtilities.invokeLater( () -> button( editor, "ОК" ).doClick() );
		// Renaming house 1 to 14 clashes with house 2.
		assertEquals( "Дом уже имеется", message() );
		invokeAndWait( () -> assertTrue( editor.isShowing() ) );
		// Neither refusal wrote to the database.
		assertEquals( "12/1", value( "SELECT CONCAT(house, frac) FROM address_house WHERE id=1" ) );
	}

	/**
	 * Пункт меню "Дом...", код дома 1.
	 */
	private AddressHouseEditor open()
		throws Exception
	{
		// The click opens a modal input dialog, so it is queued; pane() then waits for that dialog
		// to show.
		SwingUtilities.invokeLater( () -> item( BGClientBase.getFrame().getJMenuBar(), "Дом..." ).doClick() );
		JOptionPane pane = pane();
		invokeAndWait( () -> {
			// Answers the dialog with house code 1 and closes it with OK.
			pane.setInputValue( "1" );
			pane.setValue( JOptionPane.OK_OPTION );
		} );
		return (AddressHouseEditor)window( w -> w instanceof AddressHouseEditor && w.isShowing() );
	}

	/**
	 * Пункт "Редактировать" меню строки row таблицы подъездов.
	 */
	private AddressHouseEditor.PodFlatEditor podFlatEditor( AddressHouseEditor editor, int row )
		throws Exception
	{
		// Queued so the test thread can go on polling for the window the menu opens.
		SwingUtilities.invokeLater( () -> menu( editor, row, "Редактировать" ) );
		return (AddressHouseEditor.PodFlatEditor)window( w -> w instanceof AddressHouseEditor.PodFlatEditor && w.isShowing() );
	}

	private void menu( AddressHouseEditor editor, int row, String text )
	{
		try
		{
			// The popup's actions work on the selected row, so the row is selected first.
			this.<BGUTable>field( editor, "podTable" ).setRowSelectionInterval( row, row );
			// The popup menu is built by a private method, reached by reflection.
			Method method = AddressHouseEditor.class.getDeclaredMethod( "getPopupMenuPodTable" );
			method.setAccessible( true );
			item( (MenuElement)method.invoke( editor ), text ).doClick();
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Закрывает показанное сообщение и возвращает его текст.
	 */
	private String message()
		throws Exception
	{
		JOptionPane pane = pane();
		// Closing the pane before reading lets the code behind the queued click go on.
		invokeAndWait( () -> pane.setValue( JOptionPane.OK_OPTION ) );
		return String.valueOf( pane.getMessage() );
	}

	private static JOptionPane pane()
		throws Exception
	{
		// Finds the first showing window that holds a JOptionPane, then returns that pane.
		return find( window( w -> w.isShowing() && find( w, JOptionPane.class, c -> true ) != null ), JOptionPane.class, c -> true );
	}

	private void doubleClick( BGUTable table, int row )
	{
		table.setRowSelectionInterval( row, row );
		// The parameter column is converted to its view index in case columns were moved, and the
		// click lands 2 pixels inside the cell.
		Rectangle cell = table.getCellRect( row, table.convertColumnIndexToView( 3 ), true );
		// A click count of 2 makes this a double-click at that point.
		table.dispatchEvent( new MouseEvent( table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1 ) );
	}

	private void enter( Object owner, String name, String text )
	{
		JTextField field = field( owner, name );
		field.setText( text );
		field.postActionEvent();
	}

	private String pods( AddressHouseEditor editor )
	{
		return column( field( editor, "podTable" ), 1 );
	}

	private static String column( BGUTable table, int column )
	{
		Object[] values = new Object[table.getModel().getRowCount()];
		Arrays.setAll( values, row -> table.getModel().getValueAt( row, column ) );
		return Arrays.toString( values );
	}

	private String text( Object owner, String name )
	{
		return this.<JTextComponent>field( owner, name ).getText();
	}

	@SuppressWarnings( "unchecked" )
	private <T> T field( Object owner, String name )
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, not its superclasses.
			Field field = owner.getClass().getDeclaredField( name );
			field.setAccessible( true );
			return (T)field.get( owner );
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static AbstractButton button( Container container, String text )
	{
		return find( container, AbstractButton.class, b -> text.equals( b.getText() ) );
	}

	private static JMenuItem item( MenuElement menu, String text )
	{
		for( MenuElement element : menu.getSubElements() )
		{
			// Searches depth-first: a matching item is returned, otherwise its own sub-elements
			// are searched.
			JMenuItem item = element instanceof JMenuItem i && text.equals( i.getText() ) ? i : item( element, text );
			if( item != null )
				return item;
		}
		return null;
	}

	private static <T> T find( Container container, Class<T> type, Predicate<T> test )
	{
		for( Component child : container.getComponents() )
		{
			// Walks the component tree depth-first and returns the first match, or null when
			// nothing matches.
			T found = type.isInstance( child ) && test.test( type.cast( child ) ) ? type.cast( child )
				: child instanceof Container c ? find( c, type, test ) : null;
			if( found != null )
				return found;
		}
		return null;
	}

	private static Window window( Predicate<Window> test )
		throws Exception
	{
		// 200 tries 50 ms apart wait about 10 seconds before failing.
		for( int i = 0; i < 200; i++ )
		{
			Window[] found = new Window[1];
			// The one-element array carries the result out of the lambda, which can only capture
			// effectively final locals.
			invokeAndWait( () -> found[0] = Arrays.stream( Window.getWindows() ).filter( test ).findFirst().orElse( null ) );
			if( found[0] != null )
				return found[0];
			Thread.sleep( 50 );
		}
		throw new AssertionError( "окно не показано" );
	}

	private static String value( String query )
		throws Exception
	{
		try( Statement st = con.createStatement(); ResultSet rs = st.executeQuery( query ) )
		{
			// Returns the first column of the first row only.
			rs.next();
			return rs.getString( 1 );
		}
	}
}

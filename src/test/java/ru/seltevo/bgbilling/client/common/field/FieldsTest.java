/*
 * Unit tests for the custom text fields. They type by inserting at the end of each field's
 * document and fake focus by calling its focus listeners directly, so no window or focus manager
 * is needed. Inserts that break a field's limits, radix or format leave its text unchanged.
 */
package ru.seltevo.bgbilling.client.common.field;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class FieldsTest
{
	@Test
	void intFieldRangeRadixAndValue()
		throws Exception
	{
		BGIntTextField field = new BGIntTextField();
		// A one-element array lets the listener lambda count action events.
		int[] actions = { 0 };
		field.addActionListener( e -> actions[0]++ );
		field.setMaxValue( 300 );

		// Without a minimum below zero, "-" is rejected. "25" and then "0" give 250, and the last
		// "0" would make 2500 > 300, so it is rejected.
		type( field, "-" );
		type( field, "25" );
		type( field, "0" );
		type( field, "0" );
		assertEquals( "250", field.getText() );
		assertEquals( 250, field.getValue() );
		// Removing the character at offset 2 turns "250" into "25".
		field.getDocument().remove( 2, 1 );
		assertEquals( 25, field.getValue() );
		// Three events fire, one for each accepted change: "25", "0" and the removal. The rejected
		// inserts fire none.
		assertEquals( 3, actions[0] );

		field.setText( "" );
		// With −10 allowed, "-" and "5" are accepted, but "-50" would be below −10, so the last
		// "0" is rejected.
		field.setMinValue( -10 );
		type( field, "-" );
		type( field, "5" );
		type( field, "0" );
		assertEquals( -5, field.getValue() );

		field.setText( "" );
		// In radix 16, "ff" is 255, and "g" is not a hex digit, so it is rejected.
		field.setRadix( 16 );
		type( field, "ff" );
		type( field, "g" );
		assertEquals( "ff", field.getText() );
		assertEquals( 255, field.getValue() );
	}

	@Test
	void floatMaskSummaPasswordAndDateFields()
		throws Exception
	{
		BGFloatTextField number = new BGFloatTextField();
		// getText reports "-12.0" for the typed "-12", and the rejected "x" leaves it unchanged.
		type( number, "-12" );
		type( number, "x" );
		assertEquals( "-12.0", number.getText() );
		type( number, ".5" );
		// A second decimal point is rejected, so the text stays "-12.5".
		type( number, "." );
		assertEquals( "-12.5", number.getText() );

		BGMaskInputTextField mask = new BGMaskInputTextField( 1, 10, 10 );
		// Bits 0, 2 and 3 are set, and numbering starts from 1, giving 1, 3 and 4. The run 3–4 is
		// written as a range.
		mask.setLong( 0b1101 );
		assertEquals( "1,3-4", mask.getText() );
		mask.setText( "2-3" );
		// "2-3" sets the second and third bits, which is 0b110 or 6.
		assertEquals( 0b110, mask.getLong() );

		BGSummaTextField summa = new BGSummaTextField();
		// The sum field is read-only yet keeps a BGTextField's background.
		assertFalse( summa.isEditable() );
		assertEquals( new BGTextField().getBackground(), summa.getBackground() );

		BGPasswordField password = new BGPasswordField();
		// An empty password still leaves 8 placeholder characters in the document, while
		// getPassword returns nothing.
		password.setText( "" );
		assertEquals( 0, password.getPassword().length );
		assertEquals( 8, password.getDocument().getLength() );
		// Focus gain clears the placeholder and focus loss restores it. A null event is passed
		// because the field is its own listener.
		password.focusGained( null );
		assertEquals( 0, password.getDocument().getLength() );
		password.focusLost( null );
		assertEquals( 8, password.getDocument().getLength() );
		password.setText( "abc" );
		assertArrayEquals( "abc".toCharArray(), password.getPassword() );

		BGDateTextField date = new BGDateTextField();
		// The single-digit day and month are padded on output, and the Calendar holds March.
		date.setCalendar( "5.3.2021" );
		assertEquals( "05.03.2021", date.getText() );
		assertEquals( Calendar.MARCH, date.getCalendar().get( Calendar.MONTH ) );
		// Month 13 is invalid, so the field is left empty.
		date.setCalendar( "01.13.2021" );
		assertEquals( "", date.getText() );
	}

	@Test
	void promptText()
		throws Exception
	{
		// The fields are built and driven on the event thread.
		SwingUtilities.invokeAndWait( () -> {
			BGTextField field = new BGTextField();
			field.setPromptText( "Поиск" );
			assertEquals( "", field.getText() );
			// While the prompt shows, getText returns "" even though the document holds the prompt
			// text.
			assertFalse( field.isNotPromtText() );
			focus( field, true );
			assertEquals( 0, field.getDocument().getLength() );
			field.replaceSelection( "abc" );
			focus( field, false );
			assertEquals( "abc", field.getText() );
			assertTrue( field.isNotPromtText() );
			// Clearing and then losing focus puts the prompt back, as the raw document read shows.
			field.setText( "" );
			focus( field, false );
			assertEquals( "Поиск", text( field ) );
			assertEquals( "", field.getText() );
			// Focus again: the restored placeholder is cleared once more.
			focus( field, true );
			assertEquals( 0, field.getDocument().getLength() );

			// The area's placeholder shows at once, with no focus change, yet getText stays "".
			BGTextArea area = new BGTextArea( 3, 20 );
			area.setEmptyText( "Подсказка" );
			assertEquals( "Подсказка", text( area ) );
			assertEquals( "", area.getText() );
			focus( area, true );
			area.append( "a@b.ru" );
			focus( area, false );
			assertEquals( "a@b.ru", area.getText() );
			// Appending after real text adds to it; no placeholder is mixed in.
			area.append( ", c@d.ru" );
			assertEquals( "a@b.ru, c@d.ru", area.getText() );
			area.setText( "" );
			focus( area, false );
			assertEquals( "Подсказка", text( area ) );
			assertEquals( "", area.getText() );
		} );
	}

	private static void type( JTextComponent field, String text )
		throws BadLocationException
	{
		// Inserting through the document runs any document filter the field has, as typing would.
		field.getDocument().insertString( field.getDocument().getLength(), text, null );
	}

	private static String text( JTextComponent field )
	{
		try
		{
			// This reads the raw document, including a placeholder that the field's getText hides.
			return field.getDocument().getText( 0, field.getDocument().getLength() );
		}
		catch( BadLocationException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static void focus( Component component, boolean gained )
	{
		FocusEvent event = new FocusEvent( component, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST );
		// The event reaches only the listeners registered on this component, called directly.
		for( FocusListener listener : component.getFocusListeners() )
		{
			if( gained )
				listener.focusGained( event );
			else
				listener.focusLost( event );
		}
	}
}

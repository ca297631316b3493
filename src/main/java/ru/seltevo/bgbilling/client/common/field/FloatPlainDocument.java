package ru.seltevo.bgbilling.client.common.field;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Документ для ввода дробного числа с точкой, например "-12.5".
 */
public class FloatPlainDocument
	extends PlainDocument
{
	@Override
	public void insertString( int offset, String str, AttributeSet attributes )
		throws BadLocationException
	{
		// The whole would-be text is checked, so a second point or a minus inside the number is
		// rejected with a beep; "-", "." and "12." are accepted while typing.
		String newValue = new StringBuilder( getText( 0, getLength() ) ).insert( offset, str ).toString();
		// The pattern also accepts "" and "-.". Exponents, commas and a leading plus are rejected.
		if( newValue.matches( "-?\\d*\\.?\\d*" ) )
		{
			// Only the inserted piece is added here; the check above used the whole text.
			super.insertString( offset, str, attributes );
		}
		else
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}
}

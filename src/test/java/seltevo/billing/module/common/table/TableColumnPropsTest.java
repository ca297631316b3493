/*
 * Checks that the size fields of TableColumnProps accept in-range text and leave their getter at 0
 * for out-of-range text. Reflection pulls out each private BGIntTextField, and paste types text
 * into its document.
 */
package seltevo.billing.module.common.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.client.common.field.BGIntTextField;

class TableColumnPropsTest
{
	@Test
	void sizesStayWithinRange()
		throws Exception
	{
		TableColumnProps props = new TableColumnProps( new BGTableColumn( 0, "ID", Object.class, 80, 80, 80, "id", true, false, null ) );

		// Each paste appends to the field's current text, so later calls add to what earlier calls
		// left. Here "-5" for the minimum and "1500" for the maximum both read back as 0, while
		// 750 is kept.
		paste( props, "minSize", "-5" );
		paste( props, "prefSize", "750" );
		paste( props, "maxSize", "1500" );
		assertEquals( 0, props.getMinSize() );
		assertEquals( 750, props.getPrefSize() );
		assertEquals( 0, props.getMaxSize() );

		paste( props, "minSize", "0" );
		paste( props, "maxSize", "1000" );
		assertEquals( 0, props.getMinSize() );
		assertEquals( 1000, props.getMaxSize() );
	}

	private static void paste( TableColumnProps props, String fieldName, String text )
		throws Exception
	{
		Field field = TableColumnProps.class.getDeclaredField( fieldName );
		field.setAccessible( true );
		BGIntTextField sizeField = (BGIntTextField)field.get( props );
		// Inserting through the document, not setText, goes through any document filter the field
		// has, the same path as typed or pasted text.
		sizeField.getDocument().insertString( sizeField.getDocument().getLength(), text, null );
	}
}

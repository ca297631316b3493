/*
 * Right-aligned table cell renderer that formats Number values with a DecimalFormat pattern.
 * Instances come from the DEFAULT and INTEGER factories.
 */
package ru.seltevo.bgbilling.client.common.table.renderer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Числа по образцу, выровненные вправо; прочие значения - как есть.
 */
public class DecimalTableCellRenderer
	extends DefaultTableCellRenderer
{
	private final DecimalFormat format;

	private DecimalTableCellRenderer( String pattern )
	{
		// Locale.ROOT symbols keep the decimal separator a point whatever the default locale. With
		// "0.00", 1234.5 shows as "1234.50".
		format = new DecimalFormat( pattern, DecimalFormatSymbols.getInstance( Locale.ROOT ) );
		setHorizontalAlignment( RIGHT );
	}

	/**
	 * Суммы: два знака после точки.
	 */
	public static DecimalTableCellRenderer DEFAULT()
	{
		return new DecimalTableCellRenderer( "0.00" );
	}

	public static DecimalTableCellRenderer INTEGER()
	{
		// Rounds with DecimalFormat's default half-even mode, so 2.5 shows as "2" and 3.5 as "4".
		return new DecimalTableCellRenderer( "0" );
	}

	@Override
	protected void setValue( Object value )
	{
		super.setValue( value instanceof Number ? format.format( value ) : value );
	}
}

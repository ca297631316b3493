/*
 * Table cell renderer that formats Date values with a fixed pattern and a chosen horizontal
 * alignment.
 */
package ru.seltevo.bgbilling.client.common.table.renderer;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

import ru.seltevo.common.TimeUtils;

/**
 * Даты по образцу (например, "dd.MM.yyyy HH:mm:ss"); прочие значения - как есть.
 */
public class DatetimeTableCellRenderer
	extends DefaultTableCellRenderer
{
	private final String pattern;

	public DatetimeTableCellRenderer( String pattern, int alignment )
	{
		this.pattern = pattern;
		setHorizontalAlignment( alignment );
	}

	@Override
	protected void setValue( Object value )
	{
		// Values that are not a Date, including null, pass to the default renderer unchanged.
		super.setValue( value instanceof Date ? TimeUtils.format( (Date)value, pattern ) : value );
	}
}

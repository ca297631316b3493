/*
 * Stores string parameters in insertion order and converts them on read. Each typed getter falls
 * back to its default when the key is absent or its text does not parse, and subclasses fill
 * values directly.
 */
package ru.seltevo.common;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Набор строковых параметров "ключ - значение" с чтением типизированных значений.
 */
public class ParameterMap
{
	protected final Map<String, String> values = new LinkedHashMap<>();

	public String get( String key )
	{
		return values.get( key );
	}

	public String get( String key, String defaultValue )
	{
		return values.getOrDefault( key, defaultValue );
	}

	public int getInt( String key, int defaultValue )
	{
		// Delegates to Utils.parseInt, so " 12 " reads as 12 and "12.5" gives the default.
		return Utils.parseInt( values.get( key ), defaultValue );
	}

	public BigDecimal getBigDecimal( String key, BigDecimal defaultValue )
	{
		return Utils.parseBigDecimal( values.get( key ), defaultValue );
	}

	/**
	 * Истина для значений "1", "true", "yes", "on".
	 */
	public boolean getBoolean( String key, boolean defaultValue )
	{
		String value = values.get( key );
		if( Utils.isBlankString( value ) )
		{
			return defaultValue;
		}
		// Any non-blank value outside the list reads false, such as "no" or "2", while " TRUE "
		// reads true.
		value = value.trim().toLowerCase();
		return value.equals( "1" ) || value.equals( "true" ) || value.equals( "yes" ) || value.equals( "on" );
	}

	public void set( String key, Object value )
	{
		// A null value is stored as the text "null".
		values.put( key, String.valueOf( value ) );
	}
}

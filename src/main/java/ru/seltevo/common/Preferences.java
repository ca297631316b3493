/*
 * Parses "key=value" text into the inherited parameter map, and toString writes the entries back
 * one per line.
 */
package ru.seltevo.common;

import java.util.stream.Collectors;

/**
 * Параметры из текста строк "ключ=значение", строки разделены заданным разделителем.
 */
public class Preferences
	extends ParameterMap
{
	public Preferences()
	{
	}

	public Preferences( String data, String delim )
	{
		loadData( data, delim );
	}

	public void loadData( String data, String delim )
	{
		// String.split treats delim as a regular expression.
		for( String line : data.split( delim ) )
		{
			int pos = line.indexOf( '=' );
			// Skips lines with no '=' or with '=' as the first character, and comment lines that
			// begin with '#' after leading spaces.
			if( pos > 0 && !line.trim().startsWith( "#" ) )
			{
				// Splits at the first '=' only, so "a = b=c" gives key "a" and value "b=c". A
				// repeated key keeps the last value.
				values.put( line.substring( 0, pos ).trim(), line.substring( pos + 1 ).trim() );
			}
		}
	}

	@Override
	public String toString()
	{
		return values.entrySet().stream().map( e -> e.getKey() + "=" + e.getValue() ).collect( Collectors.joining( "\n" ) );
	}
}

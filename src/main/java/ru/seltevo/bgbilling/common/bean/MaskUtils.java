/*
 * Converts between a long bit mask and its text form. Bit n stands for value startValue + n.
 * Example with startValue 1 and maskLength 7: "1,3-5" sets bits 0, 2, 3 and 4, giving 29, and
 * longToString(29) rebuilds "1,3-5".
 */
package ru.seltevo.bgbilling.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Битовая маска значений startValue .. startValue + maskLength - 1 и её текстовый вид:
 * значения через запятую, подряд идущие - диапазоном ("1,3-5").
 */
public class MaskUtils
{
	private final int startValue;
	private final int maskLength;

	public MaskUtils( int startValue, int maskLength )
	{
		this.startValue = startValue;
		this.maskLength = maskLength;
	}

	/**
	 * Значения вне маски и нечисловые части пропускаются.
	 */
	public long stringToLong( String text )
	{
		long result = 0;
		for( String part : text.split( "," ) )
		{
			String[] range = part.trim().split( "-" );
			try
			{
				int from = Integer.parseInt( range[0].trim() );
				// A part with no second number, such as "3" or "3-", marks one value. A reversed
				// range such as "5-3" marks none.
				int to = range.length > 1 ? Integer.parseInt( range[1].trim() ) : from;
				for( int value = from; value <= to; value++ )
				{
					int bit = value - startValue;
					if( bit >= 0 && bit < maskLength )
					{
						result |= 1L << bit;
					}
				}
			}
			catch( NumberFormatException e )
			{
			}
		}
		return result;
	}

	public String longToString( long mask )
	{
		List<String> parts = new ArrayList<>();
		int bit = 0;
		while( bit < maskLength )
		{
			if( ( mask & ( 1L << bit ) ) == 0 )
			{
				bit++;
				continue;
			}
			int end = bit;
			// The run extends while the next bit is also set, and two or more set bits in a row
			// become one "from-to" item.
			while( end + 1 < maskLength && ( mask & ( 1L << ( end + 1 ) ) ) != 0 )
			{
				end++;
			}
			parts.add( end > bit ? ( bit + startValue ) + "-" + ( end + startValue ) : String.valueOf( bit + startValue ) );
			bit = end + 1;
		}
		return String.join( ",", parts );
	}
}

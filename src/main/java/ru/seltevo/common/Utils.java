/*
 * Static string helpers: null and blank checks, number parsing that falls back to a default
 * instead of throwing, and sum formatting. It also parses periods through TimeUtils, splits comma
 * lists, joins collections and computes hex digests. toIntegerList and toIntArray build on toList
 * and parseInt.
 */
package ru.seltevo.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import ru.seltevo.common.model.Period;

/**
 * Общие функции разбора и форматирования строк.
 */
public class Utils
{
	public static boolean isEmptyString( String str )
	{
		return str == null || str.isEmpty();
	}

	public static boolean notEmptyString( String str )
	{
		return !isEmptyString( str );
	}

	public static boolean isBlankString( String str )
	{
		// Unlike isEmptyString, this also treats whitespace-only text such as "  " as blank.
		return str == null || str.isBlank();
	}

	public static boolean notBlankString( String str )
	{
		return !isBlankString( str );
	}

	public static String maskNull( String str )
	{
		return str == null ? "" : str;
	}

	public static int parseInt( String str )
	{
		return parseInt( str, 0 );
	}

	public static int parseInt( String str, int defaultValue )
	{
		try
		{
			// A null argument fails at trim with NullPointerException, which is caught just like a
			// format error. For example, " 42 " gives 42, while "4.2" or a value beyond int range
			// gives the default.
			return Integer.parseInt( str.trim() );
		}
		catch( NullPointerException | NumberFormatException e )
		{
			return defaultValue;
		}
	}

	/**
	 * Разбирает сумму, допуская пробелы между разрядами и запятую вместо точки.
	 */
	public static BigDecimal parseBigDecimal( String str, BigDecimal defaultValue )
	{
		try
		{
			// Removes every whitespace character and turns the comma into a point, so "1 234,50"
			// gives 1234.50. Text with two commas still fails and returns the default.
			return new BigDecimal( str.replaceAll( "\\s", "" ).replace( ',', '.' ) );
		}
		catch( NullPointerException | NumberFormatException e )
		{
			return defaultValue;
		}
	}

	/**
	 * Сумма с двумя знаками после точки.
	 */
	public static String formatBigDecimalSumm( BigDecimal sum )
	{
		// Rounds HALF_UP, so 2.345 gives "2.35". toPlainString avoids exponent notation, so 1E+3
		// gives "1000.00".
		return sum == null ? "" : sum.setScale( 2, RoundingMode.HALF_UP ).toPlainString();
	}

	/**
	 * Период из двух дат вида dd.MM.yyyy; если ни одна не разобрана - период по умолчанию.
	 */
	public static Period parsePeriod( String date1, String date2, Period defaultValue )
	{
		Date dateFrom = TimeUtils.parseDate( date1, TimeUtils.DATE_FORMAT );
		Date dateTo = TimeUtils.parseDate( date2, TimeUtils.DATE_FORMAT );
		// If only one date parses, the period is open on the other side. defaultValue is returned
		// only when both dates fail to parse.
		return dateFrom == null && dateTo == null ? defaultValue : new Period( dateFrom, dateTo );
	}

	/**
	 * Разбивает строку по запятым (или по заданному выражению), пустые части пропускаются.
	 */
	public static List<String> toList( String str )
	{
		return toList( str, "\\s*,\\s*" );
	}

	public static List<String> toList( String str, String regexp )
	{
		List<String> result = new ArrayList<>();
		if( str != null )
		{
			// The input is trimmed before splitting. For example, " a , ,b " becomes "a , ,b",
			// splits into "a", "" and "b", and yields [a, b]; an empty string yields an empty
			// list.
			for( String part : str.trim().split( regexp ) )
			{
				if( !part.isEmpty() )
				{
					result.add( part );
				}
			}
		}
		return result;
	}

	public static List<Integer> toIntegerList( String str )
	{
		// Parts that are not integers become 0, so "1,x,3" gives [1, 0, 3].
		return toList( str ).stream().map( s -> parseInt( s ) ).collect( Collectors.toList() );
	}

	public static int[] toIntArray( String str )
	{
		return toIntegerList( str ).stream().mapToInt( Integer::intValue ).toArray();
	}

	public static String toString( Collection<?> values )
	{
		return toString( values, "," );
	}

	public static String toString( Collection<?> values, String delim )
	{
		// null elements appear as "null".
		return values.stream().map( String::valueOf ).collect( Collectors.joining( delim ) );
	}

	public static String getDigest( String str, String charset )
	{
		return getDigest( str, charset, "MD5" );
	}

	/**
	 * Хэш строки в шестнадцатеричном виде.
	 */
	public static String getDigest( String str, String charset, String algorithm )
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance( algorithm );
			// Returns lowercase hex of the digest bytes, so MD5 gives 32 characters. An unknown
			// charset name makes Charset.forName throw.
			return HexFormat.of().formatHex( digest.digest( str.getBytes( Charset.forName( charset ) ) ) );
		}
		catch( NoSuchAlgorithmException e )
		{
			// An unknown algorithm name is reported as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException( e );
		}
	}
}

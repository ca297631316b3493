/*
 * Static helpers that convert between Date, Calendar, LocalDate and java.sql.Date in the JVM
 * default time zone. They also format any of these, with null as empty text, and parse dates
 * strictly, returning null for bad input instead of throwing.
 */
package ru.seltevo.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

import ru.seltevo.common.model.Period;

/**
 * Преобразования и форматирование дат.
 */
public class TimeUtils
{
	public static final String DATE_FORMAT = "dd.MM.yyyy";

	public static Date clear_MILLISECOND( Date date )
	{
		// Integer division drops the milliseconds, so 1700000000123 becomes 1700000000000.
		return new Date( date.getTime() / 1000 * 1000 );
	}

	public static Date convertCalendarToDate( Calendar calendar )
	{
		return calendar == null ? null : calendar.getTime();
	}

	public static LocalDate convertDateToLocalDate( Date date )
	{
		// The day is taken in the default zone, so the same instant can give different dates on
		// machines with different zones.
		return date == null ? null : date.toInstant().atZone( ZoneId.systemDefault() ).toLocalDate();
	}

	public static Date convertLocalDateToDate( LocalDate date )
	{
		// Gives midnight at the start of that day in the default zone.
		return date == null ? null : Date.from( date.atStartOfDay( ZoneId.systemDefault() ).toInstant() );
	}

	public static java.sql.Date convertDateToSqlDate( Date date )
	{
		return date == null ? null : new java.sql.Date( date.getTime() );
	}

	public static String format( Date date, String pattern )
	{
		// Creates a new SimpleDateFormat per call because its instances hold mutable state and
		// must not be shared between threads.
		return date == null ? "" : new SimpleDateFormat( pattern ).format( date );
	}

	public static String format( Calendar calendar, String pattern )
	{
		return format( convertCalendarToDate( calendar ), pattern );
	}

	public static String format( LocalDate date, String pattern )
	{
		return date == null ? "" : date.format( DateTimeFormatter.ofPattern( pattern ) );
	}

	public static String formatDate( Date date )
	{
		return format( date, DATE_FORMAT );
	}

	/**
	 * Период вида "01.01.2024 - 31.01.2024", открытая граница пуста.
	 */
	public static String formatPeriod( Date dateFrom, Date dateTo )
	{
		// An open bound formats as empty text, so a period from 01.01.2024 with no end gives
		// "01.01.2024 - ".
		return formatDate( dateFrom ) + " - " + formatDate( dateTo );
	}

	public static String formatPeriod( Period period )
	{
		return formatPeriod( period.getDateFrom(), period.getDateTo() );
	}

	/**
	 * Дата по шаблону; null, если строка пуста или не разобрана.
	 */
	public static Date parseDate( String str, String pattern )
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat( pattern );
			// Non-lenient parsing rejects out-of-range fields, so "31.02.2024" gives null instead
			// of rolling over into March.
			format.setLenient( false );
			// null and blank input return null before parsing, and surrounding spaces are trimmed.
			return str == null || str.isBlank() ? null : format.parse( str.trim() );
		}
		catch( ParseException e )
		{
			return null;
		}
	}

	public static Calendar parseCalendar( String str, String pattern )
	{
		Date date = parseDate( str, pattern );
		if( date == null )
		{
			return null;
		}
		// The calendar uses the default zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( date );
		return calendar;
	}
}

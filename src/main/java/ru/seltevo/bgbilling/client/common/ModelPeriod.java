package ru.seltevo.bgbilling.client.common;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.util.Calendar;

import ru.seltevo.common.model.Period;

/**
 * Режим периода: целые месяцы (с первого по последнее число) или число дней. Режим определяется
 * по двум датам; сдвиг переносит период на его длину.
 */
public class ModelPeriod
{
	/**
	 * Until resetDetectMode gets both dates, the period is one whole month.
	 */
	private ChronoUnit unit = ChronoUnit.MONTHS;
	private long count = 1;

	/**
	 * Определяет режим по датам; без одной из дат режим не меняется.
	 */
	public void resetDetectMode( Calendar date1, Calendar date2 )
	{
		if( date1 != null && date2 != null )
		{
			LocalDate from = CalendarPanel.toLocalDate( date1 );
			// The end is made exclusive. So 1 Jan to 31 Mar gives an end of 1 Apr, both ends fall
			// on day 1, and the mode becomes MONTHS with count 3.
			LocalDate end = CalendarPanel.toLocalDate( date2 ).plusDays( 1 );
			unit = from.getDayOfMonth() == 1 && end.getDayOfMonth() == 1 ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
			count = unit.between( from, end );
		}
	}

	/**
	 * Период, сдвинутый на свою длину: direction -1 - назад, 1 - вперёд.
	 */
	Period step( LocalDate from, LocalDate to, int direction )
	{
		LocalDate newFrom = from.plus( count * direction, unit );
		// In month mode the end is recomputed from the new start, so a February period ends on its
		// last day. In day mode both ends move by count days.
		return new Period( newFrom, unit == ChronoUnit.MONTHS ? newFrom.plusMonths( count ).minusDays( 1 ) : to.plus( count * direction, unit ) );
	}

	/**
	 * Текущий период длиной в одну единицу (день, неделя, месяц, год) с началом start от сегодня.
	 */
	Period current( ChronoUnit unit, TemporalAdjuster start )
	{
		LocalDate from = LocalDate.now().with( start );
		// For MONTHS starting on 1 Feb, the end is the last day of February.
		return new Period( from, from.plus( 1, unit ).minusDays( 1 ) );
	}
}

/*
 * A calendar button limited to months: it displays dates as MM.yyyy and moves any calendar set on
 * it to the first day of its month.
 */
package seltevo.billing.module.common;

import java.util.Calendar;
import java.util.Date;

import ru.seltevo.bgbilling.client.common.BGCalendarButton;
import ru.seltevo.common.TimeUtils;

/**
 * Кнопка выбора месяца: дата - первое число месяца, показ "MM.yyyy".
 */
public class BGCalendarButtonNoDay
	extends BGCalendarButton
{
	public BGCalendarButtonNoDay()
	{
		super( "MM.yyyy" );
	}

	@Override
	public void setCalendar( Calendar calendar )
	{
		if( calendar != null )
		{
			// The calendar is cloned so the caller's object keeps its day. Given the 17th of
			// March, the button stores the 1st of March while the caller's calendar still says the
			// 17th.
			calendar = (Calendar)calendar.clone();
			calendar.set( Calendar.DAY_OF_MONTH, 1 );
		}
		super.setCalendar( calendar );
	}

	public Date getDate()
	{
		return TimeUtils.convertCalendarToDate( getCalendar() );
	}
}

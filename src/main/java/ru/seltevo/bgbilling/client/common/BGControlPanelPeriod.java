/*
 * Titled period panel that also accepts and returns java.util.Date, converting with TimeUtils to
 * and from the inherited LocalDate-based setters and getters.
 */
package ru.seltevo.bgbilling.client.common;

import java.time.LocalDate;
import java.util.Date;

import ru.seltevo.common.TimeUtils;

/**
 * Панель периода в рамке " Период ".
 */
public class BGControlPanelPeriod
	extends BGControlPanelPeriodNoB
{
	public BGControlPanelPeriod()
	{
		setTitleBorderName( " Период " );
	}

	public void setDateFrom( Date date )
	{
		setDateFrom( TimeUtils.convertDateToLocalDate( date ) );
	}

	public void setDateTo( Date date )
	{
		setDateTo( TimeUtils.convertDateToLocalDate( date ) );
	}

	/**
	 * Converts the inherited Date getter's result into a LocalDate.
	 */
	public LocalDate getLocalDateFrom()
	{
		return TimeUtils.convertDateToLocalDate( getDateFrom() );
	}

	public LocalDate getLocalDateTo()
	{
		return TimeUtils.convertDateToLocalDate( getDateTo() );
	}
}

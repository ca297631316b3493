package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.XmlTransient;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Период с точностью до секунды, любая из границ может быть открыта (null).
 */
public class PeriodWithTime
{
	private Date dateTimeFrom;
	private Date dateTimeTo;

	public PeriodWithTime()
	{
	}

	public PeriodWithTime( LocalDateTime from, LocalDateTime to )
	{
		setLocalDateTimeFrom( from );
		setLocalDateTimeTo( to );
	}

	public Date getDateTimeFrom()
	{
		return dateTimeFrom;
	}

	public void setDateTimeFrom( Date dateTimeFrom )
	{
		this.dateTimeFrom = dateTimeFrom;
	}

	public Date getDateTimeTo()
	{
		return dateTimeTo;
	}

	public void setDateTimeTo( Date dateTimeTo )
	{
		this.dateTimeTo = dateTimeTo;
	}

	@XmlTransient
	public LocalDateTime getLocalDateTimeFrom()
	{
		return toLocal( dateTimeFrom );
	}

	public PeriodWithTime setLocalDateTimeFrom( LocalDateTime from )
	{
		this.dateTimeFrom = toDate( from );
		return this;
	}

	@XmlTransient
	public LocalDateTime getLocalDateTimeTo()
	{
		return toLocal( dateTimeTo );
	}

	public PeriodWithTime setLocalDateTimeTo( LocalDateTime to )
	{
		this.dateTimeTo = toDate( to );
		return this;
	}

	private static Date toDate( LocalDateTime time )
	{
		return time == null ? null : Date.from( time.atZone( ZoneId.systemDefault() ).toInstant() );
	}

	private static LocalDateTime toLocal( Date date )
	{
		return date == null ? null : LocalDateTime.ofInstant( date.toInstant(), ZoneId.systemDefault() );
	}
}

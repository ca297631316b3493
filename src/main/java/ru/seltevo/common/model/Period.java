/*
 * Stores both bounds as java.util.Date and offers LocalDate views that convert through TimeUtils
 * on every get and set, so the two forms cannot drift apart. JAXB sees only the Date properties
 * because the LocalDate getters are marked XmlTransient.
 */
package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.XmlTransient;

import java.time.LocalDate;
import java.util.Date;

import ru.seltevo.common.TimeUtils;

/**
 * Период дат, любая из границ может быть открыта (null).
 */
public class Period
{
	private Date dateFrom;
	private Date dateTo;

	public Period()
	{
	}

	public Period( Date dateFrom, Date dateTo )
	{
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	public Period( LocalDate dateFrom, LocalDate dateTo )
	{
		// Goes through the setters so the LocalDate values are converted to Date like any later
		// update.
		setLocalDateFrom( dateFrom );
		setLocalDateTo( dateTo );
	}

	public Date getDateFrom()
	{
		return dateFrom;
	}

	public Period setDateFrom( Date dateFrom )
	{
		this.dateFrom = dateFrom;
		return this;
	}

	public Date getDateTo()
	{
		return dateTo;
	}

	public Period setDateTo( Date dateTo )
	{
		this.dateTo = dateTo;
		return this;
	}

	@XmlTransient
	public LocalDate getLocalDateFrom()
	{
		return TimeUtils.convertDateToLocalDate( dateFrom );
	}

	public Period setLocalDateFrom( LocalDate date )
	{
		this.dateFrom = TimeUtils.convertLocalDateToDate( date );
		return this;
	}

	@XmlTransient
	public LocalDate getLocalDateTo()
	{
		return TimeUtils.convertDateToLocalDate( dateTo );
	}

	public Period setLocalDateTo( LocalDate date )
	{
		this.dateTo = TimeUtils.convertLocalDateToDate( date );
		return this;
	}

	@Override
	public String toString()
	{
		// Formatting of open and closed bounds is left to TimeUtils.
		return TimeUtils.formatPeriod( dateFrom, dateTo );
	}
}

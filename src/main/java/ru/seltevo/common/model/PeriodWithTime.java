package ru.seltevo.common.model;

import java.time.LocalDateTime;

/**
 * Период с точностью до секунды, любая из границ может быть открыта (null).
 */
public class PeriodWithTime
{
	private LocalDateTime from;
	private LocalDateTime to;

	/**
	 * Only the end has a setter; the start is set once here.
	 */
	public PeriodWithTime( LocalDateTime from, LocalDateTime to )
	{
		this.from = from;
		this.to = to;
	}

	public LocalDateTime getLocalDateTimeFrom()
	{
		return from;
	}

	public LocalDateTime getLocalDateTimeTo()
	{
		return to;
	}

	public PeriodWithTime setLocalDateTimeTo( LocalDateTime to )
	{
		this.to = to;
		return this;
	}
}

package ru.seltevo.common.client.table;

/**
 * Классы значений колонок, которых нет среди классов Java.
 */
public class Column
{
	/**
	 * Дата и время.
	 */
	public static class DateTime
	{
	}
}

/*
 * Holds one search answer: the found rows, the period and sort keys used, and their total. The
 * list starts empty and the sum at zero, so an unfilled result reads as nothing found; period and
 * sort stay null until set.
 */
package ru.seltevo.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Результат поиска: условия (период, сортировка) и найденные записи с их суммой.
 */
public class SearchResult<T>
{
	private List<T> list = new ArrayList<>();
	private Period period;
	private String[] sort;
	private BigDecimal sum = BigDecimal.ZERO;

	public List<T> getList()
	{
		return list;
	}

	public void setList( List<T> list )
	{
		this.list = list;
	}

	public Period getPeriod()
	{
		return period;
	}

	public void setPeriod( Period period )
	{
		this.period = period;
	}

	public String[] getSort()
	{
		return sort;
	}

	public void setSort( String... sort )
	{
		this.sort = sort;
	}

	public BigDecimal getSum()
	{
		return sum;
	}

	public void setSum( BigDecimal sum )
	{
		this.sum = sum;
	}
}

/*
 * Pairs one page of records with the Page describing its position and totals; the list starts
 * empty and the page null.
 */
package ru.seltevo.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Страница списка записей.
 */
public class Result<T>
{
	private List<T> list = new ArrayList<>();
	private Page page;

	public Result()
	{
	}

	public Result( List<T> list, Page page )
	{
		// Both arguments are stored as given, not copied.
		this.list = list;
		this.page = page;
	}

	public List<T> getList()
	{
		return list;
	}

	public void setList( List<T> list )
	{
		this.list = list;
	}

	public Page getPage()
	{
		return page;
	}

	public void setPage( Page page )
	{
		this.page = page;
	}
}

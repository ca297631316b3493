/*
 * Holds paging state in which setRecordCount derives the page count from the current page size, so
 * the size should be set before the count.
 */
package ru.seltevo.common.model;

/**
 * Состояние постраничного вывода: номер страницы (с 1), размер страницы, число записей и страниц.
 */
public class Page
{
	private int pageIndex = 1;
	private int pageSize = 25;
	private int recordCount;
	private int pageCount;

	public Page()
	{
	}

	public Page( int pageIndex, int pageSize )
	{
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex( int pageIndex )
	{
		this.pageIndex = pageIndex;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize( int pageSize )
	{
		this.pageSize = pageSize;
	}

	public int getRecordCount()
	{
		return recordCount;
	}

	/**
	 * Устанавливает число записей и пересчитывает число страниц.
	 */
	public void setRecordCount( int recordCount )
	{
		this.recordCount = recordCount;
		// Ceiling division: 51 records at 25 per page give (51 + 24) / 25 = 3 pages; 0 records
		// give 0 pages, and a page size of zero or less gives 1.
		this.pageCount = pageSize > 0 ? ( recordCount + pageSize - 1 ) / pageSize : 1;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount( int pageCount )
	{
		this.pageCount = pageCount;
	}
}

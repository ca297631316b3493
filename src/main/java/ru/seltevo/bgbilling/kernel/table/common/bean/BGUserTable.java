/*
 * Mutable record of one user's layout for one table of one module, filled and read by
 * BGUserTableDao.
 */
package ru.seltevo.bgbilling.kernel.table.common.bean;

/**
 * Раскладка столбцов таблицы пользователя: ширины, порядок и скрытые столбцы.
 */
public class BGUserTable
{
	private int userId;
	private String module;
	private String tableId;
	/**
	 * Widths, positions and hidden columns are kept as opaque strings; this class does not parse
	 * them.
	 */
	private String widths;
	private String positions;
	private String hiddens;

	public int getUserId()
	{
		return userId;
	}

	/**
	 * Setters return this for chained building, as in BGUserTableDao.get.
	 */
	public BGUserTable setUserId( int userId )
	{
		this.userId = userId;
		return this;
	}

	public String getModule()
	{
		return module;
	}

	public BGUserTable setModule( String module )
	{
		this.module = module;
		return this;
	}

	public String getTableId()
	{
		return tableId;
	}

	public BGUserTable setTableId( String tableId )
	{
		this.tableId = tableId;
		return this;
	}

	public String getWidths()
	{
		return widths;
	}

	public BGUserTable setWidths( String widths )
	{
		this.widths = widths;
		return this;
	}

	public String getPositions()
	{
		return positions;
	}

	public BGUserTable setPositions( String positions )
	{
		this.positions = positions;
		return this;
	}

	public String getHiddens()
	{
		return hiddens;
	}

	public BGUserTable setHiddens( String hiddens )
	{
		this.hiddens = hiddens;
		return this;
	}
}

package ru.seltevo.bgbilling.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.StringJoiner;

import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.model.Id;
import ru.seltevo.common.model.Period;

/**
 * DAO таблицы с кодом записи id: запись бина, удаление по условию, условие и сортировка запросов.
 */
public abstract class AbstractIdDao<T extends Id>
{
	protected final Connection con;
	protected final String tableName;
	/** Ключ сортировки - колонка таблицы, для ключей, которые не совпадают с колонкой. */
	protected Map<String, String> fields;

	/**
	 * @param moduleId код модуля, которому принадлежит таблица
	 */
	public AbstractIdDao( Connection con, int moduleId, String tableName )
	{
		this.con = con;
		this.tableName = tableName;
	}

	protected abstract T getFromRS( ResultSet rs )
		throws SQLException;

	/**
	 * Создаёт запись (код бина 0 или меньше) или изменяет существующую.
	 */
	protected abstract void updateImpl( T bean )
		throws SQLException;

	public void update( T bean )
		throws SQLException
	{
		updateImpl( bean );
	}

	/**
	 * @return "UPDATE таблица" или "INSERT INTO таблица"
	 */
	protected String sqlCommandAndTable( boolean update )
	{
		return ( update ? "UPDATE " : "INSERT INTO " ) + tableName;
	}

	/**
	 * Выполняет запрос updateImpl: при изменении ставит код бина параметром index (после
	 * значений полей), при создании записывает в бин код новой записи.
	 */
	protected void executeUpdate( T bean, int index, PreparedStatement ps )
		throws SQLException
	{
		// Ids of 0 and below mean a new row. The same test chooses both the id binding and the key
		// read-back.
		boolean update = bean.getId() > 0;
		if( update )
		{
			// The id placeholder must come after every field placeholder in the statement built by
			// updateImpl.
			ps.setInt( index, bean.getId() );
		}
		ps.executeUpdate();
		if( !update )
		{
			// The bean receives the new record's id, so callers have it once update returns.
			bean.setId( ServerUtils.lastInsertId( ps ) );
		}
	}

	/**
	 * @return количество удалённых записей
	 */
	protected int delete( String where, Object... params )
		throws SQLException
	{
		try( PreparedStatement ps = con.prepareStatement( "DELETE FROM " + tableName + " WHERE " + where ) )
		{
			// Parameters bind in order from 1 and must match the placeholders in the where text
			// one to one.
			for( int i = 0; i < params.length; i++ )
			{
				ps.setObject( i + 1, params[i] );
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * Условие " AND column>=? AND column<=?" по заданным границам периода; параметры ставит psSetPeriod.
	 */
	protected String queryPeriod( Period period, String column )
	{
		StringBuilder result = new StringBuilder();
		if( period != null && period.getDateFrom() != null )
		{
			// Each bound is added only when it is set. psSetPeriod skips the same bounds, and that
			// keeps the parameter indexes aligned.
			result.append( " AND " ).append( column ).append( ">=?" );
		}
		if( period != null && period.getDateTo() != null )
		{
			result.append( " AND " ).append( column ).append( "<=?" );
		}
		return result.toString();
	}

	/**
	 * Ставит границы периода из queryPeriod, начиная с параметра index.
	 */
	protected void psSetPeriod( PreparedStatement ps, int index, Period period )
		throws SQLException
	{
		if( period != null && period.getDateFrom() != null )
		{
			// With both dates and index 3, dateFrom binds at 3 and dateTo at 4. With only dateTo
			// set, it binds at 3.
			ps.setDate( index++, TimeUtils.convertDateToSqlDate( period.getDateFrom() ) );
		}
		if( period != null && period.getDateTo() != null )
		{
			ps.setDate( index, TimeUtils.convertDateToSqlDate( period.getDateTo() ) );
		}
	}

	/**
	 * " ORDER BY" по ключам сортировки; ключ, которого нет в fields, - сама колонка.
	 */
	protected String getSQLOrder( String[] sort, Map<String, String> fields )
	{
		// No sort keys give an empty string rather than a bare " ORDER BY ". Keys {"title",
		// "date"} with date mapped to "c.date" give " ORDER BY title, c.date".
		StringJoiner result = new StringJoiner( ", ", " ORDER BY ", "" ).setEmptyValue( "" );
		for( String key : sort )
		{
			result.add( fields.getOrDefault( key, key ) );
		}
		return result.toString();
	}
}

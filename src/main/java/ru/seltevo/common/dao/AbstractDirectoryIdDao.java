/*
 * Base for single-table DAOs: subclasses map a row with getFromRS and write with updateImpl, while
 * list and get build a SELECT with an optional WHERE and ORDER BY, bind positional parameters and
 * map each result row. The public update and delete wrap SQLException in BGException so callers
 * handle one exception type.
 */
package ru.seltevo.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;

/**
 * DAO справочника с кодом записи (колонка id) в одной таблице.
 */
public abstract class AbstractDirectoryIdDao<T>
{
	protected final Connection con;
	protected final String tableName;

	/**
	 * @param moduleId код модуля, которому принадлежит справочник (0 - ядро)
	 */
	public AbstractDirectoryIdDao( Connection con, int moduleId, String tableName )
	{
		this.con = con;
		this.tableName = tableName;
	}

	protected abstract T getFromRS( ResultSet rs )
		throws SQLException, BGException;

	/**
	 * Создаёт запись или изменяет существующую.
	 */
	protected abstract void updateImpl( T item )
		throws BGException, SQLException;

	public abstract T get( String title )
		throws BGException;

	public abstract List<T> list()
		throws BGException;

	public void update( T item )
		throws BGException
	{
		try
		{
			updateImpl( item );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	/**
	 * @return количество удалённых записей
	 */
	public int delete( int id )
		throws BGException
	{
		try
		{
			return deleteImpl( id );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	protected int deleteImpl( int id )
		throws BGException, SQLException
	{
		try( PreparedStatement ps = con.prepareStatement( "DELETE FROM " + tableName + " WHERE id=?" ) )
		{
			ps.setInt( 1, id );
			// Returns 0 when no row has that id.
			return ps.executeUpdate();
		}
	}

	/**
	 * Первая запись по условию или null.
	 */
	protected T get( String where, Object... params )
		throws BGException
	{
		// No order is given, so which row comes first depends on the database; a call with a
		// single String argument resolves to the abstract get(String title), not to this varargs
		// form.
		List<T> list = list( where, null, params );
		return list.isEmpty() ? null : list.get( 0 );
	}

	/**
	 * Записи по условию (null - все) в порядке order (null - без сортировки).
	 */
	protected List<T> list( String where, String order, Object... params )
		throws BGException
	{
		// With where "title=?" and order "id" the query is SELECT * FROM table WHERE title=? ORDER
		// BY id.
		String query = "SELECT * FROM " + tableName + ( where != null ? " WHERE " + where : "" ) + ( order != null ? " ORDER BY " + order : "" );
		List<T> result = new ArrayList<>();
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			for( int i = 0; i < params.length; i++ )
			{
				// JDBC parameters are numbered from 1, so params[0] binds the first placeholder;
				// the placeholders in where must match params.length.
				ps.setObject( i + 1, params[i] );
			}
			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					result.add( getFromRS( rs ) );
				}
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}
}

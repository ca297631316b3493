package ru.seltevo.bgbilling.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import ru.seltevo.bgbilling.common.BGException;

/**
 * Общие функции работы с базой на сервере.
 */
public class ServerUtils
{
	/**
	 * Код записи, добавленной запросом, подготовленным с RETURN_GENERATED_KEYS.
	 */
	public static int lastInsertId( PreparedStatement ps )
		throws SQLException
	{
		// Returns 0 when the driver reports no generated key, e.g. after an UPDATE.
		try( ResultSet rs = ps.getGeneratedKeys() )
		{
			return rs.next() ? rs.getInt( 1 ) : 0;
		}
	}

	public static boolean tableExists( Connection con, String table )
		throws SQLException
	{
		try( ResultSet rs = con.getMetaData().getTables( con.getCatalog(), null, table, null ) )
		{
			return rs.next();
		}
	}

	/**
	 * Записи запроса "SELECT id, title ..." бинами, которые make строит из кода и наименования.
	 */
	public static <T> List<T> idTitleList( Connection con, String query, BiFunction<Integer, String, T> make )
		throws BGException
	{
		// Reads by position: column 1 must be the int id and column 2 the title, whatever their
		// names.
		return list( con, query, rs -> make.apply( rs.getInt( 1 ), rs.getString( 2 ) ) );
	}

	/**
	 * Строка результата запроса.
	 */
	public interface Row<T>
	{
		T read( ResultSet rs )
			throws SQLException;
	}

	/**
	 * Строки запроса с параметрами на подключении сервера.
	 */
	public static <T> List<T> list( String query, Row<T> row, Object... params )
		throws BGException
	{
		// Uses the current thread's connection from Setup and leaves it open.
		return list( Setup.getSetup().getDBConnection(), query, row, params );
	}

	/**
	 * Строки запроса с параметрами на подключении con.
	 */
	public static <T> List<T> list( Connection con, String query, Row<T> row, Object... params )
		throws BGException
	{
		List<T> result = new ArrayList<>();
		// The result set and statement are closed in reverse order; any SQLException, including
		// one thrown by row.read, is wrapped in BGException.
		try( PreparedStatement ps = prepare( con, query, params );
			ResultSet rs = ps.executeQuery() )
		{
			while( rs.next() )
				result.add( row.read( rs ) );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}

	/**
	 * @return код добавленной запросом записи или 0
	 */
	public static int execute( String query, Object... params )
		throws BGException
	{
		try( PreparedStatement ps = prepare( Setup.getSetup().getDBConnection(), query, params ) )
		{
			ps.executeUpdate();
			// For an UPDATE this is usually 0, since no key is generated.
			return lastInsertId( ps );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	private static PreparedStatement prepare( Connection con, String query, Object... params )
		throws SQLException
	{
		// Every statement asks for generated keys so that execute can return a new id. Parameters
		// are bound in order, starting at index 1.
		PreparedStatement ps = con.prepareStatement( query, Statement.RETURN_GENERATED_KEYS );
		for( int i = 0; i < params.length; i++ )
			ps.setObject( i + 1, params[i] );
		return ps;
	}

	/**
	 * Изменяет запись с кодом id (больше 0) или добавляет новую.
	 *
	 * @param fields "колонка=?, ..." для значений values
	 * @return код записи
	 */
	public static int save( String table, int id, String fields, Object... values )
		throws BGException
	{
		if( id > 0 )
		{
			// The id is appended as the last parameter to match the trailing "WHERE id=?"; values
			// (a, b) become (a, b, id).
			Object[] params = Arrays.copyOf( values, values.length + 1 );
			params[values.length] = id;
			execute( "UPDATE " + table + " SET " + fields + " WHERE id=?", params );
			return id;
		}
		// An id of 0 or below means a new record. "INSERT ... SET" is MySQL syntax, and the
		// generated id is returned.
		return execute( "INSERT INTO " + table + " SET " + fields, values );
	}
}

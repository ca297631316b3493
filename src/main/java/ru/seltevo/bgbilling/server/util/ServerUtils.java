package ru.seltevo.bgbilling.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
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
		List<T> result = new ArrayList<>();
		try( Statement st = con.createStatement();
			ResultSet rs = st.executeQuery( query ) )
		{
			while( rs.next() )
				result.add( make.apply( rs.getInt( 1 ), rs.getString( 2 ) ) );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}
}

package ru.seltevo.bgbilling.server.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
}

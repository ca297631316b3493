package ru.seltevo.bgbilling.server.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Общие функции сервера для работы с базой.
 */
public class ServerUtils
{
	/**
	 * Код записи, созданной запросом (подготовленным с RETURN_GENERATED_KEYS).
	 */
	public static int lastInsertId( PreparedStatement ps )
		throws SQLException
	{
		try( ResultSet rs = ps.getGeneratedKeys() )
		{
			return rs.next() ? rs.getInt( 1 ) : 0;
		}
	}
}

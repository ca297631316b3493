/*
 * Gives tests JDBC connections to a MariaDB test database and loads src/main/resources/schema.sql
 * once per JVM before the first connection is returned. clear empties the named tables so each
 * test starts from its own inserts.
 */
package ru.seltevo.bgbilling;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Подключение к тестовой базе (создаётся командой тестов из README) со схемой из schema.sql.
 * Адрес базы можно задать свойством test.db.url.
 */
public class TestDatabase
{
	/**
	 * The URL can be overridden with -Dtest.db.url; the user and password are fixed.
	 */
	public static final String URL = System.getProperty( "test.db.url", "jdbc:mariadb://127.0.0.1:3306/bgbilling_test" );
	public static final String USER = "bgbilling";
	public static final String PASSWORD = "bgbilling";

	private static boolean schemaLoaded;

	public static synchronized Connection connect()
		throws Exception
	{
		// synchronized together with this flag loads the schema at most once, even when tests
		// connect from several threads. A failed load leaves the flag false, so the next call
		// tries again.
		if( !schemaLoaded )
		{
			String schema = Files.readString( Path.of( "src/main/resources/schema.sql" ), StandardCharsets.UTF_8 );
			// allowMultiQueries lets the whole schema file run as one statement; it is used only
			// on this setup connection.
			try( Connection con = DriverManager.getConnection( URL + "?allowMultiQueries=true", USER, PASSWORD );
				 Statement st = con.createStatement() )
			{
				st.execute( schema );
			}
			schemaLoaded = true;
		}
		return DriverManager.getConnection( URL, USER, PASSWORD );
	}

	/**
	 * Очищает таблицы перед тестом.
	 */
	public static void clear( Connection con, String... tables )
		throws SQLException
	{
		try( Statement st = con.createStatement() )
		{
			for( String table : tables )
			{
				// Tables are emptied in the order given, with one DELETE each.
				st.executeUpdate( "DELETE FROM " + table );
			}
		}
	}
}

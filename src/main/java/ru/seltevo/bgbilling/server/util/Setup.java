/*
 * Keeps server settings as string parameters copied from Properties and hands out one database
 * connection per thread. The instance constructed last is published through a static field that
 * getSetup returns, so a Setup must exist before any database access.
 */
package ru.seltevo.bgbilling.server.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.ParameterMap;
import ru.seltevo.common.Preferences;
import ru.seltevo.common.sql.ConnectionSet;

/**
 * Настройки сервера из файла настроек и подключение к базе.
 */
public class Setup
	extends ParameterMap
{
	/**
	 * null until the first constructor runs, and replaced by each later construction.
	 */
	private static Setup setup;

	/**
	 * Each thread keeps its own connection, so this class never hands one thread's connection to
	 * another.
	 */
	private final ThreadLocal<Connection> connection = new ThreadLocal<>();

	/**
	 * Созданные последними настройки становятся настройками сервера.
	 */
	public Setup( Properties properties )
	{
		// stringPropertyNames also includes keys from the Properties defaults and skips entries
		// whose key or value is not a String.
		properties.stringPropertyNames().forEach( key -> values.put( key, properties.getProperty( key ) ) );
		setup = this;
	}

	public static Setup getSetup()
	{
		return setup;
	}

	public Set<String> keySet()
	{
		return values.keySet();
	}

	/**
	 * Подключение текущего потока, открывается при первом обращении.
	 */
	public Connection getDBConnection()
		throws BGException
	{
		try
		{
			Connection con = connection.get();
			// A connection found closed is replaced by a fresh one for the same thread.
			if( con == null || con.isClosed() )
			{
				con = ConnectionSet.newInstance( this, true ).getConnection();
				connection.set( con );
			}
			return con;
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	/**
	 * Конфигурация модуля: строки "ключ=значение" из таблицы module.
	 */
	public Preferences getModuleSetup( int mid )
		throws BGException
	{
		Preferences result = new Preferences();
		// Rows are loaded in result order into one Preferences, so a key repeated in a later row
		// overrides the earlier value. No matching row gives empty preferences.
		for( String config : ServerUtils.list( getDBConnection(), "SELECT config FROM module WHERE id=?", rs -> rs.getString( 1 ), mid ) )
		{
			result.loadData( config, "\n" );
		}
		return result;
	}
}

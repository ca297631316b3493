/*
 * Opens its own JDBC connection from the server settings db.url, db.user and db.password and sets
 * its auto-commit mode; being AutoCloseable it suits try-with-resources, where close shuts the
 * connection.
 */
package ru.seltevo.common.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Отдельное подключение к базе из настроек сервера, закрывается вместе с набором.
 */
public class ConnectionSet
	implements AutoCloseable
{
	private final Connection connection;

	private ConnectionSet( Connection connection )
	{
		this.connection = connection;
	}

	/**
	 * Any SQLException from opening the connection or from setAutoCommit comes back wrapped in
	 * BGException; an absent setting is handed to DriverManager as null.
	 */
	public static ConnectionSet newInstance( Setup setup, boolean autoCommit )
		throws BGException
	{
		try
		{
			Connection con = DriverManager.getConnection( setup.get( "db.url", null ), setup.get( "db.user", null ), setup.get( "db.password", null ) );
			con.setAutoCommit( autoCommit );
			return new ConnectionSet( con );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	public Connection getConnection()
	{
		return connection;
	}

	@Override
	public void close()
		throws BGException
	{
		try
		{
			connection.close();
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

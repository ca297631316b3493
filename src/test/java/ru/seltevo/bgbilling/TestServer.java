package ru.seltevo.bgbilling;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.server.Server;

/**
 * Сервер биллинга для тестов: запускается один раз на процесс, на свободных портах, с тестовой базой
 * (её схему загружает TestDatabase.connect(), которую тест вызывает первым).
 */
public class TestServer
{
	private static Server server;

	public static synchronized void start()
		throws Exception
	{
		// Only the first call starts a server, and it then stays up for the rest of the process.
		if( server != null )
			return;

		Properties properties = new Properties();
		properties.setProperty( "db.url", TestDatabase.URL );
		properties.setProperty( "db.user", TestDatabase.USER );
		properties.setProperty( "db.password", TestDatabase.PASSWORD );
		properties.setProperty( "http.port", String.valueOf( freePort() ) );
		properties.setProperty( "ws.port", String.valueOf( freePort() ) );
		// ActionGetArea reports address.create to the client as canCreate.
		properties.setProperty( "address.create", "1" );
		// The client. prefix lets ActionGetSetup pass this key on to the client.
		properties.setProperty( "client.gui.title", "Биллинг" );
		server = new Server( properties );
		server.start();
	}

	/**
	 * Запускает сервер и клиент, настроенный на него; главное окно - BGClientBase.getFrame().
	 */
	public static void startClient()
		throws Exception
	{
		start();
		Path settings = Files.createTempFile( "client", ".properties" );
		Files.writeString( settings, "server.url=" + url() + "\nws.url=" + wsUrl() + "\nuser.id=1\n" );
		BGClientBase.main( new String[] { settings.toString() } );
		// The empty task returns only after the events queued during client start have run.
		SwingUtilities.invokeAndWait( () -> {} );
	}

	/**
	 * @return http://127.0.0.1:&lt;порт HTTP&gt;
	 */
	public static String url()
	{
		// Call only after start(), because server is null before it.
		return "http://127.0.0.1:" + server.getHttpPort();
	}

	/**
	 * @return http://127.0.0.1:&lt;порт SOAP&gt;
	 */
	public static String wsUrl()
	{
		return "http://127.0.0.1:" + server.getWsPort();
	}

	private static int freePort()
		throws Exception
	{
		// Port 0 asks the system for any free port, which is released on close.
		try( ServerSocket socket = new ServerSocket( 0 ) )
		{
			return socket.getLocalPort();
		}
	}
}

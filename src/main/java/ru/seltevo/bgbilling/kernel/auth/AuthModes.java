package ru.seltevo.bgbilling.kernel.auth;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.Utils;

/**
 * Режимы авторизации абонентов по модулям. Модули-плагины в поставку не входят: вход есть только у
 * ядра (модуль 0) - по номеру (title) и паролю договора.
 */
public class AuthModes
{
	/** Вход по номеру и паролю договора. */
	public static final int MODE_CONTRACT = 0;

	/**
	 * Заполняет режимы авторизации: код модуля - коды его режимов.
	 *
	 * @param time момент, на который нужна конфигурация (0 - сейчас)
	 */
	public static void loadConfig( Setup setup, long time, Map<Integer, List<Integer>> authModes )
	{
		authModes.put( 0, List.of( MODE_CONTRACT ) );
	}

	/**
	 * Абонент с этим логином в модуле authModuleId (не задан - ядро) или null. Ошибка базы -
	 * непроверяемое исключение: вход вызывается без объявленных исключений.
	 */
	public static ModuleUser findModuleUserUserByLogin( String login, String authModuleId, Map<Integer, List<Integer>> authModes )
	{
		if( !authModes.getOrDefault( Utils.parseInt( authModuleId, 0 ), List.of() ).contains( MODE_CONTRACT ) )
			return null;

		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( "SELECT id, title, password FROM contract WHERE title=?" ) )
		{
			ps.setString( 1, login );
			try( ResultSet rs = ps.executeQuery() )
			{
				return rs.next() ? new ModuleUser( rs.getInt( 1 ), rs.getString( 2 ), rs.getString( 3 ) ) : null;
			}
		}
		catch( SQLException | BGException e )
		{
			throw new IllegalStateException( e );
		}
	}
}

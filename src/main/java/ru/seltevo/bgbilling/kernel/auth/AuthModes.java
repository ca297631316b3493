package ru.seltevo.bgbilling.kernel.auth;

import java.util.List;
import java.util.Map;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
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
		// Only module 0 is added, with the contract mode alone, and that list is immutable. An
		// existing entry for module 0 is replaced.
		authModes.put( 0, List.of( MODE_CONTRACT ) );
	}

	/**
	 * Абонент с этим логином в модуле authModuleId (не задан - ядро) или null. Ошибка базы -
	 * непроверяемое исключение: вход вызывается без объявленных исключений.
	 */
	public static ModuleUser findModuleUserUserByLogin( String login, String authModuleId, Map<Integer, List<Integer>> authModes )
	{
		// A module that is missing from the map, or that lacks MODE_CONTRACT, returns null before
		// any query runs.
		if( !authModes.getOrDefault( Utils.parseInt( authModuleId, 0 ), List.of() ).contains( MODE_CONTRACT ) )
			return null;

		try
		{
			// The login is bound as a parameter and compared with the contract title.
			List<ModuleUser> users = ServerUtils.list( "SELECT id, title, password FROM contract WHERE title=?",
				rs -> new ModuleUser( rs.getInt( 1 ), rs.getString( 2 ), rs.getString( 3 ) ), login );
			// When several contracts share a title, the first row returned is used.
			return users.isEmpty() ? null : users.get( 0 );
		}
		catch( BGException e )
		{
			// The wrapper keeps the database error as its cause.
			throw new IllegalStateException( e );
		}
	}
}

/*
 * Looks up one Inet subscriber service by id in inet_serv and returns that id together with its
 * contract id.
 */
package ru.seltevo.bgbilling.modules.inet.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.inet.common.service.InetServService;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.model.IdContractId;

/**
 * Сервис сервисов абонентов модуля Inet над таблицей inet_serv.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.modules.inet.common.service.InetServService")
public class InetServServiceImpl
	implements InetServService
{
	@Override
	public IdContractId inetServGet( int id )
		throws BGException
	{
		List<IdContractId> result = ServerUtils.list( "SELECT contract_id FROM inet_serv WHERE id=?", rs -> {
			IdContractId serv = new IdContractId();
			// The id comes from the argument, not from the row; only contract_id is selected.
			serv.setId( id );
			return serv.setContractId( rs.getInt( 1 ) );
		}, id );
		// No row gives null; if several rows came back, the first one would be used.
		return result.isEmpty() ? null : result.get( 0 );
	}
}

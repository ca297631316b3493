package ru.seltevo.bgbilling.modules.inet.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.inet.common.service.InetServService;
import ru.seltevo.bgbilling.server.util.Setup;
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
		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( "SELECT contract_id FROM inet_serv WHERE id=?" ) )
		{
			ps.setInt( 1, id );
			try( ResultSet rs = ps.executeQuery() )
			{
				if( !rs.next() )
					return null;

				IdContractId serv = new IdContractId();
				serv.setId( id );
				return serv.setContractId( rs.getInt( 1 ) );
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

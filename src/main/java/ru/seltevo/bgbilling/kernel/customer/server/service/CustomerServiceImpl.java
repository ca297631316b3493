package ru.seltevo.bgbilling.kernel.customer.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Сервис плательщиков над базой: e-mail плательщиков договоров - таблица contract_customer_email.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService")
public class CustomerServiceImpl
	implements CustomerService
{
	@Override
	public List<String> customerEmails( int customerId, int contractId )
		throws BGException
	{
		List<String> result = new ArrayList<>();
		String query = "SELECT email FROM contract_customer_email WHERE cid=? AND ? IN (0, customer_id) ORDER BY customer_id, email";
		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( query ) )
		{
			ps.setInt( 1, contractId );
			ps.setInt( 2, customerId );
			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					result.add( rs.getString( 1 ) );
				}
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}
}

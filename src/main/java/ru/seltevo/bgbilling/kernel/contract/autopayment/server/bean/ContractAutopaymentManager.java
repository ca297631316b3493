package ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.Autopayment;

/**
 * Автоплатежи договоров по модулю без платёжной системы (такова она у примера модуля платежей):
 * отключение лишь забывает токен доступа. Разрешён ли автоплатеж договору - признак autopayment
 * подключения модуля на договор.
 */
public class ContractAutopaymentManager
	extends AbstractAutopaymentManager
{
	public ContractAutopaymentManager( Connection con, int moduleId )
	{
		super( con, moduleId );
	}

	public static boolean isContractAutopaymentEnabled( Connection con, int moduleId, int contractId )
		throws SQLException
	{
		try( PreparedStatement ps = con.prepareStatement( "SELECT autopayment FROM contract_module WHERE cid=? AND mid=?" ) )
		{
			ps.setInt( 1, contractId );
			ps.setInt( 2, moduleId );
			try( ResultSet rs = ps.executeQuery() )
			{
				// No contract_module row for this contract and module counts as not enabled.
				return rs.next() && rs.getBoolean( 1 );
			}
		}
	}

	@Override
	public void autopaymentOff( Autopayment autopayment )
	{
		// Only the token is cleared; mode and period stay, and the caller must store the record.
		autopayment.setAccessToken( null );
	}
}

/*
 * Answers a contract's monthly balance by pairing the balance on the last day of the month with
 * the contract's credit limit. Both values are read through one ConnectionSet opened per call and
 * closed on return.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.YearMonth;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.ContractBalance;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.BalanceService;
import ru.seltevo.bgbilling.kernel.contract.balance.server.ConvergenceBalanceManager;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.sql.ConnectionSet;

/**
 * Сервис балансов над базой: сальдо на конец месяца - баланс ConvergenceBalanceManager, лимит -
 * столбец balance_limit договора.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.balance.common.service.BalanceService")
public class BalanceServiceImpl
	implements BalanceService
{
	@Override
	public ContractBalance contractBalanceGet( int contractId, int year, int month )
		throws BGException
	{
		// atEndOfMonth gives the last calendar day, e.g. month 2 of a leap year gives day 29; a
		// month outside 1..12 makes YearMonth.of throw DateTimeException, which is not caught
		// here.
		long monthEnd = TimeUtils.convertLocalDateToDate( YearMonth.of( year, month ).atEndOfMonth() ).getTime();
		// The same ConnectionSet is handed to ConvergenceBalanceManager, so the limit and the
		// balance are read over one connection.
		try( ConnectionSet connectionSet = ConnectionSet.newInstance( Setup.getSetup(), true );
			 PreparedStatement ps = connectionSet.getConnection().prepareStatement( "SELECT balance_limit FROM contract WHERE id=?" ) )
		{
			ps.setInt( 1, contractId );
			try( ResultSet rs = ps.executeQuery() )
			{
				// A missing contract leaves no row, so getBigDecimal throws and the SQLException
				// becomes a BGException.
				rs.next();
				// The balance query runs while this result set is still open, on the same
				// connection.
				return new ContractBalance( ConvergenceBalanceManager.getInstance().getBalance( connectionSet, contractId, monthEnd ).getBalance(), rs.getBigDecimal( 1 ) );
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

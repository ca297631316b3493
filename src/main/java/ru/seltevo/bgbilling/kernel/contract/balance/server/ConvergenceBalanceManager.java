/*
 * Computes a contract's balance at a moment with one SQL query over contract, contract_payment and
 * contract_charge. It works through a stateless shared instance and a connection taken from the
 * caller's ConnectionSet.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.sql.ConnectionSet;

/**
 * Расчёт баланса договоров.
 */
public class ConvergenceBalanceManager
{
	private static final ConvergenceBalanceManager INSTANCE = new ConvergenceBalanceManager();

	public static ConvergenceBalanceManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Баланс договора на момент time: входящий остаток договора плюс платежи и минус расходы по день
	 * этого момента включительно.
	 */
	public ConvergenceBalance getBalance( ConnectionSet connectionSet, int contractId, long time )
		throws BGException
	{
		// IFNULL turns a missing sum into 0, so a contract without payments or charges gets just
		// its stored balance; e.g. balance 100, payments 50 and charges 30 give 120.
		String query = "SELECT c.balance + (SELECT IFNULL(SUM(summa), 0) FROM contract_payment WHERE cid=c.id AND dt<=?)"
			+ " - (SELECT IFNULL(SUM(summa), 0) FROM contract_charge WHERE cid=c.id AND dt<=?) FROM contract c WHERE c.id=?";
		try( PreparedStatement ps = connectionSet.getConnection().prepareStatement( query ) )
		{
			// Both subqueries are bound to the same date of time, so payments and charges are cut
			// at the same day.
			ps.setDate( 1, new java.sql.Date( time ) );
			ps.setDate( 2, new java.sql.Date( time ) );
			ps.setInt( 3, contractId );
			try( ResultSet rs = ps.executeQuery() )
			{
				// If no contract has this id, next returns false and the following getBigDecimal
				// throws; the SQLException is rethrown as BGException.
				rs.next();
				return new ConvergenceBalance( rs.getBigDecimal( 1 ) );
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

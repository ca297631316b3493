/*
 * Reports the contract's balance at the current moment, clipped at zero, as a free element with an
 * amount attribute. A negative balance is reported as 0.
 */
package seltevo.billing.server.contract.action;

import seltevo.billing.server.contract.action.base.ActionBase;

import java.math.BigDecimal;

import ru.seltevo.bgbilling.kernel.contract.balance.server.ConvergenceBalanceManager;
import ru.seltevo.common.Utils;
import ru.seltevo.common.sql.ConnectionSet;

/**
 * Свободные средства договора - его положительный баланс на сейчас: &lt;free amount="…"/&gt;.
 */
public class ActionGetContractFreeSumma
	extends ActionBase
{
	@Override
	public void doAction()
		throws Exception
	{
		// The ConnectionSet is opened separately from con, and try-with-resources closes it once
		// the balance has been read.
		try( ConnectionSet connectionSet = ConnectionSet.newInstance( setup, true ) )
		{
			BigDecimal balance = ConvergenceBalanceManager.getInstance().getBalance( connectionSet, getIntParameter( "cid", 0 ), System.currentTimeMillis() ).getBalance();
			// Example: a balance of 150.5 is formatted as is, while -30 becomes BigDecimal.ZERO
			// through max before Utils.formatBigDecimalSumm formats it.
			createElement( rootNode, "free" ).setAttribute( "amount", Utils.formatBigDecimalSumm( balance.max( BigDecimal.ZERO ) ) );
		}
	}
}

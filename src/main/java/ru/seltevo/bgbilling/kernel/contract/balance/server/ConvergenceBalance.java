/*
 * Immutable holder for one balance amount, as returned by ConvergenceBalanceManager.getBalance for
 * a contract at a given time.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server;

import java.math.BigDecimal;

/**
 * Баланс договора на момент времени.
 */
public class ConvergenceBalance
{
	private final BigDecimal balance;

	public ConvergenceBalance( BigDecimal balance )
	{
		this.balance = balance;
	}

	public BigDecimal getBalance()
	{
		return balance;
	}
}

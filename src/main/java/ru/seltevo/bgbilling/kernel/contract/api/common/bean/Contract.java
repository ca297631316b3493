/*
 * Contract bean filled by chaining setters: setComment and setBalanceMode return this, while id
 * and title come from IdTitle and are set separately.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Договор: код, номер (title), комментарий и режим баланса (0 - дебет, 1 - кредит).
 */
public class Contract
	extends IdTitle
{
	private String comment;
	private int balanceMode;

	public String getComment()
	{
		return comment;
	}

	public Contract setComment( String comment )
	{
		this.comment = comment;
		return this;
	}

	public int getBalanceMode()
	{
		return balanceMode;
	}

	public Contract setBalanceMode( int balanceMode )
	{
		this.balanceMode = balanceMode;
		return this;
	}
}

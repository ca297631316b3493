/*
 * Payment bean of a contract; its fields and their handling come from AbstractBalanceBean, and the
 * full constructor only forwards them.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Платёж договора.
 */
public class Payment
	extends AbstractBalanceBean
{
	public Payment()
	{
	}

	public Payment( int id, int userId, int contractId, int typeId, Date date, String comment, BigDecimal sum, Date timeChange )
	{
		super( id, userId, contractId, typeId, date, comment, sum, timeChange );
	}
}

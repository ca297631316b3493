package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.math.BigDecimal;

/**
 * Баланс договора за месяц: исходящее сальдо месяца и лимит (кредит) договора.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class ContractBalance
{
	private BigDecimal saldo;
	private BigDecimal limit;

	public ContractBalance()
	{
	}

	public ContractBalance( BigDecimal saldo, BigDecimal limit )
	{
		this.saldo = saldo;
		this.limit = limit;
	}

	/**
	 * Исходящее сальдо месяца.
	 */
	public BigDecimal toSaldo()
	{
		return saldo;
	}

	/**
	 * Баланс с кредитом: сальдо плюс лимит.
	 */
	public BigDecimal toBalance()
	{
		// Example: saldo -150 with limit 200 gives 50. Both values must be non-null.
		return saldo.add( limit );
	}
}

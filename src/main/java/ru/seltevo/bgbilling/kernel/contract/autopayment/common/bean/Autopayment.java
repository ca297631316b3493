/*
 * Holds one contract's autopayment for a module as a mutable bean. The contract code has no
 * setter, so it can only be set through Builder. Builder also stamps an open period starting now,
 * which the reading manager then overwrites, along with the id and other fields, through setters.
 */
package ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import ru.seltevo.common.model.PeriodWithTime;

/**
 * Автоплатеж договора по модулю: режим, сумма, период действия, данные режима (строки
 * "ключ=значение") и токен доступа платёжной системы.
 */
public class Autopayment
{
	/**
	 * Row key; 0 means not yet stored, which makes updateAutopayment insert a new row instead of
	 * updating one.
	 */
	private int id;
	private int contractId;
	/**
	 * Stored as the enum ordinal, so reordering the AutopaymentMode constants changes what already
	 * stored codes mean.
	 */
	private AutopaymentMode mode;
	private BigDecimal sum;
	private PeriodWithTime period;
	private String modeData;
	private String accessToken;

	public static Builder builder()
	{
		return new Builder();
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public int getContractId()
	{
		return contractId;
	}

	public AutopaymentMode getMode()
	{
		return mode;
	}

	public void setMode( AutopaymentMode mode )
	{
		this.mode = mode;
	}

	public BigDecimal getSum()
	{
		return sum;
	}

	public void setSum( BigDecimal sum )
	{
		this.sum = sum;
	}

	public PeriodWithTime getPeriod()
	{
		return period;
	}

	public void setPeriod( PeriodWithTime period )
	{
		this.period = period;
	}

	public String getModeData()
	{
		return modeData;
	}

	public void setModeData( String modeData )
	{
		this.modeData = modeData;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken( String accessToken )
	{
		this.accessToken = accessToken;
	}

	public static class Builder
	{
		private final Autopayment autopayment = new Autopayment();

		private Builder()
		{
		}

		public Builder setContractId( int contractId )
		{
			autopayment.contractId = contractId;
			return this;
		}

		/**
		 * Новый автоплатеж действует с текущего момента без даты окончания.
		 */
		public Autopayment build()
		{
			// build returns the single instance this builder fills, so calling it twice yields the
			// same object with its start time reset to the second call.
			autopayment.period = new PeriodWithTime( LocalDateTime.now(), null );
			return autopayment;
		}
	}
}

/*
 * Describes a contract charge or refund. Outside code only reads it through getters, and the
 * fields are filled through Builder, which writes straight into one Charge instance and hands that
 * same instance out on build.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import java.math.BigDecimal;
import java.util.Date;

import ru.seltevo.common.model.IdContractId;

/**
 * Расход (списание) договора или возврат (payback).
 */
public class Charge
	extends IdContractId
{
	private String comment;
	private Date date;
	private int typeId;
	private BigDecimal sum;
	private int userId;
	private Date timeChange;
	/**
	 * Separates refunds from ordinary charges in the same bean type.
	 */
	private boolean payback;

	public String getComment()
	{
		return comment;
	}

	public Date getDate()
	{
		return date;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public BigDecimal getSum()
	{
		return sum;
	}

	public int getUserId()
	{
		return userId;
	}

	public boolean isPayback()
	{
		return payback;
	}

	public static Charge.Builder builder()
	{
		return new Charge.Builder();
	}

	/**
	 * Построитель, заполняющий один экземпляр.
	 */
	public static class Builder
	{
		/**
		 * One instance per builder: setters mutate it in place and build returns it without
		 * copying, so builder calls made after build show in the returned Charge.
		 */
		private Charge charge = new Charge();

		public Builder setId( int id )
		{
			charge.id = id;
			return this;
		}

		public Builder setContractId( int contractId )
		{
			// The contract id goes through the inherited setter, while id is written to the
			// inherited field directly.
			charge.setContractId( contractId );
			return this;
		}

		public Builder setComment( String comment )
		{
			charge.comment = comment;
			return this;
		}

		public Builder setDate( Date date )
		{
			charge.date = date;
			return this;
		}

		public Builder setTypeId( int typeId )
		{
			charge.typeId = typeId;
			return this;
		}

		public Builder setSum( BigDecimal sum )
		{
			charge.sum = sum;
			return this;
		}

		public Builder setUserId( int userId )
		{
			charge.userId = userId;
			return this;
		}

		public Builder setTimeChange( Date timeChange )
		{
			charge.timeChange = timeChange;
			return this;
		}

		public Builder setPayback( boolean payback )
		{
			charge.payback = payback;
			return this;
		}

		public Charge build()
		{
			return charge;
		}
	}
}

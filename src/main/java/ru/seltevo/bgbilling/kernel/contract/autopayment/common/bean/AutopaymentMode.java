package ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean;

/**
 * Режим автоплатежа; код - порядковый номер.
 */
public enum AutopaymentMode
{
	/**
	 * The stored code is the ordinal, so reordering or inserting constants changes what stored
	 * rows mean.
	 */
	OFF,
	WEEK,
	MONTH,
	AUTO;

	public int getCode()
	{
		return ordinal();
	}
}

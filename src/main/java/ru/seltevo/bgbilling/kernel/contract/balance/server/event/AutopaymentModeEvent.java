/*
 * Carries the contract, module and autopayment mode of a mode change. Contract and module are
 * fixed, while the mode can be replaced after construction.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.event;

import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.AutopaymentMode;

/**
 * Событие: договору по модулю задан режим автоплатежа.
 */
public class AutopaymentModeEvent
{
	private final int contractId;
	private final int moduleId;
	/**
	 * Left mutable, unlike the other two fields, so whoever holds the event can swap the mode it
	 * carries.
	 */
	private AutopaymentMode autopaymentMode;

	public AutopaymentModeEvent( int contractId, int moduleId, AutopaymentMode autopaymentMode )
	{
		this.contractId = contractId;
		this.moduleId = moduleId;
		this.autopaymentMode = autopaymentMode;
	}

	public int getContractId()
	{
		return contractId;
	}

	public int getModuleId()
	{
		return moduleId;
	}

	public AutopaymentMode getAutopaymentMode()
	{
		return autopaymentMode;
	}

	public void setAutopaymentMode( AutopaymentMode autopaymentMode )
	{
		this.autopaymentMode = autopaymentMode;
	}
}

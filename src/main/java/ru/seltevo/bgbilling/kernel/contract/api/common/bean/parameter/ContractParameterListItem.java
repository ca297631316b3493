/*
 * One value of a list-type contract parameter, tied to its parameter by parameterId and flagged
 * inUse. The multi-list value type extends this class unchanged.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter;

import ru.seltevo.common.model.IdTitle;

/**
 * Значение параметра договора типа "список".
 */
public class ContractParameterListItem
	extends IdTitle
{
	private int parameterId;
	private boolean inUse;

	public int getParameterId()
	{
		return parameterId;
	}

	public void setParameterId( int parameterId )
	{
		this.parameterId = parameterId;
	}

	public boolean isInUse()
	{
		return inUse;
	}

	public void setInUse( boolean inUse )
	{
		this.inUse = inUse;
	}
}

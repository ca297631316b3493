package seltevo.billing.server.contract.bean;

import ru.seltevo.common.model.Id;

/**
 * Договор на сервере: код и группа параметров.
 */
public class Contract
	extends Id
{
	/**
	 * Set once in the constructor. ContractManager fills it from contract.pgid.
	 */
	private final int paramGroup;

	public Contract( int id, int paramGroup )
	{
		super( id );
		this.paramGroup = paramGroup;
	}

	public int getParamGroup()
	{
		return paramGroup;
	}
}

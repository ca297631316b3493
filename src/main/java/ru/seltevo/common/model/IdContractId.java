package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Бин с кодом записи и кодом договора.
 */
public class IdContractId
	extends Id
{
	private int contractId;

	@XmlAttribute
	public int getContractId()
	{
		return contractId;
	}

	/**
	 * Returns IdContractId so chains keep the subclass type; setId returns only Id.
	 */
	public IdContractId setContractId( int contractId )
	{
		this.contractId = contractId;
		return this;
	}
}

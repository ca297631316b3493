package ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter;

/**
 * Значение параметра договора типа "множественный список".
 */
public class ContractParameterMultiListItem
	extends ContractParameterListItem
{
}

/*
 * Web service contract for listing, saving and deleting contract removal rules; every method
 * reports failure as BGException.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;

/**
 * Сервис правил удаления договоров.
 */
@WebService
public interface ContractRemoveRuleService
{
	public List<ContractRemoveRule> getContractRemoveRules()
		throws BGException;

	/**
	 * Создаёт правило (код 0) или изменяет существующее.
	 */
	public void updateContractRemoveRule( @WebParam(name = "removeRule") ContractRemoveRule removeRule )
		throws BGException;

	/**
	 * The WebParam names fix the parameter names that service clients see; ruleId is the id of the
	 * rule to remove.
	 */
	public void delete( @WebParam(name = "ruleId") int ruleId )
		throws BGException;
}

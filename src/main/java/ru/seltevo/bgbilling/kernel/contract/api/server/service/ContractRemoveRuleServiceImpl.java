/*
 * Implements the removal-rule web service by passing each call to a ContractRemoveRuleDao built on
 * the connection that Setup returns.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService;
import ru.seltevo.bgbilling.kernel.contract.api.server.bean.ContractRemoveRuleDao;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Сервис правил удаления договоров над базой.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService")
public class ContractRemoveRuleServiceImpl
	implements ContractRemoveRuleService
{
	@Override
	public List<ContractRemoveRule> getContractRemoveRules()
		throws BGException
	{
		return dao().list();
	}

	@Override
	public void updateContractRemoveRule( ContractRemoveRule removeRule )
		throws BGException
	{
		dao().update( removeRule );
	}

	@Override
	public void delete( int ruleId )
		throws BGException
	{
		// ruleId goes to the DAO's delete by id, which it inherits from its base class.
		dao().delete( ruleId );
	}

	/**
	 * A new DAO is built on every call, so service calls share no DAO state; the connection is
	 * fetched from Setup each time.
	 */
	private ContractRemoveRuleDao dao()
		throws BGException
	{
		return new ContractRemoveRuleDao( Setup.getSetup().getDBConnection() );
	}
}

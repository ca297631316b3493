/*
 * Subscriber-cabinet action of the example payment module. execute fills the result parameters
 * with sum limits and autopayment data and then runs the base execute. pay and autopayment run the
 * base step, then their own step, then execute again, so the page is rebuilt with fresh data.
 */
package ru.seltevo.bgbilling.modules.example.web.action;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.seltevo.bgbilling.common.bean.TransactionUtils;
import ru.seltevo.bgbilling.kernel.admin.web.server.bean.WebOperation;
import ru.seltevo.bgbilling.kernel.container.web.action.AbstractPaymentAction;
import ru.seltevo.bgbilling.kernel.contract.autopayment.server.bean.ContractAutopaymentManager;
import ru.seltevo.bgbilling.modules.example.server.bean.Constants;

/**
 * Пример модуля платежей в кабинете абонента: страница с пределами сумм и автоплатежом из настроек
 * модуля и констант, платеж и автоплатеж. Платёжной системы нет: платеж только проверяется, оплаченным
 * не становится.
 */
public class ModuleAction
	extends AbstractPaymentAction
{
	public ModuleAction()
	{
		super( "example" );
	}

	@Override
	@WebOperation( title = "Основная страница" )
	public void execute()
		throws Exception
	{
		Map<String, Object> data = new LinkedHashMap<>();
		// Limits are looked up under the upper-cased module name, "EXAMPLE" here.
		TransactionUtils.setMinMaxSum( moduleSetup, data, moduleName.toUpperCase(), Constants.class );
		TransactionUtils.setAutopaymentData( moduleId, contractId, data, con, moduleName, new ContractAutopaymentManager( con, moduleId ), Constants.class );
		// LinkedHashMap keeps insertion order when the values are copied into the result
		// parameters.
		data.forEach( this::setResultParam );
		super.execute();
	}

	@Override
	@WebOperation( title = "Платеж" )
	public void pay()
		throws Exception
	{
		super.pay();
		// The checked sum goes into the result before execute refills the page data.
		setResultParam( "sum", payCheckSum() );
		execute();
	}

	@Override
	@WebOperation( title = "Автоплатеж" )
	public void autopayment()
		throws Exception
	{
		super.autopayment();
		autopaymentImpl( moduleName, new ContractAutopaymentManager( con, moduleId ), Constants.class );
		execute();
	}
}

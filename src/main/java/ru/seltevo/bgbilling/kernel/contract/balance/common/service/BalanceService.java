package ru.seltevo.bgbilling.kernel.contract.balance.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.ContractBalance;

/**
 * Сервис балансов договоров.
 */
@WebService
public interface BalanceService
{
	/**
	 * Баланс договора за месяц month (1 - январь) года year.
	 */
	public ContractBalance contractBalanceGet( @WebParam(name = "contractId") int contractId, @WebParam(name = "year") int year,
		@WebParam(name = "month") int month )
		throws BGException;
}

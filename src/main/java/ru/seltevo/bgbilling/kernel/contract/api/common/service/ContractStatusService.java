package ru.seltevo.bgbilling.kernel.contract.api.common.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.status.common.bean.Status;

/**
 * Сервис статусов договора.
 */
@WebService
public interface ContractStatusService
{
	/**
	 * Все статусы договора.
	 */
	public List<Status> statusList()
		throws BGException;
}

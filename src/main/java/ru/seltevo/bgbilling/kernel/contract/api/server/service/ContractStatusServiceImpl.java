/*
 * Serves the contract status directory as a web service: statusList reads every row of
 * contract_status_list and turns each id and title pair into a Status, in ascending id order.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractStatusService;
import ru.seltevo.bgbilling.kernel.contract.status.common.bean.Status;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Сервис статусов договора над справочником contract_status_list.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractStatusService")
public class ContractStatusServiceImpl
	implements ContractStatusService
{
	@Override
	public List<Status> statusList()
		throws BGException
	{
		// The connection is taken from Setup on each call, and ServerUtils.idTitleList builds each
		// item with the Status constructor reference.
		return ServerUtils.idTitleList( Setup.getSetup().getDBConnection(), "SELECT id, title FROM contract_status_list ORDER BY id", Status::new );
	}
}

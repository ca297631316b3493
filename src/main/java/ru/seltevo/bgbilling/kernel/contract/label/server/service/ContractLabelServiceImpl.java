/*
 * Serves every contract label from the contract_label table as a flat list sorted by title.
 */
package ru.seltevo.bgbilling.kernel.contract.label.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.label.common.bean.ContractLabel;
import ru.seltevo.bgbilling.kernel.contract.label.common.service.ContractLabelService;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Сервис меток договоров над справочником contract_label.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.label.common.service.ContractLabelService")
public class ContractLabelServiceImpl
	implements ContractLabelService
{
	@Override
	public List<ContractLabel> labelList()
		throws BGException
	{
		// The query reads only id and title, so no child labels are filled. ContractLabelTree
		// hangs the whole list under its own root.
		return ServerUtils.idTitleList( Setup.getSetup().getDBConnection(), "SELECT id, title FROM contract_label ORDER BY title", ContractLabel::new );
	}
}

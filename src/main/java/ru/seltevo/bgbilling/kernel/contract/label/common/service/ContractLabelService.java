package ru.seltevo.bgbilling.kernel.contract.label.common.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.label.common.bean.ContractLabel;

/**
 * Сервис меток договоров.
 */
@WebService
public interface ContractLabelService
{
	/**
	 * Все метки договоров.
	 */
	public List<ContractLabel> labelList()
		throws BGException;
}

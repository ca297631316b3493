/*
 * Exposes the charge type tree by reusing PaymentServiceImpl.typeTree with a query on the charge
 * type table.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.service;

import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentTypeItem;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.ChargeService;

/**
 * Сервис расходов над базой: дерево типов расходов и возвратов (contract_charge_types).
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.balance.common.service.ChargeService")
public class ChargeServiceImpl
	implements ChargeService
{
	@Override
	public PaymentTypeItem chargeTypeTree( int rootId, boolean payback, boolean onlyEditable )
		throws BGException
	{
		// payback is bound as the single query parameter, so one tree holds either refund types or
		// charge types, never both; rootId 0 returns the whole filtered tree.
		return PaymentServiceImpl.typeTree( "SELECT * FROM contract_charge_types WHERE payback=? ORDER BY id", rootId, onlyEditable, payback );
	}
}

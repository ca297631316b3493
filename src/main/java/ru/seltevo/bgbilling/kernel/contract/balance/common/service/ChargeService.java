package ru.seltevo.bgbilling.kernel.contract.balance.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentTypeItem;

/**
 * Сервис расходов.
 */
@WebService
public interface ChargeService
{
	/**
	 * Дерево типов расходов или возвратов (payback) от группы rootId (0 - все типы); onlyEditable -
	 * только редактируемые типы и группы.
	 */
	public PaymentTypeItem chargeTypeTree( @WebParam(name = "rootId") int rootId, @WebParam(name = "payback") boolean payback,
		@WebParam(name = "onlyEditable") boolean onlyEditable )
		throws BGException;
}

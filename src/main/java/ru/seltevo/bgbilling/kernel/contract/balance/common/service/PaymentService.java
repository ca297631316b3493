package ru.seltevo.bgbilling.kernel.contract.balance.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentTypeItem;

/**
 * Сервис платежей.
 */
@WebService
public interface PaymentService
{
	/**
	 * Дерево типов платежей от группы rootId (0 - все типы); onlyEditable - только редактируемые
	 * типы и группы.
	 */
	public PaymentTypeItem paymentTypeTree( @WebParam(name = "rootId") int rootId, @WebParam(name = "onlyEditable") boolean onlyEditable )
		throws BGException;

	/**
	 * Записывает платёж: новый (код 0 или меньше) или изменённый.
	 */
	public void paymentUpdate( @WebParam(name = "payment") Payment payment )
		throws BGException;
}

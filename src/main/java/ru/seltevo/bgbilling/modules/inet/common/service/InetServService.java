package ru.seltevo.bgbilling.modules.inet.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.model.IdContractId;

/**
 * Сервис сервисов абонентов модуля Inet.
 */
@WebService
public interface InetServService
{
	/**
	 * Сервис абонента с кодом id и его договор; null, если такого нет.
	 */
	public IdContractId inetServGet( @WebParam(name = "id") int id )
		throws BGException;
}

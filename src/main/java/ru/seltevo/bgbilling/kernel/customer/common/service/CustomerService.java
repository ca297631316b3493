package ru.seltevo.bgbilling.kernel.customer.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;

/**
 * Сервис плательщиков договоров.
 */
@WebService
public interface CustomerService
{
	/**
	 * E-mail плательщика customerId договора contractId, при customerId 0 - всех его плательщиков.
	 */
	public List<String> customerEmails( @WebParam(name = "customerId") int customerId, @WebParam(name = "contractId") int contractId )
		throws BGException;
}

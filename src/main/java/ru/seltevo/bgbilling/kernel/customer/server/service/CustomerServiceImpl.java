/*
 * Reads payer e-mail addresses of a contract from contract_customer_email, optionally limited to
 * one payer.
 */
package ru.seltevo.bgbilling.kernel.customer.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService;
import ru.seltevo.bgbilling.server.util.ServerUtils;

/**
 * Сервис плательщиков над базой: e-mail плательщиков договоров - таблица contract_customer_email.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService")
public class CustomerServiceImpl
	implements CustomerService
{
	@Override
	public List<String> customerEmails( int customerId, int contractId )
		throws BGException
	{
		// "? IN (0, customer_id)" is true for every row when customerId is 0, and otherwise only
		// for that payer. Arguments follow the placeholder order, contract first, and results are
		// sorted by payer, then e-mail.
		return ServerUtils.list( "SELECT email FROM contract_customer_email WHERE cid=? AND ? IN (0, customer_id) ORDER BY customer_id, email",
			rs -> rs.getString( 1 ), contractId, customerId );
	}
}

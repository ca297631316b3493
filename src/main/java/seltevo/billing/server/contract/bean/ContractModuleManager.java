/*
 * Lists the modules attached to a contract by joining contract_module to module on the module id.
 * getContractModuleSet reduces the same list to a set of module ids for membership checks.
 */
package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.module.common.bean.BGModule;
import ru.seltevo.bgbilling.server.util.ServerUtils;

/**
 * Модули, подключённые на договоры.
 */
public class ContractModuleManager
{
	private final Connection con;

	public ContractModuleManager( Connection con )
	{
		this.con = con;
	}

	public List<BGModule> getContractModules( int contractId )
		throws BGException
	{
		// The result is ordered by module id, and a contract with no modules yields an empty list.
		return ServerUtils.list( con, "SELECT m.id, m.title FROM contract_module cm JOIN module m ON m.id=cm.mid WHERE cm.cid=? ORDER BY m.id",
			rs -> new BGModule( rs.getInt( 1 ), rs.getString( 2 ) ), contractId );
	}

	/**
	 * Коды модулей, подключённых на договор.
	 */
	public Set<Integer> getContractModuleSet( int contractId )
		throws BGException
	{
		// Collecting to a set drops the ordering and any duplicate ids. It runs the same query as
		// getContractModules.
		return getContractModules( contractId ).stream().map( BGModule::getId ).collect( Collectors.toSet() );
	}
}

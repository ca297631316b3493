/*
 * Reads a contract's id and parameter group from the contract table, using the connection given at
 * construction.
 */
package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;

/**
 * Чтение договоров.
 */
public class ContractManager
{
	private final Connection con;

	public ContractManager( Connection con )
	{
		this.con = con;
	}

	/**
	 * Договор с кодом id или null.
	 */
	public Contract getContractById( int id )
		throws BGException
	{
		List<Contract> list = ServerUtils.list( con, "SELECT id, pgid FROM contract WHERE id=?", rs -> new Contract( rs.getInt( 1 ), rs.getInt( 2 ) ), id );
		// An empty result gives null rather than an exception; otherwise the first row is
		// returned.
		return list.isEmpty() ? null : list.get( 0 );
	}
}

/*
 * Answers contract queries with SQL over the contract table. It returns single contracts and super
 * contracts, walks sub-contracts recursively, relinks contracts to a super contract and reads
 * e-mail parameter values. The read paths share SELECT and the private list helper, which maps the
 * four selected columns into Contract beans. Queries run through ServerUtils, except the parameter
 * query, which prepares its statement directly on the connection from Setup.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttrEmail;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttrMap;

/**
 * Сервис договоров над базой; супердоговор - столбец super_cid договора, значения параметров e-mail -
 * таблица contract_parameter_type_3.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService")
public class ContractServiceImpl
	implements ContractService
{
	private static final String SELECT = "SELECT c.id, c.title, c.comment, c.balance_mode FROM contract c ";

	@Override
	public Contract contractGet( int contractId )
		throws BGException
	{
		// A missing id gives an empty list, which becomes a BGException naming the id.
		List<Contract> list = list( SELECT + "WHERE c.id=?", contractId );
		if( list.isEmpty() )
		{
			throw new BGException( "Договор с кодом " + contractId + " не найден." );
		}
		return list.get( 0 );
	}

	@Override
	public Contract contractSuper( int contractId )
		throws BGException
	{
		// A contract with no super contract, or one that does not exist, gets no row from the
		// subquery, so null is returned.
		List<Contract> list = list( SELECT + "WHERE c.id=(SELECT super_cid FROM contract WHERE id=?)", contractId );
		return list.isEmpty() ? null : list.get( 0 );
	}

	@Override
	public List<Contract> contractSubList( int contractId, int level, boolean withSuper, String title )
		throws BGException
	{
		// The recursive CTE starts with direct children at depth 1 and descends while depth is
		// below level, so level 1 keeps only direct children. The contract itself joins at depth 0
		// only when withSuper is true, so it sorts first. The six arguments follow the
		// placeholders in order, with title bound twice so that both the IS NULL test and LIKE see
		// it.
		return list( "WITH RECURSIVE sub (id, lvl) AS (SELECT id, 1 FROM contract WHERE super_cid=?"
			+ " UNION ALL SELECT c.id, sub.lvl+1 FROM contract c JOIN sub ON c.super_cid=sub.id WHERE sub.lvl<?) "
			+ SELECT + "JOIN (SELECT id, lvl FROM sub UNION ALL SELECT ?, 0 FROM DUAL WHERE ?) s ON s.id=c.id"
			+ " WHERE ? IS NULL OR c.title LIKE CONCAT('%', ?, '%') ORDER BY s.lvl, c.title",
			contractId, level, contractId, withSuper, title, title );
	}

	@Override
	public void contractSuperSet( List<Integer> contractIds, int superContractId )
		throws BGException
	{
		for( int id : contractIds )
		{
			// Each id is updated in its own statement, so an empty list changes nothing;
			// superContractId 0 is written as given.
			ServerUtils.execute( "UPDATE contract SET super_cid=? WHERE id=?", superContractId, id );
		}
	}

	@Override
	public EntityAttrMap contractParameterMapByType( int contractId, int typeCode )
		throws BGException
	{
		EntityAttrMap result = new EntityAttrMap();
		String query = "SELECT v.pid, v.email FROM contract_parameter_type_3 v JOIN contract_parameters_pref p ON p.id=v.pid"
			+ " WHERE v.cid=? AND p.pt=? ORDER BY v.pid, v.email";
		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( query ) )
		{
			ps.setInt( 1, contractId );
			ps.setInt( 2, typeCode );
			try( ResultSet rs = ps.executeQuery() )
			{
				// Rows are grouped by parameter id. The first row for a pid creates its
				// EntityAttrEmail, and later rows append their address. For example, two rows for
				// pid 7 give one entry with two addresses.
				while( rs.next() )
				{
					( (EntityAttrEmail)result.getMap().computeIfAbsent( rs.getInt( 1 ), pid -> new EntityAttrEmail() ) ).getContactList().add( rs.getString( 2 ) );
				}
			}
		}
		catch( SQLException e )
		{
			// SQL errors are wrapped in BGException to match the exception the service declares.
			throw new BGException( e );
		}
		return result;
	}

	private List<Contract> list( String query, Object... params )
		throws BGException
	{
		// Columns are read by position, so every query passed here must select id, title, comment
		// and balance_mode in that order, as SELECT does.
		return ServerUtils.list( query, rs -> {
			Contract contract = new Contract().setComment( rs.getString( 3 ) ).setBalanceMode( rs.getInt( 4 ) );
			contract.setId( rs.getInt( 1 ) );
			contract.setTitle( rs.getString( 2 ) );
			return contract;
		}, params );
	}
}

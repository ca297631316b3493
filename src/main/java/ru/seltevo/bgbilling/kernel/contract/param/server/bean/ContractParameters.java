/*
 * Reads contract parameters in three chained steps: the ids in a group, their descriptions, then
 * one contract's values. Ids and descriptions both come from ContractParameterGroupAttrDao
 * attributes. Values are read with one type-specific query per parameter, taken from
 * VALUE_QUERIES.
 */
package ru.seltevo.bgbilling.kernel.contract.param.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterGroupAttr;
import ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter.ContractParameterGroupAttrDao;
import ru.seltevo.bgbilling.kernel.contract.param.common.bean.ContractParameterPref;

/**
 * Параметры договора: параметры группы, их описания и значения у договора.
 */
public class ContractParameters
{
	/** Значение параметра договора (cid, pid) по типу параметра; у прочих типов значений здесь нет. */
	private static final Map<Integer, String> VALUE_QUERIES = Map.of(
		1, "SELECT val FROM contract_parameter_type_1 WHERE cid=? AND pid=?",
		2, "SELECT address FROM contract_parameter_type_2 WHERE cid=? AND pid=?",
		3, "SELECT GROUP_CONCAT(email ORDER BY email SEPARATOR ', ') FROM contract_parameter_type_3 WHERE cid=? AND pid=?",
		7, "SELECT v.title FROM contract_parameter_type_7 t JOIN contract_parameter_type_7_values v ON v.id=t.pid WHERE t.cid=? AND v.pid=?",
		11, "SELECT GROUP_CONCAT(v.title ORDER BY v.title SEPARATOR ', ') FROM contract_parameter_type_multilist_item t"
			+ " JOIN contract_parameter_type_multilist_values v ON v.id=t.pid WHERE t.cid=? AND v.pid=?" );

	/**
	 * Коды параметров группы по порядку; группа 0 - все параметры.
	 */
	public static Set<Integer> getContractParameterIdsInGroup( int groupId, Connection con )
		throws SQLException, BGException
	{
		// The LinkedHashSet keeps the DAO's order and drops repeated ids.
		return new ContractParameterGroupAttrDao( con ).list( groupId ).stream().map( ContractParameterGroupAttr::getId ).collect( Collectors.toCollection( LinkedHashSet::new ) );
	}

	public static List<ContractParameterPref> getContractParameterPrefList( Set<Integer> parameterIds, Connection con )
		throws BGException
	{
		// Each attribute's customer read and write flags become the read and write flags of the
		// description.
		return new ContractParameterGroupAttrDao( con ).list( parameterIds ).stream()
			.map( attr -> new ContractParameterPref( attr.getId(), attr.getTitle(), attr.getType(), attr.isCustomerRead(), attr.isCustomerWrite(), attr.isAlwaysVisible() ) )
			.collect( Collectors.toList() );
	}

	/**
	 * Значения параметров у договора по кодам параметров.
	 */
	public static Map<Integer, String> getContractParameterValue( List<ContractParameterPref> paramList, int contractId, Connection con )
		throws SQLException
	{
		// A parameter gets no entry when its type has no query or when its query returns no row.
		Map<Integer, String> result = new HashMap<>();
		for( ContractParameterPref pref : paramList )
		{
			// Every query binds the contract id first and the parameter id second.
			String query = VALUE_QUERIES.get( pref.getType().getId() );
			if( query == null )
				continue;

			try( PreparedStatement ps = con.prepareStatement( query ) )
			{
				ps.setInt( 1, contractId );
				ps.setInt( 2, pref.getId() );
				try( ResultSet rs = ps.executeQuery() )
				{
					// Only the first row is read. The GROUP_CONCAT queries for types 3 and 11
					// always return one row, so those parameters get an entry even with no values,
					// holding null. For example, two e-mail rows become one string, sorted
					// alphabetically and joined with ", ".
					if( rs.next() )
						result.put( pref.getId(), rs.getString( 1 ) );
				}
			}
		}
		return result;
	}
}

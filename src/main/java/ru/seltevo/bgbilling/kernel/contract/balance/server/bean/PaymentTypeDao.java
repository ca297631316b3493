/*
 * Loads payment types from contract_payment_types into a map keyed by id, either every row or only
 * those with the given ids. It uses a connection owned by the caller.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentType;

/**
 * Типы платежей (contract_payment_types).
 */
public class PaymentTypeDao
{
	private final Connection con;

	public PaymentTypeDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Типы платежей с кодами ids (null - все) по кодам.
	 */
	public Map<Integer, PaymentType> getTypeMapByIds( Set<Integer> ids )
		throws BGException
	{
		// Null ids means no WHERE clause and every row; otherwise there is one placeholder per id,
		// bound in the set's iteration order.
		String query = "SELECT * FROM contract_payment_types" + ( ids == null ? "" : " WHERE id IN (" + String.join( ",", Collections.nCopies( ids.size(), "?" ) ) + ")" );
		// LinkedHashMap keeps the order in which rows arrive; the query has no ORDER BY, so that
		// order is up to the database.
		Map<Integer, PaymentType> result = new LinkedHashMap<>();
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			int index = 1;
			if( ids != null )
				for( int id : ids )
					ps.setInt( index++, id );

			try( ResultSet rs = ps.executeQuery() )
			{
				// parent_id is read as Integer, so a NULL stays null, which marks a root type.
				while( rs.next() )
					result.put( rs.getInt( "id" ), new PaymentType( rs.getInt( "id" ), rs.getString( "title" ), rs.getInt( "type" ), rs.getBoolean( "editable" ), rs.getObject( "parent_id", Integer.class ) ) );
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}

	/**
	 * Подключение принадлежит вызывающему, своих ресурсов у DAO нет.
	 */
	public void close()
	{
	}
}

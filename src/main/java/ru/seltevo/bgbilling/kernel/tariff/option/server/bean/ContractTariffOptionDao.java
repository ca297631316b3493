/*
 * Lists the tariff options attached to a contract that are in force at a given moment, using a
 * caller-owned connection.
 */
package ru.seltevo.bgbilling.kernel.tariff.option.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.seltevo.bgbilling.kernel.tariff.option.common.bean.ContractTariffOption;

/**
 * Тарифные опции договоров (contract_tariff_option, наименования - tariff_option).
 */
public class ContractTariffOptionDao
{
	private final Connection con;

	public ContractTariffOptionDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Опции договора, действующие в момент time.
	 */
	public List<ContractTariffOption> list( int contractId, Date time )
		throws SQLException
	{
		List<ContractTariffOption> result = new ArrayList<>();
		// Both bounds are inclusive, and a NULL time_to is open-ended. An option with no end
		// matches any moment from its start on, and one ending exactly at time still matches.
		// Results are ordered by start time.
		try( PreparedStatement ps = con.prepareStatement( "SELECT o.id, o.option_id, t.title, o.time_from, o.time_to, o.summa FROM contract_tariff_option o"
			+ " LEFT JOIN tariff_option t ON t.id=o.option_id WHERE o.cid=? AND o.time_from<=? AND (o.time_to IS NULL OR o.time_to>=?) ORDER BY o.time_from" ) )
		{
			ps.setInt( 1, contractId );
			// The same moment is bound twice, for the start check and the end check. time must not
			// be null, since getTime is called on it.
			ps.setTimestamp( 2, new Timestamp( time.getTime() ) );
			ps.setTimestamp( 3, new Timestamp( time.getTime() ) );
			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
					result.add( new ContractTariffOption( rs.getInt( 1 ), rs.getInt( 2 ), rs.getString( 3 ), rs.getTimestamp( 4 ), rs.getTimestamp( 5 ), rs.getBigDecimal( 6 ) ) );
			}
		}
		return result;
	}
}

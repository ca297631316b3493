/*
 * Reads the tariff plan links of one contract that are valid on a given date from contract_tariff,
 * using a connection supplied by the caller.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.tariff;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractTariff;
import ru.seltevo.common.model.Period;

/**
 * Тарифные планы договоров (contract_tariff).
 */
public class ContractTariffDao
{
	private final Connection con;

	public ContractTariffDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Тарифные планы договора, действующие на дату, по позиции; emid и eid - модуль и сущность, к
	 * которым привязан тариф, -1 - любые.
	 */
	public List<ContractTariff> list( int contractId, LocalDate date, int emid, int eid )
		throws SQLException
	{
		// A NULL date1 or date2 counts as an open bound. The emid and eid filters are appended
		// only for values of 0 or above, so -1 leaves each one out.
		String query = "SELECT * FROM contract_tariff WHERE cid=? AND (date1 IS NULL OR date1<=?) AND (date2 IS NULL OR date2>=?)"
			+ ( emid >= 0 ? " AND emid=?" : "" ) + ( eid >= 0 ? " AND eid=?" : "" ) + " ORDER BY pos, date1";
		List<ContractTariff> result = new ArrayList<>();
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			// Parameters are bound in the order the optional filters were appended. For example,
			// with emid -1 and eid 5, eid becomes parameter 4.
			int index = 1;
			ps.setInt( index++, contractId );
			// The same date fills both bounds; a null date makes Date.valueOf throw
			// NullPointerException.
			ps.setDate( index++, Date.valueOf( date ) );
			ps.setDate( index++, Date.valueOf( date ) );
			if( emid >= 0 )
				ps.setInt( index++, emid );
			if( eid >= 0 )
				ps.setInt( index, eid );

			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					result.add( new ContractTariff().setId( rs.getInt( "id" ) ).setContractId( rs.getInt( "cid" ) ).setTariffPlanId( rs.getInt( "tpid" ) )
						.setPeriod( new Period( rs.getDate( "date1" ), rs.getDate( "date2" ) ) ).setComment( rs.getString( "comment" ) ).setPosition( rs.getInt( "pos" ) ) );
				}
			}
		}
		return result;
	}
}

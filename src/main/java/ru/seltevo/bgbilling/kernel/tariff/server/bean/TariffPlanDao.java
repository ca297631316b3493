/*
 * Loads every row of tariff_plan into a map keyed by plan id, on a connection that stays with the
 * caller.
 */
package ru.seltevo.bgbilling.kernel.tariff.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.seltevo.bgbilling.kernel.tariff.common.bean.TariffPlan;

/**
 * Тарифные планы (tariff_plan).
 */
public class TariffPlanDao
{
	private final Connection con;

	public TariffPlanDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Все тарифные планы по кодам.
	 */
	public Map<Integer, TariffPlan> getTariffPlanMap()
		throws SQLException
	{
		// A HashMap, so iteration order is not the table order. Each plan keeps only id and
		// title_web.
		Map<Integer, TariffPlan> result = new HashMap<>();
		try( PreparedStatement ps = con.prepareStatement( "SELECT id, title_web FROM tariff_plan" );
			 ResultSet rs = ps.executeQuery() )
		{
			while( rs.next() )
				result.put( rs.getInt( 1 ), new TariffPlan( rs.getInt( 1 ), rs.getString( 2 ) ) );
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

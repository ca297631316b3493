/*
 * Reads and writes charge rows in the contract_charge table. A payback flag tells refunds apart
 * from ordinary charges. The list and sum queries come from getPS, which resolves contract ids
 * (optionally with sub-contracts) and adds filters for type, dates and payback. List methods fill
 * a SearchResult and total the summa column into it. updateImpl inserts or updates by id, and
 * getFromRS maps one row back into a Charge.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.bean;

import seltevo.billing.server.contract.bean.ContractUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.seltevo.bgbilling.common.dao.AbstractIdDao;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Charge;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.model.Period;
import ru.seltevo.common.model.SearchResult;

public class ChargeDao
	extends AbstractIdDao<Charge>
{
	public ChargeDao(Connection conn)
	{
		super(conn, -1, "contract_charge");
		// Maps the sort key "date" to column dt; it is passed to getSQLOrder in searchChargeList,
		// where "date" is also the default sort.
		fields = new HashMap<String, String>();
		fields.put("date", "dt");
	}

	public SearchResult<Charge> getChargeList(int cid, int pid, Period period, int includeSubContracts) throws SQLException
	{
		return getList(cid, pid, period, includeSubContracts, false);
	}

	public SearchResult<Charge> getPaybackList(int cid, int pid, Period period, int includeSubContracts) throws SQLException
	{
		return getList(cid, pid, period, includeSubContracts, true);
	}
	
	/**
	 * payback false gives charges and true gives refunds. A null period leaves both date bounds
	 * open.
	 */
	private SearchResult<Charge> getList(int cid, int pid, Period period, int includeSubContracts, Boolean payback) throws SQLException
	{
		SearchResult<Charge> searchResult = new SearchResult<>();
		List<Charge> result = searchResult.getList();
		Date dateFrom = null;
		Date dateTo = null;
		if(period != null)
		{
			dateFrom = period.getDateFrom();
			dateTo = period.getDateTo();
		}
		
		try (PreparedStatement ps = getPS(cid, dateFrom, dateTo, pid, includeSubContracts, payback, true))
		{
			// A null statement means getPS found no contract ids; the result is then empty with
			// sum zero.
			if (ps == null)
			{
				searchResult.setSum(BigDecimal.ZERO);
				return searchResult;
			}
			BigDecimal totalSum = BigDecimal.ZERO;
			try(ResultSet rs = ps.executeQuery())
			{
				while(rs.next())
				{
					// The total is summed alongside the rows; for example, rows of 10.00 and 5.50
					// give a sum of 15.50.
					totalSum = totalSum.add(rs.getBigDecimal("summa"));
					result.add(getFromRS(rs));
				}
				searchResult.setSum(totalSum);
			}
		}
		return searchResult;
	}
	
	public SearchResult<Charge> getChargeList(List<Integer> cids, Period period) throws SQLException
	{
		SearchResult<Charge> searchResult = new SearchResult<Charge>();
		searchResult.setPeriod(period);
		searchChargeList(searchResult, cids);
		return searchResult;
	}

	public void searchChargeList(SearchResult<Charge> searchResult, List<Integer> cids) throws SQLException
	{
		// Missing result, missing or empty id list returns without touching the result.
		if (searchResult == null || cids == null || cids.isEmpty())
			return;

		Period period = searchResult.getPeriod();
		String[] sort = searchResult.getSort() == null ? new String[]{"date"} : searchResult.getSort();
		List<Charge> result = searchResult.getList();
		// Contract ids are put into the SQL text, and only the period is bound as parameters,
		// starting at position 1.
		StringBuilder query = new StringBuilder("SELECT * FROM " + tableName + " WHERE cid IN (" + Utils.toString(cids) + ")")
								.append(queryPeriod(period, "dt"))
								.append(getSQLOrder(sort, fields));
		try(PreparedStatement ps = con.prepareStatement(query.toString()))
		{
			psSetPeriod(ps, 1 , period);
			try(ResultSet rs = ps.executeQuery())
			{
				BigDecimal totalSum = BigDecimal.ZERO;
				while(rs.next())
				{
					totalSum = totalSum.add(rs.getBigDecimal("summa"));
					result.add(getFromRS(rs));
				}
				searchResult.setSum(totalSum);
			}
		}
	}

	public void searchLastChargeList( SearchResult<Charge> searchResult, List<Integer> cids, int count ) throws SQLException
	{
		if( searchResult == null || cids == null || cids.isEmpty() )
			return;

		List<Charge> result = searchResult.getList();
		StringBuilder query = new StringBuilder( "SELECT id, cid, comment, dt, pt, summa, uid, lm, payback FROM " + tableName + " WHERE cid IN (" + Utils.toString( cids ) + ") ORDER BY dt DESC" );

		// A count of zero or less adds no LIMIT, so all rows of the contracts are returned, newest
		// first.
		if( count > 0 )
			query.append( " LIMIT " ).append( count );

		try(PreparedStatement ps = con.prepareStatement( query.toString() ))
		{
			try(ResultSet rs = ps.executeQuery())
			{
				BigDecimal totalSum = BigDecimal.ZERO;
				while( rs.next() )
				{
					totalSum = totalSum.add( rs.getBigDecimal( "summa" ) );
					result.add( getFromRS( rs ) );
				}
				searchResult.setSum( totalSum );
			}
		}
	}
	
	public int deleteCharges(int cid) throws SQLException
	{
		return delete("cid=?", new Object[] { Integer.valueOf(cid) });
	}
	
	/**
	 * Returns zero when getPS finds no contract ids. The SQL IF turns a NULL SUM (no matching
	 * rows) into 0.
	 */
	public BigDecimal getSum(int cid, Date dateFrom, Date dateTo, int pid, int includeSubContracts, Boolean payback) throws SQLException
	{
		BigDecimal result = BigDecimal.ZERO;
		try (PreparedStatement ps = getPS(cid, dateFrom, dateTo, pid, includeSubContracts, payback, false))
		{
			if (ps == null)
				return result;

			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
				{
					result = rs.getBigDecimal("sum");
				}
			}
		}
		return result;
	}
	
	/**
	 * isList selects all columns for list reading, or a single aggregated "sum" column for getSum.
	 */
	private PreparedStatement getPS(int cid, Date dateFrom, Date dateTo, int pid, int includeSubContracts, Boolean payback, boolean isList) throws SQLException
	{
		String cids = ContractUtils.getCidsStringForQuery(cid, includeSubContracts, con);
		
		// Without contract ids no query is built and callers treat null as "nothing to read".
		if (cids == null)
			return null;
		
		StringBuilder query = new StringBuilder("SELECT " + (isList ? "*" : "IF( SUM(summa) IS NOT NULL, SUM(summa), 0 ) as sum") + " FROM " + tableName + " c WHERE c.cid IN(" + cids + ")");
		
		// Conditions are added in the same order as the parameters are bound below. For example,
		// pid 3 with only dateTo set gives pt at position 1 and dt <= at position 2.
		if(pid > 0)
			query.append(" AND c.pt=?");
		if(dateFrom != null)
			query.append(" AND c.dt >= ?");
		if(dateTo != null)
			query.append(" AND c.dt <= ?");
		// A null payback adds no filter, so charges and refunds are both matched.
		if (payback != null)
			query.append(" AND payback = ?");
		
		PreparedStatement ps = con.prepareStatement(query.toString());
		int index = 1;
		if(pid > 0)
			ps.setInt(index++, pid);
		if(dateFrom != null)
			ps.setDate(index++, TimeUtils.convertDateToSqlDate(dateFrom));
		if(dateTo != null)
			ps.setDate(index++, TimeUtils.convertDateToSqlDate(dateTo));
		// Last parameter, so index is not advanced.
		if (payback != null)
			ps.setBoolean(index, payback);				
		return ps;
	}
	
	@Override
	protected void updateImpl( Charge charge ) throws SQLException
	{
		Objects.requireNonNull(charge);
		// A positive id means an existing row to update; any other id inserts.
		final boolean update = charge.getId() > 0;
		
		// Updates never change payback; it is written only on insert.
		String query = sqlCommandAndTable(update) + " SET dt=?, cid=?, pt=?, uid=?, summa=?, comment=?" + (update ? " WHERE id=?" : ", payback=?");
		
		try (PreparedStatement ps = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS))
		{
			int index = 1;
			ps.setDate(index++, TimeUtils.convertDateToSqlDate(charge.getDate()));
			ps.setInt(index++, charge.getContractId());
			ps.setInt(index++, charge.getTypeId());
			ps.setInt(index++, charge.getUserId());
			ps.setBigDecimal(index++, charge.getSum());
			ps.setString(index++, charge.getComment());
			if(!update)
				ps.setBoolean(index, charge.isPayback());
			// After the six common values index is 7. On update position 7 is the WHERE id
			// placeholder, and on insert it already holds payback. The same index is passed to
			// executeUpdate in both cases.
			executeUpdate(charge, index, ps);
		}
	}

	@Override
	protected Charge getFromRS( ResultSet rs ) throws SQLException
	{
		// Column names follow the table: pt is the type, summa the sum, uid the user and lm the
		// change time, read as a timestamp.
		return Charge.builder()
			.setId(rs.getInt("id"))
			.setContractId(rs.getInt("cid"))
			.setComment(rs.getString("comment"))
			.setDate(rs.getDate("dt"))
			.setTypeId(rs.getInt("pt"))
			.setSum(rs.getBigDecimal("summa"))
			.setUserId(rs.getInt("uid"))
			.setTimeChange(rs.getTimestamp("lm"))
			.setPayback(rs.getBoolean("payback"))
			.build();
	}

}

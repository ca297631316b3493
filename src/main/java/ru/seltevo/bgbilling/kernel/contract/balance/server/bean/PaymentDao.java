/*
 * Reads and writes rows of contract_payment on top of AbstractIdDao. The two search methods expand
 * a contract into its own and its subcontracts' codes. They build a query with one placeholder per
 * code and bind the codes with psSetCids. fill then appends the rows to the SearchResult and sets
 * the total of their sums. updateImpl supplies the insert-or-update statement, and getFromRS
 * supplies the row mapping.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.bean;

import seltevo.billing.server.contract.bean.ContractUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.seltevo.bgbilling.common.dao.AbstractIdDao;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.model.Period;
import ru.seltevo.common.model.SearchResult;

/**
 * Платежи договоров (contract_payment).
 */
public class PaymentDao
	extends AbstractIdDao<Payment>
{
	public PaymentDao( Connection con )
	{
		super( con, -1, "contract_payment" );
		// Maps the sort key date to the column dt for getSQLOrder, so callers sort by bean names
		// rather than column names.
		fields = Map.of( "date", "dt" );
	}

	/**
	 * Платежи договора (при members > 0 и его субдоговоров) за период поиска, по умолчанию по дате.
	 */
	public void searchPaymentList( SearchResult<Payment> searchResult, int contractId, int members )
		throws SQLException
	{
		// ContractUtils returns the codes as a string, which toIntegerList turns into integers; an
		// empty list leaves the SearchResult untouched, with neither rows nor sum set.
		List<Integer> cids = Utils.toIntegerList( ContractUtils.getCidsStringForQuery( contractId, members, con ) );
		if( cids.isEmpty() )
			return;

		Period period = searchResult.getPeriod();
		// Without an explicit sort, rows come in date order.
		String[] sort = searchResult.getSort() == null ? new String[] { "date" } : searchResult.getSort();
		try( PreparedStatement ps = con.prepareStatement( "SELECT * FROM " + tableName + queryCids( cids ) + queryPeriod( period, "dt" ) + getSQLOrder( sort, fields ) ) )
		{
			// The codes take parameters 1..n and psSetCids returns n+1, the index from which
			// psSetPeriod binds the period bounds.
			psSetPeriod( ps, psSetCids( ps, cids ), period );
			fill( searchResult, ps );
		}
	}

	/**
	 * Последние count платежей договора (при members > 0 и его субдоговоров), новые первыми.
	 */
	public void searchLastPaymentList( SearchResult<Payment> searchResult, int contractId, int members, int count )
		throws SQLException
	{
		List<Integer> cids = Utils.toIntegerList( ContractUtils.getCidsStringForQuery( contractId, members, con ) );
		if( cids.isEmpty() )
			return;

		// Newest first by date, then by id among payments of the same date, so the limit keeps the
		// latest entries in a fixed order.
		try( PreparedStatement ps = con.prepareStatement( "SELECT * FROM " + tableName + queryCids( cids ) + " ORDER BY dt DESC, id DESC LIMIT ?" ) )
		{
			// With n contract codes the limit is parameter n+1; e.g. three codes take 1 to 3 and
			// count goes to 4.
			ps.setInt( psSetCids( ps, cids ), count );
			fill( searchResult, ps );
		}
	}

	/**
	 * Условие " WHERE cid IN (?,...)" по кодам договоров; параметры ставит psSetCids.
	 */
	private static String queryCids( List<Integer> cids )
	{
		// One question mark per code, so the placeholder count always matches what psSetCids
		// binds.
		return " WHERE cid IN (" + Utils.toString( Collections.nCopies( cids.size(), "?" ) ) + ")";
	}

	/**
	 * @return номер следующего параметра запроса
	 */
	private static int psSetCids( PreparedStatement ps, List<Integer> cids )
		throws SQLException
	{
		// JDBC parameters are 1-based; the returned index is where the next clause's parameters
		// begin.
		int index = 1;
		for( int cid : cids )
			ps.setInt( index++, cid );
		return index;
	}

	private void fill( SearchResult<Payment> searchResult, PreparedStatement ps )
		throws SQLException
	{
		// Starts at zero, so an empty result still sets a zero sum; rows already in the list
		// before this call are not counted.
		BigDecimal totalSum = BigDecimal.ZERO;
		try( ResultSet rs = ps.executeQuery() )
		{
			while( rs.next() )
			{
				Payment payment = getFromRS( rs );
				totalSum = totalSum.add( payment.getSum() );
				searchResult.getList().add( payment );
			}
		}
		searchResult.setSum( totalSum );
	}

	@Override
	protected void updateImpl( Payment payment )
		throws SQLException
	{
		// Any id above 0 updates that row, while 0 or a negative id inserts, as with the -1 the
		// payment dialog sends for new payments.
		boolean update = payment.getId() > 0;
		// The six columns fill parameters 1 to 6, and 7 is the next index, where the update form's
		// id placeholder falls.
		try( PreparedStatement ps = con.prepareStatement( sqlCommandAndTable( update ) + " SET dt=?, cid=?, pt=?, uid=?, summa=?, comment=?" + ( update ? " WHERE id=?" : "" ), Statement.RETURN_GENERATED_KEYS ) )
		{
			ps.setDate( 1, TimeUtils.convertDateToSqlDate( payment.getDate() ) );
			ps.setInt( 2, payment.getContractId() );
			ps.setInt( 3, payment.getTypeId() );
			ps.setInt( 4, payment.getUserId() );
			ps.setBigDecimal( 5, payment.getSum() );
			ps.setString( 6, payment.getComment() );
			executeUpdate( payment, 7, ps );
		}
	}

	@Override
	protected Payment getFromRS( ResultSet rs )
		throws SQLException
	{
		// Columns are read by name, including lm as the change time, so the column order of SELECT
		// * does not matter.
		return new Payment( rs.getInt( "id" ), rs.getInt( "uid" ), rs.getInt( "cid" ), rs.getInt( "pt" ), rs.getDate( "dt" ), rs.getString( "comment" ),
			rs.getBigDecimal( "summa" ), rs.getTimestamp( "lm" ) );
	}
}

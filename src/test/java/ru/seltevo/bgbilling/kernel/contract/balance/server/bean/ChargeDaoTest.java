/*
 * Exercises ChargeDao against the test database: setUp empties contract and contract_charge, seeds
 * three contracts where 2 is a sub-contract of 1, and gives each test a fresh DAO on a new
 * connection that tearDown closes. The single test stores five charges through the DAO, then
 * checks listing, summing, searching, updating and deleting in that order, since each later step
 * reads the rows the earlier ones left.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Charge;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.model.Period;
import ru.seltevo.common.model.SearchResult;

class ChargeDaoTest
{
	/**
	 * The end date is inclusive as used here: the 2024-01-31 date written by the update is still
	 * found in the January payback list.
	 */
	private static final Period JANUARY = new Period( LocalDate.of( 2024, 1, 1 ), LocalDate.of( 2024, 1, 31 ) );

	private Connection con;
	private ChargeDao dao;

	@BeforeEach
	void setUp()
		throws Exception
	{
		con = TestDatabase.connect();
		TestDatabase.clear( con, "contract", "contract_charge" );
		// Договор 1 - супердоговор договора 2, договор 3 - отдельный.
		try( PreparedStatement ps = con.prepareStatement( "INSERT INTO contract (id, super_cid) VALUES (1, 0), (2, 1), (3, 0)" ) )
		{
			ps.executeUpdate();
		}
		dao = new ChargeDao( con );
	}

	@AfterEach
	void tearDown()
		throws Exception
	{
		con.close();
	}

	@Test
	void chargesListsSumsSearchesDeleteCreateAndUpdate()
		throws Exception
	{
		// Seeded rows: contract 1 has 100 and 50 plus a 40 payback, contract 2 has 30 and contract
		// 3 has 7; every expected list and sum below is built from these.
		charge( 1, "2024-01-10", 1, "100.00", false );
		charge( 1, "2024-02-05", 2, "50.00", false );
		charge( 2, "2024-01-20", 1, "30.00", false );
		charge( 3, "2024-01-01", 1, "7.00", false );
		Charge payback = charge( 1, "2024-01-15", 1, "40.00", true );

		// With the last argument 0 only contract 1's own January charges count, so the February
		// 50, the 40 payback and contract 2's 30 are left out; with 1 the sub-contract's 30 joins,
		// giving 100 + 30 = 130.
		assertEquals( List.of( "100.00" ), sums( dao.getChargeList( 1, 0, JANUARY, 0 ) ) );
		assertEquals( List.of( "100.00", "30.00" ), sums( dao.getChargeList( 1, 0, JANUARY, 1 ) ) );
		assertEquals( new BigDecimal( "130.00" ), dao.getChargeList( 1, 0, JANUARY, 1 ).getSum() );
		// A null period sets no date bound, and the payback list holds only the row stored with
		// the payback flag.
		assertEquals( List.of( "40.00" ), sums( dao.getPaybackList( 1, 0, null, 0 ) ) );
		SearchResult<Charge> unknown = dao.getChargeList( 99, 0, null, 1 );
		assertTrue( unknown.getList().isEmpty() );
		// assertEquals on BigDecimal compares scale too, so an empty result must yield exactly
		// BigDecimal.ZERO, not 0.00.
		assertEquals( BigDecimal.ZERO, unknown.getSum() );

		// With the January bounds this sum is expected to equal the list total above, 130, which
		// includes the sub-contract.
		assertEquals( new BigDecimal( "130.00" ), dao.getSum( 1, JANUARY.getDateFrom(), JANUARY.getDateTo(), 1, 1, false ) );
		// Type 2 with no dates picks the February 50 alone; type 0 with a null flag takes every
		// contract 1 row, paybacks included: 100 + 50 + 40 = 190.
		assertEquals( new BigDecimal( "50.00" ), dao.getSum( 1, null, null, 2, 0, null ) );
		assertEquals( new BigDecimal( "190.00" ), dao.getSum( 1, null, null, 0, 0, null ) );
		// signum is checked instead of equals so the empty sum passes whatever its scale.
		assertEquals( 0, dao.getSum( 2, null, null, 2, 0, null ).signum() );

		Period fromMiddle = new Period( LocalDate.of( 2024, 1, 12 ), null );
		// This overload takes paybacks too: from 12 January with no end it returns 40, 30 and 50
		// in date order, while the 10 January 100 falls out.
		assertEquals( List.of( "40.00", "30.00", "50.00" ), sums( dao.getChargeList( List.of( 1, 2 ), fromMiddle ) ) );
		SearchResult<Charge> bySum = new SearchResult<>();
		bySum.setPeriod( fromMiddle );
		// Sorting by the summa column reorders the same three rows ascending, and the result also
		// carries their total, 30 + 40 + 50 = 120.
		bySum.setSort( "summa" );
		dao.searchChargeList( bySum, List.of( 1, 2 ) );
		assertEquals( List.of( "30.00", "40.00", "50.00" ), sums( bySum ) );
		assertEquals( new BigDecimal( "120.00" ), bySum.getSum() );
		SearchResult<Charge> last = new SearchResult<>();
		// A limit of 2 keeps the two newest contract 1 rows, newest first: 50 from February, then
		// the 40 payback.
		dao.searchLastChargeList( last, List.of( 1 ), 2 );
		assertEquals( List.of( "50.00", "40.00" ), sums( last ) );

		// Изменение не меняет признак возврата.
		dao.update( Charge.builder().setId( payback.getId() ).setContractId( 1 ).setDate( JANUARY.getDateTo() ).setTypeId( 1 )
			.setSum( new BigDecimal( "45.00" ) ).setComment( "исправлено" ).build() );
		// The builder above sets no payback flag, yet the row must still come back from the
		// payback list with the new date, sum and comment.
		Charge updated = dao.getPaybackList( 1, 0, JANUARY, 0 ).getList().get( 0 );
		assertEquals( List.of( payback.getId(), "2024-01-31", "45.00", "исправлено" ),
			List.of( updated.getId(), updated.getDate().toString(), updated.getSum().toPlainString(), updated.getComment() ) );

		// Three rows belong to contract 1 (100, 50 and the payback); the sub-contract's 30 must
		// survive.
		assertEquals( 3, dao.deleteCharges( 1 ) );
		assertTrue( dao.getChargeList( 1, 0, null, 0 ).getList().isEmpty() );
		assertEquals( List.of( "30.00" ), sums( dao.getChargeList( 2, 0, null, 0 ) ) );
	}

	/**
	 * Builds a charge with user 1 and an empty comment and stores it through update; the returned
	 * object is later read for its id, so the payback's id must be set by then.
	 */
	private Charge charge( int cid, String date, int typeId, String sum, boolean payback )
		throws Exception
	{
		Charge charge = Charge.builder().setContractId( cid ).setDate( TimeUtils.convertLocalDateToDate( LocalDate.parse( date ) ) )
			.setTypeId( typeId ).setSum( new BigDecimal( sum ) ).setUserId( 1 ).setComment( "" ).setPayback( payback ).build();
		dao.update( charge );
		return charge;
	}

	private static List<String> sums( SearchResult<Charge> result )
	{
		// toPlainString keeps the scale and avoids exponent notation, so a stored 100.00 compares
		// as the text 100.00.
		return result.getList().stream().map( c -> c.getSum().toPlainString() ).toList();
	}
}

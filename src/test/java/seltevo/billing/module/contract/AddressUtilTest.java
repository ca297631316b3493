/*
 * Checks AddressUtil in two ways. It splits a house string into leading digits and a trailing
 * fraction and joins them back. It also looks up an entrance or a floor for a flat number in a
 * ';'-separated list of ranges.
 */
package seltevo.billing.module.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AddressUtilTest
{
	@Test
	void houseAndFractionSplitAndJoin()
	{
		assertEquals( "12", AddressUtil.getHouse( "12a" ) );
		assertEquals( "a", AddressUtil.getHouseFrac( "12a" ) );
		assertEquals( "/3", AddressUtil.getHouseFrac( "12/3" ) );
		// A string that does not start with digits gives an empty house.
		assertEquals( "", AddressUtil.getHouse( "a12" ) );
		assertEquals( "", AddressUtil.getHouseFrac( "12" ) );
		// Parts are trimmed, and a digit fraction is joined with "/" while a letter is appended
		// directly.
		assertEquals( "12/3", AddressUtil.getHouse( " 12 ", " 3" ) );
		assertEquals( "12a", AddressUtil.getHouse( "12", "a" ) );
	}

	@Test
	void entranceByRange()
	{
		// Flat 14 lies in the second range, 11-20, so the result is entrance 2.
		assertEquals( 2, AddressUtil.getEntrance( "1-10/5/1;11-20/2/1", 14 ) );
		// Flat 11, the first number of the second range, counts as inside it, so range bounds are
		// inclusive.
		assertEquals( 1, AddressUtil.getEntrance( "1-10/5/1;11-20/2/1", 11 ) );
		// Flat 21 is outside every range, so the entrance lookup gives -1.
		assertEquals( -1, AddressUtil.getEntrance( "1-10/5/1;11-20/2/1", 21 ) );
	}

	@Test
	void floorByRange()
	{
		assertEquals( 1, AddressUtil.getFloor( "1-72/6/1/6", 40 ) );
		assertEquals( 6, AddressUtil.getFloor( "1-72/6/1/6", 36 ) );
		// A flat past the range gives -100 here, not the -1 that the entrance lookup returns.
		assertEquals( -100, AddressUtil.getFloor( "1-72/6/1/6", 73 ) );
	}
}

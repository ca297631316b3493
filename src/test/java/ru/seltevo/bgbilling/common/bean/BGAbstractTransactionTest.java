/*
 * Checks that getParameter reads a key=value line, trims the value, and returns an empty string
 * for a missing key or null text.
 */
package ru.seltevo.bgbilling.common.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BGAbstractTransactionTest
{
	@Test
	void parameterLookup()
	{
		BGAbstractTransaction transaction = new BGAbstractTransaction();
		String parameters = "pan=4276 **** 1234\nname= IVAN PETROV \n";

		assertEquals( "IVAN PETROV", transaction.getParameter( parameters, "name" ) );
		assertEquals( "4276 **** 1234", transaction.getParameter( parameters, "pan" ) );
		assertEquals( "", transaction.getParameter( parameters, "rrn" ) );
		assertEquals( "", transaction.getParameter( null, "pan" ) );
	}

}

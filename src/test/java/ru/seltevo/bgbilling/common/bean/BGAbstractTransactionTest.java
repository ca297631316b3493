package ru.seltevo.bgbilling.common.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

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

	@Test
	void textForm()
	{
		BGAbstractTransaction transaction = new BGAbstractTransaction();
		transaction.setId( 7 );
		transaction.setContractId( 3 ).setContractTitle( "A-1" ).setTransactionId( "tx9" ).setSum( new BigDecimal( "10.50" ) ).setStatus( "ok" );

		assertEquals( "{ \"id\" : 7, \"paymentId\" : -1, \"contractId\" : 3, \"contractTitle\" : \"A-1\", \"createDate\" : null,"
			+ " \"transactionId\" : tx9, \"transactionDate\" : null, \"sum\" : \"10.50\", \"status\" : \"ok\" }", transaction.toString() );
	}
}

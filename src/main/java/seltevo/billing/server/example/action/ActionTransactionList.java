/*
 * Writes every row of example_transaction, in ascending id order, into the response as transaction
 * elements, each with the title and comment of its contract. Each row is mapped onto a
 * BGAbstractTransaction and marshalled by JAXB directly under rootNode.
 */
package seltevo.billing.server.example.action;

import seltevo.billing.server.admin.action.base.ActionBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;

import ru.seltevo.bgbilling.common.bean.BGAbstractTransaction;
import ru.seltevo.bgbilling.common.bean.BGTransactionType;

/**
 * Транзакции примера модуля платежей (модуль example) с номером и комментарием их договоров: элементы
 * transaction в ответе.
 */
public class ActionTransactionList extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		// One marshaller is created per call and reused for every row.
		Marshaller marshaller = JAXBContext.newInstance( BGAbstractTransaction.class ).createMarshaller();
		// The LEFT JOIN keeps transactions whose contract row is missing; for those, c.title and
		// c.comment read as null.
		String query = "SELECT t.*, c.title, c.comment FROM example_transaction AS t LEFT JOIN contract AS c ON c.id=t.cid ORDER BY t.id";

		try( PreparedStatement ps = con.prepareStatement( query );
			 ResultSet rs = ps.executeQuery() )
		{
			while( rs.next() )
			{
				BGAbstractTransaction transaction = new BGAbstractTransaction()
					.setContractId( rs.getInt( "t.cid" ) )
					.setContractTitle( rs.getString( "c.title" ) )
					.setContractComment( rs.getString( "c.comment" ) )
					.setCreateDate( rs.getTimestamp( "t.create_dt" ) )
					.setTransactionDate( rs.getTimestamp( "t.transaction_dt" ) )
					.setTransactionId( rs.getString( "t.transaction_id" ) )
					.setStatus( rs.getString( "t.status" ) )
					.setSum( rs.getBigDecimal( "t.sum" ) )
					.setTransactionType( BGTransactionType.valueOf( rs.getString( "t.type" ) ) )
					.setAutopayment( rs.getBoolean( "t.autopayment" ) )
					.setParameters( rs.getString( "t.params" ) );
				transaction.setId( rs.getInt( "t.id" ) );
				// Wrapping the object in a JAXBElement supplies the element name transaction, so
				// the class needs no root-element annotation. Marshalling into a DOM node adds the
				// element as a child of rootNode.
				marshaller.marshal( new JAXBElement<>( new QName( "transaction" ), BGAbstractTransaction.class, transaction ), rootNode );
			}
		}
	}
}

/*
 * Defines the transaction table columns and two custom cell values. The payment property column
 * joins the pan and name transaction parameters, and the status column shows the title of the
 * matching ExampleTransactionStatus. The column order set in initColumns fixes the column indices
 * that getValue and the panel's sorting rely on.
 */
package ru.seltevo.bgbilling.modules.example.client;

import ru.seltevo.bgbilling.client.common.AbstractTransactionTableModel;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.bgbilling.common.bean.BGAbstractTransaction;

/**
 * Таблица транзакций примера модуля платежей: общие колонки транзакций, способ оплаты, автоплатёж и
 * реквизиты карты (pan и name из реквизитов транзакции).
 */
public class ExampleTransactionTableModel
	extends AbstractTransactionTableModel<BGAbstractTransaction>
{
	public ExampleTransactionTableModel()
	{
		super( "exampleTransaction", BGAbstractTransaction.class );
	}

	@Override
	protected void initColumns()
	{
		addColumnId();
		addColumnCreateDate();
		addColumnTransactionDate();
		addColumnTransactionId();
		addColumnContractTitle();
		addColumnContractComment();
		addColumnSum();
		addColumnStatus();
		addColumn( COLUMN_TITLE_TRANSACION_TYPE, 70, 70, 70, COLUMN_TRANSACION_TYPE, true, HorizontalAlignmentTableCellRenderer.CENTER() );
		addColumn( COLUMN_TITLE_AUTOPAYMENT, Boolean.class, 80, 80, 80, COLUMN_AUTOPAYMENT, true );
		addColumn( COLUMN_TITLE_PAYMENT_PROPERTY, -1, 200, -1, COLUMN_PAYMENT_PROPERTY, true );
	}

	@Override
	public Object getValue( BGAbstractTransaction value, int column )
		throws Exception
	{
		if( COLUMN_PAYMENT_PROPERTY.equals( getIdentifier( column ) ) )
		{
			// Joined with a space and trimmed, so pan "1234" with an empty name gives "1234".
			return (getParameter( value.getParameters(), "pan" ) + " " + getParameter( value.getParameters(), "name" )).trim();
		}
		return super.getValue( value, column );
	}

	@Override
	protected Object getStatusValue( BGAbstractTransaction value, int column )
	{
		// A status code missing from LIST is shown as the raw code. The "Все" entry never matches,
		// because its code is null.
		return ExampleTransactionStatus.LIST.stream().filter( status -> value.getStatus().equals( status.getCode() ) )
			.map( ExampleTransactionStatus::getTitle ).findFirst().orElse( value.getStatus() );
	}
}

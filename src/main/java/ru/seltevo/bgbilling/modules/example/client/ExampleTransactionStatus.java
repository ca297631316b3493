package ru.seltevo.bgbilling.modules.example.client;

import java.util.List;

import ru.seltevo.bgbilling.common.bean.AbstractTransactionStatus;

/**
 * Статусы транзакций примера модуля платежей; первый, "Все", - без кода, он не отбирает транзакции.
 */
public class ExampleTransactionStatus
	extends AbstractTransactionStatus
{
	/**
	 * The "Все" entry must stay first: the panel's status filter treats its null code as "no
	 * filter". The private constructor keeps this list the only set of statuses.
	 */
	public static final List<ExampleTransactionStatus> LIST = List.of(
		new ExampleTransactionStatus( null, "Все" ),
		new ExampleTransactionStatus( "new", "Создана" ),
		new ExampleTransactionStatus( "paid", "Оплачена" ),
		new ExampleTransactionStatus( "error", "Ошибка" ) );

	private ExampleTransactionStatus( String code, String title )
	{
		super( code, title );
	}
}

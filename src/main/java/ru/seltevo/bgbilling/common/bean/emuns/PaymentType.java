/*
 * Lists payment kinds, each with the display title that getTitle returns; ALL is a third choice
 * alongside the two kinds.
 */
package ru.seltevo.bgbilling.common.bean.emuns;

/**
 * Вид платежа: разовый или автоплатёж.
 */
public enum PaymentType
{
	ALL( "Все" ),
	PAYMENT( "Разовый платёж" ),
	AUTOPAYMENT( "Автоплатёж" );

	private final String title;

	PaymentType( String title )
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}

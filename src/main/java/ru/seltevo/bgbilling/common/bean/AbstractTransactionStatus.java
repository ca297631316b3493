package ru.seltevo.bgbilling.common.bean;

/**
 * Статус транзакции модуля оплаты: код (хранится в транзакции) и наименование.
 */
public abstract class AbstractTransactionStatus
{
	private final String code;
	private final String title;

	protected AbstractTransactionStatus( String code, String title )
	{
		this.code = code;
		this.title = title;
	}

	public String getCode()
	{
		return code;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public String toString()
	{
		// This returns the title, so anything that renders a status through toString shows the
		// name and not the stored code.
		return title;
	}
}

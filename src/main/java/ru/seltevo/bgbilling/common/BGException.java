/*
 * Checked billing exception that can carry a message code. The code stays null unless the
 * two-argument constructor is used.
 */
package ru.seltevo.bgbilling.common;

/**
 * Ошибка биллинга; может нести код сообщения.
 */
public class BGException
	extends Exception
{
	private String code;

	public BGException()
	{
	}

	public BGException( String message )
	{
		super( message );
	}

	public BGException( String message, String code )
	{
		super( message );
		this.code = code;
	}

	public BGException( Throwable cause )
	{
		super( cause );
	}

	public String getCode()
	{
		return code;
	}
}

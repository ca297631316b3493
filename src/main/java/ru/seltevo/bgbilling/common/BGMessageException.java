package ru.seltevo.bgbilling.common;

/**
 * Ошибка, текст которой показывается пользователю как есть.
 */
public class BGMessageException
	extends BGException
{
	public BGMessageException( String message )
	{
		// Only a message constructor exists here, so getCode() always returns null.
		super( message );
	}
}

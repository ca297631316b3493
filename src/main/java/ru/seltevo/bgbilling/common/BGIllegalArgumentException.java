package ru.seltevo.bgbilling.common;

/**
 * Неверные или недостающие параметры запроса.
 */
public class BGIllegalArgumentException
	extends BGMessageException
{
	public BGIllegalArgumentException()
	{
		// This always carries the fixed message; no custom text or code can be given.
		super( "Неверные параметры запроса." );
	}
}

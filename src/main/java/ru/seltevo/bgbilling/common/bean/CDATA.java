package ru.seltevo.bgbilling.common.bean;

/**
 * Текст, который выводится как есть (без разбора разметки).
 */
public class CDATA
{
	private final String value;

	public CDATA( String value )
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		// This returns the raw value unchanged, including null.
		return value;
	}
}

/*
 * JAXB adapter converting LocalDate to and from its ISO text form.
 */
package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalDate;

/**
 * Дата LocalDate в XML - строка ISO (yyyy-MM-dd).
 */
public class LocalDateAdapter
	extends XmlAdapter<String, LocalDate>
{
	@Override
	public LocalDate unmarshal( String value )
	{
		// Text not in ISO form makes LocalDate.parse throw DateTimeParseException.
		return LocalDate.parse( value );
	}

	@Override
	public String marshal( LocalDate value )
	{
		return value.toString();
	}
}

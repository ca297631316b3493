/*
 * A bean with an integer record id, exposed to JAXB as an XML attribute, with a JSON-like
 * toString.
 */
package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Бин с кодом записи.
 */
public class Id
{
	protected int id;

	public Id()
	{
	}

	public Id( int id )
	{
		this.id = id;
	}

	@XmlAttribute
	public int getId()
	{
		return id;
	}

	/**
	 * Returns this for chaining, typed as Id.
	 */
	public Id setId( int id )
	{
		this.id = id;
		return this;
	}

	@Override
	public String toString()
	{
		return "{ \"id\" : " + id + " }";
	}
}

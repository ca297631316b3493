/*
 * Adds a title, also an XML attribute, to the id bean and displays itself as that title.
 */
package ru.seltevo.common.model;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Бин с кодом и наименованием.
 */
public class IdTitle
	extends Id
{
	/** Пункт "не выбрано" для списков выбора. */
	public static final IdTitle NO_SELECT = new IdTitle( 0, "----" );

	protected String title;

	public IdTitle()
	{
	}

	public IdTitle( int id, String title )
	{
		super( id );
		this.title = title;
	}

	@XmlAttribute
	public String getTitle()
	{
		return title;
	}

	public IdTitle setTitle( String title )
	{
		this.title = title;
		return this;
	}

	@Override
	public String toString()
	{
		// Lists and combo boxes that render items through toString therefore show the title.
		return title;
	}
}

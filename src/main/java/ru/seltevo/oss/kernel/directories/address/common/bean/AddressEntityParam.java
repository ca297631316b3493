/*
 * One typed configuration parameter of a directory record, kept as plain strings;
 * AddressServiceImpl reads and writes these as rows of address_house_config.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

/**
 * Параметр конфигурации записи адресного справочника: код, тип (string, date, boolean),
 * наименование и значение.
 */
public class AddressEntityParam
{
	/**
	 * Stored in the id column of address_house_config, next to the house code.
	 */
	private String id;
	private String type;
	private String title;
	private String value;

	public String getId()
	{
		return id;
	}

	public AddressEntityParam setId( String id )
	{
		this.id = id;
		return this;
	}

	public String getType()
	{
		return type;
	}

	public AddressEntityParam setType( String type )
	{
		this.type = type;
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public AddressEntityParam setTitle( String title )
	{
		this.title = title;
		return this;
	}

	public String getValue()
	{
		return value;
	}

	public AddressEntityParam setValue( String value )
	{
		this.value = value;
		return this;
	}
}

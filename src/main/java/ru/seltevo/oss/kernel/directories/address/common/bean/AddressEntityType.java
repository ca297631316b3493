/*
 * Kinds of address directory records, each with a numeric code and the table holding it.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

import java.util.Arrays;
import java.util.Optional;

/**
 * Вид записи адресного справочника: код и таблица.
 */
public enum AddressEntityType
{
	CITY( 1, "address_city" ),
	STREET( 2, "address_street" ),
	AREA( 3, "address_area" ),
	QUARTER( 4, "address_quarter" ),
	HOUSE( 5, "address_house" );

	private final int code;
	/**
	 * Concatenated straight into SQL by the address service, so it must stay a fixed table name.
	 */
	private final String tableName;

	private AddressEntityType( int code, String tableName )
	{
		this.code = code;
		this.tableName = tableName;
	}

	public int getCode()
	{
		return code;
	}

	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Empty for a code no constant has, for example 6.
	 */
	public static Optional<AddressEntityType> getAddressEntityTypeByCode( int code )
	{
		return Arrays.stream( values() ).filter( type -> type.code == code ).findFirst();
	}
}

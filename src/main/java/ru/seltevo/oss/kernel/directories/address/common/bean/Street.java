/*
 * Street record of the address directory, holding only its own code and the code of its city.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

/**
 * Улица адресного справочника: код и код города.
 */
public class Street
{
	private int id;
	private int cityId;

	public int getId()
	{
		return id;
	}

	public Street setId( int id )
	{
		this.id = id;
		return this;
	}

	public int getCityId()
	{
		return cityId;
	}

	public Street setCityId( int cityId )
	{
		this.cityId = cityId;
		return this;
	}
}

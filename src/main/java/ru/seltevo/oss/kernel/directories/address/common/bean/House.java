/*
 * Row of the address_house table as HouseDao writes it, with chained setters returning the same
 * object.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

/**
 * Дом адресного справочника.
 */
public class House
{
	/**
	 * Greater than 0 for a stored house; 0 or less makes HouseDao insert the row and then set the
	 * new code here.
	 */
	private int id;
	private int areaId;
	private int quarterId;
	private int streetId;
	/**
	 * Numeric part of the house number; the rest of the number goes to frac.
	 */
	private int house;
	/**
	 * Part of the house number after the numeric part, compared by the service as text, where "/2"
	 * also matches "2".
	 */
	private String frac;
	/**
	 * Written to the box_index column.
	 */
	private String postIndex;
	private int amount;
	private String comment;

	public int getId()
	{
		return id;
	}

	public House setId( int id )
	{
		this.id = id;
		return this;
	}

	public int getAreaId()
	{
		return areaId;
	}

	public House setAreaId( int areaId )
	{
		this.areaId = areaId;
		return this;
	}

	public int getQuarterId()
	{
		return quarterId;
	}

	public House setQuarterId( int quarterId )
	{
		this.quarterId = quarterId;
		return this;
	}

	public int getStreetId()
	{
		return streetId;
	}

	public House setStreetId( int streetId )
	{
		this.streetId = streetId;
		return this;
	}

	public int getHouse()
	{
		return house;
	}

	public House setHouse( int house )
	{
		this.house = house;
		return this;
	}

	public String getFrac()
	{
		return frac;
	}

	public House setFrac( String frac )
	{
		this.frac = frac;
		return this;
	}

	public String getPostIndex()
	{
		return postIndex;
	}

	public House setPostIndex( String postIndex )
	{
		this.postIndex = postIndex;
		return this;
	}

	public int getAmount()
	{
		return amount;
	}

	public House setAmount( int amount )
	{
		this.amount = amount;
		return this;
	}

	public String getComment()
	{
		return comment;
	}

	public House setComment( String comment )
	{
		this.comment = comment;
		return this;
	}
}

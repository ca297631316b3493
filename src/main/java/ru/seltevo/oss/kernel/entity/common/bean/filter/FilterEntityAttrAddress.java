package ru.seltevo.oss.kernel.entity.common.bean.filter;

/**
 * Фильтр по адресному атрибуту: дом в городе, на улице (0 - любой) с номером (пусто - любой).
 */
public class FilterEntityAttrAddress
	extends FilterEntityAttr
{
	/**
	 * filterQuery always applies the city. A street id of 0 or less and a blank house are left out
	 * of the condition.
	 */
	private int cityId;
	private int streetId;
	private String house;

	public int getCityId()
	{
		return cityId;
	}

	public void setCityId( int cityId )
	{
		this.cityId = cityId;
	}

	public int getStreetId()
	{
		return streetId;
	}

	public void setStreetId( int streetId )
	{
		this.streetId = streetId;
	}

	public String getHouse()
	{
		return house;
	}

	public void setHouse( String house )
	{
		this.house = house;
	}
}

/*
 * Carries search conditions from DevicePanel to the module service's deviceList, which turns each
 * set field into an SQL condition. Zero numbers and an empty group list add no condition, so only
 * the string and attribute fields can narrow a fresh instance.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import java.util.ArrayList;
import java.util.List;

import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;

/**
 * Условия поиска устройств: код (0 - любой), части идентификатора и хоста/порта, тип (больше 0 - этот
 * тип, -1 - папки, прочие - любой), период действия (0 - любой, 1 - действующие, 2 - недействующие),
 * группы (пусто - любые) и фильтры по атрибутам.
 */
public class DeviceFilters
{
	private int id;
	private String identifier;
	private String host;
	private int typeId;
	private int active;
	/**
	 * Must not be null: deviceList calls isEmpty on it without a check, and each id adds one
	 * placeholder to an IN list.
	 */
	private List<Integer> groupIds = new ArrayList<>();
	/**
	 * Handed as a whole to AddressUtils.filterQuery by deviceList.
	 */
	private List<FilterEntityAttr> filters = new ArrayList<>();

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier( String identifier )
	{
		this.identifier = identifier;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost( String host )
	{
		this.host = host;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId( int typeId )
	{
		this.typeId = typeId;
	}

	public int getActive()
	{
		return active;
	}

	public void setActive( int active )
	{
		this.active = active;
	}

	public List<Integer> getGroupIds()
	{
		return groupIds;
	}

	public void setGroupIds( List<Integer> groupIds )
	{
		this.groupIds = groupIds;
	}

	public List<FilterEntityAttr> getFilters()
	{
		return filters;
	}

	public void setFilters( List<FilterEntityAttr> filters )
	{
		this.filters = filters;
	}
}

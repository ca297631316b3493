/*
 * Carries one address directory record between service and client: its kind, code, title and
 * parent code, free name-value parameters and a list of typed configuration parameters.
 * AddressServiceImpl fills it through chained setters when reading a house and reads it back field
 * by field when saving one. JAXB binds the fields directly, not the getters.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Запись адресного справочника: код, вид, наименование, код родителя, параметры записи (имя -
 * значение) и параметры конфигурации.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class AddressEntityData
{
	/**
	 * For a house, 0 or less means not yet stored, so saving adds it.
	 */
	private int recordId;
	private AddressEntityType addressEntityType;
	private String title;
	/**
	 * For a house this holds the street code.
	 */
	private int parentId;
	/**
	 * Putting the same name twice keeps the last value; getEntityParameter gives null for a name
	 * never put.
	 */
	private Map<String, String> entityParams = new HashMap<>();
	private List<AddressEntityParam> configParams = new ArrayList<>();

	public int getRecordId()
	{
		return recordId;
	}

	public AddressEntityData setRecordId( int recordId )
	{
		this.recordId = recordId;
		return this;
	}

	public AddressEntityType getAddressEntityType()
	{
		return addressEntityType;
	}

	public AddressEntityData setAddressEntityType( AddressEntityType addressEntityType )
	{
		this.addressEntityType = addressEntityType;
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	public AddressEntityData setTitle( String title )
	{
		this.title = title;
		return this;
	}

	public int getParentId()
	{
		return parentId;
	}

	public AddressEntityData setParentId( int parentId )
	{
		this.parentId = parentId;
		return this;
	}

	public String getEntityParameter( String name )
	{
		return entityParams.get( name );
	}

	public AddressEntityData addEntityParameter( String name, String value )
	{
		entityParams.put( name, value );
		return this;
	}

	public Map<String, String> getEntityParams()
	{
		return entityParams;
	}

	public List<AddressEntityParam> getConfigParams()
	{
		return configParams;
	}

	public AddressEntityData setConfigParams( List<AddressEntityParam> configParams )
	{
		this.configParams = configParams;
		return this;
	}
}

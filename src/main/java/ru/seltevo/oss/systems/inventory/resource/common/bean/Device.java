package ru.seltevo.oss.systems.inventory.resource.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Устройство модуля: название, идентификатор и хост/порт.
 *
 * @param <D> класс устройства модуля
 * @param <T> класс типа устройства
 */
public class Device<D extends Device<D, T>, T extends DeviceType>
	extends IdTitle
{
	/**
	 * The device table binds its columns to the property names title, identifier and host.
	 */
	private String identifier;
	private String host;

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
}

/*
 * Id and title of a module device type, built by DeviceTypeServiceImpl from the first two columns
 * of inv_device_type.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Тип устройства модуля.
 */
public class DeviceType
	extends IdTitle
{
	public DeviceType()
	{
	}

	public DeviceType( int id, String title )
	{
		super( id, title );
	}
}

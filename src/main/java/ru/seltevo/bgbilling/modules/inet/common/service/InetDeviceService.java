/*
 * SOAP contract of the Inet device service. It is the generic device service for InetDevice with
 * DeviceType, plus an Inet-named lookup by id.
 */
package ru.seltevo.bgbilling.modules.inet.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.inet.common.bean.InetDevice;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Сервис устройств модуля Inet.
 */
@WebService
public interface InetDeviceService
	extends DeviceService<InetDevice, DeviceType>
{
	/**
	 * Устройство с кодом id; null, если его нет.
	 */
	public InetDevice inetDeviceGet( @WebParam(name = "id") int id )
		throws BGException;

	/**
	 * Redeclared so the parameter is named "filters" in the SOAP messages; InetDevicePanel sends
	 * its device filters through it.
	 */
	public List<InetDevice> deviceList( @WebParam(name = "filters") DeviceFilters filters )
		throws BGException;
}

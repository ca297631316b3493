/*
 * Server side of the Inet device service. The generic device implementation is bound to one module
 * id and creates InetDevice objects through the constructor reference passed to it.
 */
package ru.seltevo.bgbilling.modules.inet.server.service;

import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.inet.common.bean.InetDevice;
import ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.server.service.DeviceServiceImpl;

/**
 * Сервис устройств модуля Inet.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService")
public class InetDeviceServiceImpl
	extends DeviceServiceImpl<InetDevice, DeviceType>
	implements InetDeviceService
{
	public InetDeviceServiceImpl( int moduleId )
	{
		super( moduleId, InetDevice::new );
	}

	@Override
	public InetDevice inetDeviceGet( int id )
		throws BGException
	{
		// Delegates to the inherited lookup, so the result is the same as deviceGet for this
		// module.
		return deviceGet( id );
	}
}

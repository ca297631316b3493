/*
 * Device panel for the Inet module, bound to InetDevice and DeviceType. getWs fetches the
 * InetDeviceService port from the client context, and deviceList passes the base panel's filters
 * to that service. The port is requested from the context again on each call.
 */
package ru.seltevo.bgbilling.modules.inet.client;

import java.util.List;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.inet.common.bean.InetDevice;
import ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService;
import ru.seltevo.oss.systems.inventory.resource.client.device.DevicePanel;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Устройства модуля Inet.
 */
public class InetDevicePanel
	extends DevicePanel<InetDevice, DeviceType>
{
	public InetDevicePanel( ClientContext context )
	{
		super( context );
	}

	@Override
	protected InetDeviceService getWs()
	{
		return getContext().getPort( InetDeviceService.class );
	}

	@Override
	protected Class<DeviceType> getDeviceTypeClass()
	{
		// The base panel uses this class for the device types it handles.
		return DeviceType.class;
	}

	@Override
	protected List<InetDevice> deviceList( DeviceFilters filters )
		throws BGException
	{
		return getWs().deviceList( filters );
	}
}

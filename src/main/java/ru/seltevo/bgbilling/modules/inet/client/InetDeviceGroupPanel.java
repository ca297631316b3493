/*
 * Device group panel for the Inet module. Its only change is that getWs returns the
 * InetDeviceService port from the client context, so the base panel's service calls go to the Inet
 * device service.
 */
package ru.seltevo.bgbilling.modules.inet.client;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService;
import ru.seltevo.oss.systems.inventory.resource.client.DeviceGroupPanel;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Группы устройств модуля Inet.
 */
public class InetDeviceGroupPanel
	extends DeviceGroupPanel
{
	public InetDeviceGroupPanel( ClientContext context )
	{
		super( context );
	}

	@Override
	protected DeviceService<?, ?> getWs()
	{
		return getContext().getPort( InetDeviceService.class );
	}
}

/*
 * Device group panel for the Voice module. Its only change is that getWs returns the
 * VoiceDeviceService port from the client context, so the base panel's service calls go to the
 * Voice device service.
 */
package ru.seltevo.bgbilling.modules.voice.client;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService;
import ru.seltevo.oss.systems.inventory.resource.client.DeviceGroupPanel;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Группы устройств модуля Voice.
 */
public class VoiceDeviceGroupPanel
	extends DeviceGroupPanel
{
	public VoiceDeviceGroupPanel( ClientContext context )
	{
		super( context );
	}

	@Override
	protected DeviceService<?, ?> getWs()
	{
		return getContext().getPort( VoiceDeviceService.class );
	}
}

/*
 * Device panel for the Voice module, bound to VoiceDevice and DeviceType. getWs fetches the
 * VoiceDeviceService port from the client context, and deviceList passes the base panel's filters
 * to that service. The port is requested from the context again on each call.
 */
package ru.seltevo.bgbilling.modules.voice.client;

import java.util.List;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.voice.common.bean.VoiceDevice;
import ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService;
import ru.seltevo.oss.systems.inventory.resource.client.device.DevicePanel;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Устройства модуля Voice.
 */
public class VoiceDevicePanel
	extends DevicePanel<VoiceDevice, DeviceType>
{
	public VoiceDevicePanel( ClientContext context )
	{
		super( context );
	}

	@Override
	protected VoiceDeviceService getWs()
	{
		return getContext().getPort( VoiceDeviceService.class );
	}

	@Override
	protected Class<DeviceType> getDeviceTypeClass()
	{
		// The base panel uses this class for the device types it handles.
		return DeviceType.class;
	}

	@Override
	protected List<VoiceDevice> deviceList( DeviceFilters filters )
		throws BGException
	{
		return getWs().deviceList( filters );
	}
}

/*
 * Server side of the Voice device service: the generic device implementation for one module id,
 * creating VoiceDevice objects through VoiceDevice::new. deviceGet and deviceList are not written
 * here; the inherited DeviceServiceImpl methods serve both.
 */
package ru.seltevo.bgbilling.modules.voice.server.service;

import jakarta.jws.WebService;

import ru.seltevo.bgbilling.modules.voice.common.bean.VoiceDevice;
import ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.server.service.DeviceServiceImpl;

/**
 * Сервис устройств модуля Voice.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService")
public class VoiceDeviceServiceImpl
	extends DeviceServiceImpl<VoiceDevice, DeviceType>
	implements VoiceDeviceService
{
	public VoiceDeviceServiceImpl( int moduleId )
	{
		super( moduleId, VoiceDevice::new );
	}
}

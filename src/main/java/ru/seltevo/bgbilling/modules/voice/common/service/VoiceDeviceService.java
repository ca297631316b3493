/*
 * SOAP contract of the Voice device service. It is the generic device service for VoiceDevice with
 * DeviceType, with deviceGet and deviceList redeclared here.
 */
package ru.seltevo.bgbilling.modules.voice.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.modules.voice.common.bean.VoiceDevice;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Сервис устройств модуля Voice.
 */
@WebService
public interface VoiceDeviceService
	extends DeviceService<VoiceDevice, DeviceType>
{
	/**
	 * Устройство с кодом id; null, если его нет.
	 */
	public VoiceDevice deviceGet( @WebParam(name = "id") int id )
		throws BGException;

	/**
	 * Redeclared so the parameter is named "filters" in the SOAP messages; VoiceDevicePanel sends
	 * its filters through it.
	 */
	public List<VoiceDevice> deviceList( @WebParam(name = "filters") DeviceFilters filters )
		throws BGException;
}

package ru.seltevo.bgbilling.modules.inet.common.bean;

import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Устройство модуля Inet.
 */
public class InetDevice
	extends Device<InetDevice, DeviceType>
{
}

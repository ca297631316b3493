/*
 * Lists the device types of one module. The implementation fixes the module when it is created, so
 * list takes no arguments.
 */
package ru.seltevo.oss.systems.inventory.resource.common.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Справочник типов устройств модуля.
 */
@WebService
public interface DeviceTypeService
{
	public List<DeviceType> list()
		throws BGException;
}

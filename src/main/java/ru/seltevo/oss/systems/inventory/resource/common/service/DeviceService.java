package ru.seltevo.oss.systems.inventory.resource.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Сервис устройств модуля: группы устройств. Методы, чьи типы - устройство или тип устройства модуля,
 * объявляют сервисы модулей.
 */
@WebService
public interface DeviceService<D extends Device<D, T>, T extends DeviceType>
{
	/**
	 * Дерево групп устройств модуля; корень - все группы, код 0.
	 */
	public DeviceGroup deviceGroupRoot()
		throws BGException;

	/**
	 * Сохраняет группу; группа с кодом 0 или меньше добавляется.
	 *
	 * @return код группы
	 */
	public int deviceGroupUpdate( @WebParam(name = "group") DeviceGroup group )
		throws BGException;

	/**
	 * Deletes the group with this code. Errors surface as BGException.
	 */
	public void deviceGroupDelete( @WebParam(name = "id") int id )
		throws BGException;
}

/*
 * Serves one module's device type list from inv_device_type. The module id is fixed at
 * construction and bound into the query. Each row becomes a DeviceType from its id and title,
 * sorted by title.
 */
package ru.seltevo.oss.systems.inventory.resource.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceTypeService;

/**
 * Справочник типов устройств модуля над таблицей inv_device_type.
 */
@WebService(endpointInterface = "ru.seltevo.oss.systems.inventory.resource.common.service.DeviceTypeService")
public class DeviceTypeServiceImpl
	implements DeviceTypeService
{
	private final int moduleId;

	public DeviceTypeServiceImpl( int moduleId )
	{
		this.moduleId = moduleId;
	}

	@Override
	public List<DeviceType> list()
		throws BGException
	{
		// Columns are read by position, so the order id, title in the SELECT must match getInt(1)
		// and getString(2).
		return ServerUtils.list( "SELECT id, title FROM inv_device_type WHERE module_id=? ORDER BY title", rs -> new DeviceType( rs.getInt( 1 ), rs.getString( 2 ) ),
			moduleId );
	}
}

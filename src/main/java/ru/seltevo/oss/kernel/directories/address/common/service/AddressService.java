package ru.seltevo.oss.kernel.directories.address.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityData;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityType;
import ru.seltevo.oss.kernel.directories.address.common.bean.HouseCoordinates;

/**
 * Сервис адресного справочника.
 */
@WebService
public interface AddressService
{
	/**
	 * Записи вида type (улицы, районы, кварталы) города cityId.
	 */
	public List<IdTitle> addressEntityItems( @WebParam(name = "type") AddressEntityType type, @WebParam(name = "cityId") int cityId )
		throws BGException;

	/**
	 * Дом с кодом id: номер с дробью, улица, параметры дома и его конфигурации.
	 */
	public AddressEntityData addressEntityDataGet( @WebParam(name = "type") AddressEntityType type, @WebParam(name = "id") int id )
		throws BGException;

	/**
	 * Сохраняет дом; дом с кодом 0 добавляется.
	 */
	public void addressEntityDataUpdate( @WebParam(name = "data") AddressEntityData data )
		throws BGException;

	/**
	 * Подключён ли модуль адресного реестра (ГАР).
	 */
	public boolean checkGarPluginInstalled();

	/**
	 * Координаты дома из адресного реестра; null, если дома в реестре нет.
	 */
	public HouseCoordinates searchCoordinatesByHouseId( @WebParam(name = "id") int id )
		throws BGException;
}

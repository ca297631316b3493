package ru.seltevo.oss.systems.inventory.product.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.Date;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;
import ru.seltevo.oss.systems.inventory.product.common.bean.ProductSpec;

/**
 * Сервис спецификаций продуктов.
 */
@WebService
public interface ProductSpecService
{
	/**
	 * Спецификации с частью названия title (пусто - любые), действующие в периоде (пустая граница -
	 * открыта) и подходящие под фильтры атрибутов.
	 */
	public List<ProductSpec> productSpecList( @WebParam(name = "title") String title, @WebParam(name = "dateFrom") Date dateFrom,
		@WebParam(name = "dateTo") Date dateTo, @WebParam(name = "filters") List<FilterEntityAttr> filters )
		throws BGException;
}

package ru.seltevo.oss.systems.inventory.resource.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.Date;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.model.Page;
import ru.seltevo.common.model.Result;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResourceSubscription;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResourceSubscription;

/**
 * Сервис сетевых ресурсов: категории и ресурсы VLAN и IP, их использование подписчиками. Строки
 * Result передаются с типом строки, поэтому типы подписок названы в @XmlSeeAlso.
 */
@WebService
@XmlSeeAlso( { VlanResourceSubscription.class, IpResourceSubscription.class } )
public interface ResourceService
{
	/**
	 * Дерево категорий VLAN; корень - все категории, код 0.
	 */
	public VlanCategory vlanCategoryRoot()
		throws BGException;

	/**
	 * Сохраняет категорию; категория с кодом 0 или меньше добавляется.
	 *
	 * @return код категории
	 */
	public int vlanCategoryUpdate( @WebParam(name = "category") VlanCategory category )
		throws BGException;

	// Deletes only the category row with code id. Categories below it stay in the table but drop
	// out of vlanCategoryRoot, because a category whose parent is not found is left out of the
	// tree.
	public void vlanCategoryDelete( @WebParam(name = "id") int id )
		throws BGException;

	/**
	 * Ресурсы VLAN категории categoryId.
	 */
	public List<VlanResource> vlanResourceList( @WebParam(name = "categoryId") int categoryId )
		throws BGException;

	/**
	 * Сохраняет ресурс; ресурс с кодом 0 или меньше добавляется.
	 *
	 * @return код ресурса
	 */
	public int vlanResourceUpdate( @WebParam(name = "resource") VlanResource resource )
		throws BGException;

	// Deletes the VLAN resource with code id; an id that does not exist changes nothing. Resources
	// carry no module, so any id in the resource table can be deleted.
	public void vlanResourceDelete( @WebParam(name = "id") int id )
		throws BGException;

	/**
	 * Страница page подписок на ресурс VLAN, пересекающихся с периодом (пустая граница - открыта).
	 */
	public Result<VlanResourceSubscription> vlanSubscriptionList( @WebParam(name = "resourceId") int resourceId,
		@WebParam(name = "dateFrom") Date dateFrom, @WebParam(name = "dateTo") Date dateTo, @WebParam(name = "page") Page page )
		throws BGException;

	/**
	 * Дерево категорий IP-ресурсов; корень - все категории, код 0.
	 */
	public IpCategory ipCategoryRoot()
		throws BGException;

	/**
	 * IP-ресурсы категории categoryId.
	 */
	public List<IpResource> ipResourceList( @WebParam(name = "categoryId") int categoryId )
		throws BGException;

	/**
	 * Страница page подписок на IP-ресурс, пересекающихся с периодом (пустая граница - открыта).
	 */
	public Result<IpResourceSubscription> ipSubscriptionList( @WebParam(name = "resourceId") int resourceId,
		@WebParam(name = "dateFrom") Date dateFrom, @WebParam(name = "dateTo") Date dateTo, @WebParam(name = "page") Page page )
		throws BGException;
}

/*
 * Read-only row of a VLAN usage page from ResourceService.vlanSubscriptionList, holding the VLAN
 * number, the subscriber's id and title, and the usage period. JAXB binds the private fields
 * directly because the class has no setters, and the class is named in ResourceService's
 * @XmlSeeAlso.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Date;

import ru.seltevo.common.model.Id;

/**
 * Подписка на ресурс VLAN: номер VLAN, подписчик (сервис абонента) и период пользования.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class VlanResourceSubscription
	extends Id
{
	/**
	 * A single VLAN number held as int, while VlanResource range bounds are long.
	 */
	private int vlan;
	private int subscriberId;
	private String subscriberTitle;
	private Date dateFrom;
	private Date dateTo;

	public VlanResourceSubscription()
	{
	}

	public VlanResourceSubscription( int id, int vlan, int subscriberId, String subscriberTitle, Date dateFrom, Date dateTo )
	{
		super( id );
		this.vlan = vlan;
		this.subscriberId = subscriberId;
		this.subscriberTitle = subscriberTitle;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	public int getVlan()
	{
		return vlan;
	}

	public int getSubscriberId()
	{
		return subscriberId;
	}

	public String getSubscriberTitle()
	{
		return subscriberTitle;
	}

	public Date getDateFrom()
	{
		return dateFrom;
	}

	public Date getDateTo()
	{
		return dateTo;
	}
}

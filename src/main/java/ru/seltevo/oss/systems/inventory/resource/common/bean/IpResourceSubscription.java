/*
 * Read-only row of an IP resource usage page from ResourceService.ipSubscriptionList, holding the
 * address range, the subscriber title and the usage period. JAXB reads and fills the private
 * fields directly because the class has no setters. The class is named in ResourceService's
 * @XmlSeeAlso so that it can be carried inside a Result.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Date;

import ru.seltevo.common.model.Id;

/**
 * Подписка на IP-ресурс: диапазон адресов (байты адреса), подписчик и период пользования.
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class IpResourceSubscription
	extends Id
{
	private byte[] addressFrom;
	private byte[] addressTo;
	private String subscriberTitle;
	private Date dateFrom;
	private Date dateTo;

	public IpResourceSubscription()
	{
	}

	/**
	 * The arrays and dates are stored as passed, without copies, so the getters return the same
	 * objects.
	 */
	public IpResourceSubscription( int id, byte[] addressFrom, byte[] addressTo, String subscriberTitle, Date dateFrom, Date dateTo )
	{
		super( id );
		this.addressFrom = addressFrom;
		this.addressTo = addressTo;
		this.subscriberTitle = subscriberTitle;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	public byte[] getAddressFrom()
	{
		return addressFrom;
	}

	public byte[] getAddressTo()
	{
		return addressTo;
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

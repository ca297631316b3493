/*
 * Read-only address range shown by InetIpResourcePanel, which formats both byte arrays with
 * IpAddress.toString. Field access lets JAXB fill the private fields, because the class has no
 * setters.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import ru.seltevo.common.model.Id;

/**
 * IP-ресурс категории: диапазон адресов (байты адреса).
 */
@XmlAccessorType( XmlAccessType.FIELD )
public class IpResource
	extends Id
{
	private byte[] addressFrom;
	private byte[] addressTo;

	public IpResource()
	{
	}

	public IpResource( int id, byte[] addressFrom, byte[] addressTo )
	{
		super( id );
		// The arrays are stored as passed, and the getters return these same arrays.
		this.addressFrom = addressFrom;
		this.addressTo = addressTo;
	}

	public byte[] getAddressFrom()
	{
		return addressFrom;
	}

	public byte[] getAddressTo()
	{
		return addressTo;
	}
}

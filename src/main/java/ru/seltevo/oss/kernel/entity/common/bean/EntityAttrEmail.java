/*
 * Attribute value of e-mail type: a list of addresses, empty until filled or replaced.
 */
package ru.seltevo.oss.kernel.entity.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Значение атрибута типа e-mail: список адресов.
 */
public class EntityAttrEmail
	extends EntityAttr
{
	private List<String> contactList = new ArrayList<>();

	public List<String> getContactList()
	{
		return contactList;
	}

	public void setContactList( List<String> contactList )
	{
		this.contactList = contactList;
	}
}

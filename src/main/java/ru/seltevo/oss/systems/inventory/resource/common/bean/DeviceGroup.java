/*
 * Node of the device group tree built by DeviceServiceImpl.deviceGroupRoot. Each group is placed
 * under the group whose id equals its parentId, and a synthetic root with id 0 is the parent of
 * the top-level groups.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

import ru.seltevo.common.model.IdTitle;

/**
 * Группа устройств с комментарием; дочерние группы - узлы дерева групп.
 */
public class DeviceGroup
	extends IdTitle
{
	private int parentId;
	private String comment;
	/**
	 * Filled by deviceGroupRoot through the getter; it starts empty, so leaf groups have an empty
	 * list.
	 */
	private List<DeviceGroup> children = new ArrayList<>();

	public int getParentId()
	{
		return parentId;
	}

	public void setParentId( int parentId )
	{
		this.parentId = parentId;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	/**
	 * The list has no setter, so it is marked for XML; JAXB can fill a list through its getter.
	 */
	@XmlElement
	public List<DeviceGroup> getChildren()
	{
		return children;
	}
}

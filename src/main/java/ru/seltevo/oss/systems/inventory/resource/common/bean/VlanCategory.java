/*
 * Node of the VLAN category tree returned by ResourceService.vlanCategoryRoot. parentId links a
 * category to its parent, children holds the nested nodes, and id 0 is the root that
 * vlanCategoryUpdate and the client tree work from.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

import ru.seltevo.common.model.IdTitle;

/**
 * Категория ресурсов VLAN; дочерние категории - узлы дерева категорий.
 */
public class VlanCategory
	extends IdTitle
{
	private int parentId;
	private List<VlanCategory> children = new ArrayList<>();

	public VlanCategory()
	{
	}

	public VlanCategory( int id, int parentId, String title )
	{
		super( id, title );
		this.parentId = parentId;
	}

	public int getParentId()
	{
		return parentId;
	}

	public void setParentId( int parentId )
	{
		this.parentId = parentId;
	}

	/**
	 * The list has no setter, so it is exposed to XML through this getter.
	 */
	@XmlElement
	public List<VlanCategory> getChildren()
	{
		return children;
	}
}

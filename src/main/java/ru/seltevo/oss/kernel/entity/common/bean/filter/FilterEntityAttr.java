package ru.seltevo.oss.kernel.entity.common.bean.filter;

import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * Фильтр сущностей по значению атрибута entitySpecAttrId; вид фильтра - подкласс.
 */
@XmlSeeAlso(FilterEntityAttrAddress.class)
public abstract class FilterEntityAttr
{
	/**
	 * Id of the specification attribute whose values are filtered. JAXB learns the subclasses
	 * through XmlSeeAlso.
	 */
	private int entitySpecAttrId;

	public int getEntitySpecAttrId()
	{
		return entitySpecAttrId;
	}

	public void setEntitySpecAttrId( int entitySpecAttrId )
	{
		this.entitySpecAttrId = entitySpecAttrId;
	}
}

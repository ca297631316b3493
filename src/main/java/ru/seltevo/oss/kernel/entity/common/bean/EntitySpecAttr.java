package ru.seltevo.oss.kernel.entity.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Атрибут спецификации сущности: код, название и тип (код EntitySpecAttrType).
 */
public class EntitySpecAttr
	extends IdTitle
{
	/**
	 * This holds an EntitySpecAttrType code, for example 2 for ADDRESS.
	 */
	private int type;

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}
}

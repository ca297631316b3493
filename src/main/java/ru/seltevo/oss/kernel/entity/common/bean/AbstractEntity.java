/*
 * Base of entity beans: code and title come from IdTitle, plus the specification code and
 * attribute values keyed by attribute code, set through chained setters.
 */
package ru.seltevo.oss.kernel.entity.common.bean;

import java.util.Map;

import ru.seltevo.common.model.IdTitle;

/**
 * Сущность: код, название, код спецификации и атрибуты по кодам.
 */
public abstract class AbstractEntity
	extends IdTitle
{
	private int entitySpecId;
	private Map<Integer, EntityAttr> entityAttributes;

	public AbstractEntity setEntitySpecId( int entitySpecId )
	{
		this.entitySpecId = entitySpecId;
		return this;
	}

	public AbstractEntity setEntityAttributes( Map<Integer, EntityAttr> entityAttributes )
	{
		this.entityAttributes = entityAttributes;
		return this;
	}
}

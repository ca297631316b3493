package ru.seltevo.oss.kernel.entity.common.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Значения атрибутов сущности по кодам атрибутов (для передачи в сервисе).
 */
public class EntityAttrMap
{
	/**
	 * This starts empty. setMap keeps the passed reference, not a copy.
	 */
	private Map<Integer, EntityAttr> map = new HashMap<>();

	public Map<Integer, EntityAttr> getMap()
	{
		return map;
	}

	public void setMap( Map<Integer, EntityAttr> map )
	{
		this.map = map;
	}
}

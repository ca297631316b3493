/*
 * Web service interface whose only operation lists the attributes of entity specifications for
 * clients such as FilterPanel.
 */
package ru.seltevo.oss.kernel.entity.common.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.oss.kernel.entity.common.bean.EntitySpecAttr;

/**
 * Сервис спецификаций сущностей.
 */
@WebService
public interface EntitySpecService
{
	public List<EntitySpecAttr> entitySpecAttrList()
		throws BGException;
}

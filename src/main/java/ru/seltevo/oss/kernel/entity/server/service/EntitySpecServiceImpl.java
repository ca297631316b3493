/*
 * Reads every row of entity_spec_attr into EntitySpecAttr beans for the web service, sorted by
 * title.
 */
package ru.seltevo.oss.kernel.entity.server.service;

import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.oss.kernel.entity.common.bean.EntitySpecAttr;
import ru.seltevo.oss.kernel.entity.common.service.EntitySpecService;

/**
 * Сервис спецификаций сущностей над таблицей атрибутов entity_spec_attr.
 */
@WebService(endpointInterface = "ru.seltevo.oss.kernel.entity.common.service.EntitySpecService")
public class EntitySpecServiceImpl
	implements EntitySpecService
{
	@Override
	public List<EntitySpecAttr> entitySpecAttrList()
		throws BGException
	{
		// Columns are read by name, so only id, title and type are used out of all the selected
		// columns.
		return ServerUtils.list( "SELECT * FROM entity_spec_attr ORDER BY title", rs -> {
			EntitySpecAttr attr = new EntitySpecAttr();
			attr.setId( rs.getInt( "id" ) );
			attr.setTitle( rs.getString( "title" ) );
			attr.setType( rs.getInt( "type" ) );
			return attr;
		} );
	}
}

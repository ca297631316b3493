/*
 * Builds one SELECT over inv_product_spec from the optional criteria and maps each row to a
 * ProductSpec. Each condition is appended together with its bound value, so the placeholders and
 * the params list stay in the same order.
 */
package ru.seltevo.oss.systems.inventory.product.server.service;

import jakarta.jws.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;
import ru.seltevo.oss.kernel.entity.server.utils.AddressUtils;
import ru.seltevo.oss.systems.inventory.product.common.bean.ProductSpec;
import ru.seltevo.oss.systems.inventory.product.common.service.ProductSpecService;

/**
 * Сервис спецификаций продуктов над таблицей inv_product_spec.
 */
@WebService(endpointInterface = "ru.seltevo.oss.systems.inventory.product.common.service.ProductSpecService")
public class ProductSpecServiceImpl
	implements ProductSpecService
{
	@Override
	public List<ProductSpec> productSpecList( String title, Date dateFrom, Date dateTo, List<FilterEntityAttr> filters )
		throws BGException
	{
		// WHERE 1 is always true, so every optional condition can start with AND whether or not
		// any condition came before it.
		StringBuilder query = new StringBuilder( "SELECT * FROM inv_product_spec WHERE 1" );
		List<Object> params = new ArrayList<>();
		if( Utils.notBlankString( title ) )
		{
			query.append( " AND title LIKE ?" );
			params.add( "%" + title.trim() + "%" );
		}
		if( dateFrom != null )
		{
			// Overlap test on the end date. With dateFrom 10 March, specs ending 15 March or with
			// no end are kept, and a spec ending 1 March is dropped.
			query.append( " AND (date_to IS NULL OR date_to>=?)" );
			params.add( TimeUtils.convertDateToSqlDate( dateFrom ) );
		}
		if( dateTo != null )
		{
			// Mirror of the check above on the start date: a spec is kept unless it begins after
			// dateTo, and a NULL start passes.
			query.append( " AND (date_from IS NULL OR date_from<=?)" );
			params.add( TimeUtils.convertDateToSqlDate( dateTo ) );
		}
		// The attribute filter clause is appended after every other condition and is given the
		// same params list as the values above.
		query.append( AddressUtils.filterQuery( filters, params ) );
		// id breaks ties between equal titles, so the order does not change between calls.
		return ServerUtils.list( query + " ORDER BY title, id", rs -> {
			ProductSpec spec = new ProductSpec();
			spec.setId( rs.getInt( "id" ) );
			spec.setTitle( rs.getString( "title" ) );
			spec.setDateFrom( rs.getDate( "date_from" ) );
			spec.setDateTo( rs.getDate( "date_to" ) );
			return spec;
		}, params.toArray() );
	}
}

/*
 * Server helpers around stored addresses: one rewrites the contract address texts of a house after
 * it changes, the other turns address filters into SQL conditions on entity ids.
 */
package ru.seltevo.oss.kernel.entity.server.utils;

import seltevo.billing.module.contract.AddressUtil;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.Utils;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttrAddress;

/**
 * Поддержка хранимых текстов адресов и адресных атрибутов сущностей.
 */
public class AddressUtils
{
	/**
	 * После изменения дома обновляет текст адреса в адресных параметрах договоров на этом доме:
	 * "индекс, город, улица, д. дом/дробь, кв. квартира".
	 */
	public static void onUpdateHouse( Setup setup, int houseId )
		throws BGException
	{
		String query = "SELECT h.box_index, c.title, s.title, h.house, h.frac FROM address_house AS h " +
			"LEFT JOIN address_street AS s ON h.street_id=s.id " +
			"LEFT JOIN address_city AS c ON s.cityid=c.id WHERE h.id=?";
		// Blank parts are dropped before joining with ", ", so a house without post index gives a
		// text like "City, Street, д. 10"; the house part always carries the "д. " prefix, so it
		// is never dropped.
		List<String> address = ServerUtils.list( query, rs -> Stream.of( rs.getString( 1 ), rs.getString( 2 ), rs.getString( 3 ), "д. " + AddressUtil.getHouse( rs.getString( 4 ), rs.getString( 5 ) ) )
			.filter( Utils::notBlankString )
			.collect( Collectors.joining( ", " ) ), houseId );

		// The flat is appended as ", кв. " and its number only when flat is not empty; an unknown
		// house code passes null as the text.
		ServerUtils.execute( "UPDATE contract_parameter_type_2 SET address=CONCAT( ?, IF( flat='', '', CONCAT( ', кв. ', flat ) ) ) WHERE hid=?",
			address.isEmpty() ? null : address.get( 0 ), houseId );
	}

	/**
	 * Условие запроса сущностей (колонка id) по адресным фильтрам атрибутов: дом - значение атрибута
	 * (entity_attr_address); значения условия добавляются в params.
	 */
	public static String filterQuery( List<FilterEntityAttr> filters, List<Object> params )
	{
		StringBuilder query = new StringBuilder();
		for( FilterEntityAttr filter : filters )
		{
			// Every filter is cast to the address subclass, so any other kind throws
			// ClassCastException.
			FilterEntityAttrAddress address = (FilterEntityAttrAddress)filter;
			// Each filter adds its own subquery joined with AND, so an entity must match all
			// filters; an empty filter list gives an empty string.
			query.append( " AND id IN (SELECT a.entity_id FROM entity_attr_address a JOIN address_house h ON h.id=a.house_id" )
				.append( " JOIN address_street s ON s.id=h.street_id WHERE a.entity_spec_attr_id=? AND s.cityid=?" );
			params.add( address.getEntitySpecAttrId() );
			params.add( address.getCityId() );
			// Street 0 leaves the street out, matching any street of the city.
			if( address.getStreetId() > 0 )
			{
				query.append( " AND s.id=?" );
				params.add( address.getStreetId() );
			}
			if( Utils.notBlankString( address.getHouse() ) )
			{
				// The typed number is split by the same AddressUtil calls used when a house is
				// saved, so a text finds the house saved from the same title.
				query.append( " AND h.house=? AND h.frac=?" );
				params.add( Utils.parseInt( AddressUtil.getHouse( address.getHouse().trim() ) ) );
				params.add( AddressUtil.getHouseFrac( address.getHouse().trim() ) );
			}
			query.append( ")" );
		}
		return query.toString();
	}
}

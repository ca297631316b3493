/*
 * Implements the SOAP service for the network resource inventory: VLAN and IP categories arranged
 * as trees, resources within a category, and dated subscriptions to a resource. Every public
 * method is one or two SQL calls through the statically imported ServerUtils helpers list, save
 * and execute, which bind their trailing arguments to the ? placeholders in order. Two private
 * helpers hold the shared logic. tree builds an in-memory category tree from a flat table for both
 * the VLAN and IP kinds, and subscriptions returns one page of subscriptions that overlap a
 * period, together with their total count.
 */
package ru.seltevo.oss.systems.inventory.resource.server.service;

import static ru.seltevo.bgbilling.server.util.ServerUtils.execute;
import static ru.seltevo.bgbilling.server.util.ServerUtils.list;
import static ru.seltevo.bgbilling.server.util.ServerUtils.save;

import jakarta.jws.WebService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.common.model.Page;
import ru.seltevo.common.model.Result;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResourceSubscription;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResourceSubscription;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

/**
 * Сервис сетевых ресурсов над таблицами категорий (inv_vlan_category, inv_ip_category), ресурсов
 * (inv_vlan_resource, inv_ip_resource) и подписок на них; подписчики - сервисы абонентов (inet_serv).
 */
@WebService(endpointInterface = "ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService")
public class ResourceServiceImpl
	implements ResourceService
{
	@Override
	public VlanCategory vlanCategoryRoot()
		throws BGException
	{
		// The constructor reference fits Node because VlanCategory has a constructor taking id,
		// parent id and title. The returned root is a synthetic node with id 0, not a table row.
		return tree( "inv_vlan_category", VlanCategory::new, VlanCategory::getParentId, VlanCategory::getChildren );
	}

	@Override
	public int vlanCategoryUpdate( VlanCategory category )
		throws BGException
	{
		// The SET fragment's placeholders are bound in order: parent id, then title. If the column
		// list changes, the argument order must change to match it.
		return save( "inv_vlan_category", category.getId(), "parent_id=?, title=?", category.getParentId(), category.getTitle() );
	}

	@Override
	public void vlanCategoryDelete( int id )
		throws BGException
	{
		execute( "DELETE FROM inv_vlan_category WHERE id=?", id );
	}

	@Override
	public List<VlanResource> vlanResourceList( int categoryId )
		throws BGException
	{
		// Rows are ordered by their starting VLAN, with id breaking ties, so ranges that start at
		// the same VLAN keep a stable order.
		return list( "SELECT * FROM inv_vlan_resource WHERE category_id=? ORDER BY vlan_from, id", rs -> {
			VlanResource resource = new VlanResource( rs.getInt( "id" ), rs.getString( "title" ) ).setCategoryId( rs.getInt( "category_id" ) );
			resource.setVlanFrom( rs.getInt( "vlan_from" ) );
			resource.setVlanTo( rs.getInt( "vlan_to" ) );
			// rs.getDate returns java.sql.Date, a subclass of java.util.Date, and gives null for a
			// NULL column, so an open-ended range keeps a null date.
			resource.setDateFrom( rs.getDate( "date_from" ) );
			resource.setDateTo( rs.getDate( "date_to" ) );
			resource.setComment( rs.getString( "comment" ) );
			return resource;
		}, categoryId );
	}

	@Override
	public int vlanResourceUpdate( VlanResource resource )
		throws BGException
	{
		// Both dates are converted to java.sql.Date before binding. The seven values match the
		// seven placeholders of the SET fragment in order.
		return save( "inv_vlan_resource", resource.getId(), "category_id=?, title=?, vlan_from=?, vlan_to=?, date_from=?, date_to=?, comment=?",
			resource.getCategoryId(), resource.getTitle(), resource.getVlanFrom(), resource.getVlanTo(),
			TimeUtils.convertDateToSqlDate( resource.getDateFrom() ), TimeUtils.convertDateToSqlDate( resource.getDateTo() ), resource.getComment() );
	}

	@Override
	public void vlanResourceDelete( int id )
		throws BGException
	{
		execute( "DELETE FROM inv_vlan_resource WHERE id=?", id );
	}

	@Override
	public Result<VlanResourceSubscription> vlanSubscriptionList( int resourceId, Date dateFrom, Date dateTo, Page page )
		throws BGException
	{
		// The mapper reads subscriber_title, a column that exists only because subscriptions
		// aliases the joined inet_serv title under that name.
		return subscriptions( "inv_vlan_resource_subscription", resourceId, dateFrom, dateTo, page,
			rs -> new VlanResourceSubscription( rs.getInt( "id" ), rs.getInt( "vlan" ), rs.getInt( "subscriber_id" ), rs.getString( "subscriber_title" ),
				rs.getDate( "date_from" ), rs.getDate( "date_to" ) ) );
	}

	@Override
	public IpCategory ipCategoryRoot()
		throws BGException
	{
		// IP categories reuse the same tree builder, so the same root and orphan rules apply as
		// for VLAN categories.
		return tree( "inv_ip_category", IpCategory::new, IpCategory::getParentId, IpCategory::getChildren );
	}

	@Override
	public List<IpResource> ipResourceList( int categoryId )
		throws BGException
	{
		// Only id and the two address columns are mapped, and the addresses are passed to
		// IpResource as the raw bytes from getBytes.
		return list( "SELECT * FROM inv_ip_resource WHERE category_id=? ORDER BY address_from, id",
			rs -> new IpResource( rs.getInt( "id" ), rs.getBytes( "address_from" ), rs.getBytes( "address_to" ) ), categoryId );
	}

	@Override
	public Result<IpResourceSubscription> ipSubscriptionList( int resourceId, Date dateFrom, Date dateTo, Page page )
		throws BGException
	{
		// Unlike the VLAN mapper, this one does not read subscriber_id. The subscription carries
		// the address range and the joined subscriber title instead.
		return subscriptions( "inv_ip_resource_subscription", resourceId, dateFrom, dateTo, page,
			rs -> new IpResourceSubscription( rs.getInt( "id" ), rs.getBytes( "address_from" ), rs.getBytes( "address_to" ), rs.getString( "subscriber_title" ),
				rs.getDate( "date_from" ), rs.getDate( "date_to" ) ) );
	}

	/**
	 * Узел дерева категорий из кода, кода родителя и названия.
	 */
	private interface Node<T>
	{
		/**
		 * Called once for the synthetic root and then once for each table row.
		 */
		T make( int id, int parentId, String title );
	}

	/**
	 * Дерево категорий таблицы; категория, чей родитель не найден, в дерево не входит.
	 */
	private <T extends IdTitle> T tree( String table, Node<T> node, ToIntFunction<T> parentId, Function<T, List<T>> children )
		throws BGException
	{
		// The root gets id 0, so rows whose parent_id is 0 attach to it. JDBC getInt returns 0 for
		// SQL NULL, so top-level rows with a NULL parent_id attach there too.
		T root = node.make( 0, 0, "Все категории" );
		// The map is copied into a HashMap because Map.of is immutable and the table rows are
		// added next.
		Map<Integer, T> nodes = new HashMap<>( Map.of( 0, root ) );
		List<T> list = list( "SELECT id, parent_id, title FROM " + table + " ORDER BY title", rs -> node.make( rs.getInt( 1 ), rs.getInt( 2 ), rs.getString( 3 ) ) );
		// All rows are registered before any linking, so a child can find a parent that sorts
		// after it by title.
		list.forEach( item -> nodes.put( item.getId(), item ) );
		// Children are appended in the query's title order, so each child list ends up sorted by
		// title. Example: rows (5, parent 0, "B"), (7, parent 5, "A") and (9, parent 42, "C"),
		// with no category 42, give root → B → A, and C is left out.
		for( T item : list )
		{
			T parent = nodes.get( parentId.applyAsInt( item ) );
			if( parent != null )
				children.apply( parent ).add( item );
		}
		return root;
	}

	/**
	 * Страница подписок на ресурс, пересекающихся с периодом, и число всех таких подписок.
	 */
	private <T> Result<T> subscriptions( String table, int resourceId, Date dateFrom, Date dateTo, Page page, ServerUtils.Row<T> row )
		throws BGException
	{
		// The count query and the page query share this tail, so both see the same rows. A
		// subscription matches when it ends on or after dateFrom and starts on or before dateTo,
		// and a NULL end or start always matches. A null bound makes IFNULL compare the row's date
		// with itself, so that side of the period is unbounded.
		String from = " FROM " + table + " s LEFT JOIN inet_serv serv ON serv.id=s.subscriber_id WHERE s.resource_id=?"
			+ " AND (s.date_to IS NULL OR s.date_to>=IFNULL(?, s.date_to)) AND (s.date_from IS NULL OR s.date_from<=IFNULL(?, s.date_from))";
		java.sql.Date sqlFrom = TimeUtils.convertDateToSqlDate( dateFrom );
		java.sql.Date sqlTo = TimeUtils.convertDateToSqlDate( dateTo );

		// A new Page copies the index and size, so the caller's page object is left unchanged; the
		// new one carries the total count back.
		Page result = new Page( page.getPageIndex(), page.getPageSize() );
		// COUNT(*) returns exactly one row, so get(0) is always present.
		result.setRecordCount( list( "SELECT COUNT(*)" + from, rs -> rs.getInt( 1 ), resourceId, sqlFrom, sqlTo ).get( 0 ) );
		// Pages are 1-based. The LIMIT offset is (index − 1) × size: for example, index 3 with
		// size 20 gives LIMIT 40, 20, which is rows 41–60 ordered by start date and then id.
		return new Result<>( list( "SELECT s.*, serv.title AS subscriber_title" + from + " ORDER BY s.date_from, s.id LIMIT ?, ?", row,
			resourceId, sqlFrom, sqlTo, ( page.getPageIndex() - 1 ) * page.getPageSize(), page.getPageSize() ), result );
	}
}

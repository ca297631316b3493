/*
 * Server logic shared by module device services, scoped to one module by moduleId. deviceGroupRoot
 * loads the module's groups in one query and links them into a tree under a synthetic root.
 * deviceList builds a dynamic SELECT whose conditions and parameters are appended in step. Both
 * deviceGet and deviceList map rows through device, which creates each instance with the
 * subclass's factory. Group membership is read from inv_device_group_link only as a subquery.
 */
package ru.seltevo.oss.systems.inventory.resource.server.service;

import static ru.seltevo.bgbilling.server.util.ServerUtils.execute;
import static ru.seltevo.bgbilling.server.util.ServerUtils.list;
import static ru.seltevo.bgbilling.server.util.ServerUtils.save;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.Utils;
import ru.seltevo.oss.kernel.entity.server.utils.AddressUtils;
import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceFilters;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

/**
 * Сервис устройств модуля над таблицами устройств (inv_device), групп устройств (inv_device_group) и
 * их состава (inv_device_group_link); сервисы устройств модулей - подклассы.
 */
public abstract class DeviceServiceImpl<D extends Device<D, T>, T extends DeviceType>
	implements DeviceService<D, T>
{
	/**
	 * Bound into each SELECT and DELETE here and written as module_id when a group is saved.
	 */
	private final int moduleId;
	/**
	 * Creates the module's device class for each row, because the generic type D cannot be
	 * instantiated directly.
	 */
	private final Supplier<D> factory;

	protected DeviceServiceImpl( int moduleId, Supplier<D> factory )
	{
		this.moduleId = moduleId;
		this.factory = factory;
	}

	@Override
	public DeviceGroup deviceGroupRoot()
		throws BGException
	{
		DeviceGroup root = new DeviceGroup();
		root.setTitle( "Все группы" );
		// Copied into a HashMap because Map.of is immutable. Key 0 is the root, so groups with
		// parent_id 0 attach to it.
		Map<Integer, DeviceGroup> groups = new HashMap<>( Map.of( 0, root ) );
		List<DeviceGroup> list = list( "SELECT * FROM inv_device_group WHERE module_id=? ORDER BY title", rs -> {
			DeviceGroup group = new DeviceGroup();
			group.setId( rs.getInt( "id" ) );
			group.setParentId( rs.getInt( "parent_id" ) );
			group.setTitle( rs.getString( "title" ) );
			group.setComment( rs.getString( "comment" ) );
			return group;
		}, moduleId );
		// All groups are indexed before any linking, so a child finds its parent whatever their
		// order in the result.
		list.forEach( group -> groups.put( group.getId(), group ) );
		// Группа, чей родитель не найден, в дерево не входит.
		list.stream().filter( group -> groups.containsKey( group.getParentId() ) ).forEach( group -> groups.get( group.getParentId() ).getChildren().add( group ) );
		// The children lists keep the title order of the query, because the stream runs over the
		// sorted list.
		return root;
	}

	@Override
	public int deviceGroupUpdate( DeviceGroup group )
		throws BGException
	{
		// module_id is written from this service, never from the bean, and the id goes to save to
		// choose between insert and update.
		return save( "inv_device_group", group.getId(), "module_id=?, parent_id=?, title=?, comment=?", moduleId, group.getParentId(), group.getTitle(),
			group.getComment() );
	}

	@Override
	public void deviceGroupDelete( int id )
		throws BGException
	{
		// module_id in the WHERE clause limits the delete to this module. Link rows and child
		// groups are not touched here.
		execute( "DELETE FROM inv_device_group WHERE id=? AND module_id=?", id, moduleId );
	}

	/**
	 * Устройство модуля с кодом id; null, если его нет.
	 */
	public D deviceGet( int id )
		throws BGException
	{
		List<D> result = list( "SELECT * FROM inv_device WHERE id=? AND module_id=?", this::device, id, moduleId );
		// An empty result means this module has no device with that id.
		return result.isEmpty() ? null : result.get( 0 );
	}

	/**
	 * Устройства модуля, подходящие под условия.
	 */
	public List<D> deviceList( DeviceFilters filters )
		throws BGException
	{
		StringBuilder query = new StringBuilder( "SELECT * FROM inv_device WHERE module_id=?" );
		// moduleId goes first in params to match the first placeholder.
		List<Object> params = new ArrayList<>( List.of( moduleId ) );
		if( filters.getId() > 0 )
		{
			query.append( " AND id=?" );
			params.add( filters.getId() );
		}
		if( Utils.notBlankString( filters.getIdentifier() ) )
		{
			query.append( " AND identifier LIKE ?" );
			// Substring match: identifier " sw1 " is trimmed and becomes the pattern %sw1%.
			params.add( "%" + filters.getIdentifier().trim() + "%" );
		}
		if( Utils.notBlankString( filters.getHost() ) )
		{
			query.append( " AND host LIKE ?" );
			params.add( "%" + filters.getHost().trim() + "%" );
		}
		// Папка - устройство без типа.
		if( filters.getTypeId() > 0 || filters.getTypeId() == -1 )
		{
			query.append( " AND type_id=?" );
			// Math.max maps -1 to 0, so -1 searches type_id=0 (folders) while 7 stays type_id=7. A
			// type of 0 or any other negative value skips the condition.
			params.add( Math.max( filters.getTypeId(), 0 ) );
		}
		if( filters.getActive() > 0 )
		{
			// A value of 1 keeps devices whose period contains today, and any other positive value
			// negates the test. A NULL bound counts as open.
			query.append( filters.getActive() == 1 ? " AND " : " AND NOT " )
				.append( "((date_from IS NULL OR date_from<=CURDATE()) AND (date_to IS NULL OR date_to>=CURDATE()))" );
		}
		if( !filters.getGroupIds().isEmpty() )
		{
			query.append( " AND id IN (SELECT device_id FROM inv_device_group_link WHERE group_id IN (" )
				.append( "?,".repeat( filters.getGroupIds().size() - 1 ) ).append( "?))" );
			params.addAll( filters.getGroupIds() );
		}
		// Attribute filters are appended last, after every value above is already in params.
		query.append( AddressUtils.filterQuery( filters.getFilters(), params ) );
		// Ordered by title, with id as the tie-breaker.
		return list( query + " ORDER BY title, id", this::device, params.toArray() );
	}

	/**
	 * Maps only id, title, identifier and host. The other columns fetched by SELECT * are left
	 * unset on the device.
	 */
	private D device( ResultSet rs )
		throws SQLException
	{
		D device = factory.get();
		device.setId( rs.getInt( "id" ) );
		device.setTitle( rs.getString( "title" ) );
		device.setIdentifier( rs.getString( "identifier" ) );
		device.setHost( rs.getString( "host" ) );
		return device;
	}
}

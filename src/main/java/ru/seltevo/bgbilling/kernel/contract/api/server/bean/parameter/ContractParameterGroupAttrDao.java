/*
 * Stores contract parameter definitions in contract_parameters_pref and records which parameter
 * groups they belong to in contract_parameter_group. getFromRS reads each row, turning the pt code
 * into an EntitySpecAttrType code and unpacking the flags bitmask. updateImpl does the reverse,
 * inserting when the id is not positive and updating otherwise. Deletes first pass through
 * checkUsed, so a parameter linked to any group cannot be removed. updateLink and
 * updateOrderPosition rewrite group links and sort positions directly on the caller's connection.
 */
package ru.seltevo.bgbilling.kernel.contract.api.server.bean.parameter;

import seltevo.billing.server.contract.bean.ContractParameterManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter.ContractParameterGroupAttr;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.dao.AbstractDirectoryIdDao;
import ru.seltevo.oss.kernel.entity.common.bean.enums.EntitySpecAttrType;

public class ContractParameterGroupAttrDao
	extends AbstractDirectoryIdDao<ContractParameterGroupAttr>
{
	public ContractParameterGroupAttrDao( Connection con )
	{
		super( con, 0, "contract_parameters_pref" );
	}
	
	/**
	 * Maps the stored pt code to an EntitySpecAttrType code. Codes 1 to 11 each have a type, and
	 * any other value, such as 0 or 12, yields 0, which list(int) drops as unknown.
	 */
	private static int toEntityType(int pt)
	{
		switch(pt)
		{
			case 1:  return EntitySpecAttrType.TEXT.getCode();
			case 2:  return EntitySpecAttrType.ADDRESS.getCode();
			case 3:  return EntitySpecAttrType.EMAIL.getCode();
			case 4:  return EntitySpecAttrType.SERVICING_PERSON.getCode();
			case 5:  return EntitySpecAttrType.BOOLEAN.getCode();
			case 6:  return EntitySpecAttrType.DATE.getCode();
			case 7:  return EntitySpecAttrType.LIST.getCode();
			case 8:  return EntitySpecAttrType.CONTRACT.getCode();
			case 9:  return EntitySpecAttrType.PHONE.getCode();
			case 10:  return EntitySpecAttrType.SEPARATOR.getCode();
			case 11:  return EntitySpecAttrType.MULTILIST.getCode();
			default: return 0;
		}
	}
	
	/**
	 * Reverse mapping, used only on insert. The id is resolved to an EntitySpecAttrType and turned
	 * back into a pt code, so the DATE code gives 6, and enum types with no case here give 0.
	 */
	private static int toParameterType(int entitySpecAttrTypeId)
	{
		switch(EntitySpecAttrType.optEntitySpecAttrType(entitySpecAttrTypeId).get())
		{
			case TEXT:				return 1;
			case ADDRESS:			return 2;
			case EMAIL:				return 3;
			case BOOLEAN:			return 5;
			case DATE:				return 6;
			case LIST:				return 7;
			case CONTRACT:			return 8;
			case PHONE:				return 9;
			case SEPARATOR:			return 10;
			case MULTILIST:			return 11;
			default:				return 0;
		}
	}
	
	@Override
	protected ContractParameterGroupAttr getFromRS( ResultSet rs )
		throws SQLException, BGException
	{
		ContractParameterGroupAttr result = new ContractParameterGroupAttr();
		
		result.setId( rs.getInt( "id" ) );
		result.setTitle( rs.getString( "title" ) );
		result.setType( toEntityType(rs.getInt( "pt" ) ) );
		result.setOrder( rs.getInt( "sort" ) );
		// No column holds a comment, so it is always empty.
		result.setComment( "" );
		// The flags value packs four options as bits: 1 history, 2 customer write, 4 customer
		// read, 8 always visible. For example, 5 sets history and customer read only.
		int flags = rs.getInt( "flags" );
		result.setHistory( ( flags & 0x01 ) > 0 );
		result.setCustomerWrite( ( flags & 0x02 ) > 0 );
		result.setCustomerRead( ( flags & 0x04 ) > 0 );
		result.setAlwaysVisible( ( flags & 0x08 ) > 0 );
		
		return result;
	}

	@Override
	protected void updateImpl( ContractParameterGroupAttr contractParameterGroupAttr )
			throws BGException, SQLException
	{
		PreparedStatement ps = null;
		try
		{
			String query = null;
			
			// Packs the options into the same bit layout that getFromRS reads. History plus always
			// visible gives 1 | 8 = 9, which is stored as a byte.
			int flags = contractParameterGroupAttr.isHistory() ? 1 : 0;
			flags |= contractParameterGroupAttr.isCustomerWrite() ? 2 : 0;
			flags |= contractParameterGroupAttr.isCustomerRead() ? 4 : 0;
			flags |= contractParameterGroupAttr.isAlwaysVisible() ? 8 : 0;
			
			// An id of zero or below marks a new parameter and takes the insert path; any other id
			// updates that row.
			if( contractParameterGroupAttr.getId() <= 0 )
			{
				// New parameters go to the end of the order. sort becomes max(sort) + 1, or 1 when
				// the table is empty, and this replaces any order the caller set.
				query = "SELECT if( isnull( max(sort) ), 1, max(sort) + 1 ) FROM " + tableName;
				ps = con.prepareStatement( query );

				ResultSet rs = ps.executeQuery();
				if( rs.next() )
				{
					contractParameterGroupAttr.setOrder( rs.getInt( 1 ) );
				}
				ps.close();
				
				// Only the insert writes pt, so a parameter's type is fixed once it is created.
				// Parameters 1 to 3 are bound below for both statements.
				query = "INSERT INTO " + tableName + " SET title=?, sort=?, script=?, pt=?, flags=?";
				ps = con.prepareStatement( query, PreparedStatement.RETURN_GENERATED_KEYS );
				ps.setInt( 4, toParameterType( contractParameterGroupAttr.getType() ) );
				ps.setByte( 5, (byte)flags );
			}
			else
			{
				query = "UPDATE " + tableName + " SET title=?, sort=?, script=?, flags=? WHERE id=?";
				ps = con.prepareStatement( query );
				ps.setByte( 4, (byte)flags );
				ps.setInt( 5, contractParameterGroupAttr.getId() );
			}

			ps.setString( 1, contractParameterGroupAttr.getTitle() );
			ps.setInt( 2, contractParameterGroupAttr.getOrder() );
			ps.setString( 3, "" );
			ps.executeUpdate();

			// After an insert, the generated key is written back into the bean so the caller sees
			// the new id.
			if( contractParameterGroupAttr.getId() <= 0 )
			{
				contractParameterGroupAttr.setId( ServerUtils.lastInsertId( ps ) );
			}
			ps.close();
			
			// This runs only after the save succeeds. Any exception in the try block, SQL or
			// otherwise, is rethrown wrapped in BGException and skips this call.
			ContractParameterManager.resetParametersHistoryMap();
		}
		catch( Exception ex )
		{
			throw new BGException( ex );
		}
		finally
		{
			// Closing the statement also closes its result set, when a query or update failed.
			if( ps != null )
				ps.close();
		}
	}

	/* Ищет по наименованию параметра в БД */
	@Override
	public ContractParameterGroupAttr get( String title ) throws BGException
	{
		return super.get( "title=?", title );
	}
	
	@Override
	public List<ContractParameterGroupAttr> list() throws BGException
	{
		// Returns every row ordered by sort, without dropping unknown types the way list(int)
		// does.
		return super.list( null, "sort" );
	}
	
	/* Возвращает список объектов сортированный по sort, содержащий 
	 * записи с указанными parameterIds. */
	public List<ContractParameterGroupAttr> list( Set<Integer> parameterIds ) throws BGException
	{
		// A null or empty set returns an immutable empty list without querying. Otherwise
		// Utils.toString joins the ids into an IN clause, and the rows are ordered by sort.
		return parameterIds != null && !parameterIds.isEmpty() ? list( "id IN ( " + Utils.toString( parameterIds ) + " )", "sort" ) : Collections.emptyList();
	}
	
	/* Ищет параметры контрактов, привязанные к группе с кодом gid в бд, 
	 * сортирует полученные параметры.
	 * Если gid == 0, то собирает все параметры из БД. */
	public List<ContractParameterGroupAttr> list( int paramGroupId ) throws SQLException, BGException
	{
		// A group id of 0 means all parameters. Any other value keeps only the pids linked to that
		// gid; for example, 3 binds gid=3 in the subquery.
		boolean allAttr = paramGroupId == 0;
		
		List<ContractParameterGroupAttr> result = new ArrayList<ContractParameterGroupAttr>();
		String query = " SELECT * FROM " + tableName + " AS pref " + 
				( allAttr ? "" : "WHERE id IN (SELECT pid FROM contract_parameter_group WHERE gid=?) " ) +
				"ORDER BY sort";
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			if( !allAttr ) ps.setInt( 1, paramGroupId );
			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					ContractParameterGroupAttr attr = getFromRS( rs );
					//Отсеиваем параметры с неизвестным типом.
					if( attr.getType() > 0 )
					{
						result.add( attr );
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected int deleteImpl( int id ) throws BGException, SQLException
	{
		//проверка на использование группой параметров
		checkUsed( id );
		return super.deleteImpl( id );
	}
	
	/* Проверяет, используется ли параметр контракта {@param id} в какой-нибудь группе
	 * параметров. Если да, выбрасывает исключение. */
	private void checkUsed( int id ) throws SQLException, BGMessageException
	{
		boolean found = false;
		// The WHERE on pref.id keeps only group rows whose parameter exists, and LIMIT 1 is enough
		// because only existence matters.
		String query = "SELECT pref.* FROM contract_parameter_group as gr" + 
				" LEFT JOIN " + tableName + " as pref ON pref.id=gr.pid WHERE pref.id=?" +
				" LIMIT 1";
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setInt( 1, id );
			try( ResultSet rs = ps.executeQuery() )
			{
				if( rs.next() )
				{
					found = true;
				}
			}
		}
		if( found )
		{
			throw new BGMessageException( "Удаление невозможно, параметр используется в группе параметров." );
		}
	}
	
	//Обновляет связку в БД для группы параметров contractParameterGroupId.
	public void updateLink( int contractParameterGroupId, Set<Integer> parameterIds ) throws BGException
	{
		// Replaces the group's links wholesale: every row for the gid is removed, then one row per
		// id is inserted. An empty set leaves the group with no parameters.
		String query = "DELETE FROM contract_parameter_group WHERE gid=?";
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setInt( 1, contractParameterGroupId );
			ps.executeUpdate();
		}
		catch( SQLException ex )
		{
			throw new BGException( ex );
		}
		
		// The delete and the insert run as separate statements, so if the insert fails after the
		// delete, what remains depends on the connection's commit mode.
		query = "INSERT INTO contract_parameter_group SET gid=?, pid=?";
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			ps.setInt( 1, contractParameterGroupId );
			for( Integer id:parameterIds )
			{
				ps.setInt( 2, id );
				ps.addBatch();
			}
			ps.executeBatch();
		}
		catch( SQLException ex )
		{
			throw new BGException( ex );
		}
	}
	
	//Обновление позиций параметров contract_parameters_pref в БД.
	public void updateOrderPosition( List<ContractParameterGroupAttr> list ) throws BGException
	{
		// Writes each bean's order to its row, one update per element. Ids with no matching row
		// change nothing, and an empty list runs no update.
		String query = "UPDATE " + tableName + " SET sort=? WHERE id=?";
		try( PreparedStatement ps = con.prepareStatement( query ) )
		{
			for( ContractParameterGroupAttr groupAttr : list )
			{
				ps.setInt( 1, groupAttr.getOrder() );
				ps.setInt( 2, groupAttr.getId() );
				ps.executeUpdate();
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

/*
 * Reads, writes and deletes rows of user_table_param keyed by user, module and table id, on a
 * connection owned by the caller.
 */
package ru.seltevo.bgbilling.kernel.table.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.kernel.table.common.bean.BGUserTable;

/**
 * Раскладки таблиц пользователей; пользователь 0 хранит раскладку по умолчанию.
 */
public class BGUserTableDao
{
	private final Connection con;

	public BGUserTableDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Returns null when the user has no row for that table. No fallback to user 0 happens here.
	 */
	public BGUserTable get( int userId, String module, String tableId )
		throws SQLException
	{
		String query = "SELECT width, positions, hiddens FROM user_table_param WHERE uid=? AND module=? AND table_id=?";
		try( PreparedStatement ps = prepare( query, userId, module, tableId );
			 ResultSet rs = ps.executeQuery() )
		{
			if( !rs.next() )
				return null;

			return new BGUserTable()
				.setUserId( userId )
				.setModule( module )
				.setTableId( tableId )
				.setWidths( rs.getString( 1 ) )
				.setPositions( rs.getString( 2 ) )
				.setHiddens( rs.getString( 3 ) );
		}
	}

	public void update( BGUserTable userTable )
		throws SQLException
	{
		// REPLACE writes the row and replaces any existing row that collides on a unique key, so
		// update serves both new and changed layouts.
		String query = "REPLACE INTO user_table_param SET uid=?, module=?, table_id=?, width=?, positions=?, hiddens=?";
		try( PreparedStatement ps = prepare( query, userTable.getUserId(), userTable.getModule(), userTable.getTableId() ) )
		{
			// Parameters 1 to 3 are already bound by prepare.
			ps.setString( 4, userTable.getWidths() );
			ps.setString( 5, userTable.getPositions() );
			ps.setString( 6, userTable.getHiddens() );
			ps.executeUpdate();
		}
	}

	public void delete( int userId, String module, String tableId )
		throws SQLException
	{
		try( PreparedStatement ps = prepare( "DELETE FROM user_table_param WHERE uid=? AND module=? AND table_id=?", userId, module, tableId ) )
		{
			ps.executeUpdate();
		}
	}

	/**
	 * Binds uid, module and table id as parameters 1, 2 and 3, so every query passed here must
	 * start with those placeholders in that order. The caller owns the returned statement and must
	 * close it.
	 */
	private PreparedStatement prepare( String query, int userId, String module, String tableId )
		throws SQLException
	{
		PreparedStatement ps = con.prepareStatement( query );
		ps.setInt( 1, userId );
		ps.setString( 2, module );
		ps.setString( 3, tableId );
		return ps;
	}
}

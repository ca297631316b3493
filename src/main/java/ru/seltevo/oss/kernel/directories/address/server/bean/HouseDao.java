/*
 * Writes one house row to address_house over a connection owned by the caller, inserting or
 * updating depending on the house code.
 */
package ru.seltevo.oss.kernel.directories.address.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.oss.kernel.directories.address.common.bean.House;

/**
 * Запись домов адресного справочника.
 */
public class HouseDao
	implements AutoCloseable
{
	private final Connection con;

	public HouseDao( Connection con )
	{
		this.con = con;
	}

	/**
	 * Дом с кодом 0 и меньше добавляется, и его новый код записывается в бин.
	 */
	public void update( House house )
		throws SQLException
	{
		// A code of 0 or less, such as a new house with id 0, takes the INSERT branch.
		boolean update = house.getId() > 0;
		String query = (update ? "UPDATE " : "INSERT INTO ") + "address_house SET areaid=?, quarterid=?, street_id=?, house=?, frac=?, box_index=?, amount=?, comment=?"
			+ (update ? " WHERE id=?" : "");

		// Generated keys are requested so the insert branch can read the new code back.
		try( PreparedStatement ps = con.prepareStatement( query, Statement.RETURN_GENERATED_KEYS ) )
		{
			ps.setInt( 1, house.getAreaId() );
			ps.setInt( 2, house.getQuarterId() );
			ps.setInt( 3, house.getStreetId() );
			ps.setInt( 4, house.getHouse() );
			ps.setString( 5, house.getFrac() );
			ps.setString( 6, house.getPostIndex() );
			ps.setInt( 7, house.getAmount() );
			ps.setString( 8, house.getComment() );
			// The ninth placeholder exists only in the UPDATE text, so it is bound only there.
			if( update )
				ps.setInt( 9, house.getId() );
			ps.executeUpdate();

			// Later statements in the service use house.getId(), so after an insert the bean must
			// carry the new code.
			if( !update )
				house.setId( ServerUtils.lastInsertId( ps ) );
		}
	}

	/**
	 * Подключение принадлежит вызывающему и остаётся открытым.
	 */
	@Override
	public void close()
	{
	}
}

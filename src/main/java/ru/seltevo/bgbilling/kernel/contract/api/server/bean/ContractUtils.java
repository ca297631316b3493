package ru.seltevo.bgbilling.kernel.contract.api.server.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Общие функции для работы с договорами в модулях.
 */
public class ContractUtils
{
	/**
	 * Сохраняет адрес плательщика договора cid по модулю mid (0 - общий для всех модулей).
	 *
	 * @return сохранённый адрес
	 */
	public static String saveCustomerAddress( Connection con, int mid, int cid, String address )
		throws SQLException
	{
		// MySQL REPLACE deletes a row that clashes on a unique key and writes the new one, so
		// saving again overwrites instead of adding.
		try( PreparedStatement ps = con.prepareStatement( "REPLACE INTO contract_customer_address SET cid=?, mid=?, address=?" ) )
		{
			ps.setInt( 1, cid );
			ps.setInt( 2, mid );
			ps.setString( 3, address );
			ps.executeUpdate();
		}
		return address;
	}
}

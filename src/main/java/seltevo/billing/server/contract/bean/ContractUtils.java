package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.common.Utils;

/**
 * Общие функции для работы с договорами.
 */
public class ContractUtils
{
	/**
	 * Коды договора и, при includeSubContracts > 0, его субдоговоров через запятую - для
	 * условия "cid IN (...)"; null, если договора нет.
	 */
	public static String getCidsStringForQuery( int cid, int includeSubContracts, Connection con )
		throws SQLException
	{
		// An includeSubContracts of 0 or below gives only the contract itself.
		boolean sub = includeSubContracts > 0;
		List<Integer> cids = new ArrayList<>();
		// Only direct subcontracts match super_cid. Subcontracts of subcontracts are not included.
		try( PreparedStatement ps = con.prepareStatement( "SELECT id FROM contract WHERE id=?" + ( sub ? " OR super_cid=?" : "" ) + " ORDER BY id" ) )
		{
			ps.setInt( 1, cid );
			if( sub )
			{
				ps.setInt( 2, cid );
			}
			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					cids.add( rs.getInt( 1 ) );
				}
			}
		}
		// Ids are in ascending order, so contract 5 with subcontracts 9 and 7 gives 5, 7, 9.
		return cids.isEmpty() ? null : Utils.toString( cids );
	}
}

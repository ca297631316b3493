package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;

/**
 * Чтение договоров.
 */
public class ContractManager
{
	private final Connection con;

	public ContractManager( Connection con )
	{
		this.con = con;
	}

	/**
	 * Договор с кодом id или null.
	 */
	public Contract getContractById( int id )
		throws BGException
	{
		try( PreparedStatement ps = con.prepareStatement( "SELECT id, pgid FROM contract WHERE id=?" ) )
		{
			ps.setInt( 1, id );
			try( ResultSet rs = ps.executeQuery() )
			{
				return rs.next() ? new Contract( rs.getInt( 1 ), rs.getInt( 2 ) ) : null;
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}
}

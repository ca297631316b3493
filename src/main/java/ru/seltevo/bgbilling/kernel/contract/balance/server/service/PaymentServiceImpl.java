/*
 * Implements the payment web service. The type tree comes from the shared typeTree helper, which
 * ChargeServiceImpl also calls with its own query. Saving a payment is delegated to PaymentDao
 * over the setup connection.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentTypeItem;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService;
import ru.seltevo.bgbilling.kernel.contract.balance.server.bean.PaymentDao;
import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Сервис платежей над базой: дерево типов платежей (contract_payment_types), запись платежей.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService")
public class PaymentServiceImpl
	implements PaymentService
{
	@Override
	public PaymentTypeItem paymentTypeTree( int rootId, boolean onlyEditable )
		throws BGException
	{
		return typeTree( "SELECT * FROM contract_payment_types ORDER BY id", rootId, onlyEditable );
	}

	@Override
	public void paymentUpdate( Payment payment )
		throws BGException
	{
		try
		{
			// PaymentDao decides between insert and update from the id; any SQLException is
			// rethrown as BGException.
			new PaymentDao( Setup.getSetup().getDBConnection() ).update( payment );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
	}

	/**
	 * Дерево типов из строк запроса (id, title, type, editable, parent_id); узлы, чья группа не
	 * попала в выборку, в дерево не входят.
	 */
	static PaymentTypeItem typeTree( String query, int rootId, boolean onlyEditable, Object... params )
		throws BGException
	{
		// Корень всего дерева - группа с кодом 0.
		Map<Integer, PaymentTypeItem> items = new HashMap<>();
		items.put( 0, new PaymentTypeItem( 0, null, 1, false, null ) );
		// Keeps the query order, by id, so children are attached in id order; links are made only
		// after all rows are read, so a child row may precede its group.
		Map<PaymentTypeItem, Integer> parents = new LinkedHashMap<>();
		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( query ) )
		{
			for( int i = 0; i < params.length; i++ )
				ps.setObject( i + 1, params[i] );

			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
				{
					// Skipping a non-editable group also drops its whole subtree, since its
					// children then find no parent in items.
					if( onlyEditable && !rs.getBoolean( "editable" ) )
						continue;

					PaymentTypeItem item = new PaymentTypeItem( rs.getInt( "id" ), rs.getString( "title" ), rs.getInt( "type" ),
						rs.getBoolean( "editable" ), rs.getObject( "parent_id", Integer.class ) );
					items.put( item.getId(), item );
					// getInt turns a NULL parent_id into 0, which attaches top-level types to the
					// root, while the bean itself keeps null.
					parents.put( item, rs.getInt( "parent_id" ) );
				}
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}

		parents.forEach( ( item, parentId ) -> {
			PaymentTypeItem parent = items.get( parentId );
			// Items whose parent was not loaded, because it is filtered out or absent, are left
			// out of the tree.
			if( parent != null )
				parent.getChildren().add( item );
		} );
		// Returns null when rootId is not among the loaded items, e.g. an unknown id or a group
		// dropped by onlyEditable.
		return items.get( rootId );
	}
}

/*
 * Moves money from one contract to others on a given date. For each entry of the distribution
 * parameter it records a charge on the source contract and a payment of the same sum on the target
 * contract. Each of the two records has a comment that names the other contract. Both writes use
 * the action's connection, and each non-zero entry produces exactly one such pair.
 */
package seltevo.billing.server.contract.action;

import seltevo.billing.server.contract.action.base.ActionBase;

import java.math.BigDecimal;
import java.util.Date;

import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Charge;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.bgbilling.kernel.contract.balance.server.bean.ChargeDao;
import ru.seltevo.bgbilling.kernel.contract.balance.server.bean.PaymentDao;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;

/**
 * Перенос средств договора на субдоговоры на дату date; distribution - "код договора:сумма,…".
 * Каждая ненулевая сумма - расход договора и платёж субдоговора.
 */
public class ActionContractBalanceTransfer
	extends ActionBase
{
	/** Тип платежа и тип расхода "Перенос средств", их заводит schema.sql. */
	private static final int TRANSFER_PAYMENT_TYPE = 1;
	private static final int TRANSFER_CHARGE_TYPE = 1;

	@Override
	public void doAction()
		throws Exception
	{
		// cid is the source contract; a missing parameter gives 0.
		int cid = getIntParameter( "cid", 0 );
		Date date = TimeUtils.parseDate( getParameter( "date" ), TimeUtils.DATE_FORMAT );
		for( String item : Utils.toList( getParameter( "distribution" ) ) )
		{
			// Example: the entry "105:250.00" splits into {"105", "250.00"}. It gives a charge of
			// 250.00 on cid, commented with contract 105, and a payment of 250.00 to contract 105,
			// commented with cid.
			String[] cidSum = item.split( ":" );
			BigDecimal sum = new BigDecimal( cidSum[1] );
			// Zero sums such as "105:0.00" are skipped, so no empty pair is written. Only signum 0
			// is filtered, so negative sums go through.
			if( sum.signum() != 0 )
			{
				new ChargeDao( con ).update( Charge.builder().setContractId( cid ).setDate( date ).setTypeId( TRANSFER_CHARGE_TYPE ).setUserId( userId )
					.setSum( sum ).setComment( "Перенос на договор " + cidSum[0] ).build() );
				// The payment goes to the target contract parsed from the entry, with the same sum
				// and date as the charge just written.
				new PaymentDao( con ).update( new Payment( -1, userId, Utils.parseInt( cidSum[0] ), TRANSFER_PAYMENT_TYPE, date, "Перенос с договора " + cid, sum, null ) );
			}
		}
	}
}

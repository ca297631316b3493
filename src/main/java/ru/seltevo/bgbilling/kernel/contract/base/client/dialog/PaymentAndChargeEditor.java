/*
 * Swing dialog that enters one payment and can split it across a contract and its subcontracts.
 * Every edit of the sum field is passed to the distribution panel, which recalculates the shares.
 * OK checks the distribution, the date and the selected type in that order. It then sends each
 * non-zero share through PaymentService as a new payment and closes the dialog, and any other
 * button command closes it without saving.
 */
package ru.seltevo.bgbilling.kernel.contract.base.client.dialog;

import seltevo.billing.module.contract.PaymentDistributePanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGControlPanelDate;
import ru.seltevo.bgbilling.client.common.field.BGFloatTextField;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.balance.client.PaymentAndChargeTreeTablePanel;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.Payment;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.BGButtonPanelOkCancel;
import ru.seltevo.common.client.BGDialog;

/**
 * Платёж договора: дата, тип, сумма и комментарий. Сумма распределяется по договору и его
 * субдоговорам, каждая ненулевая доля записывается платежом своего договора.
 */
public class PaymentAndChargeEditor
	extends BGDialog
{
	private final BGControlPanelDate date = new BGControlPanelDate();
	private final PaymentAndChargeTreeTablePanel type = new PaymentAndChargeTreeTablePanel();
	private final BGFloatTextField summa = new BGFloatTextField( 10 );
	private final BGTextField comment = new BGTextField();
	private final PaymentDistributePanel distribution = new PaymentDistributePanel( PaymentDistributePanel.PAYMENT_MODE, this );

	public PaymentAndChargeEditor( int contractId )
	{
		setTitle( "Платёж" );
		setModal( true );
		type.setData();
		// The panel is initialised, given the contract and loaded in this order before any sum
		// reaches it.
		distribution.init( "contract", 0 );
		distribution.setContractId( contractId );
		distribution.setData();
		// Insert and remove both forward the whole current text, so every edit, setSumma included,
		// reaches the panel; changedUpdate reports attribute changes only and is ignored.
		summa.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void changedUpdate( DocumentEvent e )
			{
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				distribution.summaChanged( summa.getText() );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				distribution.summaChanged( summa.getText() );
			}
		} );

		BGButtonPanelOkCancel buttons = new BGButtonPanelOkCancel();
		buttons.addActionListener( e -> {
			if( "ok".equals( e.getActionCommand() ) )
				save();
			else
				dispose();
		} );

		// Rows 0 to 2 pair a label with a field, and the type tree and distribution panel share
		// extra height equally with weighty 0.5 each.
		add( new JLabel( "Дата:" ), cell( 0, 0, 1, 0 ) );
		add( date, cell( 1, 0, 1, 0 ) );
		add( new JLabel( "Сумма:" ), cell( 0, 1, 1, 0 ) );
		add( summa, cell( 1, 1, 1, 0 ) );
		add( new JLabel( "Комментарий:" ), cell( 0, 2, 1, 0 ) );
		add( comment, cell( 1, 2, 1, 0 ) );
		add( type, cell( 0, 3, 2, 0.5 ) );
		add( distribution, cell( 0, 4, 2, 0.5 ) );
		add( buttons, cell( 0, 5, 2, 0 ) );
		setSize( 500, 600 );
		moveWindowToCenterScreen();
	}

	/**
	 * Сумма платежа, её распределение пересчитывается.
	 */
	public void setSumma( String summa )
	{
		this.summa.setText( summa );
	}

	private void save()
	{
		// The panel returns the literal "ok" when the distribution is valid for the entered sum;
		// any other text is shown as the error message.
		String check = distribution.checkValidDistribution( summa.getText() );
		if( !"ok".equals( check ) )
		{
			ClientUtils.showErrorMessageDialog( check );
		}
		else if( date.getDateCalendar() == null )
		{
			ClientUtils.showErrorMessageDialog( "Укажите дату" );
		}
		else if( type.getSelectedId() == null )
		{
			ClientUtils.showErrorMessageDialog( "Выберите тип платежа" );
		}
		else
		{
			try
			{
				PaymentService service = getContext().getPort( PaymentService.class );
				// Each item has the form contractId:sum; e.g. "12:150.00" pays 150.00 to contract
				// 12.
				for( String item : Utils.toList( distribution.getDistribution() ) )
				{
					String[] cidSum = item.split( ":" );
					BigDecimal sum = new BigDecimal( cidSum[1] );
					// Zero shares are skipped, so no empty payments are written.
					if( sum.signum() != 0 )
					{
						// Id -1 makes PaymentDao insert; the user id comes from the client setting
						// user.id, and the change time is left null.
						service.paymentUpdate( new Payment( -1, Utils.parseInt( BGClientBase.getSetting( "user.id" ) ), Utils.parseInt( cidSum[0] ), type.getSelectedId(),
							date.getDateCalendar().getTime(), comment.getText(), sum, null ) );
					}
				}
				// The dialog closes only after every share is saved; if one call fails, earlier
				// shares stay written and the error is shown with the dialog still open.
				dispose();
			}
			catch( Exception e )
			{
				ClientUtils.showErrorMessageDialog( e );
			}
		}
	}

	/**
	 * Клетка раскладки: подписи в столбце 0 не растягиваются, остальное - по ширине.
	 */
	private static GridBagConstraints cell( int x, int y, int width, double weighty )
	{
		// weightx equals the column, so labels at x 0 get no extra width; fill is BOTH only when x
		// plus width exceeds 1, e.g. a field at x 1 or a full-row cell at x 0 with width 2.
		return new GridBagConstraints( x, y, width, 1, x, weighty, GridBagConstraints.WEST, x + width > 1 ? GridBagConstraints.BOTH : GridBagConstraints.NONE,
			new Insets( 5, 5, 0, 5 ), 0, 0 );
	}
}

/*
 * Modal dialog that moves a contract's free balance. setData asks the server for the free amount
 * of contract cid and shows it read-only. When id is 0 or less, it also builds a distribution
 * panel that receives every change of the amount text. On OK, the dialog sends a transfer request
 * with the chosen date and, if that panel exists, its distribution. doTransfer is cleared when
 * there are no free funds or no distribution rows, and isDoTransfer reports it.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.admin.TransferManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.bgbilling.client.common.BGControlPanelDate;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.common.field.BGFloatTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.Request;
import ru.seltevo.common.Utils;
import ru.seltevo.common.XMLUtils;
import ru.seltevo.common.client.BGButtonPanelRestoreOkCancelHelp;
import ru.seltevo.common.client.BGDialog;

public class BalanceTransferPanel
	extends BGDialog
{
	/**
	 * cid is sent in both server requests; id only decides whether setData builds the distribution
	 * panel.
	 */
	private int cid = -1, id = -1;

	private BGControlPanelDate date = new BGControlPanelDate();
	private BGFloatTextField summa = new BGFloatTextField();

	/**
	 * Stays null unless setData found distribution rows. While null, OK skips the distribution
	 * check and sends no distribution attribute.
	 */
	private PaymentDistributePanel paymentDictributePanel;

	public BalanceTransferPanel( int id, int cid )
	{
		this.id = id;
		this.cid = cid;

		try
		{
			jbInit();
		}
		catch( Exception ex )
		{
			ClientUtils.showErrorMessageDialog( ex );
		}
		pack();

		// Called after pack, so the fixed 500x500 size replaces the packed size.
		setSize( 500, 500 );
		moveWindowToCenterScreen();
	}

	private void jbInit()
		throws Exception
	{
		date.setButtonMove( true );

		getContentPane().setLayout( new GridBagLayout() );
		setModal( true );

		JPanel summaPanel = new JPanel( new GridBagLayout() );
		summaPanel.setBorder( new BGTitleBorder( " Сумма " ) );
		summaPanel.setOpaque( false );

		JPanel datePanel = new JPanel( new GridBagLayout() );

		summa.setMinimumSize( new Dimension( 110, 24 ) );
		summa.setPreferredSize( new Dimension( 110, 24 ) );
		summa.setColumns( 10 );
		// The amount can't be typed; it only comes from the server reply in setData.
		summa.setEnabled( false );

		BGButtonPanelRestoreOkCancelHelp okPanel = new BGButtonPanelRestoreOkCancelHelp();
		okPanel.addActionListener( e -> okPanelActionPerformed( e ) );

		summaPanel.add( summa, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

		datePanel.add( summaPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		datePanel.add( date, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		add( datePanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
		// The buttons sit in grid row 5, which leaves row 3 for the distribution panel that
		// setData may add.
		add( okPanel, new GridBagConstraints( 0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 10, 10 ), 0, 0 ) );

		addComponentListener( new ComponentAdapter()
		                      {

			                      @Override
			                      public void componentShown( ComponentEvent e )
			                      {
				                      summa.requestFocusInWindow();
			                      }
		                      } );

		// Any change to the amount text, including setText in setData, is passed to the
		// distribution panel once one exists.
		summa.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updated();
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updated();
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updated();
			}

			private void updated()
			{
				if( paymentDictributePanel != null )
				{
					paymentDictributePanel.summaChanged( summa.getText() );
				}
			}
		} );
	}

	/**
	 * Starts true and is only ever set to false; a reset through setData never turns it back on.
	 */
	private boolean doTransfer = true;

	public boolean isDoTransfer()
	{
		return doTransfer;
	}

	@Override
	public void setData()
	{
		Request request = new Request();
		request.setContractId( cid );
		request.setModule( "contract" );
		request.setAction( "GetContractFreeSumma" );

		try
		{
			// Any exception from the request or from reading the reply is caught below and shown
			// as an error dialog.
			Document doc = TransferManager.getDocument( request );
			ClientUtils.checkStatus( doc );

			Element free = XMLUtils.selectElement( doc, "//free" );

			summa.setText( free.getAttribute( "amount" ) );

			// A missing or unparsable amount falls back to zero, so it counts as no free funds,
			// just like a zero or negative amount.
			if( Utils.parseBigDecimal( free.getAttribute( "amount" ), BigDecimal.ZERO ).signum() <= 0 )
			{
				ClientUtils.showErrorMessageDialog( "Свободных средств нет!" );
				doTransfer = false;
			}

			if( id <= 0 )
			{
				// Built only when id is 0 or less. It is kept and shown only if the contract has
				// distribution rows; on reset it replaces the panel built before.
				if( paymentDictributePanel != null )
					remove( paymentDictributePanel );
				paymentDictributePanel = new PaymentDistributePanel( PaymentDistributePanel.DISTRIBUTE_MODE, this );
				paymentDictributePanel.init( "contract", 0 );
				paymentDictributePanel.setContractId( cid );
				paymentDictributePanel.setData();

				// Only a panel with at least one row is kept and placed in grid row 3.
				if( paymentDictributePanel.getRowCount() > 0 )
				{
					add( paymentDictributePanel, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 5 ), 0, 0 ) );

					// The amount was set before this panel existed, so the listener never
					// forwarded it; this call passes it on explicitly.
					paymentDictributePanel.summaChanged( summa.getText() );
				}
				else
				{
					paymentDictributePanel = null;
					ClientUtils.showErrorMessageDialog( "Перенос средств можно осуществлять только с супердоговоров!" );
					doTransfer = false;
				}
				// Re-lays out the dialog after the panel was added or removed.
				validate();
			}
		}
		catch( Exception ex )
		{
			ClientUtils.showErrorMessageDialog( ex );
		}
	}

	private void okPanelActionPerformed( ActionEvent e )
	{
		String actionCommand = e.getActionCommand();

		if( "reset".equals( actionCommand ) )
		{
			setData();
		}
		else if( "ok".equals( actionCommand ) )
		{
			if( date.getDateCalendar() == null )
			{
				ClientUtils.showErrorMessageDialog( "Укажите дату" );
				return;
			}

			Request request = new Request();
			request.setModule( "contract" );
			request.setAction( "ContractBalanceTransfer" );
			request.setContractId( cid );
			request.setAttribute( "date", date.getDateString() );

			// The check returns "ok" when the distribution is valid, and otherwise returns the
			// message shown to the user. With no panel there is nothing to check.
			String check = paymentDictributePanel != null ? paymentDictributePanel.checkValidDistribution( summa.getText().trim() ) : "ok";

			if( !"ok".equals( check ) )
			{
				ClientUtils.showErrorMessageDialog( check );
				return;
			}

			if( paymentDictributePanel != null )
			{
				request.setAttribute( "distribution", paymentDictributePanel.getDistribution() );
			}

			Document doc = TransferManager.getDocument( request );
			// dispose only runs after the reply status has been checked.
			ClientUtils.checkStatus( doc );

			dispose();
		}
		else if( "cancel".equals( actionCommand ) )
		{
			dispose();
		}
		else if( "help".equals( actionCommand ) )
		{
			// The class name is passed as the help key.
			openHelp( getClass().getName() );
		}
	}
}

/*
 * Contract tab built from a Contract. It shows the contract's title and comment, an e-mail picker,
 * buttons for payments and for transfers to subcontracts, and an embedded contract hierarchy
 * editor. Every action uses contract.getId(), and nothing is saved by the panel itself.
 */
package ru.seltevo.bgbilling.client.contract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.bgbilling.kernel.contract.base.client.dialog.PaymentAndChargeEditor;
import ru.seltevo.bgbilling.kernel.contract.hierarchy.client.ContractHierarchyEditor;
import ru.seltevo.common.client.BGEmailDialog;
import seltevo.billing.module.contract.BalanceTransferPanel;

/**
 * Вкладка договора в главном окне: номер и комментарий договора, выбор его e-mail, платёж, перенос средств
 * на субдоговоры и иерархия договоров.
 */
public class ContractPanel
	extends JPanel
{
	private final BGTextField email = new BGTextField();

	public ContractPanel( Contract contract )
	{
		super( new GridBagLayout() );
		JButton emailButton = new JButton( "E-mail..." );
		emailButton.addActionListener( e -> {
			BGEmailDialog dialog = new BGEmailDialog();
			dialog.loadEmailListFromContractParameter( contract.getId(), 0 );
			// The e-mail dialog reports the chosen address through its "selectEmail" property, and
			// that is the only way the field gets filled.
			dialog.addPropertyChangeListener( "selectEmail", event -> email.setText( (String)event.getNewValue() ) );
			dialog.setVisible( true );
		} );
		// The field is read-only, so its text comes only from the dialog.
		email.setEditable( false );

		JButton payment = new JButton( "Платёж..." );
		payment.addActionListener( e -> new PaymentAndChargeEditor( contract.getId() ).setVisible( true ) );
		JButton transfer = new JButton( "Перенос средств..." );
		transfer.addActionListener( e -> {
			// The transfer dialog loads its data first and is shown only when isDoTransfer reports
			// that a transfer is possible. It is disposed in either case.
			BalanceTransferPanel dialog = new BalanceTransferPanel( 0, contract.getId() );
			dialog.setTitle( "Перенос средств" );
			dialog.setData();
			if( dialog.isDoTransfer() )
				dialog.setVisible( true );
			dialog.dispose();
		} );
		JPanel money = new JPanel();
		money.add( payment );
		money.add( transfer );

		// The editor is set up in this order: build, then init with the kernel module 0, then the
		// contract id, then setData, so data is loaded for this contract.
		ContractHierarchyEditor hierarchy = new ContractHierarchyEditor();
		hierarchy.build();
		hierarchy.init( "kernel", 0 );
		hierarchy.setContractId( contract.getId() );
		hierarchy.setData();

		// Row 0 holds the label across all three columns. Row 1 holds the button, the stretching
		// e-mail field and the money buttons. Row 2 gives all extra space to the hierarchy.
		add( new JLabel( "Договор " + contract.getTitle() + "  " + contract.getComment() ), new GridBagConstraints( 0, 0, 3, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( emailButton, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( email, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( money, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets( 0, 5, 0, 5 ), 0, 0 ) );
		add( hierarchy, new GridBagConstraints( 0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets( 5, 0, 0, 0 ), 0, 0 ) );
	}
}

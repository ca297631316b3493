/*
 * Shows the contract's super contract in a label and its sub contracts in a table, both loaded
 * through ContractService in setData. newItem and deleteItem both end in setSuper, which writes
 * the super link on the server and then calls setData, so the view is reloaded after every change,
 * whether it succeeded or failed.
 */
package ru.seltevo.bgbilling.kernel.contract.hierarchy.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.DialogContractSelect;
import ru.seltevo.common.client.table.BGTableModel;

/**
 * Иерархия договора: его супердоговор и субдоговоры. Договоры, открытые в главном окне, привязываются
 * субдоговорами через диалог выбора, выделенный субдоговор отвязывается.
 */
public class HierarchyPanel
	extends BGPanel
{
	/**
	 * Filled by setData with title and comment, or "нет" when the server returns no super
	 * contract.
	 */
	private final JLabel superContract = new JLabel();
	private final BGTableModel<Contract> model = new BGTableModel<>( "hierarchy", Contract.class )
	{
		@Override
		protected void initColumns()
		{
			addColumn( "Договор", 100, 150, -1, "title", true );
			addColumn( "Комментарий", 100, 300, -1, "comment", true );
		}
	};

	public HierarchyPanel()
	{
		// Grid rows: super contract at 0, toolbar at 1, table at 2. Only the table row has weighty
		// 1.0, so it takes all extra height.
		setLayout( new GridBagLayout() );
		BGDialogToolBar toolBar = new BGDialogToolBar();
		toolBar.setDefaultButtons( this, BGDialogToolBar.ButtonData.NEW_ITEM, BGDialogToolBar.ButtonData.DELETE_ITEM,
			BGDialogToolBar.ButtonData.SEPARATOR, BGDialogToolBar.ButtonData.REFRESH );
		toolBar.compact();

		add( BGSwingUtilites.wrapBorder( superContract, " Супердоговор " ), new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( toolBar, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		add( BGSwingUtilites.wrapBorder( new JScrollPane( new BGUTable( model ) ), " Субдоговоры " ), new GridBagConstraints( 0, 2, 1, 1,
			1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
	}

	@Override
	public void setData()
	{
		try
		{
			ContractService service = getContext().getPort( ContractService.class );
			Contract contract = service.contractSuper( getContractId() );
			superContract.setText( contract == null ? "нет" : contract.getTitle() + " " + contract.getComment() );
			// If either service call throws, the error dialog is shown and the later steps are
			// skipped, so the label or the table can keep stale content.
			model.setData( service.contractSubList( getContractId(), 1, false, null ) );
		}
		catch( Exception e )
		{
			ClientUtils.showErrorMessageDialog( e );
		}
	}

	/**
	 * Привязывает субдоговорами договоры, отмеченные в диалоге выбора открытых договоров.
	 */
	@Override
	public void newItem()
	{
		DialogContractSelect dialog = new DialogContractSelect( true, false, getContractId() );
		dialog.setVisible( true );
		// The ids are collected before the result is checked. Nothing is written unless the dialog
		// closed with "ok" and at least one contract was picked.
		List<Integer> ids = dialog.getId().stream().map( BGUListItem::getId ).toList();
		if( "ok".equals( dialog.getResult() ) && !ids.isEmpty() )
		{
			setSuper( ids, getContractId() );
		}
	}

	/**
	 * Отвязывает выделенный субдоговор.
	 */
	@Override
	public void deleteItem()
	{
		Contract contract = model.getSelectedRow();
		if( contract == null )
		{
			ClientUtils.showErrorMessageDialog( "Выберите субдоговор!" );
		}
		else if( BGSwingUtilites.confirmDelete( "привязку субдоговора", contract.getTitle() ) )
		{
			// Super id 0 detaches the sub contract, while newItem passes the current contract id
			// to attach.
			setSuper( List.of( contract.getId() ), 0 );
		}
	}

	private void setSuper( List<Integer> ids, int superContractId )
	{
		try
		{
			getContext().getPort( ContractService.class ).contractSuperSet( ids, superContractId );
		}
		catch( Exception e )
		{
			ClientUtils.showErrorMessageDialog( e );
		}
		// Runs outside the try, so the panel is reloaded after both success and error.
		setData();
	}
}

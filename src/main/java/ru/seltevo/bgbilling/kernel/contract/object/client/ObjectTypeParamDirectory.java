/*
 * A Swing panel for maintaining which parameters belong to each contract object type. The object
 * types are listed at the top. Selecting one loads its linked parameters from
 * ContractObjectService into the table below. The vertical toolbar's commands arrive in
 * actionPerformed. "newItem" opens an inline editor for choosing a parameter to link, "deleteItem"
 * unlinks the selected row, and "upItem" and "downItem" reorder it on the server. After each
 * server change the table is reloaded from the server rather than edited locally. The panel
 * fetches the service lazily from its context, and setData must be called to fill the type list.
 */
package ru.seltevo.bgbilling.kernel.contract.object.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.bgbilling.kernel.contract.object.common.bean.ObjectTypeParameter;
import ru.seltevo.bgbilling.kernel.contract.object.common.service.ContractObjectService;
import ru.seltevo.common.client.BGButtonPanelOkCancel;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.client.list.BGUList;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.model.IdTitle;

public class ObjectTypeParamDirectory
	extends BGPanel
	implements ActionListener
{
	/**
	 * The selected type is the key for every load, link, unlink and move; with nothing selected
	 * those actions do nothing.
	 */
	private BGUList<BGUListItem> typeList;

	private BGUComboBox<IdTitle> paramSelectComboBox;
	/**
	 * The editor holds the parameter combo box and OK/Cancel. It is hidden at construction and
	 * after each successful reload, and only startParamAdd shows it.
	 */
	private JPanel editor;

	private ObjectTypeParamTableModel tableModel;

	/**
	 * Filled on first use by getContractObjectService and reused afterwards.
	 */
	private ContractObjectService contractObjectService;

	public ObjectTypeParamDirectory()
	{
		super();
		typeList = new BGUList<>();
		paramSelectComboBox = new BGUComboBox<>();
		editor = new JPanel( new GridBagLayout() );
		tableModel =  new ObjectTypeParamTableModel( ObjectTypeParamTableModel.class.getName() );

		jbInit();

		editor.setVisible( false );
	}

	private void jbInit()
	{
		BGUTable paramTable = new BGUTable( tableModel );
		paramTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		BGDialogToolBar toolBar = new BGDialogToolBar();
		// Registers this panel as the toolbar's listener, so the command names below are
		// dispatched through actionPerformed.
		toolBar.setDefaultButtons( this );
		toolBar.setToolBar( new String[] {"newItem", "deleteItem", "separator", "upItem", "downItem"} );
		toolBar.setFloatable( false );
		toolBar.setOrientation( JToolBar.VERTICAL );

		JPanel paramViewer = new JPanel( new GridBagLayout() );
		paramViewer.add( toolBar, new GridBagConstraints( 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		paramViewer.add( new JScrollPane( paramTable ), new GridBagConstraints( 1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		paramViewer.add( editor, new GridBagConstraints( 0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		BGSplitPaneNoBorder mainSplit = new BGSplitPaneNoBorder(
			JSplitPane.VERTICAL_SPLIT,
			new JScrollPane( typeList ),
			paramViewer,
			500 );

		editor.add( new JLabel( "Параметр: " ), new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
		editor.add( paramSelectComboBox, new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 5, 10 ), 0, 0 ) );

		BGButtonPanelOkCancel okCancel = new BGButtonPanelOkCancel();
		// Only the "ok" command links the chosen parameter; any other command from the button
		// panel just hides the editor.
		okCancel.addActionListener( e -> stopParamAdd( e.getActionCommand().equals( "ok" ) ) );

		editor.add( okCancel, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

		// Reloads only once the selection settles, so a single change triggers one service call
		// rather than one per intermediate event.
		typeList.addListSelectionListener( e -> {
			if( !e.getValueIsAdjusting() )
				showParams();
		} );

		this.setLayout( new GridBagLayout() );
		this.add( mainSplit, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
	}

	/**
	 * Replaces the type list with the service's object types, each wrapped as a list item;
	 * exceptions go to the caller.
	 */
	public void setData()
		throws Exception
	{
		typeList.setData(
			getContractObjectService().objectTypeList( false ).stream()
				.map( a -> new BGUListItem( a ) )
				.toList()
		);
	}

	/**
	 * Reloads the table for the selected type and hides the editor. If the call fails, an error
	 * dialog is shown and the table keeps its previous rows.
	 */
	private void showParams()
	{
		typeList
			.optSelectedValue()
			.ifPresent( item -> {
				try
				{
					tableModel.setData( getContractObjectService().objectTypeParameterList( item.getId() ) );
					editor.setVisible( false );
				}
				catch( Exception ex )
				{
					ClientUtils.showErrorMessageDialog( ex );
				}
			} );
	}

	private void startParamAdd()
	{
		typeList
			.optSelectedValue()
			.ifPresent( item -> {
				try
				{
					List<IdTitle> avaliableTypes = new ArrayList<>();
					// Puts an id -1 placeholder first so the combo box has a neutral entry;
					// stopParamAdd rejects any id that is not positive.
					avaliableTypes.add( new IdTitle( -1, "---" ) );
					avaliableTypes.addAll( getContractObjectService().getAvailableTypeForObjectType( item.getId() ) );

					paramSelectComboBox.setData( avaliableTypes );
				}
				catch( Exception ex )
				{
					ClientUtils.showErrorMessageDialog( ex );
				}
				// This call sits outside the try, so the editor appears even when loading the
				// available parameters failed.
				editor.setVisible( true );
			} );
	}

	private void stopParamAdd( boolean add )
	{
		if( add )
		{
			// For example, leaving "---" selected gives id -1, which fails the check below and
			// shows the "choose a parameter" message instead of calling the server.
			int selectedParameterId = ((IdTitle)paramSelectComboBox.getSelectedItem()).getId();
			if( selectedParameterId > 0 )
			{
				typeList
					.optSelectedValue()
					.ifPresent( item -> {
						try
						{
							getContractObjectService().updateLinkParameterWithObjectType( item.getId(), selectedParameterId, true );
							editor.setVisible( false );

							// Reloads so the newly linked parameter appears in the table.
							showParams();
						}
						catch( Exception ex )
						{
							ClientUtils.showErrorMessageDialog( ex );
						}
					} );
			}
			else
			{
				ClientUtils.showErrorMessageDialog( "Выберите параметр!" );
			}
		}
		else
		{
			editor.setVisible( false );
		}
	}

	private void deleteParam()
	{
		tableModel
			.optSelectedRow()
			.ifPresent( objectTypeParameter -> {
				// Unlinks only after the user confirms. Passing false to the same service call
				// used for linking removes the link.
				if( ClientUtils.confirmDelete( "привязку параметра к типу" ) )
					typeList.optSelectedValue()
						.ifPresent( type -> {
							try
							{
								getContractObjectService().updateLinkParameterWithObjectType( type.getId(), objectTypeParameter.getParameterId(), false );
								showParams();
							}
							catch( Exception ex )
							{
								ClientUtils.showErrorMessageDialog( ex );
							}
						});
			});
	}

	private void move( boolean up )
	{
		// -1 stands for "nothing selected"; both ids must be positive before the server is asked
		// to move anything.
		int typeId = typeList.optSelectedValue().map( a -> a.getId() ).orElse( -1 );
		int objectTypeParameterId = tableModel.optSelectedRow().map( a -> a.getParameterId() ).orElse( -1 );

		if( typeId > 0 && objectTypeParameterId > 0 )
		{
			try
			{
				getContractObjectService().parameterMoving( typeId, objectTypeParameterId, up );
				showParams();

				// showParams replaced the rows and lost the selection, so the moved row is found
				// again by parameterId and reselected. The search runs from the last row and stops
				// at the first match.
				List<ObjectTypeParameter> rows = tableModel.getRows();
				for( int i = rows.size() - 1; i >= 0; i-- )
					if( objectTypeParameterId == rows.get( i ).getParameterId() )
					{
						tableModel.setSelectedRow( rows.get( i ) );
						break;
					}
			}
			catch( Exception ex )
			{
				ClientUtils.showErrorMessageDialog( ex );
			}
		}
	}

	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		String command = actionEvent.getActionCommand();
		if( command != null )
		{
			if( command.equals( "newItem" ) )
			{
				startParamAdd();
			}
			else if( command.equals( "deleteItem" ) )
			{
				deleteParam();
			}
			else if( command.equals( "upItem" ) )
			{
				move( true );
			}
			else if( command.equals( "downItem" ) )
			{
				move( false );
			}
		}
	}

	/**
	 * Lazily obtains the service port from the panel context on first call and caches it in the
	 * field.
	 */
	private ContractObjectService getContractObjectService()
	{
		if( contractObjectService == null )
			contractObjectService = getContext().getPort( ContractObjectService.class, 0 );
		return contractObjectService;
	}

	/**
	 * Table model for the selected type's parameters. Each column is bound by property name to a
	 * field of ObjectTypeParameter.
	 */
	class ObjectTypeParamTableModel
		extends BGTableModel<ObjectTypeParameter>
	{
		public ObjectTypeParamTableModel( String name )
        {
            super( name );
        }

		protected void initColumns()
		{
			addColumn( "ID", 80, 80, 80, "parameterId", true, DecimalTableCellRenderer.INTEGER() );
			addColumn( "Тип", 150, 150, 150, "parameterTypeTitle", true, HorizontalAlignmentTableCellRenderer.CENTER() );
			addColumn( "Параметр", -1, -1, -1, "parameterTitle", true, HorizontalAlignmentTableCellRenderer.LEFT() );
		}
	}
}

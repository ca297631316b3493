/*
 * Swing panel with a category tree on the left and, on the right, an editor whose forms are the
 * resource table and the subscription panel. The tree panel's callback fires ip.refresh, which
 * asks ResourceService for the selected category's resources, loads them into the table model and
 * then runs the editor's close action. The global refresh action reloads the tree instead of the
 * table. The table's context menu is built from subscriptionPanel.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ru.seltevo.bgbilling.client.common.BGEditor;
import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.inet.IpAddress;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResource;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

/**
 * Ресурсы IP: дерево категорий и IP-ресурсы выбранной категории; пункт "Использование" контекстного
 * меню ресурса открывает его использование (IPResourceSubcriptionPanel). Выбор категории и двойной
 * щелчок по ней показывают список её ресурсов.
 */
public class InetIpResourcePanel
	extends BGUPanel
{
	/**
	 * Shared between the table built in jbInit and the ip.refresh action, which replaces its rows.
	 */
	private final IpResourceTableModel model = new IpResourceTableModel();
	private final IPResourceSubcriptionPanel subscriptionPanel = new IPResourceSubcriptionPanel();
	private final BGEditor editor = new BGEditor( "table" );
	/**
	 * Every event from the tree panel is routed to ip.refresh, so the table follows the tree.
	 */
	private final InetIpCategoryTreePanel treePanel = new InetIpCategoryTreePanel( e -> performAction( "ip.refresh" ), true, getContext() );

	public InetIpResourcePanel()
	{
		super( new BorderLayout() );
	}

	@Override
	protected void jbInit()
	{
		BGUTable table = new BGUTable( model );
		// The subscription panel supplies the table's popup menu under the ipResource key, before
		// both are added as editor forms.
		BGSwingUtilites.buildPopupMenu( table, subscriptionPanel, "ipResource" );
		editor.addForm( new JScrollPane( table ), "table" );
		editor.addForm( subscriptionPanel );

		add( new BGSplitPaneNoBorder( JSplitPane.HORIZONTAL_SPLIT, treePanel, editor, 400 ), BorderLayout.CENTER );
	}

	@Override
	protected void initActions()
	{
		// Global refresh reloads the category tree, not the resource table.
		new BGActionRefresh( e -> treePanel.performAction( "refresh" ) );

		new DefaultAction( "ip.refresh", "Обновить" )
		{
			@Override
			public void actionPerformedImpl( ActionEvent e )
				throws Exception
			{
				IpCategory category = treePanel.getSelectedCategory();
				// With no category selected, the table is cleared with an empty list and the
				// service is not called.
				model.setData( category == null ? List.of() : getContext().getPort( ResourceService.class ).ipResourceList( category.getId() ) );
				// The editor's close action runs after every reload, whether or not a category was
				// selected.
				editor.performAction( "close" );
			}
		};
	}

	/**
	 * Table model with the address range in column 0, followed by the id column that addColumnId
	 * adds.
	 */
	class IpResourceTableModel
		extends BGTableModel<IpResource>
	{
		public IpResourceTableModel()
		{
			super( IpResourceTableModel.class.getName() );
		}

		@Override
		protected void initColumns()
		{
			addColumn( "Диапазон", -1, 300, -1, null, false, HorizontalAlignmentTableCellRenderer.CENTER() );
			addColumnId();
		}

		@Override
		public Object getValue( IpResource val, int column )
			throws Exception
		{
			// Column 0 is built from the two address byte arrays as "from - to"; any other column
			// goes to the base model.
			return column == 0 ? IpAddress.toString( val.getAddressFrom() ) + " - " + IpAddress.toString( val.getAddressTo() ) : super.getValue( val, column );
		}
	}
}

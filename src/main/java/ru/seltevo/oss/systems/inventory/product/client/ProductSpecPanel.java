/*
 * Shows product specifications in a table next to a filter panel; the refresh action reads the
 * title and period from the main filter plus the extra filters, asks ProductSpecService for
 * matching specifications and puts them into the table model.
 */
package ru.seltevo.oss.systems.inventory.product.client;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.oss.systems.inventory.product.common.bean.ProductSpec;
import ru.seltevo.oss.systems.inventory.product.common.service.ProductSpecService;

/**
 * Спецификации продуктов: фильтр (ProductSpecFilter) и список спецификаций, подходящих под него, - его
 * загружает действие "refresh".
 */
public class ProductSpecPanel
	extends BGUPanel
{
	private final ProductSpecFilter filter = new ProductSpecFilter( this, getContext() );
	private final ProductSpecTableModel model = new ProductSpecTableModel();

	public ProductSpecPanel()
	{
		super( new BorderLayout() );
	}

	@Override
	protected void jbInit()
	{
		filter.build();
		filter.mainFilter.build();
		add( new BGSplitPaneNoBorder( JSplitPane.HORIZONTAL_SPLIT, filter, new JScrollPane( new BGUTable( model ) ), 300 ), BorderLayout.CENTER );
	}

	@Override
	protected void initActions()
	{
		new BGActionRefresh( e -> {
			ProductSpecFilter.ProductSpecFilterMain main = filter.mainFilter;
			// The period bounds and extra filters are passed as they stand; the service does the
			// matching.
			model.setData( getContext().getPort( ProductSpecService.class )
				.productSpecList( main.title.getText(), main.period.getDateFrom(), main.period.getDateTo(), filter.getFilters() ) );
		} );
	}

	/**
	 * Table of specifications with title, period and code columns, the period being computed
	 * rather than read from a property.
	 */
	class ProductSpecTableModel
		extends BGTableModel<ProductSpec>
	{
		public ProductSpecTableModel()
		{
			super( ProductSpecTableModel.class.getName() );
		}

		@Override
		protected void initColumns()
		{
			addColumn( "Название", -1, 300, -1, "title", false );
			// No property name here, so getValue supplies the text of this column.
			addColumn( "Период", -1, 200, -1, null, false );
			addColumnId();
		}

		@Override
		public Object getValue( ProductSpec val, int column )
			throws Exception
		{
			// Column 1 shows the period formatted from its start and end dates; every other column
			// is left to the base model.
			return column == 1 ? TimeUtils.formatPeriod( val.getDateFrom(), val.getDateTo() ) : super.getValue( val, column );
		}
	}
}

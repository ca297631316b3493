/*
 * Lists the subscriptions that use one IP resource over a chosen period, one page at a time.
 * Another part of the client starts it through the "ipResource.subscription" menu action, passing
 * the resource as the event source. That action stores the resource, resets paging to page 1,
 * retitles the border with the address range and id, refreshes and opens the panel. Refresh
 * queries the resource service in the background using the stored resource, the period and the
 * current page, then fills the table and paging control. The back button closes the enclosing
 * editor.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.seltevo.bgbilling.client.common.BGControlPanelPages;
import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNoB;
import ru.seltevo.bgbilling.client.common.BGEditor;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.inet.IpAddress;
import ru.seltevo.common.model.Result;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpResourceSubscription;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

public class IPResourceSubcriptionPanel extends BGUPanel
{
	private IpResourceSubscriptionTableModel model = new IpResourceSubscriptionTableModel();
	private BGControlPanelPeriodNoB period = new BGControlPanelPeriodNoB();
	private BGControlPanelPages pages = new BGControlPanelPages();
	/**
	 * Resource whose subscriptions are shown. The refresh action dereferences it, so refresh needs
	 * a non-null value here first.
	 */
	private IpResource current = null;
	
	public IPResourceSubcriptionPanel()
	{
		super(new BorderLayout(0, 3));
	}
	
	@Override
	protected void jbInit()
    {
		BGUTable table = new BGUTable(model);
		
		BGSwingUtilites.handleRefresh(this, period, pages);
		
		add(getTopPanel(), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
    }

	private JPanel getTopPanel()
	{
    	JButton backButton = new JButton("назад к списку");
    	// Assumes the direct parent is a BGEditor. Any other parent makes the cast fail.
    	backButton.addActionListener(e -> {
    		((BGEditor)getParent()).performAction("close");
    	});
    	
		JPanel	panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 5, 0));
    	// RELATIVE places each component after the previous one in row 0. Only the glue has
    	// horizontal weight, so the paging control is pushed to the right edge.
    	panel.add(backButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	panel.add(new JLabel("Период:"), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 0, 0));
    	panel.add(period, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 30), 0, 0));
		panel.add(Box.createHorizontalGlue(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(pages, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}
	
	@Override
	protected void initActions()
	{
		new MenuAction("ipResource.subscription", "Использование")
		{
			@Override
			public void actionPerformedImpl(ActionEvent e) throws Exception
			{
				// The menu action's event source is expected to be the IpResource itself.
				current = (IpResource)e.getSource();
				// Paging restarts from page 1 on every open, even when the source is null.
				pages.setPageIndex(1);
				if (current != null)
				{
					// The border shows the range as start and end address joined by " - ",
					// followed by the resource id.
					String diapazon = IpAddress.toString(current.getAddressFrom()) + " - " + IpAddress.toString(current.getAddressTo());
					BGSwingUtilites.wrapBorder(IPResourceSubcriptionPanel.this, 
                			" Использование ресурса: " + diapazon + " [ID#" + current.getId() + "] ");	

					performAction("refresh");
					performActionOpen();
				}
			}
		};
		
		new AsyncAction<Result<IpResourceSubscription>>("refresh", "Обновить")
		{
			@Override
			protected Result<IpResourceSubscription> doInBackground() throws Exception
			{
				// Runs off the Swing thread. The service gets the resource id, both period dates
				// and the page descriptor.
				return getContext().getPort(ResourceService.class).
                   ipSubscriptionList(current.getId(), period.getDateFrom(), period.getDateTo(), pages.getPage());
			}

			@Override
			protected void done(Result<IpResourceSubscription> result) throws Exception
			{
				model.setData(result.getList());
				// Takes the paging state returned with the data, so the paging control matches the
				// fetched page.
				pages.setPage(result.getPage());
			}
		};		
	}
	
	@SuppressWarnings("serial")
	class IpResourceSubscriptionTableModel extends BGTableModel<IpResourceSubscription>
	{
		public IpResourceSubscriptionTableModel()
		{
			super(IpResourceSubscriptionTableModel.class.getName());
		}
		
		@Override
		protected void initColumns()
		{
            // Columns 0 and 1 have no property name because getValue computes their text. Column 2
            // reads subscriberTitle, and the id column falls through to the base class.
            addColumn("Диапазон", 200, 300, 400, null, false, HorizontalAlignmentTableCellRenderer.CENTER());
            addColumn("Период", 200, 200, 200, null, false, HorizontalAlignmentTableCellRenderer.CENTER());
            addColumn("Подписчик", -1, 120, -1, "subscriberTitle", false, HorizontalAlignmentTableCellRenderer.LEFT());
            addColumnId();				
		}
	
		@Override
		public Object getValue(IpResourceSubscription val, int column) throws Exception
		{
			switch (column)
			{
				case 0:
					return IpAddress.toString(val.getAddressFrom()) + " - " + IpAddress.toString(val.getAddressTo());
				case 1:
					// Both subscription dates are formatted into a single period string.
					return TimeUtils.formatPeriod(val.getDateFrom(), val.getDateTo());	
				default:
					return super.getValue(val, column);
			}
		}
	}
}

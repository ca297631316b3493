/*
 * Shows the IP category hierarchy as a single-selection tree table and reports user activity to an
 * optional ActionListener. Each settled selection change is cached and sent as
 * ACTION_CATEGORY_SELECTED, and a left double-click is sent as ACTION_CATEGORY_EDIT. Refresh
 * reloads the tree from the resource service, which is looked up once and cached, and tries to
 * restore the previous selection.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.treetable.BGTreeTableModel;
import ru.seltevo.oss.systems.inventory.resource.common.bean.IpCategory;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

/**
 * Дерево категорий ресурсов.
 */
public class InetIpCategoryTreePanel extends BGUPanel
{
	/**
	 * Action command sent after the selection settles; getSelectedCategory then returns the new
	 * row.
	 */
	public static final String ACTION_CATEGORY_SELECTED = "ip.category.selected";
  /**
   * Action command sent on a left-button double-click.
   */
  public static final String ACTION_CATEGORY_EDIT = "ip.category.edit";
  
	/**
	 * Chooses whether the scroll pane gets a titled border.
	 */
	private boolean border;
	/**
	 * May be null; every notification is skipped in that case.
	 */
	private ActionListener actionListener;
	
	private IpCategory selectedCategory; 
	
	private ResourceService resourceService = null;

    private IpCategoryTreeTableModel treeModel = new IpCategoryTreeTableModel(); 
    private BGUTreeTable treeTable = new BGUTreeTable(treeModel);
    
    /**
     * @param actionListener слушатель событий
     * @param border отображать ли рамку с заголовком
     * @param context контекст приложения
     */
    public InetIpCategoryTreePanel(ActionListener actionListener, boolean border, ClientContext context)
    {
    	super(context);
    	this.actionListener = actionListener;
		this.border = border;
    };

    @Override
    protected void jbInit()
    {
    	treeTable = new BGUTreeTable(treeModel);
    	
    	treeTable.getSelectionModel().addListSelectionListener(e -> {
			// Events sent while the selection is still adjusting are ignored, so each finished
			// change is reported once.
			if (!e.getValueIsAdjusting())
			{
				selectedCategory = treeModel.getSelectedRow();

				if (actionListener != null)
				{
					// Here `this` is the enclosing panel, so the panel is the event source.
					actionListener.actionPerformed(new ActionEvent(this, 0, ACTION_CATEGORY_SELECTED));
				}
			}
		});
    	
    	treeTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          // Requires both the left button and a click count of exactly 2, so single clicks and
          // right double-clicks send nothing.
          if (actionListener != null && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            // Inside the anonymous MouseAdapter, `this` is the adapter, not the panel, so the
            // event source differs from the selection event.
            actionListener.actionPerformed(new ActionEvent(this, 0, ACTION_CATEGORY_EDIT));
          }
        }
      });
    	
    	// disable multiple selection
    	treeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	
    	// panel with scrollbar
    	JComponent component = border
				? BGSwingUtilites.wrapBorder(new JScrollPane(treeTable), "Категории") : new JScrollPane(treeTable);
				
    	setLayout(new GridBagLayout());
    	add(component, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

    @Override
    protected void initActions()
    {
   		new BGActionRefresh(e -> {
   			// The selection is captured before the reload replaces the model data.
   			IpCategory selected = treeModel.getSelectedRow();
   			IpCategory ipCategoryRoot = getResourceService().ipCategoryRoot();
   			// If the service returns null, the tree and selection are left as they were.
   			if (ipCategoryRoot != null)
   			{
   			  treeModel.setData(ipCategoryRoot);
   			  treeModel.setSelectedRow(selected);
   			}
   		});
    }

	public IpCategory getSelectedCategory() {
		return selectedCategory;
	}

	/**
	 * Установка "выбранной" узла по ID
	 * @param ipCategoryId
	 */
	public void setSelectedCategoryId(Integer ipCategoryId){
    treeModel.setSelectedRow(ipCategoryId);
	}
	
	public BGUTreeTable getTreeTable() {
		return treeTable;
	}

	public BGTreeTableModel<IpCategory> getTreeModel() {
		return treeModel;
	}	  
	
	private ResourceService getResourceService() {
		// The port is fetched on first use and reused afterwards.
		if (resourceService == null) {
			resourceService = getContext().getPort(ResourceService.class);
		}
		return resourceService;
	}
	
	 @SuppressWarnings("serial")
	 class IpCategoryTreeTableModel extends BGTreeTableModel<IpCategory>
	 {
	 	public IpCategoryTreeTableModel()
	 	{
	 		super(IpCategoryTreeTableModel.class.getName());
	 	}
	
	 	@Override
	 	protected void initColumns()
	 	{
	 		addColumn("Название", IpCategory.class, -1, 300, -1, "title", false);
	 		// The false argument is passed unchanged to the base class's short-id column.
	 		addColumnShortId(false);
	 	}
	 }
}

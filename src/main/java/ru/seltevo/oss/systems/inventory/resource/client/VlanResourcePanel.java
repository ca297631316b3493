/*
 * Manages VLAN categories and VLAN ranges through a remote ResourceService, showing a category
 * tree on the left and a resource table on the right. Choosing a category in the tree runs
 * "vlan.refresh", which loads that category's resources into the table model. The toolbar and
 * popup actions open editor dialogs that save through the service, refresh the panel and reselect
 * the saved row by its returned id. The nested panels and dialogs are inner classes, so they share
 * the outer tree model, table model, table and cached service. The subscription panel becomes
 * visible in the shared BGEditor only after a resource has been handed to it.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNoB;
import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGEditor;
import ru.seltevo.bgbilling.client.common.BGEditorDialog;
import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGTitleEditorDialog;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGIntTextField;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.client.treetable.BGTreeTableModel;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanCategory;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResource;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

public class VlanResourcePanel extends BGUPanel
{
    /**
     * Filled lazily by getResourceService, so always read it through that method because the field
     * is null until the first call.
     */
    private ResourceService resourceService = null;

    /**
     * Shared by the table, the inner table panel, both dialogs and the subscription action, which
     * all read its selected row.
     */
    private VlanResourceTableModel model = new VlanResourceTableModel();
    private BGUTable table = new BGUTable(model);
    
    /**
     * Its selected category decides which resources "vlan.refresh" loads and which category a
     * saved resource is assigned to.
     */
    private VlanCategoryTreeTableModel treeModel = new VlanCategoryTreeTableModel();

    /**
     * Both panels are forms of the BGEditor built in jbInit, and the table panel is registered
     * under the name "table".
     */
    private VlanResourceTablePanel vlanResourceTablePanel = new VlanResourceTablePanel();
    private VlanResourceSubscriptionPanel vlanResourceSubscriptionPanel = new VlanResourceSubscriptionPanel();

    public VlanResourcePanel(ClientContext clientContext)
    {
        super(new BorderLayout(), clientContext);
    }
    
    /**
     * Asks the client context for the port on the first call and caches it, so every later call
     * reuses the same instance.
     */
    private ResourceService getResourceService()
    {
        if(resourceService == null)
        {
            resourceService = getContext().getPort(ResourceService.class);
        }
        return resourceService;
    }

    @Override
    protected void jbInit()
    {
        // Single selection keeps model.getSelectedRow pointing at exactly one resource for the
        // edit, delete and subscription actions.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // контейнер для вывода панели ресурсов и подписки
        final BGEditor mainEditor = new BGEditor("table");
        // The form name "table" matches the name given to the BGEditor constructor and the name
        // set in VlanResourceTablePanel.jbInit.
        mainEditor.addForm(vlanResourceTablePanel, "table");
        mainEditor.addForm(vlanResourceSubscriptionPanel);

        // построение popupMenu для таблицы ресурсов
        BGSwingUtilites.buildPopupMenu(table, this, "vlanResource");

        // отображение дерева и таблицы ресурсов и подключение их к их моделям
        BGUTreeTable treeTable = new BGUTreeTable(treeModel);

        add(new BGSplitPaneNoBorder(JSplitPane.HORIZONTAL_SPLIT,
                BGSwingUtilites.wrapBorder(new JScrollPane(treeTable), "Категории"),
                mainEditor, 400), BorderLayout.CENTER);

        // обновление списка ресурсов при выборе категории
        treeTable.getSelectionModel().addListSelectionListener(e -> {
            // Intermediate events during a selection drag are skipped, so the resource list is
            // loaded once for each finished selection change.
            if(!e.getValueIsAdjusting())
            {
                performAction("vlan.refresh");
            }
        });
    }
    @Override
    protected void initActions()
    {
    	// The current category is remembered before the whole tree is reloaded from
    	// vlanCategoryRoot and then restored, so the user stays on the same category after a
    	// reload.
    	new BGActionRefresh(e -> {
            VlanCategory category = treeModel.getSelectedRow();
            
            treeModel.setData(getResourceService().vlanCategoryRoot());
            treeModel.setSelectedRow(category);
        });
        
        // добавление новой категории
        new BGActionNew(e -> {
            // The new category gets no id here; if a category is selected it becomes the parent,
            // otherwise the parent id keeps the bean's default.
            final VlanCategory vlanCategory = new VlanCategory();

            Optional.ofNullable(treeModel.getSelectedRow())
                    .ifPresent(parentVlanCategory -> vlanCategory.setParentId(parentVlanCategory.getId()));

            new VlanCategoryEditorDialog("Новая категория", vlanCategory).open();
        });
        
        // редактирование категории
        new BGActionEdit(e -> {
            // The edit dialog works on the selected bean itself, and with no selection an error
            // dialog is shown instead.
            Optional.ofNullable(treeModel.getSelectedRow())
                    .ifPresentOrElse(vlanCategory -> new VlanCategoryEditorDialog("Редактирование категории",
                            vlanCategory).open(),
                        () -> ClientUtils.showErrorMessageDialog("Выберите категорию"));
        });

        // удаление категории
        new BGActionDelete(e -> {
            final VlanCategory vlanCategory = treeModel.getSelectedRow();
            // The null check comes first, so confirmation is only asked when a category is
            // selected; with no selection the action does nothing.
            if(vlanCategory != null && BGSwingUtilites.confirmDelete("категорию", vlanCategory))
            {
                getResourceService().vlanCategoryDelete(vlanCategory.getId());
                // Reloads the tree after deletion so the removed category disappears.
                performAction("refresh");
            }
        });

    	new DefaultAction("vlan.refresh", "Обновить")
    	{
			@Override
			public void actionPerformedImpl(ActionEvent e) throws Exception
			{
				// With no category selected the id is -1, and that value is passed to
				// vlanResourceList unchanged.
				int categoryId = Optional.ofNullable(treeModel.getSelectedRow()).map(category->category.getId()).orElse(-1);
				model.setData(getResourceService().vlanResourceList(categoryId));
			}
    	};

        // вывод панели подключения ресурса в пользование
        new BGUPanel.MenuAction("vlanResource.subscription", "Использование")
        {
            @Override
            public void actionPerformedImpl(ActionEvent e) throws Exception
            {
                // Does nothing without a selected resource. The border title shows the resource
                // title and id, for example " Использование ресурса: core [ID#7] ".
                // setVlanResource must run before the refresh so the subscription list is loaded
                // for this resource, and only then is the panel opened.
                Optional.ofNullable(model.getSelectedRow())
                        .ifPresent(vlanResource -> {
                            BGSwingUtilites.wrapBorder(vlanResourceSubscriptionPanel, " Использование ресурса: " +
                                    vlanResource.getTitle() + " [ID#" + vlanResource.getId() + "] ");

                            vlanResourceSubscriptionPanel.setVlanResource(vlanResource);
                            vlanResourceSubscriptionPanel.performAction("refresh");
                            vlanResourceSubscriptionPanel.performActionOpen();
                        });
            }
        };
    }
    
    /**
     * Панель таблицы с отображением ресурса и работой с ним
     */
    class VlanResourceTablePanel extends BGUPanel
    {
        /**
         * Filled with this panel's actions by buildToolBar in jbInit.
         */
        private BGDialogToolBar toolBar = new BGDialogToolBar();
        
        protected void jbInit() throws Exception
        {
            setLayout(new GridBagLayout());
            // The component name matches the form name passed to mainEditor.addForm.
            setName("table");

            add(toolBar,
                new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 0, 0));

            add(new JScrollPane(table), 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 3), 0, 0));

            BGSwingUtilites.buildToolBar(toolBar, this);
            toolBar.compact();
            
            // The "resource" prefix matches the action names defined in initActions below.
            BGSwingUtilites.handleEdit("resource", table, this);
        }
        
        protected void initActions()
        {
            new DefaultAction("resource.new", "Добавить ресурс", ClientUtils.getIcon("item_add"))
            {
                @Override
                public void actionPerformedImpl(ActionEvent e) throws Exception
                {
                    final VlanCategory vlanCategory = treeModel.getSelectedRow();
                    // Rejects both a missing selection and ids of zero or below, so a new resource
                    // is only created under a stored category.
                    if(vlanCategory == null || vlanCategory.getId() <= 0)
                    {
                        ClientUtils.showErrorMessageDialog("Выберите категорию");
                        return;
                    }

                    // The id -1 marks the resource as new; setCategoryId returns the bean, which
                    // allows the chained call.
                    final VlanResource vlanResource = new VlanResource(-1, null)
                                                          .setCategoryId(vlanCategory.getId());

                    new VlanResourceEditorDialog("Новый ресурс", vlanResource).open();
                }
            };
            
            new DefaultAction("resource.edit", "Редактировать ресурс", ClientUtils.getIcon("item_edit"))
            {
                @Override
                public void actionPerformedImpl(ActionEvent e) throws Exception
                {
                    final VlanResource vlanResource = model.getSelectedRow();
                    if(vlanResource == null)
                    {
                        ClientUtils.showErrorMessageDialog("Выберите ресурс");
                        return;
                    }

                    new VlanResourceEditorDialog("Редактирование ресурса", vlanResource).open();
                }
            };

            new DefaultAction("resource.delete", "Удалить ресурс", ClientUtils.getIcon("item_delete"))
            {
                @Override
                public void actionPerformedImpl(ActionEvent e) throws Exception
                {
                    final VlanResource vlanResource = model.getSelectedRow();
                    if(vlanResource == null)
                    {
                        ClientUtils.showErrorMessageDialog("Выберите ресурс");
                        return;
                    }

                    if(BGSwingUtilites.confirmDelete("ресурс vlan", vlanResource))
                    {
                        getResourceService().vlanResourceDelete(vlanResource.getId());
                        // Runs the outer panel's "vlan.refresh" explicitly, because a plain
                        // performAction here would look up this inner panel's own actions; the
                        // table is reloaded for the currently selected category.
                        VlanResourcePanel.this.performAction("vlan.refresh");
                    }
                }
            };
        }
    }
    
    
    /**
     * Модель дерева категорий vlan
     */
    class VlanCategoryTreeTableModel extends BGTreeTableModel<VlanCategory>
    {
        public VlanCategoryTreeTableModel()
        {
            // The class name is passed to the base model as its key.
            super(VlanCategoryTreeTableModel.class.getName());
        }

        @Override
        protected void initColumns()
        {
            // A single title column, read from the bean's "title" property, followed by a hidden
            // id column.
            addColumn("Название", VlanCategory.class, -1, 300, -1, "title", false);

            addColumnId(false);
        }
    }
    
    
    /**
     * Таблица ресурсов
     */
    class VlanResourceTableModel extends BGTableModel<VlanResource>
	{
		public VlanResourceTableModel()
		{
			super(VlanResourceTableModel.class.getName());
		}

		@Override
		protected void initColumns()
		{
			// Column order gives the indexes used in getValue: 0 id, 1 title, 2 range, 3 period, 4
			// comment.
			addColumnId();

			addColumn("Название", DeviceGroup.class, -1, 300, -1, "title",
					false, false, HorizontalAlignmentTableCellRenderer.LEFT());

			// No property name is given because the value is built in getValue case 2; the period
			// column below is built the same way in case 3.
			addColumn("Диапазон", String.class, -1, 120, -1, null,
					  false, false, HorizontalAlignmentTableCellRenderer.CENTER());

			addColumn("Период", String.class, -1, 120, -1, null,
					  false, false, HorizontalAlignmentTableCellRenderer.CENTER());

			addColumn("Комментарий", -1, 400, -1, "comment",
					false, HorizontalAlignmentTableCellRenderer.LEFT());
		}

		@Override
		public Object getValue(VlanResource val, int column) throws Exception
		{
			switch(column)
			{
				// Joins both ends of the range, so vlanFrom 100 and vlanTo 199 show as "100-199".
				case 2: return val.getVlanFrom() + "-" + val.getVlanTo();
				case 3: return TimeUtils.formatPeriod(val.getDateFrom(), val.getDateTo());
				// The id, title and comment columns are read through their property names by the
				// base model.
				default:return super.getValue(val, column);
			}
		}
	}
    
    /** Редактировать объект Категория */
    class VlanCategoryEditorDialog extends BGTitleEditorDialog<VlanCategory>
    {
        public VlanCategoryEditorDialog(String title, VlanCategory data)
        {
            super(title, data);
        }

        @Override
        protected void doUpdate() throws Exception
        {
            // vlanCategoryUpdate returns the category id, which for a new category is the one
            // assigned by the service. The panel refresh restores the old selection, and
            // setSelectedRow(id) then moves the selection to the saved category.
            final int id = getResourceService().vlanCategoryUpdate(data);
            VlanResourcePanel.this.performAction("refresh");

            treeModel.setSelectedRow(id);
        }
    }
    
    /** Редактировать объект Ресурс */
    class VlanResourceEditorDialog extends BGEditorDialog<VlanResource>
    {
    	/**
    	 * Input fields of the dialog; doDialogPanel fills them from data and doApply copies them
    	 * back.
    	 */
    	private BGTextField title = new BGTextField(30);
    	private BGIntTextField vlanFrom = new BGIntTextField();
        private BGIntTextField vlanTo = new BGIntTextField();
        private BGControlPanelPeriodNoB period = new BGControlPanelPeriodNoB(false);
        private JTextArea comment = new JTextArea(3, 0);

        public VlanResourceEditorDialog(String title, VlanResource data) 
    	{
    		super(title, data);
    	}

    	@Override
    	public void doDialogPanel()
    	{
            // Wraps long comments at word boundaries inside the three-row text area.
            comment.setLineWrap(true);
            comment.setWrapStyleWord(true);
            comment.setMargin(new Insets(3, 3, 3, 3));

            // Every component sits in column 0 with a RELATIVE row, so labels and fields stack
            // vertically in the order of these add calls.
            panel.add(new JLabel("Название:"),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
            panel.add(title,
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

            panel.add(new JLabel("Диапазон VLAN:"),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
            // The from and to fields share one row through a nested panel, so they fit the
            // single-column layout.
            panel.add(getVlanFromToPanel(),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

            panel.add(new JLabel("Период:"),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
            panel.add(period,
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));

            panel.add(new JLabel("Комментарий:"),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
            panel.add(new JScrollPane(comment),
                    new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 3, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

            // отображение текущих данных
            title.setText(data.getTitle());
            // Copies the current bean into the fields, so a new resource opens with its default
            // values.
            vlanFrom.setValue(data.getVlanFrom());
            vlanTo.setValue(data.getVlanTo());
            // The bean keeps Date values, while the period control takes LocalDate, so both ends
            // are converted.
            period.setLocalDateFrom(TimeUtils.convertDateToLocalDate(data.getDateFrom()));
            period.setLocalDateTo(TimeUtils.convertDateToLocalDate(data.getDateTo()));
            comment.setText(data.getComment());
    	}

        /**
         * Создание панели ввода диапазона для vlan.
         */
        private JPanel getVlanFromToPanel()
        {
            // Each component gets a RELATIVE column on row 0, laying them out left to right; the
            // two fields take equal 0.5 weights and share the extra width.
            final JPanel panel = new JPanel(new GridBagLayout());

            panel.add(vlanFrom, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.50, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
            panel.add(new JLabel(" - "), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            panel.add(vlanTo, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.50, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            return panel;
        }

    	@Override
    	public boolean doApply() throws Exception
    	{
    		// The bean is updated from the fields before the category check, so a failed check
    		// still leaves the edited values in data.
    		data.setTitle(title.getText());
            data.setVlanFrom(vlanFrom.getValue());
            data.setVlanTo(vlanTo.getValue());
            data.setDateFrom(TimeUtils.convertCalendarToDate(period.getDateCalendar1()));
            data.setDateTo(TimeUtils.convertCalendarToDate(period.getDateCalendar2()));
            data.setComment(comment.getText());

            // The category comes from the current tree selection rather than the one set when the
            // resource was created, so saving assigns the resource to whichever category is
            // selected now.
            final VlanCategory vlanCategory = treeModel.getSelectedRow();
            if(vlanCategory == null)
            {
                ClientUtils.showErrorMessageDialog("Выберите категорию");
                // Returns false without calling the service.
                return false;
            }
            data.setCategoryId(vlanCategory.getId());

            final int id;
            try
            {
                // Declared outside the try so it stays in scope below; the finally block runs the
                // panel refresh even if the update throws, and the exception is still passed on
                // after it.
                id = getResourceService().vlanResourceUpdate(data);
            }
            finally
            {
                VlanResourcePanel.this.performAction("refresh");
            }

            // Reached only after a successful update, so the id is always assigned here; it
            // reselects the saved resource by id.
            model.setSelectedRow(id);
            return true;
    	}
    }
}

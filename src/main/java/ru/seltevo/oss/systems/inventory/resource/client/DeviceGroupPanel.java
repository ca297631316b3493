/*
 * Shows the device group hierarchy as a tree table and lets the user create, edit and delete
 * groups. Subclasses provide the service through getWs, and every call goes through it. Refresh
 * loads the tree in the background and applies it on the Swing thread. The editor dialog saves a
 * group synchronously, reloads the tree and selects the saved row. Delete refuses to remove the
 * root and refreshes after a confirmed deletion.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.EventHandler;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ru.seltevo.bgbilling.client.common.BGEditorDialog;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.treetable.BGTreeTableModel;
import ru.seltevo.common.function.Async;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceService;

public abstract class DeviceGroupPanel extends BGUPanel
{
    /**
     * Shared by the tree table, the actions and the editor, which all read or replace its data and
     * selection.
     */
    private DeviceGroupTreeTableModel model = new DeviceGroupTreeTableModel();

    public DeviceGroupPanel(ClientContext clientContext)
    {
        super(new GridBagLayout(), clientContext);
    }

    @Override
    protected void jbInit()
    {
        BGUTreeTable treeTable = new BGUTreeTable(model);
        add(new JScrollPane(treeTable), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        // When the "edit" property changes, the table's enabled state is set to the property's old
        // value. For example, a change of edit from false to true disables the table.
        addPropertyChangeListener("edit", EventHandler.create(PropertyChangeListener.class, treeTable, "enabled", "oldValue"));

        BGSwingUtilites.handleEdit(treeTable, this);
    }

    protected abstract DeviceService<?, ?> getWs();

    @Override
    protected void initActions()
    {
        // The root is fetched off the Swing thread and put into the model on the Swing thread.
        new BGActionRefresh(e -> Async.of(() -> getWs().deviceGroupRoot()).thenSwing(root -> model.setData(root)));

        new BGActionNew(e -> {
            DeviceGroup parent = model.getSelectedRow();
            DeviceGroup newDeviceGroup = new DeviceGroup();
            // An id of -1 marks the group as new for the service.
            newDeviceGroup.setId(-1);
            // A new group goes under the selected row, or gets parent id 0 when nothing is
            // selected.
            newDeviceGroup.setParentId((parent != null ? parent.getId() : 0));

            new DeviceGroupEditor("Добавление группы", newDeviceGroup).open();
        });

        new BGActionEdit(e -> {
            DeviceGroup deviceGroup = model.getSelectedRow();
            if (deviceGroup == null) {
                ClientUtils.showErrorMessageDialog("Выберите строку для редактирования");
            } else {
                new DeviceGroupEditor("Редактирование группы", deviceGroup).open();
            }
        });

        new BGActionDelete(e -> {
            DeviceGroup deviceGroup = model.getSelectedRow();
            if (deviceGroup == null) {
                ClientUtils.showErrorMessageDialog("Выберите строку для удаления");
            } else if (deviceGroup == model.getRoot()) {
                ClientUtils.showErrorMessageDialog("Корневую группу удалять нельзя");
            } else {
                if (BGSwingUtilites.confirmDelete("группу", deviceGroup)) {
                    // The delete call runs synchronously, then the tree is reloaded through the
                    // refresh action.
                    getWs().deviceGroupDelete(deviceGroup.getId());
                    performAction("refresh");
                }
            }
        });
    }

    class DeviceGroupEditor extends BGEditorDialog<DeviceGroup>
    {
        private BGTextField title = new BGTextField(50);
        private JTextArea comment = new JTextArea(4, 50);

        public DeviceGroupEditor(String title, DeviceGroup data)
        {
            super(title, data);
        }

        @Override
        public void doDialogPanel()
        {
            addFieldV("Название:", title);
            addFieldV("Комментарий:", new JScrollPane(comment));

            title.setText(data.getTitle());
            comment.setText(data.getComment());
            comment.setMargin(new Insets(3, 3, 3, 3));
        }

        @Override
        public boolean doApply() throws Exception
        {
            // A title that is empty or only whitespace is rejected, and false is returned.
            if (title.getText().isBlank()) {
                ClientUtils.showErrorMessageDialog("Введите название группы");
                return false;
            }

            data.setTitle(title.getText());
            data.setComment(comment.getText());

            // The service returns the group's id, which is used to select the saved row after the
            // reload.
            int id = getWs().deviceGroupUpdate(data);

            // The tree is reloaded here, not by the asynchronous refresh, so the row exists when it
            // is selected.
            model.setData(getWs().deviceGroupRoot());
            model.setSelectedRow(id);

            return true;
        }
    }

    @SuppressWarnings("serial")
    class DeviceGroupTreeTableModel extends BGTreeTableModel<DeviceGroup>
    {
        public DeviceGroupTreeTableModel()
        {
            super(DeviceGroupTreeTableModel.class.getName());
        }

        @Override
        protected void initColumns()
        {
            addColumn("Название", DeviceGroup.class, -1, 300, -1, "title", false);
            addColumn("Комментарий", -1, 400, -1, "comment", false);
            addColumnId();
        }

        /**
         * Adds no behavior; it returns whatever the base class gives.
         */
        @Override
        public Icon getIcon(DeviceGroup value)
        {
            return super.getIcon(value);
        }
    }
}

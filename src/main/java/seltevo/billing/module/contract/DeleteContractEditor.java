/*
 * Admin panel for contract removal rules of two kinds, by time and by balance. setData loads all
 * rules once through a lazily fetched service and splits them by type into two tables built on the
 * same model class. The type combo box decides which table the scroll pane shows and which model
 * currentModel points to. The toolbar or a mouse action on a table opens RuleEditor below the
 * table in a split pane, and the combo box is locked while the editor is open so the editor's type
 * matches the visible table. OK saves through the editor and then closes it; Cancel only closes
 * it.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.ComboBoxItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.common.BGSplitPaneNoBorder;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.client.BGButtonPanelRestoreOkCancelHelp;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.client.table.Column;

public class DeleteContractEditor extends BGPanel implements ActionListener {

    private final BGButtonPanelRestoreOkCancelHelp okPanel = new BGButtonPanelRestoreOkCancelHelp();
    /**
     * Index 0 is the time type and index 1 is the balance type. Everywhere in this class the
     * selected index plus one is used as the type code 1 or 2.
     */
    private final JComboBox<ComboBoxItem> typeBox = new JComboBox<>();
    private final RuleEditor ruleEditor = new RuleEditor();

    private final JPanel topPanel = new JPanel(new GridBagLayout());
    private final JPanel editorPanel = new JPanel(new GridBagLayout());

    /**
     * Each table has its own model instance, and setData fills the two separately.
     */
    private final BGUTable tableDeleteByTime = new BGUTable(new RemoveRuleTableModel());
    private final BGUTable tableDeleteByMoney = new BGUTable(new RemoveRuleTableModel());
    private final BGDialogToolBar dialogToolBar = new BGDialogToolBar();
    /**
     * The scroll pane starts on the time table, which matches the first combo item.
     */
    private final JScrollPane jScrollPane = new JScrollPane(tableDeleteByTime);

    private final BGSplitPaneNoBorder tableAndEditorSplit = new BGSplitPaneNoBorder(JSplitPane.VERTICAL_SPLIT, jScrollPane, editorPanel, 300L);

    /**
     * selectTableModel points this at the visible table's model before a selection is read. Until
     * then it is a separate instance attached to neither table.
     */
    private RemoveRuleTableModel currentModel = new RemoveRuleTableModel();

    private ContractRemoveRuleService removeRuleService;

    public DeleteContractEditor() {
        super();

        try {
            jbInit();
        } catch (Exception ex) {
            ClientUtils.showErrorMessageDialog(ex);
        }

        {
            // This panel is the toolbar's listener, so the new, copy, edit and delete commands
            // arrive in actionPerformed.
            dialogToolBar.setDefaultButtons(this, BGDialogToolBar.ButtonData.NEW_ITEM,
                    BGDialogToolBar.ButtonData.COPY_ITEM, BGDialogToolBar.ButtonData.EDIT_ITEM,
                    BGDialogToolBar.ButtonData.DELETE_ITEM,
                    BGDialogToolBar.ButtonData.SEPARATOR, BGDialogToolBar.ButtonData.REFRESH,
                    BGDialogToolBar.ButtonData.SEPARATOR);
            dialogToolBar.setOrientation(SwingConstants.HORIZONTAL);
        }

        {
            // The order of these items fixes the type codes, so adding or moving items changes
            // which table and which editor type are used.
            typeBox.addItem(new ComboBoxItem("1", "по времени"));
            typeBox.addItem(new ComboBoxItem("2", "по сумме"));

            typeBox.setEnabled(true);
        }

        // The editor stays hidden until newItem or editItem opens it.
        editorPanel.setVisible(false);
    }

    private void jbInit() {
        topPanel.add(dialogToolBar,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 0, 5), 0, 0));
        topPanel.add(new JLabel("Фильтр по типу:"),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 50, 0, 0), 15, 0));
        topPanel.add(typeBox,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));

        editorPanel.add(ruleEditor,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 5), 0, 0));
        editorPanel.add(okPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 10, 10), 0, 0));

        this.setSize(500, 400);
        this.setLayout(new GridBagLayout());

        this.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(tableAndEditorSplit, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        typeBox.addItemListener(this::typeBox_itemStateChanged);
        // A mouse action on either table opens the editor for its selected rule.
        BGSwingUtilites.handleLDMouseClicked(tableDeleteByTime, e -> editItem());
        BGSwingUtilites.handleLDMouseClicked(tableDeleteByMoney, e -> editItem());
        okPanel.addActionListener(this::okPanel_actionPerformed);
    }

    @Override
    public void setData() throws Exception {
        // One service call fetches all rules; each goes to the table matching its TIME or BALANCE
        // type, and a rule of any other type appears in neither table.
        List<ContractRemoveRule> rules = getRemoveRuleService().getContractRemoveRules();

        ((RemoveRuleTableModel) tableDeleteByTime.getModel()).setData(rules.stream()
                .filter(r -> r.getRemoveRuleType().equals(ContractRemoveRule.RemoveRuleType.TIME)).toList());
        ((RemoveRuleTableModel) tableDeleteByMoney.getModel()).setData(rules.stream()
                .filter(r -> r.getRemoveRuleType().equals(ContractRemoveRule.RemoveRuleType.BALANCE)).toList());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if ("newItem".equals(actionCommand)) {
            newItem();
        } else if ("copyItem".equals(actionCommand)) {
            copyItem();
        } else if ("editItem".equals(actionCommand)) {
            editItem();
        } else if ("deleteItem".equals(actionCommand)) {
            deleteItem();
        }
    }

    @Override
    public void newItem() {
        // The new rule's type comes from the current filter, and locking the combo box below keeps
        // that type fixed while the editor is open.
        final int type = typeBox.getSelectedIndex() + 1;

        ruleEditor.init(type);
        ruleEditor.refresh();

        editorPanel.setVisible(true);
        typeBox.setEnabled(false);

        revalidateSplit();
    }

    @Override
    public void editItem() {
        // Points currentModel at the visible table, so the selection is read from the table the
        // user sees.
        selectTableModel();

        final ContractRemoveRule removeRule = currentModel.getSelectedRow();

        if (removeRule == null) {
            ClientUtils.showErrorMessageDialog("Выберите правило!");
            return;
        }

        int type = typeBox.getSelectedIndex() + 1;

        // init resets the editor for the type before edit fills it from the rule.
        ruleEditor.init(type);
        ruleEditor.edit(removeRule);

        editorPanel.setVisible(true);
        typeBox.setEnabled(false);

        revalidateSplit();

    }

    /**
     * Opens the editor filled from the selected rule but bound to none, so OK saves a new rule.
     */
    @Override
    public void copyItem() {
        editItem();

        // Without a selection, editItem has already shown the error and returned. Only an opened
        // editor is detached from its rule here.
        if (currentModel.getSelectedRow() != null) {
            ruleEditor.edit(null);
        }
    }

    @Override
    public void deleteItem() {
        selectTableModel();

        var selected = currentModel.getSelectedRow();

        if (selected == null) {
            ClientUtils.showErrorMessageDialog("Выберите правило!");
            return;
        }

        // After a confirmed delete, the editor is closed, the type filter unlocked and both tables
        // are reloaded.
        if (ClientUtils.confirmDelete(selected.getTitle())) {
            try {
                getRemoveRuleService().delete(selected.getId());

                editorPanel.setVisible(false);
                typeBox.setEnabled(true);

                setData();
            } catch (Exception e) {
                ClientUtils.showErrorMessageDialog(e);
            }
        }
    }

    /**
     * JComboBox reports both the deselected and the newly selected item, so this runs twice per
     * change, each time reading the current selection.
     */
    private void typeBox_itemStateChanged(ItemEvent e) {
        selectTableModel();

        jScrollPane.getViewport().removeAll();

        int type = typeBox.getSelectedIndex() + 1;

        jScrollPane.getViewport().add(type == 1 ? tableDeleteByTime : tableDeleteByMoney, null);

        if (type == 1) {
            jScrollPane.getViewport().add(tableDeleteByTime, null);
        } else if (type == 2) {
            jScrollPane.getViewport().add(tableDeleteByMoney, null);
        }
    }

    private void selectTableModel() {
        // With no selection the index is -1, so the type is 0 and currentModel keeps its previous
        // value.
        int type = typeBox.getSelectedIndex() + 1;

        if (type == 1) {
            currentModel = (RemoveRuleTableModel) tableDeleteByTime.getModel();
        } else if (type == 2) {
            currentModel = (RemoveRuleTableModel) tableDeleteByMoney.getModel();
        }
    }

    private void okPanel_actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        if ("reset".equals(actionCommand)) {
            // Reloads the editor from the selected row, which is null when no row is selected.
            ruleEditor.edit(currentModel.getSelectedRow());
        } else if ("ok".equals(actionCommand)) {
            int type = typeBox.getSelectedIndex() + 1;

            // The editor receives the type code as the string "1" or "2".
            ruleEditor.okButtonClick(Integer.toString(type));

            // This runs after the save call, so the refill sees the saved rule.
            this.trySetData();

            editorPanel.setVisible(false);
            typeBox.setEnabled(true);
        } else if ("cancel".equals(actionCommand)) {
            typeBox.setEnabled(true);
            editorPanel.setVisible(false);
        }
    }

    private void revalidateSplit() {
        // Shows a 5-pixel divider and gives the table 70% of the height once the editor is
        // visible.
        tableAndEditorSplit.setDividerSize(5);
        tableAndEditorSplit.setDividerLocation(0.7);
        tableAndEditorSplit.revalidate();
    }

    /**
     * The port is looked up once on first use and cached in the field.
     */
    private ContractRemoveRuleService getRemoveRuleService() {
        if (removeRuleService == null) {
            removeRuleService = getContext().getPort(ContractRemoveRuleService.class, 0);
        }
        return removeRuleService;

    }

    private static final class RemoveRuleTableModel extends BGTableModel<ContractRemoveRule> {

        public RemoveRuleTableModel() {
            super("RemoveRuleTableModel");
        }

        @Override
        protected void initColumns() {
            addColumn("Название", -1, 200, 300, "title", true, HorizontalAlignmentTableCellRenderer.CENTER());
            // This column has no property name; getValueAt builds its text.
            addColumn("Период", Column.DateTime.class, -1, 300, 200, "", true);
            addColumn("Комментарий", -1, -1, -1, "comment", true, HorizontalAlignmentTableCellRenderer.CENTER());
        }

        @Override
        public Object getValueAt(ContractRemoveRule val, int column) throws Exception {
            // Joins the from and to dates in dd.MM.yyyy format with "-" and writes "..." for an
            // unset end. A rule with only a start date shows "<from>-...", and one with neither
            // shows "...-...".
            if (column == 1) {
                String period = "";
                if (val.getDateFrom() != null) {
                    period += TimeUtils.format(val.getDateFrom(), "dd.MM.yyyy") + "-";
                } else {
                    period += "...-";
                }
                if (val.getDateTo() != null) {
                    period += TimeUtils.format(val.getDateTo(), "dd.MM.yyyy");
                } else {
                    period += "...";
                }
                return period;
            }

            return super.getValueAt(val, column);
        }
    }
}

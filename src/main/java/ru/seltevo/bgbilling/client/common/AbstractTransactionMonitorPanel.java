/*
 * Builds a transaction list screen with a filter row on top, a scrolled table in the middle and a
 * total-sum row below, and reloads it through performAction("refresh") whenever the status, the
 * page or the date period changes. The constructor wires the listeners and moves the period start
 * back sixty days from the current date. jbInit picks the first status and lays the three rows
 * out. The table is built from whatever transactionModel holds at the moment getTable is called.
 */
package ru.seltevo.bgbilling.client.common;

import seltevo.billing.module.common.BGComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.time.LocalDate;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import ru.seltevo.bgbilling.client.common.field.BGSummaTextField;
import ru.seltevo.bgbilling.common.bean.AbstractTransactionStatus;

public class AbstractTransactionMonitorPanel extends BGUPanel {
    protected JLabel recordCountLabel = new JLabel();
    protected AbstractTransactionTableModel<?> transactionModel = null;
    protected BGSummaTextField summaField = new BGSummaTextField(10);
    protected BGControlPanelPages pagePanel = new BGControlPanelPages();
    protected BGControlPanelPeriodNavigation periodPanel = new BGControlPanelPeriodNavigation();
    protected BGComboBox<AbstractTransactionStatus> statusComboBox = new BGComboBox<AbstractTransactionStatus>();

    public AbstractTransactionMonitorPanel() {
        statusComboBox.addItemListener(e -> {
            // Checking for ItemEvent.SELECTED makes a change of choice refresh once, not
            // once more for the item being deselected.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                performAction("refresh");
            }
        });
        // Every page event from the pager reloads the data; unlike the period listener below, the
        // status listener above keeps the current page index.
        pagePanel.addToHandler(pageEvent -> performAction("refresh"));
        // selection period
        periodPanel.setDateFrom(LocalDate.now().minusDays(60));
        periodPanel.addPropertyChangeListener(e -> {
            // Any property whose name begins with "date", or the "period" property, counts as a
            // period change; other property events from the period panel are ignored.
            if (e.getPropertyName().startsWith("date") || "period".equals(e.getPropertyName())) {
                // Going back to page 1 before the refresh keeps a new period from opening on a
                // page number left over from the old result.
                pagePanel.setPageIndex(1);

                performAction("refresh");
            }
        });
    }

    @Override
    protected void jbInit() throws Exception {
        // Only a non-empty combo box gets its first item selected; if this changes the selection,
        // the item listener added in the constructor fires a refresh.
        if (statusComboBox.getItemCount() > 0) {
            statusComboBox.setSelectedIndex(0);
        }
        setLayout(new GridBagLayout());
        add(getFilterPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // Only the table row has non-zero weights, so it takes all extra height and width while
        // the filter and bottom rows keep their preferred height.
        add(new JScrollPane(getTable()), new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        add(getBottomPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Панель фильтров.
     *
     * @return панель.
     */
    protected JPanel getFilterPanel() {
        JPanel filterPanel = new JPanel(new GridBagLayout());
        filterPanel.add(new JLabel("Платежи за период:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        filterPanel.add(periodPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        filterPanel.add(new JLabel("Статус:"), new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
        filterPanel.add(statusComboBox, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // The record count label is the only cell in this row with horizontal weight, so it soaks
        // up spare width and, anchored east, keeps itself and the pager at the right edge.
        filterPanel.add(recordCountLabel, new GridBagConstraints(4, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        filterPanel.add(pagePanel, new GridBagConstraints(5, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        return filterPanel;
    }

    /**
     * Получение таблицы которая будет отображаться на экране(основа модуля).
     *
     * @return Таблица.
     */
    protected BGUTable getTable() {
        BGUTable transactionTable = new BGUTable(transactionModel);
        // Each call builds a new table on the current model, limited to one selected row at a
        // time.
        transactionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return transactionTable;
    }

    /**
     * Нижняя строка окна модуля.
     *
     * @return ПАнель.
     */
    protected JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        // Weight 1.0 with an east anchor pushes the caption against the sum field at the right end
        // of the row.
        bottomPanel.add(new JLabel("Сумма итого: "), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        bottomPanel.add(summaField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return bottomPanel;
    }
}

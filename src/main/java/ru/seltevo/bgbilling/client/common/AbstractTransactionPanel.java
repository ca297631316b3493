/*
 * Base for tabbed transaction screens: a filter row (period, optional status, payment method and
 * payment type selectors, a subclass extra panel, record count and pager), a single lazily created
 * table, and a bottom row ending in the total sum. Every filter control, the pager and the table's
 * sort order end in performAction("refresh"), and all of them except the pager first reset the
 * page index to 1. jbInit wires listeners before building the layout, and initListeners already
 * reaches the table through getTable, so the table is created from whatever transactionModel holds
 * at that point. initPaymentMethods has to run before jbInit for the method selector to appear,
 * because a null paymentMethods is skipped for both listeners and layout.
 */
package ru.seltevo.bgbilling.client.common;

import seltevo.billing.module.common.BGComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;

import ru.seltevo.bgbilling.client.common.field.BGSummaTextField;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.AbstractTransactionStatus;
import ru.seltevo.bgbilling.common.bean.BGAbstractTransaction;
import ru.seltevo.bgbilling.common.bean.BGTransactionType;
import ru.seltevo.bgbilling.common.bean.emuns.PaymentType;
import ru.seltevo.bgbilling.common.model.KeyValue;
import ru.seltevo.common.client.BGUComboBox;

/**
 * Abstract Panel for Abstract Transaction Module
 */
public abstract class AbstractTransactionPanel extends BGUTabPanel {
    /**
     * Created once by getTable and reused, so listeners, popup handling and layout all refer to
     * the same table.
     */
    protected BGUTable transactionTable = null;
    protected JLabel recordCountLabel = new JLabel();
    protected AbstractTransactionTableModel<?> transactionModel = null;
    protected BGSummaTextField summaField = new BGSummaTextField(13);
    protected BGTextField idField = new BGTextField(7);
    protected BGTextField contractTitleField = new BGTextField(15);
    protected BGControlPanelPages pagePanel = new BGControlPanelPages();
    protected BGControlPanelPeriodWithTime periodPanel = new BGControlPanelPeriodWithTime();
    protected BGComboBox<AbstractTransactionStatus> statusComboBox = new BGComboBox<AbstractTransactionStatus>();
    /**
     * Stays null, and so is left out of the filter row and the listener wiring, unless
     * initPaymentMethods runs first.
     */
    protected BGComboBox<String> paymentMethods;
    protected BGUComboBox<KeyValue> paymentTypes = new BGUComboBox<>();

    @Override
    protected void jbInit() throws Exception {
        // Listeners come before the layout; initListeners also makes the first getTable call,
        // which fixes the model the table is built from.
        initListeners();

        setLayout(new GridBagLayout());

        this.add(getFilterPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(new JScrollPane(getTable()), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(getBottomPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    protected void initPaymentMethods() {
        paymentMethods = new BGComboBox<>();
        // The entry "---" sits ahead of two transaction type names; as item 0 it becomes the
        // initial selection in initListeners.
        paymentMethods.setModel(new DefaultComboBoxModel<>(new String[]{
                "---",
                BGTransactionType.CARD.name(),
                BGTransactionType.QR_SBP.name()
        }));
    }

    protected void initListeners() {
        // One handler shared by the status, payment method and payment type selectors. Reacting
        // only to SELECTED avoids a second refresh for the deselected item, and the reset to page
        // 1 keeps a changed filter from opening on a page left over from the previous one.
        ItemListener itemListener = event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                pagePanel.setPageIndex(1);
                performAction("refresh");
            }
        };
        if (statusComboBox != null) {
            // The first item is selected before the listener is attached, so this initial choice
            // does not trigger a refresh; an empty combo box is left alone.
            if (statusComboBox.getItemCount() > 0) {
                statusComboBox.setSelectedIndex(0);
            }
            statusComboBox.addItemListener(itemListener);
        }
        if (paymentMethods != null) {
            if (paymentMethods.getItemCount() > 0) {
                paymentMethods.setSelectedIndex(0);
            }
            paymentMethods.addItemListener(itemListener);
        }
        // Always wired, even when showPaymentTypeFilter keeps the selector out of the layout.
        paymentTypes.addItemListener(itemListener);
        // Any property change from the pager reloads, without filtering by property name and
        // without resetting the page.
        pagePanel.addPropertyChangeListener(evt -> {
            this.performAction("refresh");
        });

        // The period starts at midnight on the first day of the current month: whatever the day
        // today, the start is day 1 at 00:00.
        periodPanel.setDateFrom(LocalDate.now().withDayOfMonth(1).atStartOfDay());
        periodPanel.addPropertyChangeListener(e -> {
            // Only properties named "date…" or "period" count as a period change; other property
            // events from the period panel are ignored.
            if (e.getPropertyName().startsWith("date") || "period".equals(e.getPropertyName())) {
                pagePanel.setPageIndex(1);

                performAction("refresh");
            }
        });

        // getRowSorter() is used without a null check, so the table must already have a row sorter
        // here; a new sort order reloads from page 1.
        getTable().getRowSorter().addRowSorterListener(e -> {
            if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED) {
                pagePanel.setPageIndex(1);
                performAction("refresh");
            }
        });
    }

    /**
     * Empty hook run by initPopupListener before the mouse listener is attached; the listener only
     * shows a menu when getTable().getPopupMenu() is non-null, so overriding this is where one can
     * be set up.
     */
    protected void initPopupMenu() {
    }

    protected void initPopupListener() {
        initPopupMenu();
        getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                // Right clicks do nothing while the table has no popup menu.
                if (getTable().getPopupMenu() != null && SwingUtilities.isRightMouseButton(event)) {
                    // With single selection, a right click away from the selected row is ignored,
                    // so the menu only opens over that row; in other selection modes it opens
                    // wherever the user clicked.
                    if (getTable().getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION && !getTable().pointOnSelectRows(event.getPoint())) {
                        return;
                    }
                    getTable().getPopupMenu().show(getTable(), event.getX(), event.getY());
                }
            }
        });
    }

    protected JMenuItem getOpenContractMenuItem() {
        // Anonymous subclass whose instance initializer attaches the action, so each call returns
        // a new, independent menu item.
        return new JMenuItem("Открыть договор") {
            {
                addActionListener(e -> {
                    // Nothing happens when no row is selected, the row is not a
                    // BGAbstractTransaction, or its contract id is zero or negative.
                    transactionModel.optSelectedRow().ifPresent(row -> {
                        if (row instanceof BGAbstractTransaction) {
                            BGAbstractTransaction selectedPayment = (BGAbstractTransaction) row;
                            int contractId = selectedPayment.getContractId();
                            if(contractId > 0) {
                                ClientUtils.openContract(contractId);
                            }
                        }
                    });
                });
            }
        };
    }

    protected JPanel getFilterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // Every part goes into row 0 at the next free column, so the order of these add calls is
        // the left-to-right order on screen.
        panel.add(getPeriodPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        if(statusComboBox != null) {
            panel.add(getStatusPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        }
        if(paymentMethods != null) {
            panel.add(getMethodPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        }
        // showPaymentTypeFilter is a hook; overriding it to return false drops the payment type
        // selector from this row.
        if(showPaymentTypeFilter()) {
            panel.add(getTypePanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        }
        panel.add(getExtraFilterPanel(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The record count label is the only cell with horizontal weight, so it absorbs spare
        // width and keeps the pager at the right edge.
        panel.add(recordCountLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        panel.add(pagePanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        return panel;
    }

    private JPanel getPeriodPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // Column 0 with RELATIVE rows stacks the caption above the control; the status, method,
        // type, ID and contract panels follow the same pattern.
        panel.add(new JLabel("Период:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(periodPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }

    private JPanel getStatusPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel("Статус:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(statusComboBox, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }

    private JPanel getMethodPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel("Тип платежа:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(paymentMethods, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }
    private JPanel getTypePanel() {
        // The list is rebuilt from PaymentType on each call: one KeyValue per constant in
        // declaration order, with the constant name as key and its title as the shown text.
        paymentTypes.setData(
                Arrays.asList(PaymentType.values())
                        .stream()
                        .map(paymentType -> new KeyValue(paymentType.name(), paymentType.getTitle()))
                        .toList()
        );
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel("Способ платежа:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(paymentTypes, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }

    protected boolean showPaymentTypeFilter() {
        return true;
    }

    /**
     * Hook placed after the built-in selectors and before the record count; the default is an
     * empty panel.
     */
    protected JPanel getExtraFilterPanel() {
        return new JPanel(new GridBagLayout());
    }

    /**
     * Hook for the left part of the bottom row; the default is an empty panel.
     */
    protected JPanel getExtraBottomPanel() {
        return new JPanel(new GridBagLayout());
    }

    protected JPanel getIdFilterPanel() {
        idField.setHorizontalAlignment(BGTextField.CENTER);
        // Pressing Enter in the field goes back to page 1 and reloads.
        idField.addActionListener(e -> {
            pagePanel.setPageIndex(1);
            performAction("refresh");
        });

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel("ID:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(idField, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }

    protected JPanel getContractFilterPanel() {
        contractTitleField.setHorizontalAlignment(BGTextField.CENTER);
        // Enter is caught on key release rather than through an action listener; it also returns
        // to page 1 and reloads.
        contractTitleField.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            pagePanel.setPageIndex(1);
                            performAction("refresh");
                        }
                    }
                }
        );

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel("Договор:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        panel.add(contractTitleField, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));

        return panel;
    }

    protected BGUTable getTable() {
        // The model is read only on the first call, so assigning transactionModel later does not
        // reach the table.
        if (transactionTable == null) {
            transactionTable = new BGUTable(transactionModel);
        }
        return transactionTable;
    }

    protected JPanel getBottomPanel() {
        JPanel bottomPanel = new JPanel(new GridBagLayout());

        // The extra panel has the only horizontal weight, so it fills the left side and pushes the
        // total caption and sum field to the right.
        bottomPanel.add(getExtraBottomPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        bottomPanel.add(new JLabel("Сумма итого: "), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        bottomPanel.add(summaField, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        return bottomPanel;
    }

    protected int getContractId() {
        // Hook returning -1 unless a subclass overrides it.
        return -1;
    }
}

/*
 * Shows the subscriptions of one VLAN resource in a table, filtered by a date period and split
 * into pages. setVlanResource stores the resource and sends the pager back to the first page. The
 * "refresh" action asks ResourceService for that resource's subscriptions in the chosen period and
 * page, copies the returned page back into the pager, and then loads the list into the table
 * model. The popup menu offers to open the contract of the selected subscriber.
 */
package ru.seltevo.oss.systems.inventory.resource.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Optional;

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
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.modules.inet.common.service.InetServService;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.model.Result;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResource;
import ru.seltevo.oss.systems.inventory.resource.common.bean.VlanResourceSubscription;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;

/**
 * Панель отображения подписок на ресурс VLAN.
 */
public class VlanResourceSubscriptionPanel extends BGUPanel {

    /**
     * The resource whose subscriptions are listed. It is null until setVlanResource is called, and
     * refresh reads its id, so a refresh before that call throws NullPointerException.
     */
    private VlanResource current = null;

    private BGControlPanelPages pages = new BGControlPanelPages();
    private BGControlPanelPeriodNoB period = new BGControlPanelPeriodNoB();
    private VlanResourceSubscriptionTableModel model = new VlanResourceSubscriptionTableModel();

    public VlanResourceSubscriptionPanel() {
        super(new BorderLayout(0, 0));
    }

    @Override
    protected void jbInit() {
        BGUTable table = new BGUTable(model);

        // Registers this panel together with the period selector and the pager through
        // handleRefresh.
        BGSwingUtilites.handleRefresh(this, period, pages);
        // The menu key passed here matches the key of the contract MenuAction created in
        // initActions.
        BGSwingUtilites.buildPopupMenu(table, this, "vlanResourceSubscription");

        add(getTopPanel(), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private JPanel getTopPanel() {
        JButton backButton = new JButton("назад к списку");
        // Assumes the parent is a BGEditor and asks it to perform "close". Placed in any other
        // parent, the cast throws ClassCastException.
        backButton.addActionListener(e -> ((BGEditor) getParent()).performAction("close"));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 5, 0));

        // The top row is one GridBag row filled left to right: back button, label indented 30px,
        // period selector, glue, pager.
        panel.add(backButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JLabel("Период: "), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
        panel.add(period, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        // The glue is the only cell with weightx 1, so it takes all extra width and pushes the
        // pager to the right edge.
        panel.add(Box.createHorizontalGlue(), new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1,
                0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(pages, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    @Override
    protected void initActions() {
        // view vlan resource subscription contract
        new MenuAction("vlanResourceSubscription.contract", "Открыть договор") {
            @Override
            public void setEnabled(boolean newValue) {
                // Ignores the requested state and always enables the item. A missing selection is
                // handled in actionPerformedImpl instead.
                super.setEnabled(true);
            }

            @Override
            public void actionPerformedImpl(ActionEvent e) throws Exception {
                // The event source is taken to be the clicked subscription. When it is null,
                // nothing happens.
                VlanResourceSubscription vlanResourceSubscription = (VlanResourceSubscription) e.getSource();
                if (vlanResourceSubscription != null) {
                    // Looks up the inet service by the subscriber id. If the lookup returns null,
                    // Optional skips opening, otherwise the service's contract is opened.
                    Optional.ofNullable(
                            getContext().getPort(InetServService.class).inetServGet(vlanResourceSubscription.getSubscriberId()))
                            .ifPresent(serv -> ClientUtils.openContract(serv.getContractId()));
                }
            }
        };

        // update panel
        new AsyncAction<Result<VlanResourceSubscription>>("refresh", "Обновить") {
            @Override
            protected Result<VlanResourceSubscription> doInBackground() throws Exception {
                // The request uses the current resource id, both period bounds and the pager's
                // current page.
                Result<VlanResourceSubscription> result = getContext().getPort(ResourceService.class)
                        .vlanSubscriptionList(
                                current.getId(),
                                period.getDateFrom(),
                                period.getDateTo(),
                                pages.getPage()
                        );
                // Writes the server's page data back so the pager shows the page that was actually
                // returned.
                pages.setPage(result.getPage());

                return result;
            }

            @Override
            protected void done(Result<VlanResourceSubscription> result) throws Exception {
                // Replaces all table rows with the list from the result produced by
                // doInBackground.
                model.setData(result.getList());
            }
        };
    }

    public void setVlanResource(VlanResource vlanResource) {
        this.current = vlanResource;

        // Starts a newly chosen resource at page 1 instead of the page index left from the
        // previous resource.
        pages.setPageIndex(1);
    }

    class VlanResourceSubscriptionTableModel extends BGTableModel<VlanResourceSubscription> {
        public VlanResourceSubscriptionTableModel() {
            super(VlanResourceSubscriptionTableModel.class.getName());
        }

        @Override
        protected void initColumns() {
            addColumn("VLAN", DeviceGroup.class, 150, 150, 150, "vlan", false, false,
                    HorizontalAlignmentTableCellRenderer.LEFT());
            addColumn("Период", String.class, 180, 180, 180, "period", false, false,
                    HorizontalAlignmentTableCellRenderer.CENTER());
            addColumn("Подписчик", String.class, -1, 120, -1, "subscriberTitle", false, false,
                    HorizontalAlignmentTableCellRenderer.LEFT());

            addColumnId();
        }

        @Override
        public Object getValue(VlanResourceSubscription val, int column) throws Exception {
            // The identifiers given to addColumn are the keys switched on here. "period" is built
            // from dateFrom and dateTo with TimeUtils.formatPeriod, and every other column uses
            // the base model's value.
            switch (getIdentifier(column)) {
                case "period":
                    return TimeUtils.formatPeriod(val.getDateFrom(), val.getDateTo());
                default:
                    return super.getValue(val, column);
            }
        }
    }
}

/*
 * Builds the filter panel for product specifications: a tab with a title field and a period
 * picker, and a tab with an address filter built from the entity attribute map. Both tab panels
 * are created in jbInit, so the clear action and getFilters depend on jbInit having run. The find
 * action searches nothing itself; it fires the "refresh" action of the owning ProductSpecPanel,
 * which is expected to read the filters back. Ctrl+Enter and Ctrl+Backspace are bound to the find
 * and clear actions by name.
 */
package ru.seltevo.oss.systems.inventory.product.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNoB;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.client.AbstractBGUPanel;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.oss.kernel.entity.client.filter.FilterEntityAttrAddressPanel;
import ru.seltevo.oss.kernel.entity.client.filter.FilterPanel;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;

/**
 * Filter panel for product specifications; it shows a general tab with title and period, and an
 * address tab built from the entity attribute map.
 */
public class ProductSpecFilter extends FilterPanel
{
    /**
     * Owning panel whose "refresh" action the find action triggers.
     */
    private final ProductSpecPanel productSpecPanel;
    /**
     * Created in jbInit; stays null until then.
     */
    ProductSpecFilterMain mainFilter;
    private FilterEntityAttrAddressPanel addressFilter;

    /**
     * Tab with the title text field and the period picker.
     */
    class ProductSpecFilterMain extends BGUPanel
    {
        BGTextField title;
        BGControlPanelPeriodNoB period;

        public ProductSpecFilterMain()
        {
            super(new BorderLayout());
        }

        @Override
        protected void jbInit() throws BGException
        {
            title = new BGTextField();
            period = new BGControlPanelPeriodNoB();

            title.setHorizontalAlignment(SwingConstants.CENTER);

            // All rows sit in column 0 and span three columns. Only the title field and the
            // trailing glue get horizontal weight.
            JPanel panel = new JPanel(new GridBagLayout());

            BGSwingUtilites.wrapEmptyBorder(panel);

            panel.add(new JLabel("Название:"), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
            panel.add(title, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));

            panel.add(new JLabel("Период:"), new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(period, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));

            // The glue is the only row with vertical weight, so it takes the spare height and
            // keeps the fields at the top.
            panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
                    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));

            add(panel, BorderLayout.CENTER);
        }

        /**
         * Empties the title and clears both ends of the period.
         */
        public void clearFilter()
        {
            title.setText("");
            period.setDateCalendar1(null);
            period.setDateCalendar2(null);
        }
    }

    public ProductSpecFilter(ProductSpecPanel productPanel, ClientContext context)
    {
        super(context);
        this.productSpecPanel = productPanel;
    }

    /**
     * The list holds at most one entry, the address filter, and is empty when that panel returns
     * null. The title and period fields of the general tab are not read here.
     */
    public List<FilterEntityAttr> getFilters()
    {
        List<FilterEntityAttr> result = new ArrayList<FilterEntityAttr>();
        FilterEntityAttr filter;

        filter = addressFilter.getFilter();
        if (filter != null)
            result.add(filter);

        return result;
    }

    /**
     * Resets both tabs. Running it before jbInit would dereference the still-null panel fields.
     */
    Action clear = new AbstractBGUPanel<ClientContext, BGUPanel>.DefaultAction("clear", "X")
    {
        @Override
        public void actionPerformedImpl(ActionEvent e) throws Exception
        {
            mainFilter.clearFilter();
            addressFilter.clearFilter();
        }
    };

    /**
     * Passes the event on to the owning panel's "refresh" action. The action map lookup returns
     * null if no action has that name.
     */
    Action find = new AbstractBGUPanel<ClientContext, BGUPanel>.DefaultAction("find", "Найти")
    {
        @Override
        public void actionPerformedImpl(ActionEvent e) throws Exception
        {
            productSpecPanel.getActionMap().get("refresh").actionPerformed(e);
        }
    };

    @Override
    protected void jbInit() throws Exception
    {
        // Runs the inherited setup first, before this method adds tabs to the inherited
        // tabbedPane.
        super.jbInit();

        // The address tab is built from the entity attribute map the base class provides.
        addressFilter = new FilterEntityAttrAddressPanel(getEntitySpecAttrMap());
        mainFilter = new ProductSpecFilterMain();

        tabbedPane.addTab("Общее", mainFilter);
        tabbedPane.addTab("Адрес", addressFilter);

        // The map applies while focus is anywhere inside this panel. The command names must match
        // the names given to the find and clear actions.
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "find");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_DOWN_MASK), "clear");
    }
}

/*
 * Filter panel for device lists with two tabs: general fields and an address filter. "find" runs
 * the owning device panel's "refresh" action, and "clear" resets both tabs; Ctrl+Enter and
 * Ctrl+Backspace trigger them while focus is inside the panel. The address tab is built in jbInit,
 * so getFilters and "clear" need jbInit to have run first. Device types and the group tree are
 * loaded asynchronously and put into their controls afterwards.
 */
package ru.seltevo.oss.systems.inventory.resource.client.device;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.client.tree.BGUCheckTree;
import ru.seltevo.common.function.Async;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.entity.client.filter.FilterEntityAttrAddressPanel;
import ru.seltevo.oss.kernel.entity.client.filter.FilterPanel;
import ru.seltevo.oss.kernel.entity.common.bean.filter.FilterEntityAttr;
import ru.seltevo.oss.systems.inventory.resource.common.bean.Device;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceGroup;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;

/**
 * Панель фильтров устройств.
 */
public class DeviceFilter<D extends Device<D,T>, T extends DeviceType> extends FilterPanel {

    /**
     * The owning device panel. It supplies the device type class, mode, web service and the
     * "refresh" action.
     */
    private final DevicePanel<D,T> devicePanel;

    /**
     * Created in jbInit because it needs the attribute map available after super.jbInit. It is
     * null before then.
     */
    private FilterEntityAttrAddressPanel addressFilter;

    /**
     * The "Общее" tab, created as the outer object is constructed. Its controls are laid out in
     * its own jbInit.
     */
    DeviceFilter<D, T>.DeviceFilterMain mainFilter = new DeviceFilterMain();

    public DeviceFilter(DevicePanel<D, T> devicePanel, ClientContext clientContext) {
        super(clientContext);
        this.devicePanel = devicePanel;
    }

    /**
     * Returns at most one element: the address filter, or an empty list when that filter returns
     * null. The general tab's fields are not added here.
     */
    public List<FilterEntityAttr> getFilters() {

        List<FilterEntityAttr> result = new ArrayList<>();
        FilterEntityAttr filter = addressFilter.getFilter();
        if (filter != null) {
            result.add(filter);
        }

        return result;
    }

    @Override
    protected void initActions() {
        new BGActionRefresh(e -> {});

        new BGDefaultAction("clear", "X", e -> {
            mainFilter.clearFilter();
            addressFilter.clearFilter();
        });

        // Delegates to the device panel's "refresh" action from its ActionMap and passes the event
        // through.
        new BGDefaultAction("find", "Найти", e -> devicePanel.getActionMap().get("refresh").actionPerformed(e));
    }

    public void setDeviceGroupIds(Set<Integer> ids) {
        try {
            // Checks the given groups and expands the tree. Any exception is shown in an error
            // dialog rather than thrown to the caller.
            mainFilter.deviceGroup.setChecked(ids);
            mainFilter.deviceGroup.expand();
        } catch (Exception ex) {
            ClientUtils.showErrorMessageDialog(ex);
        }
    }

    @Override
    protected void jbInit() throws Exception {
        // Runs first because tabbedPane and getEntitySpecAttrMap, used below, come from the
        // superclass.
        super.jbInit();

        addressFilter = new FilterEntityAttrAddressPanel(getEntitySpecAttrMap());

        tabbedPane.addTab("Общее", mainFilter);
        tabbedPane.addTab("Адрес", addressFilter);

        // On every tab switch, the newly selected tab runs "refresh" when it is a BGUPanel.
        tabbedPane.addChangeListener(e -> {
            Component component = tabbedPane.getSelectedComponent();
            if (component instanceof BGUPanel) {
                ((BGUPanel) component).performAction("refresh");
            }
        });

        // Bound at ancestor level so the shortcuts work while focus is in any child field. The
        // names match the "find" and "clear" actions from initActions.
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "find");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_DOWN_MASK), "clear");
    }

    class DeviceFilterMain extends BGUPanel {
        BGTextField host = new BGTextField();
        BGTextField comment = new BGTextField();
        BGTextField deviceId = new BGTextField();
        BGTextField identifier = new BGTextField();
        BGUComboBox<IdTitle> deviceType = new BGUComboBox<>();
        BGUComboBox<IdTitle> deviceActive = new BGUComboBox<>();
        BGUCheckTree<DeviceGroup> deviceGroup = new BGUCheckTree<>(DeviceGroup.class);

        public DeviceFilterMain() {
            // mainFilter is a field initializer, which runs after super(clientContext) in the
            // outer constructor, so the outer context is already set here.
            super(new BorderLayout(), DeviceFilter.this.getContext());
        }

        @Override
        protected void jbInit() throws BGException {
            JPanel panel = new JPanel(new GridBagLayout());
            BGSwingUtilites.wrapEmptyBorder(panel);

            addFilter(panel, "ID:", deviceId);
            addFilter(panel, "Идентификатор:", identifier);
            addFilter(panel, "Хост/порт:", host);
            addFilter(panel, "Тип устройства:", deviceType);
            addFilter(panel, "Период действия устройства:", deviceActive);

            // The group tree goes in column 0 with weighty 1, so it takes the remaining vertical
            // space below the fields.
            panel.add(new JLabel("Группы устройства:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(new JScrollPane(deviceGroup), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1,
                    0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));

            add(panel, BorderLayout.CENTER);

            // Index 0 is "Любой" (id 0), so clearFilter's setSelectedIndex(0) brings back "any".
            deviceActive.setData(Arrays.asList(
                    new IdTitle(0, "Любой"),
                    new IdTitle(1, "Активный"),
                    new IdTitle(2, "Неактивный")
            ));

            // The directory list is copied into a new ArrayList so entries can be inserted. The
            // list is built in Async.of and set into the combo box in thenSwing.
            Async.of(() -> {
                List<IdTitle> deviceTypeList = new ArrayList<>(
                        getContext().getDirectory(devicePanel.getDeviceTypeClass()).list());

                // pos keeps inserted entries in order at the front. In mode 2 the list starts "По
                // типу сервиса"(-2), "-----", "---", "Папка"(-1), "-----", then the directory
                // types; otherwise it starts at "---". Separators use id -100.
                int pos = 0;

                if(devicePanel.mode == 2) {
                    deviceTypeList.add(pos++, new IdTitle(-2, "По типу сервиса"));
                    deviceTypeList.add(pos++, new IdTitle(-100, "-----"));
                }

                deviceTypeList.add(pos++, new IdTitle(-100, "---"));
                deviceTypeList.add(pos++, new IdTitle(-1, "Папка"));
                deviceTypeList.add(pos++, new IdTitle(-100, "-----"));

                return deviceTypeList;
            }).thenSwing(deviceTypeList -> {
                deviceType.setData(deviceTypeList);
            });

            // The root of the group tree comes from the device panel's web service; it is then set
            // into the tree and expanded.
            Async.of(() -> devicePanel.getWs().deviceGroupRoot())
                    .thenSwing(root -> {
                        deviceGroup.setData(root);
                        deviceGroup.expand();
                    });
        }

        private void addFilter(JPanel panel, String labelText, JComponent component) {
            if (component instanceof BGTextField) {
                ((BGTextField) component).setHorizontalAlignment(SwingConstants.CENTER);
            }

            // Label and control both use column 0 with a RELATIVE row, so each label sits above
            // its control. The control gets weightx 1 to stretch across the width.
            panel.add(new JLabel(labelText), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1,
                    0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));

            panel.add(component, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        }

        public void clearFilter() {
            deviceId.setText("");
            identifier.setText("");
            host.setText("");
            comment.setText("");
            // Index 0 is the first prefix entry: "По типу сервиса" in mode 2, otherwise the "---"
            // separator.
            deviceType.setSelectedIndex(0);
            deviceActive.setSelectedIndex(0);
            // An empty set unchecks every group before the tree is expanded again.
            deviceGroup.setChecked(Collections.emptySet());
            deviceGroup.expand();
        }

        @Override
        protected void initActions() {
            new BGActionRefresh(e -> {});
        }
    }
}

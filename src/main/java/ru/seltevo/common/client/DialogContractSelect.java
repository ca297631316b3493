/*
 * Presents the contracts open in the client's tabbed pane as a check list in a modal dialog, minus
 * one excluded contract id, and lets the user tick one or several of them. Ctrl+O on the list adds
 * more contracts from ids copied to the clipboard. A button press stores its action command in
 * result and only hides the dialog. After the modal call returns, the caller reads result and then
 * the ticked items through getId, getSingleId or getSelected. The nested renderer draws each item
 * as a checkbox showing its own ticked state, with its comment and a grey id label beside it.
 */
package ru.seltevo.common.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.BGControlPanelListSelect;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractIdTitleComment;
import ru.seltevo.common.Utils;

public class DialogContractSelect extends BGDialog implements ActionListener {
    private BGControlPanelListSelect selectPanel;
    /**
     * Contract id left out of the list by setData; the shorter constructors pass -1, so only a
     * contract with id -1 would be dropped.
     */
    private int withoutContract;

    /**
     * множественный выбор
     */
    public DialogContractSelect() {
        // With okCancel false, the panel built in jbInit has only GLUE and CLOSE.
        this(false, false, -1);
    }

    /**
     * множественный или одиночный выбор
     * @param singleSelect - одиночный выбор
     */
    public DialogContractSelect(boolean singleSelect) {
        this(false, singleSelect, -1);
    }

    /**
     * множественный или одиночный выбор с указанием "без выброного этого"
     * @param singleSelect - одиночный выбор
     * @param withoutContract - для фильтрации в списке указанного, например, текущего, контракта
     */
    public DialogContractSelect(boolean okCancel, boolean singleSelect, int withoutContract) {
        this.withoutContract = withoutContract;
        setModal(true);
        setTitle(singleSelect ? " Выбор договора " : " Выбор договоров ");
        // jbInit must run before setData, which fills the list panel that jbInit creates.
        jbInit(singleSelect, okCancel);
        pack();
        moveWindowToCenterScreen();

        setData();
    }

    protected void jbInit( boolean singleSelect, boolean okCancel) {
        selectPanel = new BGControlPanelListSelect(singleSelect);
        selectPanel.setBorder(BorderFactory.createCompoundBorder(
                new BGTitleBorder((singleSelect ? " Договор " : " Договоры ")), new EmptyBorder(0, 5, 5, 5)));
        selectPanel.setPreferredSize(new Dimension(650, 200));
        selectPanel.getList().setCellRenderer(new BGCheckListCellRenderer<>());

        final JComponent ctrlPanel;
        // Both button panels report to actionPerformed, which records the pressed command.
        if(okCancel) {
            BGButtonPanelOkCancel panel = new BGButtonPanelOkCancel();
            panel.addActionListener(this);
            ctrlPanel = panel;
        } else {
            BGButtonPanel panel = new BGButtonPanel(BGButtonPanel.GLUE, BGButtonPanel.CLOSE);
            panel.addActionListener(this);
            ctrlPanel = panel;
        }

        setLayout(new GridBagLayout());
        this.add(selectPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(ctrlPanel, new GridBagConstraints(0,2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        final JList<BGUListItem> list = selectPanel.getList();
        // добавление договоров по ID из буфера обмена
        list.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent event)
            {
                // The shortcut fires when Ctrl is held and Shift is up, because the mask test needs
                // every onmask bit set and no Shift bit.
                final int onmask = KeyEvent.CTRL_DOWN_MASK;
                final int offmask = KeyEvent.SHIFT_DOWN_MASK;
                if((event.getModifiersEx() & (onmask | offmask)) == onmask && event.getKeyCode() == KeyEvent.VK_O)
                {
                    try
                    {
                        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        final String data = (String) clipboard.getData(DataFlavor.stringFlavor);
                        // Ids may be separated by commas, semicolons or newlines with spaces
                        // around them, so "12; 15" adds items 12 and 15; a token whose parsed
                        // value is 0 or less is skipped.
                        for(String s : Utils.toList(data, "\\s*[,;\n]\\s*"))
                        {
                            final int id = Utils.parseInt(s, 0);
                            if(id <= 0)
                                continue;
                            // The title is rebuilt from the parsed number rather than the raw
                            // token, and items are appended with no check against contracts
                            // already in the list.
                            s = String.valueOf(Utils.parseInt(s, 0));
                            BGUListItem item = new BGUListItem(id, s);
                            selectPanel.getListModel().addElement(item);
                        }
                        // The key press is consumed only after every id is added; clipboard
                        // content that is not text makes getData throw and ends in the error
                        // dialog instead.
                        event.consume();
                    }
                    catch(Exception ex)
                    {
                        ClientUtils.showErrorMessageDialog(ex);
                    }
                }
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        final String cmd = actionEvent.getActionCommand();
        // "help" opens help keyed by this class name and leaves the dialog open. Any other command
        // is stored in the inherited result and the dialog is hidden but not disposed, so its list
        // can still be read afterwards.
        if ("help".equals(cmd)) {
            openHelp(getClass().getName());
        } else {
            result = cmd;
            setVisible(false);
        }
    }

    @Override
    public void setData() {
        // Each open contract's comment is kept as the "comment" attribute, which the renderer
        // reads.
        List<BGUListItem> listItems = new ArrayList<>();
        for (ContractIdTitleComment contract : BGClientBase.getFrame().getTabbedPane().getContracts()) {
            if (withoutContract != contract.getId()) {
                BGUListItem item = new BGUListItem(contract.getId(), contract.getTitle());
                item.setAttribute("comment", contract.getComment());
                listItems.add(item);
            }
        }
        selectPanel.getList().setData(listItems);
    }

    /**
     * Returns the ticked items themselves in list order, judged by each item's isSelected flag and
     * not by the list's highlighted rows; null entries fail the instanceof test and are skipped.
     */
    public List<BGUListItem> getId() {
        List<BGUListItem> idList = new ArrayList<>();
        DefaultListModel<BGUListItem> model = selectPanel.getListModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) instanceof BGUListItem) {
                BGUListItem item = model.getElementAt(i);
                if (item.isSelected()) {
                    idList.add(item);
                }
            }
        }
        return idList;
    }

    /**
     * Gives the id string of the first ticked item in list order, even when several are ticked, or
     * null when none is.
     */
    public String getSingleId() {
        String result = null;
        List<BGUListItem> idList = getId();
        if (idList.size() > 0) {
            result = idList.get(0).getIdStr();
        }
        return result;
    }

    /**
     * Возвращает массив, в котором элементы
     * 0 - строка с ID Договоров через запятую
     * 1 - строка с списком контрактов через запятую ", "
     * @return массив из двух строк
     */
    public String[] getSelected() {
        StringBuilder conTitle = new StringBuilder();
        StringBuilder listId = new StringBuilder();

        // Items with id 0 or less or a null title are left out of both strings. Example: ticked 12
        // "Alpha" and 15 "Beta" give {"12,15", "Alpha, Beta"}; the id string uses a bare comma and
        // the title string a comma and space.
        for (BGUListItem item : getId()) {
            int cid = item.getId();
            String title = item.toString();

            if (cid > 0 && title != null) {
                if (conTitle.length() > 0) {
                    conTitle.append(", ");
                }
                conTitle.append(title);
                if (listId.length() > 0) {
                    listId.append(",");
                }
                listId.append(cid);
            }
        }
        return new String[] { listId.toString(), conTitle.toString() };
    }

    public BGControlPanelListSelect getSelectPanel() {
        return selectPanel;
    }

    /**
     * Реализация универсального рендерера
     * @param <T> тип элемента списка
     */
    public static class BGCheckListCellRenderer<T extends BGUListItem>
            extends JCheckBox implements ListCellRenderer<T> {
        Border m_noFocusBorder = new EmptyBorder(1, 5, 1, 5);

        public BGCheckListCellRenderer() {
            // Opaque so the background chosen per row is actually painted.
            setOpaque(true);
            setBorder(m_noFocusBorder);
        }

        /**
         * This one checkbox is reused for every row and placed in a fresh panel on each call, next
         * to a new grey label with the item id. Its check mark follows the item's isSelected flag,
         * while list selection only switches the colours.
         */
        @Override
        public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            setFont(list.getFont());
            setText("<html>" + value.getGuiTitle() + getComment(value) + "</html>");

            setSelected(value.isSelected());
            setEnabled(list.isEnabled());

            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());

            JLabel idLabel = new JLabel("ID# " + value.getId());
            idLabel.setForeground(new Color(0xCCCCCC));

            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            // Weight 1.0 gives the checkbox cell the spare width, so the id label sits at the
            // right edge; ipadx widens the checkbox by 10 pixels and the label by 5.
            panel.add(this, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 10, 0));
            panel.add(idLabel,
                    new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0., 0., GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 0));
            return panel;
        }

        private String getComment(T value){
            Object obj = value.getAttribute("comment");
            if (obj instanceof String) {
                String comment = (String) obj;
                // A comment longer than 60 characters is cut to its first 60 plus "...", so a
                // 75-character comment shows as 63; a missing or non-string attribute adds
                // nothing.
                comment = comment.length() > 60 ? comment.substring(0, 60) + "..." : comment;
                return " <span style='color: #888;'><i>(" + comment + ")</i></span>";
            }
            return "";
        }

        public String getId(T value){
            return value.getId() > -1 ? " <span style='color: #ccc;'>[<i>#"+ value.getId() +"</i>]</span>" : "";
        }
    }
}

/*
 * Shows a modal dialog in which the user ticks addresses in a check list and may type or paste
 * more, one per line. The result is handed back as a property change event rather than a return
 * value. The list is filled by setEmailList, either directly or through
 * loadEmailListFromContractParameter, which gathers addresses from a contract's e-mail parameters
 * and its payers. On OK the ticked titles and the typed lines are merged into one comma-separated
 * string and fired as "selectEmail". A caller must register its listener before showing the
 * dialog, because a modal setVisible(true) blocks until it closes.
 */
package ru.seltevo.common.client;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.seltevo.bgbilling.client.common.BGButton;
import ru.seltevo.bgbilling.client.common.field.BGTextArea;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.list.BGUCheckList;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttr;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttrEmail;
import ru.seltevo.oss.kernel.entity.common.bean.enums.EntitySpecAttrType;

/**
 * Диалоговое окно ручного ввода e-mail, а также для выбора e-mail из существующих списков контактов.
 *
 */
public class BGEmailDialog
    extends BGDialog
{
    private BGTextArea writeEmail = new BGTextArea(3, 20);
    /**
     * Entries carry id 0 and the address as title, and only the title of each ticked entry reaches
     * the result.
     */
    private BGUCheckList<IdTitle> emailCheckList = new BGUCheckList<IdTitle>();
    private BGButtonPanelOkCancel okCancelPanel = new BGButtonPanelOkCancel();

    public BGEmailDialog()
    {
        jbInit();
        pack();
        moveWindowToCenterScreen();
    }

    private void jbInit() {
        emailCheckList.setMinimumSize(new Dimension(500, 150));
        emailCheckList.setPreferredSize(new Dimension(500, 150));

        writeEmail.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        writeEmail.setEmptyText("Для дополнительныйх e-mail\n(по одному на строку).");

        BGButton pasteButton = new BGButton();
        pasteButton.setIcon(ClientUtils.getIcon("paste.png"));
        pasteButton.setToolTipText("Вставить из буфера");
        // Appends clipboard text on its own line: with "a@x" already typed and "b@y" copied, the
        // area becomes "a@x\nb@y". Clipboard content without a string flavour makes
        // getTransferData throw, and an error dialog is shown instead.
        pasteButton.addActionListener(event -> {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = clipboard.getContents(null);

            if (contents != null) {
                try {
                    Object data = contents.getTransferData(DataFlavor.stringFlavor);
                    if (data != null && data instanceof String) {
                        String txt = writeEmail.getText();
                        if (!txt.isEmpty() && !txt.endsWith("\n")) {
                            writeEmail.append("\n");
                        }
                        writeEmail.append(data.toString());
                    }
                } catch (Exception ex) {
                    ClientUtils.showErrorMessageDialog(ex);
                }
            }
        });

        JPanel bottomPanel = new JPanel(new GridBagLayout());
        bottomPanel.add(pasteButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        bottomPanel.add(okCancelPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

        // Any command other than OK, such as Cancel, goes straight to closing without firing an
        // event.
        okCancelPanel.addActionListener( e -> {
            if (e.getActionCommand() == BGButtonPanelOkCancel.OK.command) {
                StringBuilder sb = new StringBuilder();
                sb.append(Utils.toString(emailCheckList.getSelected().stream().map(a -> a.getTitle()).toList(), ","));

                if (Utils.notBlankString(writeEmail.getText())) {
                    // The comma is added even when nothing is ticked; the leading separator this
                    // leaves is stripped below.
                    sb.append(",");
                    // Each line break, "\r\n" included, becomes ", "; a blank line gives a doubled
                    // separator.
                    sb.append(writeEmail.getText().replaceAll("\r\n|\r|\n", ", "));
                }
                // Example: nothing ticked and "a@x" and "b@y" typed gives ",a@x, b@y", which
                // becomes "a@x, b@y"; with "c@z" ticked the result is "c@z,a@x, b@y". Only leading
                // separators go, so a typed trailing newline still ends the string with ", ".
                String email = sb.toString().replaceAll("^[, ]*",""); //удаляем пробелы и запятые в начале строки (когда первая часть не заполнена)

                // Returning here keeps the dialog open, so the user can tick or type something
                // after the error.
                if (Utils.isBlankString(email)) {
                    ClientUtils.showErrorMessageDialog("Не указан ни один e-mail!");
                    return;
                }
                // The old value is "" and email is never blank here, so old and new always differ
                // and the event is delivered.
                firePropertyChange("selectEmail", "", email);
            }
            // OK and Cancel both hide and release the dialog.
            setVisible(false);
            dispose();
        });

        JScrollPane scrollPane = new JScrollPane(writeEmail);
        scrollPane.setMinimumSize( new Dimension(500, 60));
        scrollPane.setPreferredSize(new Dimension(500, 60));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(emailCheckList, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1., 1.
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(new JLabel("Другой e-mail:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0D, 0.
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(scrollPane, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1., 0.
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(bottomPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1., 0.
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        setModal(true);
        setTitle("Выбор e-mail");
        // Closing from the title bar disposes the dialog without firing "selectEmail", the same as
        // Cancel.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setContentPane(panel);
    }

    /**
     * заполняем список e-mail из переданной коллекции
     * @param emailList - список с e-mail
     */
    public void setEmailList(List<String> emailList) {
        // A null or empty list leaves the current entries in place instead of clearing them.
        if (emailList != null && emailList.size() > 0 ) {
            List<IdTitle> data = new ArrayList<>();
            for (String email : emailList) {
                data.add(new IdTitle(0, email));
            }
            emailCheckList.setData(data);
        }
    }

    /**
     * заполняет список e-mail из параметров договора с типом e-mail и из e-mail плательщиков договора.
     * @param contractId - номер договора
     * @param parameterId - если меньше 1 заполняем со всех параметров с типом e-mail, иначе только из переданного номера параметра
     */
    public void loadEmailListFromContractParameter(int contractId, int parameterId) {
        // A failure in either lookup shows an error dialog and leaves the list unchanged, because
        // setEmailList is reached only after both succeed.
        try {
            List<String> list = new ArrayList<>();
            //получаем все параметры типа e-mail в договоре
            Map<Integer, EntityAttr> map = getContext().getPort(ContractService.class)
                    .contractParameterMapByType(contractId, EntitySpecAttrType.EMAIL.getCode()).getMap();
            // Parameter addresses come first and payer addresses are appended after them, with no
            // removal of duplicates, so an address held in both places is listed twice.
            map.forEach((id, attr) -> {
                // The map is requested by the e-mail type, so each value is cast to
                // EntityAttrEmail; a parameterId below 1 takes every such parameter, otherwise
                // only the one with that id.
                if (attr != null && (parameterId < 1 || id.intValue() == parameterId)) {
                    //если нашли поле типа "адрес e-mail" то пытаемся вытащить список e-mail
                    list.addAll(((EntityAttrEmail)attr).getContactList().stream().map(c -> c.toString()).collect(Collectors.toList()));
                }
            });
            //получаем e-mail из договора (а точнее из всех плательщиков в договоре)
            list.addAll(getContext().getPort(CustomerService.class).customerEmails(0, contractId));

            this.setEmailList(list);
        } catch (Exception ex) {
            ClientUtils.showErrorMessageDialog(ex);
        }
    }
}

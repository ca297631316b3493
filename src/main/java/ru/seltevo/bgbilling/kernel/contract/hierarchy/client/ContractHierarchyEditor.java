/*
 * Wraps one HierarchyPanel and passes the editor's setup calls to it. build must run before init,
 * setContractId or setData, because it creates the inner panel. Each setting reaches the parent
 * class first, then the inner panel.
 */
package ru.seltevo.bgbilling.kernel.contract.hierarchy.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.util.ClientUtils;

public class ContractHierarchyEditor extends BGPanel implements ActionListener
{
    private HierarchyPanel hierarchyPanel;

    public void build()
    {
        // Created before jbInit, which adds this panel to the layout.
        hierarchyPanel = new HierarchyPanel();
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // Layout failures show an error dialog instead of propagating.
            ClientUtils.showErrorMessageDialog(e);
        }
    }

    private void jbInit()
        throws Exception
    {
        setLayout(new GridBagLayout());
        // With weights 1.0 the hierarchy panel fills the whole editor.
        add(hierarchyPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setData()
    {
        hierarchyPanel.setData();
    }

    @Override
    public void init(String moduleTitle, int moduleID)
    {
        super.init(moduleTitle, moduleID);
        hierarchyPanel.init(moduleTitle, moduleID);
    }

    @Override
    public void setContractId(int contractId)
    {
        super.setContractId(contractId);
        // Passes the value the parent stored, not the raw argument.
        hierarchyPanel.setContractId(getContractId());
    }
}

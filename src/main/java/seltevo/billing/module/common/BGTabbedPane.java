package seltevo.billing.module.common;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractIdTitleComment;

/**
 * Панель вкладок; вкладка договора несёт свой договор в свойстве ContractIdTitleComment.class.
 */
public class BGTabbedPane
	extends JTabbedPane
{
	/**
	 * Договоры открытых вкладок договоров, в порядке вкладок.
	 */
	public List<ContractIdTitleComment> getContracts()
	{
		List<ContractIdTitleComment> result = new ArrayList<>();
		for( int i = 0; i < getTabCount(); i++ )
		{
			// Tabs whose component is not a JComponent, or that hold no contract in the property,
			// are skipped.
			if( getComponentAt( i ) instanceof JComponent tab
				&& tab.getClientProperty( ContractIdTitleComment.class ) instanceof ContractIdTitleComment contract )
			{
				result.add( contract );
			}
		}
		return result;
	}
}

package seltevo.billing.module.common;

import javax.swing.JComboBox;

/**
 * Выпадающий список; getSelectedId - код выбранного ComboBoxItem.
 */
public class BGComboBox<T>
	extends JComboBox<T>
{
	public String getSelectedId()
	{
		// The selected item must be a non-null ComboBoxItem; anything else makes this cast or call
		// throw.
		return ( (ComboBoxItem)getSelectedItem() ).getId();
	}
}

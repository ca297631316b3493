package seltevo.billing.module.common;

import ru.seltevo.bgbilling.common.model.KeyValue;

/**
 * Элемент выпадающего списка: код (ключ) и наименование (значение).
 */
public class ComboBoxItem
	extends KeyValue
{
	public ComboBoxItem( String id, String title )
	{
		super( id, title );
	}

	public ComboBoxItem( int id, String title )
	{
		// The number is stored as its decimal string, so 7 and "7" give the same id.
		this( String.valueOf( id ), title );
	}

	public String getId()
	{
		return getKey();
	}
}

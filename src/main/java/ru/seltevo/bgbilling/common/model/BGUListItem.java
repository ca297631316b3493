/*
 * Turns an id and title into a list entry that also carries a selected flag and free-form
 * attributes looked up by key.
 */
package ru.seltevo.bgbilling.common.model;

import java.util.HashMap;
import java.util.Map;

import ru.seltevo.common.model.IdTitle;

/**
 * Элемент списка с отметкой выбора и дополнительными атрибутами.
 */
public class BGUListItem
	extends IdTitle
{
	private boolean selected;
	/**
	 * Values may be of any type. A missing key reads as null, and a repeated key overwrites the
	 * earlier value.
	 */
	private final Map<String, Object> attributes = new HashMap<>();

	public BGUListItem( int id, String title )
	{
		super( id, title );
	}

	public BGUListItem( int id, String title, boolean selected )
	{
		super( id, title );
		this.selected = selected;
	}

	/**
	 * Copies only the id and title, so the new item starts unselected and has no attributes.
	 */
	public BGUListItem( IdTitle item )
	{
		super( item.getId(), item.getTitle() );
	}

	/**
	 * Text form of the id; for example, id 42 gives "42".
	 */
	public String getIdStr()
	{
		return String.valueOf( id );
	}

	/**
	 * Наименование для показа в списке.
	 */
	public String getGuiTitle()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		this.selected = selected;
	}

	public Object getAttribute( String key )
	{
		return attributes.get( key );
	}

	public void setAttribute( String key, Object value )
	{
		attributes.put( key, value );
	}
}

package ru.seltevo.bgbilling.client.common;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.seltevo.bgbilling.common.model.BGUListItem;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.list.BGUCheckList;
import ru.seltevo.common.client.list.BGUList;

/**
 * Список элементов с отметками (BGUListItem.isSelected): щелчок ставит или снимает отметку, при
 * одиночном выборе отмечен только один элемент.
 */
public class BGControlPanelListSelect
	extends JPanel
{
	private final BGUList<BGUListItem> list = new BGUList<>();

	public BGControlPanelListSelect()
	{
		this( false );
	}

	/**
	 * @param singleSelect одиночный выбор
	 */
	public BGControlPanelListSelect( boolean singleSelect )
	{
		super( new BorderLayout() );
		BGUCheckList.handleChecks( list, BGUListItem::isSelected, item -> {
			// The new state is read before the others are cleared. In single mode, clicking the
			// one marked item therefore unmarks it and leaves nothing marked.
			boolean selected = !item.isSelected();
			if( singleSelect )
			{
				Collections.list( getListModel().elements() ).forEach( a -> a.setSelected( false ) );
			}
			item.setSelected( selected );
		} );
		add( new JScrollPane( list ), BorderLayout.CENTER );
	}

	public BGUList<BGUListItem> getList()
	{
		return list;
	}

	public DefaultListModel<BGUListItem> getListModel()
	{
		// The list's model must be a DefaultListModel, or this cast throws ClassCastException.
		return (DefaultListModel<BGUListItem>)list.getModel();
	}

	/**
	 * @return коды отмеченных элементов
	 */
	public List<Integer> getListIds()
	{
		return Collections.list( getListModel().elements() ).stream()
			.filter( BGUListItem::isSelected )
			.map( BGUListItem::getId )
			.collect( Collectors.toList() );
	}

	/**
	 * Отмечает элементы с кодами из строки через запятую, с прочих отметка снимается.
	 */
	public void setListValues( String values )
	{
		List<String> ids = Utils.toList( values );
		// Codes are compared as text, so "05" in the string does not mark an item with id 5.
		Collections.list( getListModel().elements() ).forEach( a -> a.setSelected( ids.contains( String.valueOf( a.getId() ) ) ) );
		// setSelected changes the items without notifying the model, so the list is repainted
		// here.
		list.repaint();
	}
}

/*
 * Shows a JList in a scroll pane and keeps check marks apart from the list's own selection, in an
 * identity set of the items. Clicks go through handleChecks, which flips membership in that set;
 * setData, setSelected and clearSelection rebuild or empty it, and getSelected reads it back in
 * list order.
 */
package ru.seltevo.common.client.list;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.seltevo.common.model.Id;

/**
 * Список с отметками (в своей прокрутке): щелчок по элементу ставит или снимает отметку.
 */
public class BGUCheckList<T extends Id>
	extends JPanel
{
	private final JList<T> list = new JList<>();
	/**
	 * Identity-based, so equal but distinct objects are checked separately, and a check counts
	 * only while that exact object is in the model.
	 */
	private final Set<T> checked = Collections.newSetFromMap( new IdentityHashMap<>() );

	public BGUCheckList()
	{
		super( new BorderLayout() );
		// remove returns false when the item was unchecked, so one call either unchecks or checks.
		handleChecks( list, checked::contains, item -> {
			if( !checked.remove( item ) )
			{
				checked.add( item );
			}
		} );
		add( new JScrollPane( list ), BorderLayout.CENTER );
	}

	/**
	 * Показывает элементы списка с отметками (isChecked); щелчок по элементу передаётся в toggle.
	 */
	public static <E> void handleChecks( JList<E> list, Predicate<E> isChecked, Consumer<E> toggle )
	{
		// The renderer builds a fresh check box on each paint and reads state only through
		// isChecked, so the state stays with the caller.
		list.setCellRenderer( ( jList, value, index, isSelected, cellHasFocus ) -> {
			JCheckBox box = new JCheckBox( String.valueOf( value ), isChecked.test( value ) );
			box.setBackground( isSelected ? jList.getSelectionBackground() : jList.getBackground() );
			return box;
		} );
		list.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				int index = list.locationToIndex( e.getPoint() );
				if( index >= 0 )
				{
					toggle.accept( list.getModel().getElementAt( index ) );
					// Without this repaint the toggled mark would not show until the next paint.
					list.repaint();
				}
			}
		} );
	}

	/**
	 * Заменяет элементы, отметки снимаются.
	 */
	public void setData( List<T> data )
	{
		// Cleared first because old identities never match the new items.
		checked.clear();
		list.setListData( new Vector<>( data ) );
	}

	/**
	 * @return отмеченные элементы в порядке списка
	 */
	public List<T> getSelected()
	{
		// Walks the model, not the set, so items A, B, C with C and A checked give [A, C].
		return IntStream.range( 0, list.getModel().getSize() )
			.mapToObj( list.getModel()::getElementAt )
			.filter( checked::contains )
			.collect( Collectors.toList() );
	}

	public Set<Integer> getSelectedIds()
	{
		return getSelected().stream().map( Id::getId ).collect( Collectors.toSet() );
	}

	/**
	 * Отмечает элементы с этими кодами, с прочих отметка снимается.
	 */
	public void setSelected( Collection<Integer> ids )
	{
		checked.clear();
		IntStream.range( 0, list.getModel().getSize() )
			.mapToObj( list.getModel()::getElementAt )
			.filter( item -> ids.contains( item.getId() ) )
			.forEach( checked::add );
		list.repaint();
	}

	public void clearSelection()
	{
		checked.clear();
		list.repaint();
	}
}

/*
 * A JList always backed by a DefaultListModel, with whole-list replacement and an Optional view of
 * the selection.
 */
package ru.seltevo.common.client.list;

import java.util.List;
import java.util.Optional;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Список элементов типа T над DefaultListModel.
 */
public class BGUList<T>
	extends JList<T>
{
	public BGUList()
	{
		super( new DefaultListModel<>() );
	}

	public void setData( List<T> data )
	{
		// The cast relies on the DefaultListModel installed by the constructor.
		DefaultListModel<T> model = (DefaultListModel<T>)getModel();
		model.clear();
		model.addAll( data );
	}

	public Optional<T> optSelectedValue()
	{
		return Optional.ofNullable( getSelectedValue() );
	}
}

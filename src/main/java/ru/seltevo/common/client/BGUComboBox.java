package ru.seltevo.common.client;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Выпадающий список элементов типа T.
 */
public class BGUComboBox<T>
	extends JComboBox<T>
{
	/**
	 * Заменяет элементы, выбран первый; смена модели не вызывает событий выбора.
	 */
	public void setData( List<T> data )
	{
		// The elements are copied into a Vector, so later changes to data do not show. An empty
		// list leaves nothing selected.
		setModel( new DefaultComboBoxModel<>( new Vector<>( data ) ) );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public T getSelectedItem()
	{
		return (T)super.getSelectedItem();
	}
}

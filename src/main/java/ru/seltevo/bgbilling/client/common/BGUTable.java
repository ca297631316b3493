package ru.seltevo.bgbilling.client.common;

import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

import ru.seltevo.common.client.table.BGTableModel;

/**
 * Таблица над BGTableModel: колонки с ширинами и отрисовкой модели, сортировка по колонкам,
 * которые модель разрешает сортировать, и контекстное меню.
 */
public class BGUTable
	extends JTable
{
	private JPopupMenu popupMenu;

	public BGUTable( BGTableModel<?> model )
	{
		super( model );
		if( model != null )
		{
			TableRowSorter<BGTableModel<?>> sorter = new TableRowSorter<>( model );
			for( int i = 0; i < model.getColumnCount(); i++ )
			{
				sorter.setSortable( i, model.getColumn( i ).isSortable() );
			}
			setRowSorter( sorter );
		}
	}

	/**
	 * Колонки BGTableModel берутся из модели.
	 */
	@Override
	public void createDefaultColumnsFromModel()
	{
		if( getModel() instanceof BGTableModel )
		{
			BGTableModel<?> model = (BGTableModel<?>)getModel();
			while( getColumnCount() > 0 )
			{
				removeColumn( getColumnModel().getColumn( 0 ) );
			}
			for( int i = 0; i < model.getColumnCount(); i++ )
			{
				addColumn( model.getColumn( i ) );
			}
		}
		else
		{
			super.createDefaultColumnsFromModel();
		}
	}

	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	public void setPopupMenu( JPopupMenu popupMenu )
	{
		this.popupMenu = popupMenu;
	}

	/**
	 * @return true, если точка приходится на выделенную строку
	 */
	public boolean pointOnSelectRows( Point point )
	{
		int row = rowAtPoint( point );
		return row >= 0 && isRowSelected( row );
	}
}

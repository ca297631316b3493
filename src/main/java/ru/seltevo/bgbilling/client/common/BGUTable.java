package ru.seltevo.bgbilling.client.common;

import java.awt.Point;
import java.text.Collator;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

import ru.seltevo.common.client.table.BGTableModel;

/**
 * Таблица над BGTableModel: колонки с ширинами и отрисовкой модели, сортировка по значениям колонок,
 * которые модель разрешает сортировать, и контекстное меню.
 */
public class BGUTable
	extends JTable
{
	/**
	 * Text is ordered by the default locale's collation rules, not by char codes.
	 */
	private static final Collator COLLATOR = Collator.getInstance();

	private JPopupMenu popupMenu;

	public BGUTable( BGTableModel<?> model )
	{
		super( model );
		// A null model gets no sorter.
		if( model != null )
		{
			TableRowSorter<BGTableModel<?>> sorter = new TableRowSorter<>( model );
			for( int i = 0; i < model.getColumnCount(); i++ )
			{
				// Every column gets the same comparator. The model's column decides whether it can
				// be sorted at all.
				sorter.setSortable( i, model.getColumn( i ).isSortable() );
				sorter.setComparator( i, BGUTable::compareValues );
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
			// All current columns are removed first, so columns from an earlier model do not stay.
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

	/**
	 * Значения одного сравнимого класса (числа, даты) сравниваются сами, строки и прочие - по тексту.
	 */
	@SuppressWarnings( "unchecked" )
	private static int compareValues( Object value1, Object value2 )
	{
		// Strings go through the collator even though they are Comparable. Values of different
		// classes compare as text, so Integer 5 and Long 7 compare as "5" against "7".
		return value1 instanceof Comparable && !(value1 instanceof String) && value1.getClass() == value2.getClass()
			? ((Comparable<Object>)value1).compareTo( value2 ) : COLLATOR.compare( value1.toString(), value2.toString() );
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
		// rowAtPoint gives -1 outside the rows, which counts as not selected.
		return row >= 0 && isRowSelected( row );
	}
}

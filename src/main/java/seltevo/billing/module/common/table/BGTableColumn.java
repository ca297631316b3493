/*
 * A Swing TableColumn that also stores a value class and sortable and editable flags, which it
 * only returns for other table code to query. The constructor applies the title, identifier,
 * renderer and widths.
 */
package seltevo.billing.module.common.table;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Колонка таблицы: заголовок, ширины (-1 - не задана), класс значений, признаки сортировки и
 * редактирования.
 */
public class BGTableColumn
	extends TableColumn
{
	private final Class<?> columnClass;
	private final boolean sortable;
	private final boolean editable;

	public BGTableColumn( int modelIndex, String title, Class<?> columnClass, int minWidth, int prefWidth, int maxWidth,
	                      String identifier, boolean sortable, boolean editable, TableCellRenderer renderer )
	{
		super( modelIndex );
		this.columnClass = columnClass;
		this.sortable = sortable;
		this.editable = editable;

		setHeaderValue( title );
		setIdentifier( identifier );
		setCellRenderer( renderer );
		// Max width is applied before min and preferred. TableColumn clamps the preferred width
		// into the min–max range, so setting the bounds first keeps the requested preferred width
		// from being clamped against the defaults. A negative value leaves that width at its
		// default.
		if( maxWidth >= 0 )
		{
			setMaxWidth( maxWidth );
		}
		if( minWidth >= 0 )
		{
			setMinWidth( minWidth );
		}
		if( prefWidth >= 0 )
		{
			setPreferredWidth( prefWidth );
		}
	}

	public Class<?> getColumnClass()
	{
		return columnClass;
	}

	public boolean isSortable()
	{
		return sortable;
	}

	public boolean isEditable()
	{
		return editable;
	}
}

/*
 * Serves a JTable from a list of row beans, reading each cell by reflection from the getter named
 * by the column identifier and writing edits through the matching setter. Subclasses declare
 * columns in initColumns, which the constructor calls before any rows exist. Selection is not
 * stored here: the selection methods find the JTable among the model's listeners and convert
 * between view and model indices, so they need a table showing this model.
 */
package ru.seltevo.common.client.table;

import seltevo.billing.module.common.table.BGTableColumn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;

/**
 * Модель таблицы из строк-бинов: значение колонки читается из свойства строки, названного
 * идентификатором колонки (title - getTitle()/isTitle()). Колонки задаются в initColumns;
 * выделенные строки берутся из таблицы, показывающей модель.
 */
public abstract class BGTableModel<T>
	extends AbstractTableModel
{
	private final List<BGTableColumn> columns = new ArrayList<>();
	private List<T> rows = new ArrayList<>();

	/**
	 * @param name имя модели
	 */
	public BGTableModel( String name )
	{
		// The subclass hook runs while this constructor is still executing, so subclass fields are
		// not yet initialized when initColumns adds columns.
		initColumns();
	}

	/**
	 * @param name имя модели
	 * @param clazz класс строк
	 */
	public BGTableModel( String name, Class<T> clazz )
	{
		this( name );
	}

	protected abstract void initColumns();

	/**
	 * Ширины: минимальная, предпочтительная, максимальная; -1 оставляет ширину не заданной.
	 */
	protected void addColumn( String title, int minWidth, int prefWidth, int maxWidth, String identifier, boolean sortable )
	{
		addColumn( title, Object.class, minWidth, prefWidth, maxWidth, identifier, sortable, false, null );
	}

	protected void addColumn( String title, int minWidth, int prefWidth, int maxWidth, String identifier, boolean sortable,
	                          TableCellRenderer renderer )
	{
		addColumn( title, Object.class, minWidth, prefWidth, maxWidth, identifier, sortable, false, renderer );
	}

	protected void addColumn( String title, Class<?> columnClass, int minWidth, int prefWidth, int maxWidth, String identifier,
	                          boolean sortable )
	{
		addColumn( title, columnClass, minWidth, prefWidth, maxWidth, identifier, sortable, false, null );
	}

	protected void addColumn( String title, Class<?> columnClass, int minWidth, int prefWidth, int maxWidth, String identifier,
	                          boolean sortable, boolean editable, TableCellRenderer renderer )
	{
		// The column's model index is the current list size, so columns are numbered 0, 1, 2 in
		// the order they are added.
		columns.add( new BGTableColumn( columns.size(), title, columnClass, minWidth, prefWidth, maxWidth, identifier, sortable,
		                                editable, renderer ) );
	}

	protected void addColumnId()
	{
		addColumnId( true );
	}

	protected void addColumnId( boolean sortable )
	{
		// Both id variants read the bean's id property with an integer renderer, fixed at 80 or 50
		// pixels.
		addColumn( "ID", 80, 80, 80, "id", sortable, DecimalTableCellRenderer.INTEGER() );
	}

	protected void addColumnShortId( boolean sortable )
	{
		addColumn( "ID", 50, 50, 50, "id", sortable, DecimalTableCellRenderer.INTEGER() );
	}

	public BGTableColumn getColumn( int column )
	{
		return columns.get( column );
	}

	public String getIdentifier( int column )
	{
		// addColumn always passes the identifier as a String, which this cast relies on.
		return (String)columns.get( column ).getIdentifier();
	}

	@Override
	public int getColumnCount()
	{
		return columns.size();
	}

	@Override
	public String getColumnName( int column )
	{
		return String.valueOf( columns.get( column ).getHeaderValue() );
	}

	@Override
	public Class<?> getColumnClass( int column )
	{
		return columns.get( column ).getColumnClass();
	}

	@Override
	public boolean isCellEditable( int row, int column )
	{
		return columns.get( column ).isEditable();
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public Object getValueAt( int row, int column )
	{
		try
		{
			// TableModel.getValueAt cannot throw checked exceptions, so reflection failures are
			// wrapped in IllegalStateException.
			return getValueAt( rows.get( row ), column );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Значение ячейки строки для показа; по умолчанию - getValue.
	 */
	public Object getValueAt( T val, int column )
		throws Exception
	{
		return getValue( val, column );
	}

	/**
	 * Значение свойства строки, названного идентификатором колонки.
	 */
	public Object getValue( T val, int column )
		throws Exception
	{
		return getProperty( val, getIdentifier( column ) );
	}

	/**
	 * Изменённое значение записывается в свойство строки, названное идентификатором колонки.
	 */
	@Override
	public void setValueAt( Object value, int row, int column )
	{
		// For identifier "title" this looks for setTitle.
		String name = "set" + capitalize( getIdentifier( column ) );
		try
		{
			for( Method method : rows.get( row ).getClass().getMethods() )
			{
				// The first public one-argument method with that name is taken, whatever its
				// parameter type; if none exists nothing is written, yet the update event still
				// fires.
				if( method.getName().equals( name ) && method.getParameterCount() == 1 )
				{
					method.invoke( rows.get( row ), value );
					break;
				}
			}
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
		fireTableCellUpdated( row, column );
	}

	/**
	 * Строки копируются, так что список getRows можно дополнять.
	 */
	public void setData( List<T> data )
	{
		// The copy detaches the model from the caller's list; fireTableDataChanged makes the table
		// re-read every row.
		rows = new ArrayList<>( data );
		fireTableDataChanged();
	}

	public List<T> getRows()
	{
		return rows;
	}

	/**
	 * @return выделенная строка или null
	 */
	public T getSelectedRow()
	{
		JTable table = getTable();
		int row = table.getSelectedRow();
		// View and model indices differ once the table is sorted or filtered, so the index is
		// converted before reading rows.
		return row < 0 ? null : rows.get( table.convertRowIndexToModel( row ) );
	}

	public Optional<T> optSelectedRow()
	{
		return Optional.ofNullable( getSelectedRow() );
	}

	public List<T> getSelectedRows()
	{
		JTable table = getTable();
		return Arrays.stream( table.getSelectedRows() )
			.mapToObj( row -> rows.get( table.convertRowIndexToModel( row ) ) )
			.collect( Collectors.toList() );
	}

	/**
	 * Выделяет строку, а если её нет среди строк - строку с тем же кодом (свойство id); null
	 * снимает выделение.
	 */
	public void setSelectedRow( T row )
	{
		int index = rows.indexOf( row );
		// indexOf uses equals; when that fails for a non-null row, the row is found by its id
		// property, so a freshly loaded copy of a shown bean still gets selected.
		setSelectedIndex( index >= 0 || row == null ? index : indexOfId( getId( row ) ) );
	}

	/**
	 * Выделяет строку с кодом id.
	 */
	public void setSelectedRow( Integer id )
	{
		setSelectedIndex( indexOfId( id ) );
	}

	/**
	 * Выделяет строку модели с номером index и прокручивает к ней; -1 снимает выделение.
	 */
	protected void setSelectedIndex( int index )
	{
		JTable table = getTable();
		if( index < 0 )
		{
			table.clearSelection();
		}
		else
		{
			// The table selects and scrolls in view coordinates, so the model index is converted
			// first.
			int row = table.convertRowIndexToView( index );
			table.setRowSelectionInterval( row, row );
			// Brings the selected row's first cell, spacing included, into view.
			table.scrollRectToVisible( table.getCellRect( row, 0, true ) );
		}
	}

	protected Object getId( T row )
	{
		try
		{
			return getProperty( row, "id" );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	private int indexOfId( Object id )
	{
		for( int i = 0; i < rows.size(); i++ )
		{
			// Objects.equals compares boxed values, so an Integer argument matches the boxed
			// result of an int getter.
			if( Objects.equals( getId( rows.get( i ) ), id ) )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Таблица, показывающая модель: последняя из подписанных на неё (слушатели идут от последнего).
	 */
	private JTable getTable()
	{
		// A JTable registers itself as a listener when given this model; null is returned when no
		// table shows it.
		for( TableModelListener listener : getTableModelListeners() )
		{
			if( listener instanceof JTable )
			{
				return (JTable)listener;
			}
		}
		return null;
	}

	protected static Object getProperty( Object bean, String name )
		throws Exception
	{
		Method method;
		try
		{
			// Only public methods are found; the get form wins, and when neither getX nor isX
			// exists the NoSuchMethodException from the is lookup propagates.
			method = bean.getClass().getMethod( "get" + capitalize( name ) );
		}
		catch( NoSuchMethodException e )
		{
			method = bean.getClass().getMethod( "is" + capitalize( name ) );
		}
		return method.invoke( bean );
	}

	private static String capitalize( String name )
	{
		// Upper-cases only the first character, e.g. "id" becomes "Id"; the name must be
		// non-empty.
		return Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
	}
}

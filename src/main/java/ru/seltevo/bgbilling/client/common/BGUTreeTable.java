/*
 * Tree-table built on a sorted BGUTable whose rows come from the BGTreeTableModel's flat list of
 * visible nodes. Column 0 gets a renderer that indents each node by its level, draws an expand
 * handle and the node icon. A mouse listener maps presses in that handle slot to model.toggle.
 * Every view row is converted to a model row before indexing getRows, because the inherited row
 * sorter may reorder rows.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import ru.seltevo.common.client.treetable.BGTreeTableModel;

/**
 * Дерево-таблица над BGTreeTableModel: первая колонка показывает узел с отступом уровня, значком
 * раскрытия (щелчок по нему раскрывает или закрывает узел) и значком узла.
 */
public class BGUTreeTable
	extends BGUTable
{
	/**
	 * Pixel width of one indent level and also of the handle slot that sits after the indent.
	 */
	private static final int INDENT = 16;

	private final BGTreeTableModel<Object> model;

	@SuppressWarnings( "unchecked" )
	public BGUTreeTable( BGTreeTableModel<?> model )
	{
		super( model );
		this.model = (BGTreeTableModel<Object>)model;
		// The renderer is set on view column 0 when the table is built, which is the column the
		// click handler tests for.
		getColumnModel().getColumn( 0 ).setCellRenderer( new TreeCellRenderer() );
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				int row = rowAtPoint( e.getPoint() );
				int column = columnAtPoint( e.getPoint() );
				if( row >= 0 && convertColumnIndexToModel( column ) == 0 )
				{
					Object node = getNode( row );
					// x becomes the press position relative to the handle slot. Example: level 2,
					// press 40 px from the cell's left edge gives 40 - 32 = 8, which lies in
					// 0..15, so a non-leaf node toggles.
					int x = e.getX() - getCellRect( row, column, false ).x - BGUTreeTable.this.model.getLevel( node ) * INDENT;
					if( x >= 0 && x < INDENT && !BGUTreeTable.this.model.isLeaf( node ) )
					{
						BGUTreeTable.this.model.toggle( node );
					}
				}
			}
		} );
	}

	/**
	 * Раскрывает все узлы.
	 */
	public void expand()
	{
		model.expandAll();
	}

	public void expandPath( TreePath path )
	{
		model.expand( Arrays.asList( path.getPath() ) );
	}

	public void setSelectionPath( TreePath path )
	{
		model.setSelectedRow( path.getLastPathComponent() );
	}

	public void scrollPathToVisible( TreePath path )
	{
		// The node's index in the model's row list is converted to a view index so that scrolling
		// targets the row as it appears after sorting.
		int row = convertRowIndexToView( model.getRows().indexOf( path.getLastPathComponent() ) );
		scrollRectToVisible( getCellRect( row, 0, true ) );
	}

	private Object getNode( int row )
	{
		// The view row is converted to a model row first, because sorting makes view and model
		// order differ.
		return model.getRows().get( convertRowIndexToModel( row ) );
	}

	private class TreeCellRenderer
		extends DefaultTableCellRenderer
	{
		/**
		 * level and handle are stored by getTableCellRendererComponent and read by the
		 * paintComponent call that follows for the same cell.
		 */
		private int level;
		private Icon handle;

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			Object node = getNode( row );
			level = model.getLevel( node );
			handle = model.isLeaf( node ) ? null : UIManager.getIcon( model.isExpanded( node ) ? "Tree.expandedIcon" : "Tree.collapsedIcon" );
			setIcon( model.getIcon( node ) );
			// The left inset keeps the indent plus one slot for the handle clear. Level 2 gives
			// (2+1)*16 = 48 px before the icon and text.
			setBorder( BorderFactory.createEmptyBorder( 0, ( level + 1 ) * INDENT, 0, 0 ) );
			return this;
		}

		@Override
		protected void paintComponent( Graphics g )
		{
			super.paintComponent( g );
			if( handle != null )
			{
				// The handle is centred in its 16 px slot, starting at level*INDENT, which is the
				// same range the click handler tests.
				handle.paintIcon( this, g, level * INDENT + ( INDENT - handle.getIconWidth() ) / 2, ( getHeight() - handle.getIconHeight() ) / 2 );
			}
		}
	}
}

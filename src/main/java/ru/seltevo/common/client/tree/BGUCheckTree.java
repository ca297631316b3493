/*
 * Builds a DefaultMutableTreeNode tree from a root bean by calling getChildren reflectively, and
 * keeps checks as a set of integer ids rather than nodes, so checks carry over to fresh beans with
 * the same ids after setData. The renderer and the click handler both call getId through the class
 * given to the constructor, so that class must have public getId and getChildren methods.
 */
package ru.seltevo.common.client.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Дерево с отметками узлов по их кодам (getId); дочерние узлы - getChildren. Щелчок по узлу
 * ставит или снимает отметку.
 */
public class BGUCheckTree<T>
	extends JTree
{
	private final Class<T> clazz;
	/**
	 * Equality-based set of ids; the renderer reads it at each paint, so changes need a repaint to
	 * show.
	 */
	private Set<Integer> checked = new HashSet<>();

	public BGUCheckTree( Class<T> clazz )
	{
		super( new DefaultTreeModel( null ) );
		this.clazz = clazz;
		setCellRenderer( ( tree, value, selected, expanded, leaf, row, hasFocus ) -> {
			Object item = ( (DefaultMutableTreeNode)value ).getUserObject();
			// The method is looked up on clazz, not on the item's runtime class.
			JCheckBox box = new JCheckBox( String.valueOf( item ), checked.contains( call( item, "getId" ) ) );
			box.setOpaque( false );
			return box;
		} );
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				TreePath path = getPathForLocation( e.getX(), e.getY() );
				if( path != null )
				{
					Object id = call( ( (DefaultMutableTreeNode)path.getLastPathComponent() ).getUserObject(), "getId" );
					if( !checked.remove( id ) )
					{
						// getId must return int or Integer for this cast to succeed.
						checked.add( (Integer)id );
					}
					repaint();
				}
			}
		} );
	}

	public void setData( T root )
	{
		setModel( new DefaultTreeModel( node( root ) ) );
	}

	/**
	 * Отмечает узлы с этими кодами, с прочих отметка снимается.
	 */
	public void setChecked( Set<Integer> ids )
	{
		// Copies the ids, so later changes to the caller's set do not reach the tree.
		checked = new HashSet<>( ids );
		repaint();
	}

	public Set<Integer> getChecked()
	{
		// Returns the live set, which later clicks keep changing.
		return checked;
	}

	/**
	 * Раскрывает все узлы.
	 */
	public void expand()
	{
		// getRowCount grows as rows expand, so the loop also reaches newly shown rows: a root with
		// two children is expanded at row 0, the count becomes 3, and rows 1 and 2 are expanded
		// next.
		for( int row = 0; row < getRowCount(); row++ )
		{
			expandRow( row );
		}
	}

	@SuppressWarnings( "unchecked" )
	private DefaultMutableTreeNode node( T item )
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode( item );
		// A null children list makes the node a leaf.
		List<T> children = (List<T>)call( item, "getChildren" );
		if( children != null )
		{
			children.forEach( child -> node.add( node( child ) ) );
		}
		return node;
	}

	private Object call( Object item, String method )
	{
		try
		{
			return clazz.getMethod( method ).invoke( item );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}
}

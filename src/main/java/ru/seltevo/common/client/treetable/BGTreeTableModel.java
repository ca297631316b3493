/*
 * Flattens a tree of beans into table rows: rebuild walks from the root in preorder, adding a
 * node's children only when that node is in the expanded set, records each node's depth, and hands
 * the list to the table model. Expanding, collapsing and selecting by id all change the expanded
 * set and then rebuild, so the rows mirror that set.
 */
package ru.seltevo.common.client.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.UIManager;

import ru.seltevo.common.client.table.BGTableModel;

/**
 * Модель дерева-таблицы: строки - видимые узлы дерева от корня (корень раскрыт), дочерние узлы
 * читаются из свойства children. Первая колонка - колонка дерева.
 */
public abstract class BGTreeTableModel<T>
	extends BGTableModel<T>
{
	protected T root;

	/**
	 * Both keyed by identity, so distinct but equal beans are tracked as separate nodes.
	 */
	private final Set<T> expanded = Collections.newSetFromMap( new IdentityHashMap<>() );
	private final Map<T, Integer> levels = new IdentityHashMap<>();

	public BGTreeTableModel( String name )
	{
		super( name );
	}

	public T getRoot()
	{
		return root;
	}

	public void setData( T root )
	{
		this.root = root;
		expanded.clear();
		expanded.add( root );
		rebuild();
	}

	/**
	 * Значок узла: по умолчанию значки дерева (лист, раскрытая и закрытая папка).
	 */
	public Icon getIcon( T value )
	{
		// Icons come from the installed look and feel; a leaf is a node whose children property is
		// null or empty.
		return UIManager.getIcon( isLeaf( value ) ? "Tree.leafIcon" : isExpanded( value ) ? "Tree.openIcon" : "Tree.closedIcon" );
	}

	/**
	 * Выделяет узел или узел с тем же кодом, раскрыв его родителей; null снимает выделение.
	 */
	@Override
	public void setSelectedRow( T row )
	{
		// Ids are compared with Objects.equals; findPath returns the first match in preorder.
		select( row == null ? null : findPath( root, node -> Objects.equals( getId( node ), getId( row ) ) ) );
	}

	@Override
	public void setSelectedRow( Integer id )
	{
		select( findPath( root, node -> Objects.equals( getId( node ), id ) ) );
	}

	public boolean isLeaf( T node )
	{
		return getChildren( node ).isEmpty();
	}

	public boolean isExpanded( T node )
	{
		return expanded.contains( node );
	}

	public int getLevel( T node )
	{
		// Only nodes listed in the last rebuild have a level; for any other node unboxing null
		// throws.
		return levels.get( node );
	}

	/**
	 * Раскрывает или закрывает узел; выделение остаётся, если выделенный узел виден.
	 */
	public void toggle( T node )
	{
		// Captured before rebuild because replacing the rows can reset the table's selection; if
		// the node is hidden after collapsing, indexOf gives -1 and the selection is cleared.
		T selected = getSelectedRow();
		if( !expanded.remove( node ) )
		{
			expanded.add( node );
		}
		rebuild();
		setSelectedIndex( getRows().indexOf( selected ) );
	}

	public void expand( List<T> nodes )
	{
		expanded.addAll( nodes );
		rebuild();
	}

	public void expandAll()
	{
		expand( findAll( root, new ArrayList<>() ) );
	}

	@SuppressWarnings( "unchecked" )
	protected List<T> getChildren( T node )
	{
		try
		{
			List<T> children = (List<T>)getProperty( node, "children" );
			return children == null ? List.of() : children;
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}

	private void select( List<T> path )
	{
		if( path != null )
		{
			// Expands every node on the path except the target, so the target is a visible row
			// before its index is looked up.
			expand( path.subList( 0, path.size() - 1 ) );
		}
		setSelectedIndex( path == null ? -1 : getRows().indexOf( path.get( path.size() - 1 ) ) );
	}

	private List<T> findPath( T node, Predicate<T> match )
	{
		if( match.test( node ) )
		{
			return new ArrayList<>( List.of( node ) );
		}
		for( T child : getChildren( node ) )
		{
			List<T> path = findPath( child, match );
			if( path != null )
			{
				// Ancestors are prepended while unwinding, so the path runs from the root down to
				// the match.
				path.add( 0, node );
				return path;
			}
		}
		return null;
	}

	private List<T> findAll( T node, List<T> result )
	{
		result.add( node );
		getChildren( node ).forEach( child -> findAll( child, result ) );
		return result;
	}

	private void rebuild()
	{
		List<T> rows = new ArrayList<>();
		levels.clear();
		addVisible( rows, root, 0 );
		super.setData( rows );
	}

	private void addVisible( List<T> rows, T node, int level )
	{
		// For a root R with children A and B where only R is expanded, rows become R, A, B at
		// levels 0, 1, 1.
		rows.add( node );
		levels.put( node, level );
		if( expanded.contains( node ) )
		{
			getChildren( node ).forEach( child -> addVisible( rows, child, level + 1 ) );
		}
	}
}

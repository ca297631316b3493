/*
 * Page navigation bar holding one Page object that its buttons read and change. A click calls go,
 * which stores the new index, fires "pageIndex" and passes the page to every registered handler in
 * the order they were added. update redraws the "index / count" label and enables buttons by
 * position. It runs after every change, so the buttons keep the index within the first and last
 * page.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.seltevo.common.model.Page;

/**
 * Листание страниц: первая, предыдущая, "номер / число страниц", следующая, последняя. Переход,
 * сделанный пользователем, вызывает событие "pageIndex" и обработчики (addToHandler); заданные
 * программой страница и номер событий не вызывают.
 */
public class BGControlPanelPages
	extends JPanel
{
	private Page page = new Page();
	private final List<Consumer<Page>> handlers = new ArrayList<>();
	private final JButton first = new JButton( "<<" );
	private final JButton prev = new JButton( "<" );
	private final JLabel label = new JLabel();
	private final JButton next = new JButton( ">" );
	private final JButton last = new JButton( ">>" );

	public BGControlPanelPages()
	{
		super( new FlowLayout( FlowLayout.RIGHT, 2, 0 ) );
		first.addActionListener( e -> go( 1 ) );
		// Targets are computed from the page at click time; update disables these buttons at the
		// edges.
		prev.addActionListener( e -> go( page.getPageIndex() - 1 ) );
		next.addActionListener( e -> go( page.getPageIndex() + 1 ) );
		last.addActionListener( e -> go( page.getPageCount() ) );
		add( first );
		add( prev );
		add( label );
		add( next );
		add( last );
		update();
	}

	private void go( int pageIndex )
	{
		int old = page.getPageIndex();
		setPageIndex( pageIndex );
		// The old index is read before setPageIndex. A property event with equal old and new
		// values is not delivered, but the handlers below still run.
		firePropertyChange( "pageIndex", old, pageIndex );
		handlers.forEach( handler -> handler.accept( page ) );
	}

	public void addToHandler( Consumer<Page> handler )
	{
		handlers.add( handler );
	}

	public Page getPage()
	{
		return page;
	}

	public void setPage( Page page )
	{
		// Replaces the held object; handlers later receive this instance, and no event fires.
		this.page = page;
		update();
	}

	public void setPageIndex( int pageIndex )
	{
		page.setPageIndex( pageIndex );
		update();
	}

	private void update()
	{
		int pageIndex = page.getPageIndex();
		// The count is at least 1: index 1 with count 0 shows "1 / 1" with every button disabled,
		// and index 3 of 5 shows "3 / 5" with all enabled.
		int pageCount = Math.max( page.getPageCount(), 1 );
		label.setText( pageIndex + " / " + pageCount );
		first.setEnabled( pageIndex > 1 );
		prev.setEnabled( pageIndex > 1 );
		next.setEnabled( pageIndex < pageCount );
		last.setEnabled( pageIndex < pageCount );
	}
}

package ru.seltevo.common.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.common.BGControlPanelPages;
import ru.seltevo.bgbilling.client.common.BGControlPanelPeriodNavigation;
import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.client.table.BGTableModel;

/**
 * Рамки, обработчики мыши и построение панелей инструментов для экранов клиента.
 */
public class BGSwingUtilites
{
	/**
	 * Sets the titled border and returns the same component, so the call can wrap a component
	 * where it is created.
	 */
	public static <T extends JComponent> T wrapBorder( T component, String title )
	{
		component.setBorder( new BGTitleBorder( title ) );
		return component;
	}

	public static <T extends JComponent> T wrapEmptyBorder( T component )
	{
		component.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		return component;
	}

	public static JScrollPane wrapScrollPane( Component component, int width, int height )
	{
		JScrollPane scrollPane = new JScrollPane( component );
		// The preferred size is set on the scroll pane, not on the component, so a larger
		// component scrolls inside this size.
		scrollPane.setPreferredSize( new Dimension( width, height ) );
		return scrollPane;
	}

	public static void handleMouseClicked( Component component, Consumer<MouseEvent> handler )
	{
		component.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				handler.accept( e );
			}
		} );
	}

	/**
	 * Щелчок правой кнопкой.
	 */
	public static void handleRMouseClicked( Component component, Consumer<MouseEvent> handler )
	{
		handleMouseClicked( component, e -> {
			if( SwingUtilities.isRightMouseButton( e ) )
			{
				handler.accept( e );
			}
		} );
	}

	/**
	 * Двойной щелчок левой кнопкой.
	 */
	public static void handleLDMouseClicked( Component component, Consumer<MouseEvent> handler )
	{
		handleMouseClicked( component, e -> {
			// Each click of a double click arrives here. Only the one with count 2 passes, so the
			// first click (count 1) and a third click (count 3) are ignored.
			if( SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() == 2 )
			{
				handler.accept( e );
			}
		} );
	}

	/**
	 * Двойной щелчок по компоненту выполняет действие панели "edit".
	 */
	public static void handleEdit( Component component, AbstractBGUPanel<?, ?> panel )
	{
		handleLDMouseClicked( component, e -> panel.performAction( "edit" ) );
	}

	/**
	 * Двойной щелчок по компоненту выполняет действие панели "&lt;prefix&gt;.edit".
	 */
	public static void handleEdit( String prefix, Component component, AbstractBGUPanel<?, ?> panel )
	{
		handleLDMouseClicked( component, e -> panel.performAction( prefix + ".edit" ) );
	}

	/**
	 * Кнопки панели инструментов для действий панели, кроме действий контекстного меню.
	 */
	public static void buildToolBar( BGDialogToolBar toolBar, AbstractBGUPanel<?, ?> panel )
	{
		for( AbstractBGUPanel<?, ?>.DefaultAction action : panel.actions )
		{
			// Menu actions are left to buildPopupMenu. Every other action becomes a button, in the
			// order of panel.actions.
			if( !(action instanceof AbstractBGUPanel<?, ?>.MenuAction) )
			{
				toolBar.add( action );
			}
		}
	}

	/**
	 * Контекстное меню таблицы из действий меню панели с командами "&lt;prefix&gt;.*": щелчок правой
	 * кнопкой по строке выделяет её и показывает меню, источник события действия - выделенная строка.
	 */
	public static void buildPopupMenu( BGUTable table, AbstractBGUPanel<?, ?> panel, String prefix )
	{
		// The panel is built before its actions are read.
		panel.build();
		JPopupMenu menu = new JPopupMenu();
		for( AbstractBGUPanel<?, ?>.DefaultAction action : panel.actions )
		{
			String command = (String)action.getValue( Action.ACTION_COMMAND_KEY );
			// The instanceof test comes first, so non-menu actions may have no command, but every
			// MenuAction needs one. The "." keeps prefix "user" from matching "users.edit".
			if( action instanceof AbstractBGUPanel<?, ?>.MenuAction && command.startsWith( prefix + "." ) )
			{
				// The selected row is read when the item is chosen, not when the menu is built.
				// The event source is that row bean, or null when no row is selected.
				menu.add( (String)action.getValue( Action.NAME ) ).addActionListener( e -> action.actionPerformed(
					new ActionEvent( ((BGTableModel<?>)table.getModel()).getSelectedRow(), ActionEvent.ACTION_PERFORMED, command ) ) );
			}
		}
		table.setPopupMenu( menu );
		handleRMouseClicked( table, e -> {
			int row = table.rowAtPoint( e.getPoint() );
			// rowAtPoint gives -1 for a click below the last row, so clicking empty table space
			// shows no menu.
			if( row >= 0 )
			{
				// The row is selected first so that the action's event source is the row that was
				// clicked.
				table.setRowSelectionInterval( row, row );
				menu.show( table, e.getX(), e.getY() );
			}
		} );
	}

	/**
	 * Смена даты периода (с первой страницы) и переход по страницам выполняют действие панели
	 * "refresh".
	 */
	public static void handleRefresh( AbstractBGUPanel<?, ?> panel, BGControlPanelPeriodNavigation period, BGControlPanelPages pages )
	{
		period.addPropertyChangeListener( e -> {
			if( e.getPropertyName().equals( "date1" ) || e.getPropertyName().equals( "date2" ) )
			{
				// The page goes back to 1 so the new period is loaded from its first page.
				pages.setPageIndex( 1 );
				panel.performAction( "refresh" );
			}
		} );
		pages.addToHandler( page -> panel.performAction( "refresh" ) );
	}

	/**
	 * @param title что удаляется, например "категорию"
	 * @param item удаляемый объект, показывается его текст
	 */
	public static boolean confirmDelete( String title, Object item )
	{
		// For example, title "категорию" with an item whose text is X gives: категорию "X". A null
		// item shows as "null".
		return ClientUtils.confirmDelete( title + " \"" + item + "\"" );
	}
}

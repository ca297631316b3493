package ru.seltevo.common.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.common.BGDialogToolBar;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.util.ClientUtils;

/**
 * Рамки, обработчики мыши и построение панелей инструментов для экранов клиента.
 */
public class BGSwingUtilites
{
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
			if( !(action instanceof AbstractBGUPanel<?, ?>.MenuAction) )
			{
				toolBar.add( action );
			}
		}
	}

	/**
	 * @param title что удаляется, например "категорию"
	 * @param item удаляемый объект, показывается его текст
	 */
	public static boolean confirmDelete( String title, Object item )
	{
		return ClientUtils.confirmDelete( title + " \"" + item + "\"" );
	}
}

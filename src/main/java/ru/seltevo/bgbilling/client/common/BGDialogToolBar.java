/*
 * Dialog toolbar built from the fixed ButtonData set. Every button's action command is its
 * ButtonData command, and all buttons notify the one listener stored by setDefaultButtons.
 * setToolBar rebuilds the buttons from command names and reuses that listener.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import ru.seltevo.bgbilling.client.util.ClientUtils;

/**
 * Панель инструментов диалога: стандартные кнопки, команды которых получает слушатель.
 */
public class BGDialogToolBar
	extends JToolBar
{
	private ActionListener listener;

	public void setDefaultButtons( ActionListener listener, ButtonData... buttons )
	{
		// Stored before buttons are added, because addButton attaches whatever listener is
		// current; setToolBar later uses the same one.
		this.listener = listener;
		for( ButtonData button : buttons )
		{
			addButton( button );
		}
	}

	/**
	 * Заменяет кнопки кнопками с этими командами, "separator" - разделитель.
	 */
	public void setToolBar( String[] commands )
	{
		// Buttons follow the order of commands; a name matching no ButtonData adds nothing, and a
		// repeated name adds the button again.
		removeAll();
		for( String command : commands )
		{
			for( ButtonData button : ButtonData.values() )
			{
				if( button.command.equals( command ) )
				{
					addButton( button );
				}
			}
		}
	}

	private void addButton( ButtonData data )
	{
		if( data == ButtonData.SEPARATOR )
		{
			addSeparator();
			return;
		}
		JButton button = new JButton( ClientUtils.getIcon( data.icon ) );
		// Without an icon the title becomes the button text; the tooltip always shows the title.
		if( button.getIcon() == null )
		{
			button.setText( data.title );
		}
		button.setToolTipText( data.title );
		button.setActionCommand( data.command );
		button.addActionListener( listener );
		add( button );
	}

	/**
	 * Без перетаскивания и рамки.
	 */
	public void compact()
	{
		setFloatable( false );
		setBorderPainted( false );
	}

	public enum ButtonData
	{
		NEW_ITEM( "newItem", "Добавить", "item_add" ),
		COPY_ITEM( "copyItem", "Копировать", "item_copy" ),
		EDIT_ITEM( "editItem", "Редактировать", "item_edit" ),
		DELETE_ITEM( "deleteItem", "Удалить", "item_delete" ),
		UP_ITEM( "upItem", "Вверх", "item_up" ),
		DOWN_ITEM( "downItem", "Вниз", "item_down" ),
		REFRESH( "refresh", "Обновить", "refresh" ),
		/**
		 * Its null title and icon are never read, because addButton returns right after adding a
		 * separator.
		 */
		SEPARATOR( "separator", null, null );

		public final String command;
		public final String title;
		public final String icon;

		ButtonData( String command, String title, String icon )
		{
			this.command = command;
			this.title = title;
			this.icon = icon;
		}
	}
}

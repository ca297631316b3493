/*
 * Lays out a horizontal row of buttons from Button descriptors, treating GLUE entries as
 * stretchable gaps. Every button click is passed unchanged to the panel's own ActionListeners, so
 * listeners tell buttons apart by action command.
 */
package ru.seltevo.common.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Ряд кнопок диалога; нажатие передаётся слушателям с командой кнопки.
 */
public class BGButtonPanel
	extends JPanel
{
	/**
	 * A marker matched by identity in the constructor; it has no command or title and never
	 * becomes a button.
	 */
	public static final Button GLUE = new Button( null, null );
	public static final Button OK = new Button( "ok", "ОК" );
	public static final Button CANCEL = new Button( "cancel", "Отмена" );
	public static final Button CLOSE = new Button( "close", "Закрыть" );
	public static final Button RESET = new Button( "reset", "Восстановить" );
	public static final Button HELP = new Button( "help", "Справка" );

	public BGButtonPanel( Button... buttons )
	{
		setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
		for( Button button : buttons )
		{
			// Compared with ==, so only this constant adds glue. For example, GLUE, OK, CANCEL
			// pushes OK and Cancel to the right edge.
			if( button == GLUE )
			{
				add( Box.createHorizontalGlue() );
			}
			else
			{
				JButton jButton = new JButton( button.title );
				jButton.setActionCommand( button.command );
				jButton.addActionListener( this::fireActionPerformed );
				add( jButton );
				// A 5-pixel strut follows every button, including the last one.
				add( Box.createHorizontalStrut( 5 ) );
			}
		}
	}

	public void addActionListener( ActionListener listener )
	{
		// Uses JComponent's listenerList, which also holds the component's other listener types.
		listenerList.add( ActionListener.class, listener );
	}

	private void fireActionPerformed( ActionEvent e )
	{
		// getListeners returns an array copy, so a listener added during dispatch is not called
		// for the current event.
		for( ActionListener listener : listenerList.getListeners( ActionListener.class ) )
		{
			listener.actionPerformed( e );
		}
	}

	/**
	 * Кнопка: команда её события и надпись.
	 */
	public static class Button
	{
		public final String command;
		public final String title;

		private Button( String command, String title )
		{
			this.command = command;
			this.title = title;
		}
	}
}

/*
 * Base for modal edit dialogs over one object. open calls the subclass's doDialogPanel to fill
 * panel, then adds OK/Cancel buttons, packs, centres and shows the dialog. OK runs doApply and
 * closes only when it returns true; an exception from doApply is shown to the user and leaves the
 * dialog open so the fields can be fixed. Cancel closes without applying.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.client.BGButtonPanelOkCancel;
import ru.seltevo.common.client.BGDialog;

/**
 * Модальный диалог правки объекта data: поля строит doDialogPanel() в panel, "ОК" сохраняет их через
 * doApply() и закрывает диалог, если тот вернул true.
 */
public abstract class BGEditorDialog<T>
	extends BGDialog
{
	protected T data;
	protected final ClientContext clientContext;
	protected final JPanel panel = new JPanel( new GridBagLayout() );

	public BGEditorDialog( String title, T data )
	{
		this( title, data, ClientContext.KERNEL );
	}

	public BGEditorDialog( String title, T data, ClientContext clientContext )
	{
		// The object that subclasses read into and write back from; it is kept as given.
		this.data = data;
		this.clientContext = clientContext;
		setTitle( title );
		// Being modal, setVisible in open blocks until the dialog is disposed.
		setModal( true );
	}

	public abstract void doDialogPanel();

	public boolean doApply()
		throws Exception
	{
		// Default apply accepts without saving, so OK simply closes.
		return true;
	}

	/**
	 * Подпись и поле под ней.
	 */
	protected void addFieldV( String label, JComponent field )
	{
		// GridBagConstraints.RELATIVE for the row puts each label and then its field under the
		// previous component; the field fills the column's width.
		panel.add( new JLabel( label ), new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 3, 0, 0 ), 0, 0 ) );
		panel.add( field, new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 2, 0, 0, 0 ), 0, 0 ) );
	}

	/**
	 * Строит и показывает диалог; возвращается, когда диалог закрыт.
	 */
	public void open()
	{
		// Fields are built before the buttons and layout, since pack sizes the dialog from panel's
		// contents.
		doDialogPanel();

		BGButtonPanelOkCancel buttons = new BGButtonPanelOkCancel();
		buttons.addActionListener( e -> {
			if( "ok".equals( e.getActionCommand() ) )
			{
				try
				{
					// A false result keeps the dialog open with its edits.
					if( doApply() )
					{
						dispose();
					}
				}
				catch( Exception ex )
				{
					ClientUtils.showErrorMessageDialog( ex );
				}
			}
			else
			{
				// Any command other than "ok" closes without calling doApply.
				dispose();
			}
		} );

		add( panel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		add( buttons, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		// pack must precede centring so the final size is known; setVisible comes last and blocks.
		pack();
		moveWindowToCenterScreen();
		setVisible( true );
	}

	/**
	 * Выполняет call, ошибку показывает пользователю.
	 */
	protected void tryCall( Runnable call )
	{
		try
		{
			// Runnable throws no checked exceptions, so only runtime errors reach this handler.
			call.run();
		}
		catch( Exception e )
		{
			ClientUtils.showErrorMessageDialog( e );
		}
	}
}

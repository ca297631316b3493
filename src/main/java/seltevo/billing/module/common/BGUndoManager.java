/*
 * An UndoManager that registers itself on a text component's document and binds Ctrl+Z and Ctrl+Y
 * to undo and redo through the component's input and action maps.
 */
package seltevo.billing.module.common;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Отмена и повтор правок текста по Ctrl+Z и Ctrl+Y.
 */
public class BGUndoManager
	extends UndoManager
{
	public void setActionUndoAndRedo( JTextComponent component )
	{
		// Registering as an undoable-edit listener makes each edit of this document recorded in
		// this manager's history.
		component.getDocument().addUndoableEditListener( this );
		bind( component, KeyEvent.VK_Z, "undo", () -> {
			// The canUndo check matters because UndoManager.undo throws CannotUndoException when
			// nothing is left to undo; the same applies to redo below.
			if( canUndo() )
			{
				undo();
			}
		} );
		bind( component, KeyEvent.VK_Y, "redo", () -> {
			if( canRedo() )
			{
				redo();
			}
		} );
	}

	private static void bind( JTextComponent component, int keyCode, String name, Runnable action )
	{
		// getInputMap() returns the WHEN_FOCUSED map, so the keys act only while the component has
		// focus. The name links the key stroke to the action put in the action map.
		component.getInputMap().put( KeyStroke.getKeyStroke( keyCode, InputEvent.CTRL_DOWN_MASK ), name );
		component.getActionMap().put( name, new AbstractAction()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				action.run();
			}
		} );
	}
}

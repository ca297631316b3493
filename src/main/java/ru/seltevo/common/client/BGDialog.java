package ru.seltevo.common.client;

import java.awt.GridBagLayout;

import javax.swing.JDialog;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.util.ClientUtils;

/**
 * Диалог клиента: содержимое раскладывается GridBagLayout, данные загружает setData().
 */
public class BGDialog
	extends JDialog
{
	/** Команда кнопки, которой закрыт диалог. */
	protected String result;

	public BGDialog()
	{
		// Replacing the content pane with setContentPane discards this layout along with the pane.
		getContentPane().setLayout( new GridBagLayout() );
	}

	public String getResult()
	{
		return result;
	}

	public ClientContext getContext()
	{
		// Always the kernel context, whatever dialog it is.
		return ClientContext.KERNEL;
	}

	public void setData()
	{
	}

	public void moveWindowToCenterScreen()
	{
		// A null component centers the dialog on the screen. Call it after pack so the final size
		// is used.
		setLocationRelativeTo( null );
	}

	/**
	 * Справка по разделу; справочных страниц у клиента нет, о чём он и сообщает.
	 */
	public void openHelp( String topic )
	{
		ClientUtils.showMessageDialog( "Справка по разделу " + topic + " недоступна." );
	}
}

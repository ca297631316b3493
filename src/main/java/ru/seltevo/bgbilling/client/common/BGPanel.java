/*
 * Base panel for contract screens. init replaces the default kernel context with a module context
 * and reads its server setup. setData loads data, and trySetData wraps it so failures appear in a
 * dialog. As an ActionListener it maps toolbar commands to the item methods, which subclasses
 * override.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.ParameterMap;

/**
 * Панель модуля, открытая для договора: init задаёт модуль, setData загружает данные. Команды
 * кнопок BGDialogToolBar панель выполняет сама.
 */
public class BGPanel
	extends JPanel
	implements ActionListener
{
	/** Настройки сервера, их читает init. */
	protected ParameterMap setup;
	/** Диалог, в котором лежит панель. */
	protected JDialog parentDialog;

	/**
	 * Kernel context until init runs; setup stays null until then.
	 */
	private ClientContext context = ClientContext.KERNEL;
	private int contractId;

	public void init( String module, int moduleId )
	{
		// The contract id is not passed here; -1 and null go to the context as they stand.
		context = new ClientContext( module, moduleId, -1, null );
		setup = context.getSetup();
	}

	public ClientContext getContext()
	{
		return context;
	}

	public ParameterMap getSetup()
	{
		return setup;
	}

	public int getContractId()
	{
		return contractId;
	}

	public void setContractId( int contractId )
	{
		this.contractId = contractId;
	}

	/**
	 * Does nothing by default; subclasses override it to load and may throw.
	 */
	public void setData()
		throws Exception
	{
	}

	/**
	 * setData с показом ошибки пользователю.
	 */
	public void trySetData()
	{
		try
		{
			setData();
		}
		catch( Exception e )
		{
			ClientUtils.showErrorMessageDialog( e );
		}
	}

	public void newItem()
	{
	}

	public void copyItem()
	{
	}

	public void editItem()
	{
	}

	public void deleteItem()
	{
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Dispatched commands are newItem, editItem, deleteItem and refresh; any other command is
		// ignored here.
		String command = e.getActionCommand();
		if( "newItem".equals( command ) )
		{
			newItem();
		}
		else if( "editItem".equals( command ) )
		{
			editItem();
		}
		else if( "deleteItem".equals( command ) )
		{
			deleteItem();
		}
		else if( "refresh".equals( command ) )
		{
			// Refresh goes through trySetData, so a load error shows a dialog instead of escaping
			// the listener.
			trySetData();
		}
	}
}

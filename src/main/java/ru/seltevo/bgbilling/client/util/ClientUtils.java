package ru.seltevo.bgbilling.client.util;

import java.net.URL;

import jakarta.xml.ws.soap.SOAPFaultException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Document;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.contract.ContractPanel;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractIdTitleComment;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import seltevo.billing.module.common.BGTabbedPane;

/**
 * Сообщения пользователю, иконки, открытие договора и проверка ответа сервера.
 */
public class ClientUtils
{
	public static void showErrorMessageDialog( String message )
	{
		JOptionPane.showMessageDialog( BGClientBase.getFrame(), message, "Ошибка", JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Ошибка сервиса SOAP показывается текстом, с которым её бросил сервер.
	 */
	public static void showErrorMessageDialog( Throwable e )
	{
		// SOAP faults show the server's fault string. Other errors show their message, or
		// toString() when the message is null, so the dialog text is never null.
		showErrorMessageDialog( e instanceof SOAPFaultException fault ? fault.getFault().getFaultString()
			: e.getMessage() != null ? e.getMessage() : e.toString() );
	}

	public static void showMessageDialog( String message )
	{
		JOptionPane.showMessageDialog( BGClientBase.getFrame(), message, "Сообщение", JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * @param title что удаляется, например "привязку параметра к типу"
	 * @return подтвердил ли пользователь удаление
	 */
	public static boolean confirmDelete( String title )
	{
		// Only an explicit Yes returns true. No, or closing the dialog, counts as a refusal.
		return JOptionPane.showConfirmDialog( BGClientBase.getFrame(), "Удалить " + title + "?", "Удаление",
			JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	/**
	 * Иконка из ресурсов /img клиента или null, если её там нет.
	 */
	public static Icon getIcon( String name )
	{
		// The leading slash resolves the name from the classpath root, not from this class's
		// package.
		URL url = ClientUtils.class.getResource( "/img/" + name );
		return url != null ? new ImageIcon( url ) : null;
	}

	/**
	 * Выбирает вкладку договора в главном окне, а если её нет, запрашивает договор у сервера и
	 * открывает его вкладку.
	 */
	public static void openContract( int contractId )
	{
		BGTabbedPane tabbedPane = BGClientBase.getFrame().getTabbedPane();
		// An already open contract is reselected instead of getting a second tab. The tab is found
		// by id but selected by its title.
		for( ContractIdTitleComment contract : tabbedPane.getContracts() )
		{
			if( contract.getId() == contractId )
			{
				tabbedPane.setSelectedIndex( tabbedPane.indexOfTab( contract.getTitle() ) );
				return;
			}
		}
		try
		{
			// The tab is built only after the contract loads, so a failed load adds no tab.
			Contract contract = ClientContext.KERNEL.getPort( ContractService.class ).contractGet( contractId );
			JComponent tab = new ContractPanel( contract );
			tab.putClientProperty( ContractIdTitleComment.class, new ContractIdTitleComment( contractId, contract.getTitle(), contract.getComment() ) );
			tabbedPane.addTab( contract.getTitle(), null, tab, contract.getComment() );
			tabbedPane.setSelectedComponent( tab );
		}
		catch( Exception e )
		{
			// On failure the open tabs stay unchanged and the error is shown.
			showErrorMessageDialog( e );
		}
	}

	/**
	 * Бросает исключение с текстом ошибки, если сервер ответил status="error".
	 */
	public static void checkStatus( Document doc )
	{
		Element root = doc.getDocumentElement();
		// Only the root element's status attribute is checked. Any other value, or no attribute,
		// passes.
		if( "error".equals( root.getAttribute( "status" ) ) )
		{
			// The root's full text content becomes the exception message.
			throw new IllegalStateException( root.getTextContent() );
		}
	}
}

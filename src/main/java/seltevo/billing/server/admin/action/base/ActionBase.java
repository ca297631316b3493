/*
 * Base class of server actions. execute stores the connection, settings, user id, request
 * parameters and response root in fields, then calls the subclass's doAction, which reads
 * parameters through the getters and writes elements under rootNode. Only execute sets these
 * fields, so doAction and the helpers depend on execute having run first. An instance holds one
 * request's state at a time.
 */
package seltevo.billing.server.admin.action.base;

import java.sql.Connection;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.ParameterMap;

/**
 * Действие сервера: по параметрам запроса дописывает ответ в корневой элемент rootNode.
 */
public abstract class ActionBase
{
	protected Connection con;
	protected Setup setup;
	protected int userId;
	protected Element rootNode;

	/**
	 * Kept private, unlike the other fields, so subclasses reach parameters only through the
	 * getters below.
	 */
	private ParameterMap parameters;

	public abstract void doAction()
		throws Exception;

	/**
	 * Задаёт действию подключение, настройки, пользователя и параметры запроса и выполняет его.
	 */
	public void execute( Connection con, Setup setup, int userId, ParameterMap parameters, Element rootNode )
		throws Exception
	{
		this.con = con;
		this.setup = setup;
		this.userId = userId;
		this.parameters = parameters;
		this.rootNode = rootNode;
		doAction();
	}

	protected String getParameter( String name )
	{
		// Returns null when the parameter is absent.
		return parameters.get( name, null );
	}

	protected String getParameter( String name, String defaultValue )
	{
		return parameters.get( name, defaultValue );
	}

	protected int getIntParameter( String name, int defaultValue )
	{
		return parameters.getInt( name, defaultValue );
	}

	protected boolean getBooleanParameter( String name, boolean defaultValue )
	{
		return parameters.getBoolean( name, defaultValue );
	}

	protected Element createElement( Element parent, String name )
	{
		// The element is created in the parent's owner document and appended, so it becomes the
		// parent's last child.
		Element element = parent.getOwnerDocument().createElement( name );
		parent.appendChild( element );
		return element;
	}

	/**
	 * Элемент списка item с атрибутами id и title.
	 */
	protected Element addListItem( Element list, String id, String title )
	{
		// Example: addListItem(list, "5", "Cash") appends <item id="5" title="Cash"/> as the last
		// child of list.
		Element item = createElement( list, "item" );
		item.setAttribute( "id", id );
		item.setAttribute( "title", title );
		return item;
	}
}

package ru.seltevo.bgbilling.client.common;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jakarta.xml.ws.Service;
import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.common.bean.Request;
import ru.seltevo.common.ParameterMap;
import ru.seltevo.oss.systems.inventory.resource.common.bean.DeviceType;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceTypeService;
import seltevo.billing.module.admin.TransferManager;

/**
 * Контекст экрана клиента: модуль, с которым работает экран, его сервисы и настройки сервера.
 */
public class ClientContext
{
	/** Контекст ядра, его получают панели и диалоги, созданные без контекста. */
	public static final ClientContext KERNEL = new ClientContext( "kernel", 0, -1, null );

	/**
	 * Static, so all contexts share one setup map regardless of module.
	 */
	private static ParameterMap setup;

	private final int moduleId;

	/**
	 * Из аргументов контекст хранит только код модуля: по нему getPort(Class) находит сервисы. Имя
	 * модуля, коды объекта и договора и заголовок экрана клиент не читает.
	 */
	public ClientContext( String module, int moduleId, int objectId, String title )
	{
		this.moduleId = moduleId;
	}

	public ClientContext( String module, int moduleId, int contractId, int objectId, String title )
	{
		this( module, moduleId, objectId, title );
	}

	public <T> T getPort( Class<T> type )
	{
		return getPort( type, moduleId );
	}

	/**
	 * Прокси SOAP-сервиса модуля: адрес &lt;ws.url&gt;/&lt;moduleId&gt;/&lt;имя интерфейса&gt;, имя сервиса
	 * берётся из его WSDL.
	 */
	public <T> T getPort( Class<T> type, int moduleId )
	{
		try
		{
			// With module 5 and InetDeviceService, the WSDL is read from
			// <ws.url>/5/InetDeviceService?wsdl.
			URL wsdl = new URL( BGClientBase.getSetting( "ws.url" ) + "/" + moduleId + "/" + type.getSimpleName() + "?wsdl" );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getElementsByTagNameNS below.
			factory.setNamespaceAware( true );
			// The WSDL is read here to get the names, and Service.create reads it again.
			Element root = factory.newDocumentBuilder().parse( wsdl.toString() ).getDocumentElement();
			// The first service element in the root's namespace is used. Its name and
			// targetNamespace form the QName.
			Element service = (Element)root.getElementsByTagNameNS( root.getNamespaceURI(), "service" ).item( 0 );
			return Service.create( wsdl, new QName( root.getAttribute( "targetNamespace" ), service.getAttribute( "name" ) ) ).getPort( type );
		}
		catch( Exception e )
		{
			// Any network, parse or web-service error becomes an unchecked IllegalStateException
			// that keeps the cause.
			throw new IllegalStateException( e );
		}
	}

	/**
	 * Справочник типов устройств модуля контекста (type - класс типа устройства).
	 */
	public DeviceTypeService getDirectory( Class<? extends DeviceType> type )
	{
		return getPort( DeviceTypeService.class );
	}

	/**
	 * Настройки сервера dbinfo.* и client.*, запрашиваются у сервера один раз, при первом обращении.
	 */
	public ParameterMap getSetup()
	{
		// Once loaded, the map is never refreshed.
		if( setup == null )
		{
			Request request = new Request();
			request.setModule( "admin" );
			request.setAction( "GetSetup" );
			Document doc = TransferManager.getDocument( request );
			ClientUtils.checkStatus( doc );

			ParameterMap result = new ParameterMap();
			NodeList params = doc.getElementsByTagName( "param" );
			for( int i = 0; i < params.getLength(); i++ )
			{
				Element param = (Element)params.item( i );
				// Each param element gives one key and value. A missing attribute reads as an
				// empty string.
				result.set( param.getAttribute( "key" ), param.getAttribute( "value" ) );
			}
			// Assigned only after the whole map is built, so a failed request leaves setup null
			// and the next call asks again.
			setup = result;
		}
		return setup;
	}
}

package ru.seltevo.bgbilling.server;

import jakarta.xml.ws.Endpoint;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.util.scan.StandardJarScanner;

import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.bgbilling.kernel.contract.api.server.service.ContractServiceImpl;
import ru.seltevo.bgbilling.kernel.customer.common.service.CustomerService;
import ru.seltevo.bgbilling.kernel.customer.server.service.CustomerServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.BalanceService;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.ChargeService;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService;
import ru.seltevo.bgbilling.kernel.contract.balance.server.service.BalanceServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.balance.server.service.ChargeServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.balance.server.service.PaymentServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.object.common.service.ContractObjectService;
import ru.seltevo.bgbilling.kernel.contract.object.server.service.ContractObjectServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractStatusService;
import ru.seltevo.bgbilling.kernel.contract.api.server.service.ContractRemoveRuleServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.api.server.service.ContractStatusServiceImpl;
import ru.seltevo.bgbilling.kernel.contract.label.common.service.ContractLabelService;
import ru.seltevo.bgbilling.kernel.contract.label.server.service.ContractLabelServiceImpl;
import ru.seltevo.bgbilling.kernel.tariff.common.service.TariffService;
import ru.seltevo.bgbilling.kernel.tariff.server.service.TariffServiceImpl;
import ru.seltevo.bgbilling.modules.inet.common.service.InetServService;
import ru.seltevo.bgbilling.modules.inet.server.service.InetServServiceImpl;
import ru.seltevo.bgbilling.modules.inet.common.service.InetDeviceService;
import ru.seltevo.bgbilling.modules.inet.server.service.InetDeviceServiceImpl;
import ru.seltevo.bgbilling.modules.voice.common.service.VoiceDeviceService;
import ru.seltevo.bgbilling.modules.voice.server.service.VoiceDeviceServiceImpl;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.oss.kernel.directories.address.common.service.AddressService;
import ru.seltevo.oss.kernel.directories.address.server.service.AddressServiceImpl;
import ru.seltevo.oss.systems.inventory.resource.common.service.ResourceService;
import ru.seltevo.oss.systems.inventory.resource.server.service.ResourceServiceImpl;
import ru.seltevo.oss.kernel.entity.common.service.EntitySpecService;
import ru.seltevo.oss.kernel.entity.server.service.EntitySpecServiceImpl;
import ru.seltevo.oss.systems.inventory.product.common.service.ProductSpecService;
import ru.seltevo.oss.systems.inventory.product.server.service.ProductSpecServiceImpl;
import ru.seltevo.oss.systems.inventory.resource.common.service.DeviceTypeService;
import ru.seltevo.oss.systems.inventory.resource.server.service.DeviceTypeServiceImpl;

/**
 * Сервер биллинга: действия клиента по HTTP (/executer), веб-API кабинета абонента (/webapi), страницы
 * кабинета (/cabinet, JSP из ресурса webapp) и сервисы SOAP, только на 127.0.0.1.
 * Аргумент запуска - путь к файлу настроек.
 */
public class Server
{
	/**
	 * Built from the loaded properties; ports and module ids are read from it.
	 */
	private final Setup setup;
	private final Tomcat tomcat = new Tomcat();
	/**
	 * Every endpoint that publish created, in publish order, kept for stop.
	 */
	private final List<Endpoint> endpoints = new ArrayList<>();

	public Server( Properties properties )
	{
		setup = new Setup( properties );
	}

	public static void main( String[] args )
		throws Exception
	{
		Properties properties = new Properties();
		// The settings path must be the first argument; without it args[0] throws before anything
		// starts.
		try( Reader reader = Files.newBufferedReader( Path.of( args[0] ) ) )
		{
			properties.load( reader );
		}

		Server server = new Server( properties );
		server.start();
		// await blocks the main thread until the Tomcat server receives its shutdown command.
		server.tomcat.getServer().await();
	}

	public void start()
		throws Exception
	{
		// Tomcat's work files go under the system temp directory.
		tomcat.setBaseDir( System.getProperty( "java.io.tmpdir" ) );
		Connector connector = new Connector();
		// Only clients on the same host can reach the HTTP port.
		connector.setProperty( "address", "127.0.0.1" );
		connector.setPort( getHttpPort() );
		tomcat.setConnector( connector );

		// The root context serves files from the webapp resource. Path.of of a jar: URI fails
		// unless that zip file system is already open, so the resource has to be a directory on
		// disk.
		Context context = tomcat.addContext( "", Path.of( Server.class.getResource( "/webapp" ).toURI() ).toString() );
		// JSP без библиотек тегов: архивы пути классов не просматриваются.
		( (StandardJarScanner)context.getJarScanner() ).setScanClassPath( false );
		// Jasper has to be initialized in the context for the JSP servlet to compile pages; that
		// servlet is loaded at startup.
		context.addServletContainerInitializer( new JasperInitializer(), null );
		Tomcat.addServlet( context, "jsp", new JspServlet() ).setLoadOnStartup( 1 );
		context.addServletMappingDecoded( "*.jsp", "jsp" );
		Tomcat.addServlet( context, "executer", new ExecuterServlet() );
		context.addServletMappingDecoded( "/executer", "executer" );
		Tomcat.addServlet( context, "webapi", new WebApiServlet() );
		context.addServletMappingDecoded( "/webapi", "webapi" );
		Tomcat.addServlet( context, "cabinet", new CabinetServlet() );
		context.addServletMappingDecoded( "/cabinet", "cabinet" );
		// Tomcat starts before any endpoint is published, so if the HTTP side fails to start, no
		// SOAP endpoint is opened.
		tomcat.start();

		// Сервисы SOAP, по строке на реализацию; сервисы ядра - модуль 0.
		publish( 0, TariffService.class, new TariffServiceImpl() );
		publish( 0, ContractService.class, new ContractServiceImpl() );
		publish( 0, CustomerService.class, new CustomerServiceImpl() );
		publish( 0, PaymentService.class, new PaymentServiceImpl() );
		publish( 0, ChargeService.class, new ChargeServiceImpl() );
		publish( 0, ContractObjectService.class, new ContractObjectServiceImpl() );
		publish( 0, AddressService.class, new AddressServiceImpl() );
		publish( 0, ContractRemoveRuleService.class, new ContractRemoveRuleServiceImpl() );
		publish( 0, ContractStatusService.class, new ContractStatusServiceImpl() );
		publish( 0, ContractLabelService.class, new ContractLabelServiceImpl() );
		publish( 0, ResourceService.class, new ResourceServiceImpl() );
		// Сервис модуля Inet: его ищут панели ресурсов, созданные без контекста, - по коду модуля
		// контекста ядра.
		publish( 0, InetServService.class, new InetServServiceImpl() );
		publish( 0, BalanceService.class, new BalanceServiceImpl() );
		publish( 0, EntitySpecService.class, new EntitySpecServiceImpl() );
		publish( 0, ProductSpecService.class, new ProductSpecServiceImpl() );
		// Сервисы устройств модулей Inet и Voice - под их кодами модулей из настроек.
		int inetId = setup.getInt( "dbinfo.module.inet.id", 1 );
		int voiceId = setup.getInt( "dbinfo.module.voice.id", 2 );
		// With the default ids, Inet services sit under /1/ and Voice services under /2/, so the
		// two DeviceTypeService endpoints get different addresses. Equal ids in the settings would
		// give both the same address.
		publish( inetId, InetDeviceService.class, new InetDeviceServiceImpl( inetId ) );
		publish( inetId, DeviceTypeService.class, new DeviceTypeServiceImpl( inetId ) );
		publish( voiceId, VoiceDeviceService.class, new VoiceDeviceServiceImpl( voiceId ) );
		publish( voiceId, DeviceTypeService.class, new DeviceTypeServiceImpl( voiceId ) );
	}

	public void stop()
		throws Exception
	{
		// Endpoints are closed first; Tomcat is then stopped and destroyed.
		endpoints.forEach( Endpoint::stop );
		tomcat.stop();
		tomcat.destroy();
	}

	public int getHttpPort()
	{
		// Read from setup on every call; 8080 when http.port is not set.
		return setup.getInt( "http.port", 8080 );
	}

	public int getWsPort()
	{
		return setup.getInt( "ws.port", 8081 );
	}

	private void publish( int moduleId, Class<?> service, Object impl )
	{
		// The address is built from the ws port, the module id and the interface's simple name.
		// With the defaults, InetDeviceService of module 1 gets path /1/InetDeviceService on port
		// 8081.
		endpoints.add( Endpoint.publish( "http://127.0.0.1:" + getWsPort() + "/" + moduleId + "/" + service.getSimpleName(), impl ) );
	}
}

/*
 * Drives the running server from outside: start empties and seeds address, group, module and
 * tariff-plan tables on a shared connection, then starts the test server once for the whole class.
 * Most tests send a form POST to /executer through post, which always adds module=admin, user=1
 * and the action, and parse the XML reply; attr, items and values pull attribute text out of it.
 * The last test reaches the tariff service as a SOAP client built from its WSDL. Tests share
 * server state, so the one that changes a setup value restores it before returning.
 */
package ru.seltevo.bgbilling.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import jakarta.xml.ws.Service;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.kernel.tariff.common.service.TariffService;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.XMLUtils;
import ru.seltevo.common.model.IdTitle;

/**
 * Действия сервера через запущенный сервлет /executer и сервис тарифов через SOAP.
 */
public class ServerTest
{
	private static Connection con;

	@BeforeAll
	public static void start()
		throws Exception
	{
		con = TestDatabase.connect();
		// Cleared first so the fixed ids below insert without clashing and the address lookups see
		// only these rows.
		TestDatabase.clear( con, "address_country", "address_city", "address_street", "address_area", "address_quarter", "address_house",
			"register_group", "user_group", "user_table_param", "module", "tariff_plan", "tariff_plan_module", "contract_parameter_type_2" );
		try( Statement st = con.createStatement() )
		{
			for( String insert : new String[] {
				"address_country SET id=1, title='Россия'", "address_city SET id=1, country_id=1, title='Уфа', pos=1",
				"address_street SET id=1, cityid=1, title='ул. Ленина', p_index='450000'", "address_street SET id=2, cityid=1, title='ул. Мира'",
				"address_area SET id=1, cityid=1, title='Кировский'", "address_quarter SET id=1, cityid=1, gid=1, title='Центр'",
				"register_group SET id=1, title='Группа 1'", "user_group SET gr_code=1, gr_name='Администраторы'",
				"address_house SET id=1, street_id=1, areaid=1, quarterid=1, house=15, frac='a', box_index='450001'",
				"address_house SET id=2, street_id=1, house=12, frac='3'",
				"module SET id=1, title='Интернет'", "module SET id=2, title='Телефония'", "tariff_plan SET id=1, title='Базовый'",
				"tariff_plan SET id=2, title='Максимум'", "tariff_plan_module SET tpid=1, mid=1" } )
			{
				// Each string is completed by the INSERT INTO prefix; house 1 is 15a with area,
				// quarter and box index, house 2 is 12 with fraction 3 and none of them.
				st.executeUpdate( "INSERT INTO " + insert );
			}
		}
		TestServer.start();
	}

	@AfterAll
	public static void stop()
		throws Exception
	{
		con.close();
	}

	/**
	 * Выполняет действие модуля admin от пользователя 1; параметры - строки "имя=значение".
	 */
	private static Element post( String action, String... params )
		throws Exception
	{
		// Each "name=value" is split at its first '=', only the value is URL-encoded as UTF-8, and
		// the pairs are joined with '&' after the fixed prefix; for example "houseAndFrac=40в"
		// keeps its name and sends the Cyrillic letter percent-encoded. With no parameters the
		// body ends in a bare '&' after the action.
		String body = Arrays.stream( params ).map( p -> p.substring( 0, p.indexOf( '=' ) + 1 ) + URLEncoder.encode( p.substring( p.indexOf( '=' ) + 1 ), StandardCharsets.UTF_8 ) )
			.collect( Collectors.joining( "&", "module=admin&user=1&action=" + action + "&", "" ) );
		HttpRequest request = HttpRequest.newBuilder( URI.create( TestServer.url() + "/executer" ) )
			.header( "Content-Type", "application/x-www-form-urlencoded" ).POST( HttpRequest.BodyPublishers.ofString( body ) ).build();
		// The reply is parsed straight from the response stream and its root element returned;
		// status and error text are read from that root.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse( HttpClient.newHttpClient().send( request, HttpResponse.BodyHandlers.ofInputStream() ).body() ).getDocumentElement();
	}

	private static String attr( Element root, String xpath, String name )
	{
		// DOM getAttribute returns an empty string for a missing attribute, so absent values
		// compare equal to an empty string.
		return XMLUtils.selectElement( root, xpath ).getAttribute( name );
	}

	private static String items( Element root, String name )
	{
		return values( root, "item", name );
	}

	/**
	 * Значения атрибута всех элементов с этим именем через запятую.
	 */
	private static String values( Element root, String tag, String name )
	{
		// getElementsByTagName walks all descendants in document order, so the joined string
		// follows the reply's order; with no matching element the result is empty.
		NodeList items = root.getElementsByTagName( tag );
		return IntStream.range( 0, items.getLength() ).mapToObj( i -> ((Element)items.item( i )).getAttribute( name ) ).collect( Collectors.joining( "," ) );
	}

	@Test
	public void getArea()
		throws Exception
	{
		// The combined form 15a must resolve to house 1 and bring its area, quarter and box index.
		Element root = post( "GetArea", "streetid=1", "houseAndFrac=15a" );
		assertEquals( "ok", root.getAttribute( "status" ) );
		assertEquals( "1", attr( root, "address", "hid" ) );
		assertEquals( "Кировский", attr( root, "address", "area" ) );
		assertEquals( "Центр", attr( root, "address", "quarter" ) );
		assertEquals( "450001", attr( root, "address", "box_index" ) );
		assertEquals( "1", attr( root, "address", "canCreate" ) );

		// House and fraction may also come as separate fields; house 2 has no area, so the
		// placeholder text is expected.
		root = post( "GetArea", "streetid=1", "house=12", "frac=3" );
		assertEquals( "2", attr( root, "address", "hid" ) );
		assertEquals( "Не указано", attr( root, "address", "area" ) );
	}

	@Test
	public void bgTable()
		throws Exception
	{
		String[] table = { "table_module=contract", "table=payments" };
		// The user's own widths, column order and hidden column are saved first; the as_default
		// call stores 10,20 and must not replace them, as the read below shows.
		post( "BGTable", table[0], table[1], "width=50,60", "positions=1,0", "hiddens=2" );
		post( "BGTable", table[0], table[1], "width=10,20", "as_default=1" );
		Element root = post( "BGTable", table );
		assertEquals( "50,60", attr( root, "table_param", "width" ) );
		assertEquals( "1,0", attr( root, "table_param", "positions" ) );
		assertEquals( "2", attr( root, "table_param", "hiddens" ) );

		// After reset the read falls back to the default widths and carries no positions attribute
		// at all.
		post( "BGTable", table[0], table[1], "reset=1" );
		root = post( "BGTable", table );
		assertEquals( "10,20", attr( root, "table_param", "width" ) );
		assertFalse( XMLUtils.selectElement( root, "table_param" ).hasAttribute( "positions" ) );
	}

	@Test
	public void getGroupTitle()
		throws Exception
	{
		assertEquals( "Администраторы", attr( post( "GetGroupTitle", "id=1" ), "group", "title" ) );
	}

	@Test
	public void filterHouse()
		throws Exception
	{
		Element root = post( "FilterHouse", "street=1" );
		// Houses come back sorted, 12/3 before 15a, with titles formed as street, comma, house.
		assertEquals( "12/3,15a", items( root, "house" ) );
		assertEquals( "ул. Ленина, 12/3,ул. Ленина, 15a", items( root, "title" ) );
		// The filter matches 15A against the stored 15a, so case is expected not to matter.
		assertEquals( "1", items( post( "FilterHouse", "city=1", "quarter=1", "house_frac=15A" ), "id" ) );
	}

	@Test
	public void getAddressDirectory()
		throws Exception
	{
		Element root = post( "GetAddressDirectory", "mode=1" );
		assertEquals( "Уфа", items( root, "title" ) );
		// The mode 1 table row carries the country title in column f3.
		assertEquals( "Россия", attr( root, "table/data/row", "f3" ) );
		assertEquals( "ул. Ленина,ул. Мира", items( post( "GetAddressDirectory", "mode=2", "city=1" ), "title" ) );
		assertEquals( "Кировский", items( post( "GetAddressDirectory", "mode=3", "city=1" ), "title" ) );
		assertEquals( "", items( post( "GetAddressDirectory", "mode=4", "city=1" ), "group_title" ) );
		// In this mode house 12 with fraction 3 is titled 123, with no separator, unlike the 12/3
		// of FilterHouse.
		assertEquals( "123,15a", items( post( "GetAddressDirectory", "mode=5", "street=1" ), "title" ) );

		// The quarter group title appears only while this setup key is 1; it is cleared again
		// because the server and its setup outlive this test.
		Setup.getSetup().set( "ufanet", "1" );
		assertEquals( "Группа 1", items( post( "GetAddressDirectory", "mode=4", "city=1" ), "group_title" ) );
		Setup.getSetup().set( "ufanet", "" );
	}

	@Test
	public void updateAddressHouse()
		throws Exception
	{
		// id=0 creates a new house and the reply carries its id, which is then spliced into the
		// SQL below.
		String hid = attr( post( "UpdateAddressHouse", "id=0", "streetid=2", "houseAndFrac=40в", "box_index=450040" ), "address", "hid" );
		try( Statement st = con.createStatement() )
		{
			st.executeUpdate( "INSERT INTO contract_parameter_type_2 SET cid=1, pid=1, hid=" + hid + ", flat='5'" );
			// Editing the house must rewrite the stored address text of contracts pointing to it,
			// built from box index, city, street, house and the flat from the parameter row.
			assertEquals( "ok", post( "UpdateAddressHouse", "id=" + hid, "streetid=2", "house=41", "box_index=450041" ).getAttribute( "status" ) );
			try( ResultSet rs = st.executeQuery( "SELECT address FROM contract_parameter_type_2 WHERE hid=" + hid ) )
			{
				rs.next();
				assertEquals( "450041, Уфа, ул. Мира, д. 41, кв. 5", rs.getString( 1 ) );
			}
		}

		// Street 1 house 12 fraction 3 already exists as house 2, so creation is refused with an
		// error status and this message text.
		Element root = post( "UpdateAddressHouse", "id=0", "streetid=1", "house=12", "frac=3" );
		assertEquals( "error", root.getAttribute( "status" ) );
		assertEquals( "Дом уже имеется", root.getTextContent() );
		// Without a street the request is rejected as malformed.
		assertEquals( "Неверные параметры запроса.", post( "UpdateAddressHouse", "id=0", "house=30" ).getTextContent() );
	}

	@Test
	public void getSetup()
		throws Exception
	{
		Element root = post( "GetSetup" );
		// Exactly one setup parameter is expected in the reply.
		assertEquals( "client.gui.title", values( root, "param", "key" ) );
		assertEquals( "Биллинг", values( root, "param", "value" ) );
	}

	@Test
	public void unknownActionIsRefused()
		throws Exception
	{
		assertEquals( "error", post( "NoSuch" ).getAttribute( "status" ) );
	}

	@Test
	public void tariffService()
		throws Exception
	{
		// The namespace and local name must match the service's published WSDL, otherwise
		// Service.create cannot find it.
		TariffService port = Service.create( new URL( TestServer.wsUrl() + "/0/TariffService?wsdl" ),
			new QName( "http://service.server.tariff.kernel.bgbilling.seltevo.ru/", "TariffServiceImplService" ) ).getPort( TariffService.class );
		// Of the two modules only Интернет is expected, the one linked to plan 1 in
		// tariff_plan_module.
		assertEquals( "Интернет", port.tariffModulesList().stream().map( IdTitle::getTitle ).collect( Collectors.joining( "," ) ) );
		// Id 5 has no plan, so it is dropped and only the titles of ids 1 and 2 come back.
		assertEquals( "Базовый,Максимум", port.tariffPlanTitlesByIds( List.of( 1, 2, 5 ) ).stream().map( IdTitle::getTitle ).collect( Collectors.joining( "," ) ) );
	}
}

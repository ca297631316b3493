/*
 * Exercises the example payment module's cabinet pages over HTTP against a running server.
 * Contract 1001 has module 3 attached with autopayment allowed, and contract 1002 has neither.
 * Each request goes through a client that first logs in through the web API and keeps its session
 * cookie. The tests check the rendered pages, the error texts and the rows left in
 * contract_customer_address and autopayment, and they record the autopayment mode events that the
 * server raises.
 */
package ru.seltevo.bgbilling.kernel.container.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;
import ru.seltevo.bgbilling.kernel.contract.autopayment.common.bean.AutopaymentMode;
import ru.seltevo.bgbilling.kernel.contract.balance.server.event.AutopaymentModeEvent;
import ru.seltevo.bgbilling.kernel.event.EventProcessor;

/**
 * Страницы примера модуля платежей (модуль 3) в кабинете абонента через запущенный сервер (/cabinet) с
 * входом через веб-API. Модуль подключён только на договор 1001, ему же разрешён автоплатеж.
 */
public class AbstractPaymentActionTest
{
	/**
	 * Every cabinet request addresses module 3 through the example action.
	 */
	private static final String MODULE = "module=example&mid=3";
	private static final String SUM_ERROR = "<p style=\"color: red\">Некорректно введена сумма!</p>";

	@BeforeAll
	public static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement() )
		{
			TestDatabase.clear( con, "contract", "module", "contract_module", "contract_customer_address" );
			st.executeUpdate( "INSERT INTO contract (id, title, password) VALUES (1, '1001', 'secret'), (2, '1002', 'qwerty')" );
			// Each \\n reaches SQL as \n, which the database stores as a newline, so every setting
			// is its own line. The weekly cap is 2000 and the payment cap 15000.
			st.executeUpdate( "INSERT INTO module SET id=3, title='Пример оплаты', config='example.sum.max=15000\\nexample.autopayment.enable=1\\n"
				+ "example.autopayment.mode.week.enable=1\\nexample.autopayment.mode.month.enable=1\\nexample.autopayment.mode.auto.enable=1\\n"
				+ "example.autopayment.mode.week.sum.max=2000'" );
			// Only contract 1 is bound to module 3, with autopayment set to 1.
			st.executeUpdate( "INSERT INTO contract_module (cid, mid, autopayment) VALUES (1, 3, 1)" );
		}
		TestServer.start();
	}

	/**
	 * Клиент с сессией договора, вошедшего через веб-API.
	 */
	private static HttpClient login( String login, String password )
		throws Exception
	{
		// The CookieManager keeps the session cookie set by the login call for later requests.
		HttpClient client = HttpClient.newBuilder().cookieHandler( new CookieManager() ).build();
		// The response is ignored; only the cookie it sets matters.
		call( client, "/webapi?method=login&login=" + login + "&password=" + password );
		return client;
	}

	private static String call( HttpClient client, String query )
		throws Exception
	{
		HttpRequest request = HttpRequest.newBuilder( URI.create( TestServer.url() + query ) ).build();
		return client.send( request, HttpResponse.BodyHandlers.ofString() ).body();
	}

	private static String cabinet( HttpClient client, String params )
		throws Exception
	{
		return call( client, "/cabinet?" + MODULE + "&" + params );
	}

	/**
	 * Строки запроса: столбцы через пробел, строки через ";".
	 */
	private static String rows( String sql )
		throws Exception
	{
		StringBuilder result = new StringBuilder();
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery( sql ) )
		{
			while( rs.next() )
			{
				for( int i = 1; i <= rs.getMetaData().getColumnCount(); i++ )
				{
					// A space separates the columns and ";" ends each row.
					result.append( rs.getString( i ) ).append( i < rs.getMetaData().getColumnCount() ? " " : ";" );
				}
			}
		}
		// Newlines inside values, such as multi-line mode_data, become commas.
		return result.toString().replace( '\n', ',' );
	}

	private static void clearAutopayment( String... inserts )
		throws Exception
	{
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement() )
		{
			// The autopayment table is emptied, then the given rows are inserted.
			TestDatabase.clear( con, "autopayment" );
			for( String insert : inserts )
			{
				st.executeUpdate( "INSERT INTO autopayment " + insert );
			}
		}
	}

	@Test
	public void page()
		throws Exception
	{
		// A client with no session is refused.
		assertEquals( "Вход не выполнен", cabinet( HttpClient.newHttpClient(), "" ) );
		HttpClient client = login( "1001", "secret" );
		// The default action and the check action with getBody both render the payment form.
		for( String params : new String[] { "", "action=check&getBody=1" } )
		{
			String page = cabinet( client, params );
			assertTrue( page.contains( "<h1>Пример оплаты</h1>" ) && page.contains( "name=\"sum\"" ) && page.contains( "value=\"pay\"" ), page );
		}
		assertEquals( "java.lang.NoSuchMethodException: getJspPage", cabinet( client, "action=getJspPage" ) );
	}

	@Test
	public void pay()
		throws Exception
	{
		// Contract 1002 has no module 3, so payment is refused.
		assertEquals( "Оплата не доступна, модуль не подключен на договор.", cabinet( login( "1002", "qwerty" ), "action=pay&sum=100&customerAddress=x" ) );
		HttpClient client = login( "1001", "secret" );
		// A valid payment stores the customer address.
		cabinet( client, "action=pay&sum=100&customerAddress=" + URLEncoder.encode( "Тверь, Ленина 1", StandardCharsets.UTF_8 ) );
		// Отказ в сумме откатывает и адрес, сохранённый до проверки.
		cabinet( client, "action=pay&sum=20000" );
		// The address exists twice, under mid 0 and mid 3, and the refused payment of 20000 did
		// not replace it.
		assertEquals( "1 0 Тверь, Ленина 1;1 3 Тверь, Ленина 1;", rows( "SELECT cid, mid, address FROM contract_customer_address ORDER BY cid, mid" ) );
	}

	/**
	 * Нижний предел - из констант (10), верхний - из настроек модуля (15000, а не 50000 констант).
	 */
	@Test
	public void payCheckSum()
		throws Exception
	{
		HttpClient client = login( "1001", "secret" );
		// 0 and 9.99 fall below the minimum of 10, and 15000.01 goes above the module's maximum.
		for( String sum : new String[] { "0", "9.99", "15000.01" } )
		{
			assertTrue( cabinet( client, "action=pay&sum=" + sum ).contains( SUM_ERROR ), sum );
		}
		String page = cabinet( client, "action=pay&sum=100.005" );
		// 100.005 is accepted and shown rounded to 100.00.
		assertTrue( page.contains( "<td>sum</td><td>100.00</td>" ) && !page.contains( SUM_ERROR ), page );
	}

	@Test
	public void autopayment()
		throws Exception
	{
		clearAutopayment();
		List<AutopaymentMode> events = new ArrayList<>();
		// Records the mode of every AutopaymentModeEvent in order.
		EventProcessor.getInstance().addListener( AutopaymentModeEvent.class, event -> events.add( event.getAutopaymentMode() ) );
		assertEquals( "Операция не доступна, модуль не подключен на договор.", cabinet( login( "1002", "qwerty" ), "action=autopayment&mode=1&day=1&sum=500" ) );

		HttpClient client = login( "1001", "secret" );
		cabinet( client, "action=autopayment&mode=1&day=3&sum=500" );
		// Тот же режим - та же запись; предел недельной суммы из настроек (2000), день недели до 7.
		cabinet( client, "action=autopayment&mode=1&day=4&sum=600" );
		// 2500 goes above the weekly cap of 2000.
		assertEquals( "Некорректно введена сумма!", cabinet( client, "action=autopayment&mode=1&day=4&sum=2500" ) );
		// A weekly day of 8 is out of range.
		assertEquals( "Некорректно введён день!", cabinet( client, "action=autopayment&mode=1&day=8&sum=600" ) );
		cabinet( client, "action=autopayment&mode=2&day=31&sum=700" );
		cabinet( client, "action=autopayment&mode=3&daySum=100&weekSum=500&monthSum=1000" );
		// Mode 4 produces neither a row nor an event.
		cabinet( client, "action=autopayment&mode=4" );
		cabinet( client, "action=autopayment&mode=0" );

		// Mode 1 keeps one row, updated to day 4 and 600. The earlier three rows have time_to set,
		// and the closing mode 0 row has none.
		assertEquals( "1 600.00 1 autopayment.mode.week.day=4,autopayment.mode.week.sum=600.00;"
			+ "2 700.00 1 autopayment.mode.month.day=31,autopayment.mode.month.sum=700.00;"
			+ "3 100.00 1 autopayment.mode.auto.day.sum=100.00,autopayment.mode.auto.week.sum=500.00,autopayment.mode.auto.month.sum=1000.00;"
			+ "0 0.00 0 ;", rows( "SELECT mode, sum, time_to IS NOT NULL, mode_data FROM autopayment WHERE cid=1 AND mid=3 ORDER BY id" ) );
		// Five events: two weekly, one monthly, one auto, one off; the refused and mode 4 requests
		// raised none.
		assertEquals( List.of( AutopaymentMode.WEEK, AutopaymentMode.WEEK, AutopaymentMode.MONTH, AutopaymentMode.AUTO, AutopaymentMode.OFF ), events );
	}

	/**
	 * Данные страницы: суммы и настройки автоплатежа - из сохранённого автоплатежа, настроек модуля или констант.
	 */
	@Test
	public void transactionUtils()
		throws Exception
	{
		// A stored monthly autopayment of 900 on day 15 becomes the page's current mode.
		clearAutopayment( "SET cid=1, mid=3, mode=2, sum=900, time_from=NOW(), mode_data='autopayment.mode.month.day=15\\nautopayment.mode.month.sum=900'" );
		String page = cabinet( login( "1001", "secret" ), "" );
		// The weekly sum of 300 and the auto monthly cap of 30000 are not in the module config or
		// the stored row.
		for( String param : new String[] { "sumMin</td><td>10.00", "sumMax</td><td>15000.00", "autopayment.mode</td><td>2",
			"autopayment.mode.week.sum</td><td>300", "autopayment.mode.week.sum.max</td><td>2000", "autopayment.mode.month.day</td><td>15",
			"autopayment.mode.month.sum</td><td>900", "autopayment.mode.auto.month.sum.max</td><td>30000" } )
		{
			assertTrue( page.contains( "<td>" + param + "</td>" ), param + "\n" + page );
		}
	}
}

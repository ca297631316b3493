/*
 * Calls the web API of a running server: start clears and seeds contracts 1 and 2 with parameters,
 * payments, charges, tariffs, options, modules and news, then starts the server. Each test sends a
 * GET to /webapi with the method and raw parameters and compares the whole JSON reply as text,
 * after double quotes are turned into apostrophes; ok wraps data in the success envelope. Because
 * the comparison is textual, field order, number scale and dd.MM.yyyy dates must match exactly.
 */
package ru.seltevo.bgbilling.server.api.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.TestDatabase;
import ru.seltevo.bgbilling.TestServer;

/**
 * Методы веб-API через запущенный сервер (/webapi). Договор 1002 - субдоговор договора 1001.
 */
public class WebApiTest
{
	@BeforeAll
	public static void start()
		throws Exception
	{
		try( Connection con = TestDatabase.connect(); Statement st = con.createStatement() )
		{
			TestDatabase.clear( con, "contract", "contract_parameters_pref", "contract_parameter_group", "contract_parameter_type_1", "contract_parameter_type_3", "contract_parameter_type_7",
				"contract_parameter_type_7_values", "contract_payment", "contract_payment_types", "contract_charge", "tariff_plan", "contract_tariff",
				"tariff_option", "contract_tariff_option", "module", "contract_module", "news" );
			// Contract 1 stores its password as plain text and contract 2 as an MD5 hash; payment
			// 4 has type 9, which contract_payment_types lacks; one charge is dated 2099; tariff
			// row 3 points to plan 7, absent from tariff_plan, and to entity 10 of module 5, while
			// row 2 ended in 2023.
			for( String insert : new String[] {
				"contract SET id=1, title='1001', password='secret', balance=100, pgid=1", "contract SET id=2, title='1002', password=MD5('qwerty'), super_cid=1",
				"contract_parameters_pref SET id=1, title='ФИО', sort=1, pt=1, flags=4", "contract_parameters_pref SET id=2, title='ТВ', sort=2, pt=7, flags=10",
				"contract_parameters_pref SET id=3, title='Скрытый', sort=3, pt=1", "contract_parameters_pref SET id=4, title='E-mail', sort=4, pt=3",
				"contract_parameter_group (gid, pid) VALUES (1, 1), (1, 2), (1, 4)", "contract_parameter_type_3 (cid, pid, email) VALUES (1, 4, 'b@x.ru'), (1, 4, 'a@x.ru')",
				"contract_parameter_type_1 (cid, pid, val) VALUES (1, 1, 'Иванов'), (1, 3, 'нет')", "contract_parameter_type_7_values SET id=5, title='Да', pid=2",
				"contract_parameter_type_7 SET cid=1, pid=5",
				"contract_payment_types (id, title) VALUES (1, 'Касса'), (2, 'Банк')",
				"contract_payment (id, cid, dt, pt, summa, comment) VALUES (1, 1, '2024-01-10', 1, 200, 'янв'), (2, 1, '2024-02-15', 2, 300, NULL), (3, 2, '2024-01-20', 1, 50, ''),"
					+ " (4, 1, '2024-03-01', 9, 10, '')",
				"contract_charge (cid, dt, pt, summa) VALUES (1, '2024-01-31', 1, 60), (1, '2099-01-01', 1, 1000)",
				"tariff_plan (id, title, title_web) VALUES (1, 'Базовый', 'Базовый 100'), (2, 'Старый', 'Старый')",
				"contract_tariff (id, cid, tpid, date1, date2, comment, pos, emid, eid) VALUES (1, 1, 1, '2024-01-01', NULL, 'осн', 0, 0, 0),"
					+ " (2, 1, 2, '2023-01-01', '2023-12-31', '', 0, 0, 0), (3, 1, 7, '2024-02-01', NULL, '', 1, 5, 10)",
				"tariff_option (id, title) VALUES (1, 'Кино')",
				"contract_tariff_option (id, cid, option_id, time_from, time_to, summa) VALUES (1, 1, 1, '2024-01-01', NULL, 150), (2, 1, 1, '2023-01-01', '2023-06-01', 99)",
				"module (id, title) VALUES (1, 'Интернет'), (2, 'Телефония')", "contract_module (cid, mid) VALUES (1, 1), (2, 2)",
				"news (id, cid, dt, title, body) VALUES (1, 0, '2024-01-05', 'Всем', 'Текст \"1\"'), (2, 2, '2024-02-01', 'Для 1002', ''),"
					+ " (3, 1, '2024-03-01', 'Авария', 'Ремонт'), (4, 0, '2099-01-01', 'Позже', '')" } )
			{
				st.executeUpdate( "INSERT INTO " + insert );
			}
		}
		TestServer.start();
	}

	/**
	 * Ответ метода с параметрами "имя=значение"; кавычки JSON заменены на апострофы.
	 */
	private static String call( String method, String... params )
		throws Exception
	{
		// Parameters are joined without URL encoding, which the ASCII values used here allow.
		// Replacing quotes lets expectations be written without escapes; a quote escaped inside a
		// value then reads as a backslash and apostrophe, as in the news body.
		HttpRequest request = HttpRequest.newBuilder( URI.create( TestServer.url() + "/webapi?method=" + method + "&" + String.join( "&", params ) ) ).build();
		return HttpClient.newHttpClient().send( request, HttpResponse.BodyHandlers.ofString() ).body().replace( '"', '\'' );
	}

	private static String ok( String data )
	{
		return "{'status':'ok','data':" + data + "}";
	}

	@Test
	public void login()
		throws Exception
	{
		// The contract is found by its title and plain password and answered with its id and
		// title.
		assertEquals( ok( "{'contractId':1,'contractTitle':'1001'}" ), call( "login", "login=1001", "password=secret" ) );
	}

	@Test
	public void contractParameters()
		throws Exception
	{
		// Only parameters 1, 2 and 4 of group 1 are listed, so Скрытый is left out; flags 4 gives
		// read only, flags 10 gives write and alwaysVisible, unset flags give all false. The list
		// value shows the title of value 5, and the two e-mails come sorted and joined with a
		// comma.
		assertEquals( ok( "{'contractParameters':[{'id':'1','typeId':'1','title':'ФИО','read':'true','write':'false','value':'Иванов','alwaysVisible':'false'},"
			+ "{'id':'2','typeId':'7','title':'ТВ','read':'false','write':'true','value':'Да','alwaysVisible':'true'},"
			+ "{'id':'4','typeId':'3','title':'E-mail','read':'false','write':'false','value':'a@x.ru, b@x.ru','alwaysVisible':'false'}]}" ), call( "contractParameters", "contractId=1" ) );
	}

	@Test
	public void contractBalance()
		throws Exception
	{
		// 550.00 matches the contract row's 100 plus payments 200, 300 and 10, less the January
		// charge of 60; the 2099 charge and contract 2's payment of 50 stay out.
		assertEquals( ok( "{'sum':'550.00','currencyTitleMedium':'руб.'}" ), call( "contractBalance", "contractId=1" ) );
	}

	@Test
	public void contractPayments()
		throws Exception
	{
		// Without members the sub-contract's January payment of 50 is included, totalling 250;
		// members=0 limits the list to contract 1 and 200.
		assertEquals( ok( "{'contractPayments':[{'id':'1','typeId':'1','typeTitle':'Касса','date':'10.01.2024','comment':'янв','sum':'200.00'},"
			+ "{'id':'3','typeId':'1','typeTitle':'Касса','date':'20.01.2024','comment':'','sum':'50.00'}],'totalSum':'250.00'}" ),
			call( "contractPayments", "contractId=1", "date1=01.01.2024", "date2=31.01.2024" ) );
		assertEquals( ok( "{'contractPayments':[{'id':'1','typeId':'1','typeTitle':'Касса','date':'10.01.2024','comment':'янв','sum':'200.00'}],'totalSum':'200.00'}" ),
			call( "contractPayments", "contractId=1", "members=0", "date1=01.01.2024", "date2=31.01.2024" ) );
	}

	@Test
	public void lastContractPayments()
		throws Exception
	{
		// The two newest contract 1 payments come newest first; the unknown type 9 shows as ???,
		// and the NULL comment appears as JSON null while empty comments stay empty strings.
		assertEquals( ok( "{'contractPayments':[{'id':'4','typeId':'9','typeTitle':'???','date':'01.03.2024','comment':'','sum':'10.00'},"
			+ "{'id':'2','typeId':'2','typeTitle':'Банк','date':'15.02.2024','comment':null,'sum':'300.00'}],'totalSum':'310.00'}" ),
			call( "lastContractPayments", "contractId=1", "members=0", "lastPayments=2" ) );
	}

	@Test
	public void contractTarifPlans()
		throws Exception
	{
		// Titles come from title_web, and an open end date gives an empty dateTo and a period
		// ending in a dash.
		String base = "{'id':'1','tariffPlanId':'1','title':'Базовый 100','dateFrom':'01.01.2024','dateTo':'','period':'01.01.2024 - ','comment':'осн','pos':'0'}";
		String entity = "{'id':'3','tariffPlanId':'7','title':'???','dateFrom':'01.02.2024','dateTo':'','period':'01.02.2024 - ','comment':'','pos':'1'}";
		// Without an entity filter both open rows are listed and the plan that ended in 2023 is
		// not; plan 7 has no title, so ??? is shown.
		assertEquals( ok( "{'contractTarifPlans':[" + base + "," + entity + "]}" ), call( "contractTarifPlans", "contractId=1" ) );
		// Entity module 5 and id 10 narrow the list to row 3.
		assertEquals( ok( "{'contractTarifPlans':[" + entity + "]}" ), call( "contractTarifPlans", "contractId=1", "entityMid=5", "entityId=10" ) );
	}

	@Test
	public void contractTariffOptions()
		throws Exception
	{
		// Only the option with an open end is listed; the one that ended in 2023 is not.
		assertEquals( ok( "{'contractTariffOptions':[{'id':'1','timeFrom':'01.01.2024','timeTo':'','title':'Кино','optionId':'1','sum':'150.00'}]}" ),
			call( "contractTariffOptions", "contractId=1" ) );
	}

	@Test
	public void contractModules()
		throws Exception
	{
		// Contract 1 gets only its own module, not module 2 of its sub-contract.
		assertEquals( ok( "{'contractModules':[{'id':'1','title':'Интернет'}]}" ), call( "contractModules", "contractId=1" ) );
	}

	@Test
	public void newsList()
		throws Exception
	{
		// News for all contracts (cid 0) and for contract 1 come newest first; the item for
		// contract 2 and the one dated 2099 are not listed.
		assertEquals( ok( "{'newsList':[{'id':'3','date':'01.03.2024','title':'Авария','body':'Ремонт'},{'id':'1','date':'05.01.2024','title':'Всем','body':'Текст \\'1\\''}]}" ),
			call( "newsList", "contractId=1" ) );
	}

	@Test
	public void errors()
		throws Exception
	{
		// An unknown title and the same valid credentials with midAuth=5 both answer code 1.
		assertEquals( "{'status':'error','code':1,'text':'Договор не найден'}", call( "login", "login=9999", "password=secret" ) );
		assertEquals( "{'status':'error','code':1,'text':'Договор не найден'}", call( "login", "login=1001", "password=secret", "midAuth=5" ) );
		// The right title with a wrong password gives code 2, a method without contractId code 3,
		// and an unknown method code 0 with a text that is not compared.
		assertEquals( "{'status':'error','code':2,'text':'Ошибка пароля'}", call( "login", "login=1001", "password=qwerty" ) );
		assertEquals( "{'status':'error','code':3,'text':'Не задан код договора'}", call( "contractBalance" ) );
		assertEquals( "{'status':'error','code':1,'text':'Договор не найден'}", call( "newsList", "contractId=99" ) );
		assertTrue( call( "noSuchMethod" ).startsWith( "{'status':'error','code':0," ) );
	}
}

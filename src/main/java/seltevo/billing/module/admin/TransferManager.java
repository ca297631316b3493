/*
 * Sends a client Request to the server's /executer endpoint as a form-encoded HTTP POST and parses
 * the response body into a DOM Document. The form carries the module, the action, the contract id
 * and the current user id from client settings, followed by the request's own attributes. The base
 * URL comes from the server.url client setting.
 */
package seltevo.billing.module.admin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import ru.seltevo.bgbilling.client.BGClientBase;
import ru.seltevo.bgbilling.common.bean.Request;

/**
 * Передача запросов клиента действиям сервера (&lt;server.url&gt;/executer) и приём их XML-ответов.
 */
public class TransferManager
{
	/**
	 * Ответ действия; ошибку в ответе проверяет ClientUtils.checkStatus.
	 */
	public static Document getDocument( Request request )
	{
		// LinkedHashMap keeps the parameters in insertion order in the body. Attributes are put in
		// afterwards, so one with the same key overwrites a fixed entry such as module or cid.
		Map<String, String> params = new LinkedHashMap<>();
		params.put( "module", request.getModule() );
		params.put( "action", request.getAction() );
		params.put( "cid", String.valueOf( request.getContractId() ) );
		params.put( "user", BGClientBase.getSetting( "user.id" ) );
		params.putAll( request.getAttributes() );
		// Keys and values are URL-encoded in UTF-8, which matches the charset named in the
		// Content-Type header.
		String form = params.entrySet().stream()
			.map( e -> URLEncoder.encode( e.getKey(), UTF_8 ) + "=" + URLEncoder.encode( e.getValue(), UTF_8 ) )
			.collect( Collectors.joining( "&" ) );

		try
		{
			HttpRequest http = HttpRequest.newBuilder( URI.create( BGClientBase.getSetting( "server.url" ) + "/executer" ) )
				.header( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" )
				.POST( HttpRequest.BodyPublishers.ofString( form ) )
				.build();
			// A new HttpClient is created for each call, and the response body is streamed
			// straight into the XML parser.
			HttpResponse<InputStream> response = HttpClient.newHttpClient().send( http, HttpResponse.BodyHandlers.ofInputStream() );
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( response.body() );
		}
		catch( Exception e )
		{
			// Any network, interruption or parse failure is rethrown unchecked, so callers get no
			// partial Document and declare no checked exception.
			throw new IllegalStateException( e );
		}
	}
}

/*
 * Runs one WebApi call per request and turns the object's state into the reply. The invoked method
 * fills dataMap or calls setError, and any exception it throws is folded into the same error
 * state. Only then does service read that state back and serialize it with the recursive toJson,
 * so a failing call yields an error document rather than partial output.
 */
package ru.seltevo.bgbilling.server;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.server.api.webapi.WebApi;

/**
 * Веб-API кабинета абонента: вызывает открытый метод WebApi, названный параметром method, и отвечает
 * JSON {"status":"ok","data":{...}} с dataMap метода или {"status":"error","code":...,"text":"..."}.
 */
public class WebApiServlet
	extends HttpServlet
{
	@Override
	protected void service( HttpServletRequest request, HttpServletResponse response )
		throws IOException
	{
		// Must come before the first getParameter call, otherwise parameters may already have been
		// decoded with the container's default charset.
		request.setCharacterEncoding( "UTF-8" );
		WebApi webApi = new WebApi( request );
		try
		{
			// Class.getMethod finds only public methods without parameters, inherited ones
			// included. A missing "method" parameter makes getMethod throw NullPointerException
			// and an unknown name throws NoSuchMethodException; the catch below reports both.
			WebApi.class.getMethod( request.getParameter( "method" ) ).invoke( webApi );
		}
		catch( Exception e )
		{
			// Reflection wraps whatever the invoked method throws in InvocationTargetException, so
			// the cause is unwrapped to report the real error.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			// The code is 0 for every caught exception. A BGMessageException contributes only its
			// message, and any other exception contributes its toString, meaning the class name
			// plus the message.
			webApi.setError( 0, cause instanceof BGMessageException ? cause.getMessage() : cause.toString() );
		}

		// LinkedHashMap keeps "status" as the first key in the written JSON.
		Map<String, Object> answer = new LinkedHashMap<>();
		// A non-null error text means failure even if the method had already put entries into
		// dataMap; those entries are then left out.
		if( webApi.getErrorText() == null )
		{
			answer.put( "status", "ok" );
			answer.put( "data", webApi.getDataMap() );
		}
		else
		{
			answer.put( "status", "error" );
			answer.put( "code", webApi.getErrorCode() );
			answer.put( "text", webApi.getErrorText() );
		}
		response.setContentType( "application/json; charset=UTF-8" );
		response.getWriter().write( toJson( answer ) );
	}

	/**
	 * Отображение - объект JSON, коллекция - массив, число и логическое - как есть, остальное - строка.
	 */
	private static String toJson( Object value )
	{
		// Keys are turned into strings and quoted, so {1=true} becomes {"1":true}. Nested maps and
		// collections recurse.
		if( value instanceof Map<?, ?> map )
			return map.entrySet().stream().map( e -> toJson( String.valueOf( e.getKey() ) ) + ":" + toJson( e.getValue() ) ).collect( Collectors.joining( ",", "{", "}" ) );
		if( value instanceof Collection<?> list )
			return list.stream().map( WebApiServlet::toJson ).collect( Collectors.joining( ",", "[", "]" ) );
		// null becomes the JSON literal null, and numbers and booleans are written by their
		// toString.
		if( value == null || value instanceof Number || value instanceof Boolean )
			return String.valueOf( value );

		StringBuilder result = new StringBuilder( "\"" );
		for( char c : value.toString().toCharArray() )
			result.append( c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format( "\\u%04x", (int)c ) : String.valueOf( c ) );
		return result.append( '"' ).toString();
	}
}

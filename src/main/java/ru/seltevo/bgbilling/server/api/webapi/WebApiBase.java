package ru.seltevo.bgbilling.server.api.webapi;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.seltevo.bgbilling.server.util.Setup;

/**
 * Основа веб-API: запрос, настройки сервера, данные ответа (dataMap) или код и текст ошибки.
 */
public abstract class WebApiBase
{
	protected final HttpServletRequest request;
	/**
	 * Captured once per instance, so it is the Setup constructed last before this object; later
	 * Setup instances do not affect it.
	 */
	protected final Setup setup = Setup.getSetup();
	/**
	 * LinkedHashMap keeps insertion order, so keys come out in the order they were put.
	 */
	protected final Map<String, Object> dataMap = new LinkedHashMap<>();

	/**
	 * Stays 0, with errorText null, until setError is called.
	 */
	private int errorCode;
	private String errorText;

	public WebApiBase( HttpServletRequest request )
	{
		this.request = request;
	}

	/**
	 * Ответом будет ошибка с этим кодом и текстом.
	 */
	public void setError( int code, String text )
	{
		errorCode = code;
		errorText = text;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @return текст ошибки, null - ошибки нет
	 */
	public String getErrorText()
	{
		return errorText;
	}

	protected Logger getLogger()
	{
		return LogManager.getLogger( getClass() );
	}
}

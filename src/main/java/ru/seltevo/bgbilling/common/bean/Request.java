/*
 * Carries one call to a server action: module and action names, the contract it applies to, and
 * named attributes stored as text in the order they were first set.
 */
package ru.seltevo.bgbilling.common.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Запрос к действию сервера: модуль, действие, договор и атрибуты.
 */
public class Request
{
	private String module;
	private String action;
	private int contractId;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public String getModule()
	{
		return module;
	}

	public void setModule( String module )
	{
		this.module = module;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction( String action )
	{
		this.action = action;
	}

	public int getContractId()
	{
		return contractId;
	}

	public void setContractId( int contractId )
	{
		this.contractId = contractId;
	}

	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	public void setAttribute( String name, Object value )
	{
		// String.valueOf stores a null value as the text "null" rather than as null. A repeated
		// name replaces the earlier value but keeps its original position.
		attributes.put( name, String.valueOf( value ) );
	}
}

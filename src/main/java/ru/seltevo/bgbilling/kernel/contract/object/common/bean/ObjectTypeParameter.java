/*
 * Row of objectTypeParameterList: a contract parameter linked to an object type, with its id,
 * title and type title.
 */
package ru.seltevo.bgbilling.kernel.contract.object.common.bean;

/**
 * Параметр договора, привязанный к типу объекта: код, название и название типа параметра.
 */
public class ObjectTypeParameter
{
	private int parameterId;
	private String parameterTitle;
	private String parameterTypeTitle;

	public int getParameterId()
	{
		return parameterId;
	}

	/**
	 * Setters return this, so one result-set row can be mapped in a single chained expression.
	 */
	public ObjectTypeParameter setParameterId( int parameterId )
	{
		this.parameterId = parameterId;
		return this;
	}

	public String getParameterTitle()
	{
		return parameterTitle;
	}

	public ObjectTypeParameter setParameterTitle( String parameterTitle )
	{
		this.parameterTitle = parameterTitle;
		return this;
	}

	/**
	 * May be null when the parameter's type code has no title in the query's ELT list.
	 */
	public String getParameterTypeTitle()
	{
		return parameterTypeTitle;
	}

	public ObjectTypeParameter setParameterTypeTitle( String parameterTypeTitle )
	{
		this.parameterTypeTitle = parameterTypeTitle;
		return this;
	}
}

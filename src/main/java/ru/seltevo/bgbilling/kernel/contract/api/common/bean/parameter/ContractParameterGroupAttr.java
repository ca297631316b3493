/*
 * Describes one contract parameter within a group: its type code, its position, a comment, and
 * flags for history and for customer read, write and visibility.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter;

import ru.seltevo.common.model.IdTitle;

/**
 * Параметр договора: тип (код EntitySpecAttrType), позиция и флаги.
 */
public class ContractParameterGroupAttr
	extends IdTitle
{
	private int type;
	/**
	 * Position of the parameter; nothing here enforces a range or uniqueness.
	 */
	private int order;
	/**
	 * The comment has a setter but no getter here, so it can be written but not read through this
	 * class.
	 */
	private String comment;
	private boolean history;
	private boolean customerWrite;
	private boolean customerRead;
	private boolean alwaysVisible;

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder( int order )
	{
		this.order = order;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public boolean isHistory()
	{
		return history;
	}

	public void setHistory( boolean history )
	{
		this.history = history;
	}

	public boolean isCustomerWrite()
	{
		return customerWrite;
	}

	public void setCustomerWrite( boolean customerWrite )
	{
		this.customerWrite = customerWrite;
	}

	public boolean isCustomerRead()
	{
		return customerRead;
	}

	public void setCustomerRead( boolean customerRead )
	{
		this.customerRead = customerRead;
	}

	public boolean isAlwaysVisible()
	{
		return alwaysVisible;
	}

	public void setAlwaysVisible( boolean alwaysVisible )
	{
		this.alwaysVisible = alwaysVisible;
	}
}

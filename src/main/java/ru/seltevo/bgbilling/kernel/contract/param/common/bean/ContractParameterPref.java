/*
 * Immutable description of one contract parameter: id and title, a type code wrapped in Id,
 * customer read and write flags, and an always-visible flag.
 */
package ru.seltevo.bgbilling.kernel.contract.param.common.bean;

import ru.seltevo.common.model.Id;
import ru.seltevo.common.model.IdTitle;

/**
 * Параметр договора для абонента: тип (код EntitySpecAttrType), чтение и запись абонентом, всегда виден.
 */
public class ContractParameterPref
	extends IdTitle
{
	private final Id type;
	private final boolean read;
	private final boolean write;
	private final boolean alwaysVisible;

	public ContractParameterPref( int id, String title, int type, boolean read, boolean write, boolean alwaysVisible )
	{
		super( id, title );
		// The code is wrapped, so callers read it with getType().getId(), as ContractParameters
		// does when it chooses a value query.
		this.type = new Id( type );
		this.read = read;
		this.write = write;
		this.alwaysVisible = alwaysVisible;
	}

	public Id getType()
	{
		return type;
	}

	public boolean isRead()
	{
		return read;
	}

	public boolean isWrite()
	{
		return write;
	}

	public boolean isAlwaysVisible()
	{
		return alwaysVisible;
	}
}

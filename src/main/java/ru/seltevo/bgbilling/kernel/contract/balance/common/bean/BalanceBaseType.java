package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Тип платежа или расхода в дереве типов.
 */
public class BalanceBaseType
	extends IdTitle
{
	/** 0 - тип, 1 - группа типов. */
	protected int type;
	protected boolean editable;
	/** Группа, в которую входит тип; null - корень. */
	protected Integer parentId;

	public BalanceBaseType()
	{
	}

	public BalanceBaseType( int id, String title, int type, boolean editable, Integer parentId )
	{
		super( id, title );
		// Type is meant to be 0 or 1, but nothing here checks it; other values are stored as
		// given.
		this.type = type;
		this.editable = editable;
		this.parentId = parentId;
	}

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}
}

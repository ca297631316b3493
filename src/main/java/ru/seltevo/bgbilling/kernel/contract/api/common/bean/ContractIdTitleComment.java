/*
 * Contract summary whose comment is fixed at construction; the id and title go to the IdTitle
 * constructor.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Договор: код, номер (title) и комментарий.
 */
public class ContractIdTitleComment
	extends IdTitle
{
	private final String comment;

	public ContractIdTitleComment( int id, String title, String comment )
	{
		super( id, title );
		this.comment = comment;
	}

	public String getComment()
	{
		return comment;
	}
}

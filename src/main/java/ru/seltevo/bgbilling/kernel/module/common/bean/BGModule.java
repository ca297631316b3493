/*
 * Billing module as an id and title, built only with both values.
 */
package ru.seltevo.bgbilling.kernel.module.common.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Модуль биллинга.
 */
public class BGModule
	extends IdTitle
{
	public BGModule( int id, String title )
	{
		super( id, title );
	}
}

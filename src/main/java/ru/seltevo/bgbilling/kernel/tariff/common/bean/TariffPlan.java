/*
 * Tariff plan reduced to its id and the title_web value read by TariffPlanDao.
 */
package ru.seltevo.bgbilling.kernel.tariff.common.bean;

import ru.seltevo.common.model.Id;

/**
 * Тарифный план: наименование для кабинета абонента.
 */
public class TariffPlan
	extends Id
{
	private final String titleWeb;

	public TariffPlan( int id, String titleWeb )
	{
		super( id );
		this.titleWeb = titleWeb;
	}

	public String getTitleWeb()
	{
		return titleWeb;
	}
}

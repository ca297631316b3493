/*
 * Immutable record of one tariff option attached to a contract, with its validity range and sum,
 * as read by ContractTariffOptionDao.
 */
package ru.seltevo.bgbilling.kernel.tariff.option.common.bean;

import java.math.BigDecimal;
import java.util.Date;

import ru.seltevo.common.model.Id;

/**
 * Тарифная опция, подключённая на договор на время, и её стоимость.
 */
public class ContractTariffOption
	extends Id
{
	/**
	 * The option itself. The inherited id is separate and is filled by the DAO from the attachment
	 * row of contract_tariff_option.
	 */
	private final int optionId;
	/**
	 * Null when the option has no row in tariff_option, because the DAO reads the title through a
	 * LEFT JOIN.
	 */
	private final String optionTitle;
	private final Date timeFrom;
	private final Date timeTo;
	private final BigDecimal sum;

	public ContractTariffOption( int id, int optionId, String optionTitle, Date timeFrom, Date timeTo, BigDecimal sum )
	{
		super( id );
		this.optionId = optionId;
		this.optionTitle = optionTitle;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.sum = sum;
	}

	public int getOptionId()
	{
		return optionId;
	}

	public String getOptionTitle()
	{
		return optionTitle;
	}

	public Date getTimeFrom()
	{
		return timeFrom;
	}

	/**
	 * @return конец действия, null - бессрочно
	 */
	public Date getTimeTo()
	{
		return timeTo;
	}

	public BigDecimal getSum()
	{
		return sum;
	}
}

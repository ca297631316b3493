/*
 * Bean filled from a row of inv_product_spec by ProductSpecServiceImpl: id and title come from
 * IdTitle, and the two dates come from date_from and date_to, either of which may be null.
 */
package ru.seltevo.oss.systems.inventory.product.common.bean;

import java.util.Date;

import ru.seltevo.common.model.IdTitle;

/**
 * Спецификация продукта и период её действия (пустая граница - открыта).
 */
public class ProductSpec
	extends IdTitle
{
	private Date dateFrom;
	private Date dateTo;

	public Date getDateFrom()
	{
		return dateFrom;
	}

	public void setDateFrom( Date dateFrom )
	{
		this.dateFrom = dateFrom;
	}

	public Date getDateTo()
	{
		return dateTo;
	}

	public void setDateTo( Date dateTo )
	{
		this.dateTo = dateTo;
	}
}

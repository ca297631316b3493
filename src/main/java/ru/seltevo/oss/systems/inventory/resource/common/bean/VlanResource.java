/*
 * Mutable VLAN range bean used by ResourceService's list and update calls. It belongs to a
 * category through categoryId, spans vlanFrom to vlanTo, and has an optional validity period and a
 * comment.
 */
package ru.seltevo.oss.systems.inventory.resource.common.bean;

import java.util.Date;

import ru.seltevo.common.model.IdTitle;

/**
 * Ресурс VLAN категории: диапазон номеров VLAN, период действия и комментарий.
 */
public class VlanResource
	extends IdTitle
{
	private int categoryId;
	/**
	 * VLAN numbers are held as long here, while VlanResourceSubscription keeps a single VLAN as
	 * int.
	 */
	private long vlanFrom;
	private long vlanTo;
	private Date dateFrom;
	private Date dateTo;
	private String comment;

	public VlanResource()
	{
	}

	public VlanResource( int id, String title )
	{
		super( id, title );
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	/**
	 * Returns this so it can be chained after construction, for example new VlanResource(id,
	 * title).setCategoryId(5). The other setters return void.
	 */
	public VlanResource setCategoryId( int categoryId )
	{
		this.categoryId = categoryId;
		return this;
	}

	public long getVlanFrom()
	{
		return vlanFrom;
	}

	public void setVlanFrom( long vlanFrom )
	{
		this.vlanFrom = vlanFrom;
	}

	public long getVlanTo()
	{
		return vlanTo;
	}

	public void setVlanTo( long vlanTo )
	{
		this.vlanTo = vlanTo;
	}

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

	public String getComment()
	{
		return comment;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}
}

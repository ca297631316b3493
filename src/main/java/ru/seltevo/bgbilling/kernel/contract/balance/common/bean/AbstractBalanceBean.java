/*
 * Base bean for contract balance records: a contract, a type, a date, a sum, the user who made it,
 * a comment and a change time, on top of the id from Id. Most getters are XML attributes.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.math.BigDecimal;
import java.util.Date;

import ru.seltevo.common.model.Id;

/**
 * Класс баланса контрагента.
 *
 */
public abstract class AbstractBalanceBean extends Id
{
	/**
	 * Ids default to -1, the sum to zero and the comment to an empty string when the no-argument
	 * constructor is used.
	 */
	private int contractId = -1;

	private int typeId = -1;

	private Date date;

	private BigDecimal sum = BigDecimal.ZERO;

	private int userId = -1;

	private String comment = "";

	private Date timeChange;

	public AbstractBalanceBean()
	{
		// The inherited id also starts at -1, matching the other id defaults.
		super.id = -1;
	}

	public AbstractBalanceBean(int id, int userId, int contractId, int typeId, Date date, String comment, BigDecimal sum, Date timeChange)
	{
		// The full constructor takes every value as given, so comment and sum may be null here,
		// unlike with the default constructor.
		this.id = id;
		this.userId = userId;
		this.contractId = contractId;
		this.typeId = typeId;
		this.date = date;
		this.comment = comment;
		this.sum = sum;
		this.timeChange = timeChange;
	}

	@Override
	public String toString()
	{
		// Prints only sum, contract and date, not id or type.
		return "sum = " + sum + "; contractId = " + contractId + "; date = " + date;
	}

	@XmlAttribute
	public int getContractId()
	{
		return contractId;
	}

	public void setContractId(int contractId)
	{
		this.contractId = contractId;
	}

	@XmlAttribute
	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	/**
	 * @return the date
	 */
	@XmlAttribute
	public Date getDate()
	{
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * @return the sum
	 */
	@XmlAttribute
	public BigDecimal getSum()
	{
		return sum;
	}

	/**
	 * @param sum the sum to set
	 */
	public void setSum(BigDecimal sum)
	{
		this.sum = sum;
	}
	
	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	@XmlAttribute
	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	@XmlAttribute
	public Date getTimeChange()
	{
		return timeChange;
	}

	public void setTimeChange(Date timeChange)
	{
		this.timeChange = timeChange;
	}
}

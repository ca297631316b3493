/*
 * Holds one line of a contract account detail: which contract, account, service, tariff and entity
 * it concerns, over what period, and the amount, unit cost and resulting sum. Getters carry the
 * XML mapping; most values are attributes, while comment and period are elements. Setters return
 * the object itself, so a detail is built as one chain. The same chaining is used by copy to
 * produce a new instance.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.Optional;

import ru.seltevo.common.model.Period;

/**
 * Детализация счёта контрагента
 *
 */
@XmlRootElement
public class ContractAccountDetail
{
	/** Договор */
	private int contractId = 0;

	/** Лицевой счёт */
	private int objectId = 0;
	
	/** Услуга **/
	private int serviceId = 0;

	/** Тариф у договора */
	private int contractTariffId = 0;

	/** Сущность ( id объекта ) */
	private int entityId = 0;

	/** Модуль сущности */
	private int entityModuleId = 0;

	/** Название сущности */
	private String entityTitle = null;

	/** Комментарий */
	private String comment = null;

	/** Период */
	private Period period = null;

	/** Количество, то есть то, от чего */
	private BigDecimal amount = null;

	/** Цена/изменение за единицу */
	private BigDecimal cost = null;

	/** Конечная сумма */
	private BigDecimal sum = null;

	/**
	 * Null by default, like cost and sum; nothing here computes sum from amount and cost.
	 */
	@XmlAttribute
	public BigDecimal getAmount()
	{
		return amount;
	}

	@XmlAttribute
	public int getObjectId()
	{
		return objectId;
	}

	@XmlElement
	public String getComment()
	{
		return comment;
	}

	@XmlAttribute
	public int getContractId()
	{
		return contractId;
	}

	/**
	 * Unlike the other getters, this one has no XML annotation.
	 */
	public int getContractTariffId()
	{
		return contractTariffId;
	}

	@XmlAttribute
	public BigDecimal getCost()
	{
		return cost;
	}

	@XmlAttribute
	public int getEntityId()
	{
		return entityId;
	}

	@XmlAttribute
	public int getEntityModuleId()
	{
		return entityModuleId;
	}

	@XmlAttribute
	public String getEntityTitle()
	{
		return entityTitle;
	}

	@XmlElement
	public Period getPeriod()
	{
		return period;
	}

	@XmlAttribute
	public int getServiceId()
	{
		return serviceId;
	}

	@XmlAttribute
	public BigDecimal getSum()
	{
		return sum;
	}

	/**
	 * Each setter returns this so calls can be chained, as copy does.
	 */
	public ContractAccountDetail setAmount(BigDecimal amount)
	{
		this.amount = amount;
		return this;
	}

	public ContractAccountDetail setComment(String comment)
	{
		this.comment = comment;
		return this;
	}

	public ContractAccountDetail setContractId(int contractId)
	{
		this.contractId = contractId;
		return this;
	}

	public ContractAccountDetail setContractTariffId(int contractTariffId)
	{
		this.contractTariffId = contractTariffId;
		return this;
	}

	public ContractAccountDetail  setCost(BigDecimal cost)
	{
		this.cost = cost;
		return this;
	}

	public ContractAccountDetail setEntityId(int entityId)
	{
		this.entityId = entityId;
		return this;
	}

	public ContractAccountDetail setEntityModuleId(int entityModuleId)
	{
		this.entityModuleId = entityModuleId;
		return this;
	}

	public ContractAccountDetail setEntityTitle(String entityTitle)
	{
		this.entityTitle = entityTitle;
		return this;
	}

	public ContractAccountDetail setObjectId(int objectId)
	{
		this.objectId = objectId;
		return this;
	}
	
	public ContractAccountDetail setPeriod(Period period)
	{
		this.period = period;
		return this;
	}
	
	public ContractAccountDetail setServiceId(int serviceId)
	{
		this.serviceId = serviceId;
		return this;
	}
	
	public ContractAccountDetail setSum(BigDecimal sum)
	{
		this.sum = sum;
		return this;
	}

	/**
	 * Reads every value from the argument, not from this object, and returns a new detail, so it
	 * works on any instance.
	 */
	public ContractAccountDetail copy(ContractAccountDetail contractAccountDetail)
	{
		return new ContractAccountDetail()
				.setContractId(contractAccountDetail.getContractId())
				.setObjectId(contractAccountDetail.getObjectId())
				.setServiceId(contractAccountDetail.getServiceId())
				.setContractTariffId(contractAccountDetail.getContractTariffId())
				.setEntityId(contractAccountDetail.getEntityId())
				.setEntityModuleId(contractAccountDetail.getEntityModuleId())
				.setEntityTitle(contractAccountDetail.getEntityTitle())
				.setComment(contractAccountDetail.getComment())
				.setPeriod(
						Optional
						.ofNullable(contractAccountDetail.getPeriod())
						.map(period -> new Period(period.getLocalDateFrom(), period.getLocalDateTo()))
						.orElse(null)
				)
				.setAmount(contractAccountDetail.getAmount())
				.setCost(contractAccountDetail.getCost())
				.setSum(contractAccountDetail.getSum());
	}

	@Override
	public String toString()
	{
		// Null fields print as "null"; every field is included, in the order shown.
		return new StringBuffer()
		.append( "contractId=" ).append( contractId )
		.append( "; objectId=" ).append( objectId )
		.append( "; serviceId=" ).append( serviceId )
		.append( "; contractTariffId=" ).append( contractTariffId )
		.append( "; entityModuleId=" ).append( entityModuleId )
		.append( "; entityId=" ).append( entityId )
		.append( "; entityTitle=" ).append( entityTitle )
		.append( "; period=" ).append( period )
		.append( "; comment=" ).append( comment )
		.append( "; cost=" ).append( cost )
		.append( "; amount=" ).append( amount )
		.append( "; sum=" ).append( sum ).append( "]" )
		.toString();
	}
}

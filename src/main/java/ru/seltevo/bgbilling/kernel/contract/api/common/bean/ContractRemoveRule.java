/*
 * Holds one contract removal rule as a chainable bean. It records the rule type, an optional
 * validity period, and the label and status codes it covers. It also holds a time count with its
 * unit, or a balance amount. ContractRemoveRuleDao stores both nested enums by ordinal, so
 * reordering their constants changes the meaning of rows already saved.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.seltevo.common.model.IdTitle;
import ru.seltevo.common.model.LocalDateAdapter;

/**
 * Правило удаления договоров: по сроку (TIME) или по сумме (BALANCE); метки и статусы договоров,
 * к которым оно относится, и период его действия.
 */
public class ContractRemoveRule
	extends IdTitle
{
	public enum RemoveRuleType
	{
		TIME, BALANCE
	}

	public enum TypeRuleRemoveByTime
	{
		/**
		 * Each unit carries a Russian description for display; ordinal 0 is MONTH and ordinal 1 is
		 * DAY.
		 */
		MONTH( "месяцы" ), DAY( "дни" );

		private final String description;

		private TypeRuleRemoveByTime( String description )
		{
			this.description = description;
		}

		public String getDescription()
		{
			return description;
		}

		/**
		 * Maps a stored ordinal back to a constant: 1 gives DAY. A value outside 0..1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static TypeRuleRemoveByTime getTypeRule( int ordinal )
		{
			return values()[ordinal];
		}
	}

	private RemoveRuleType removeRuleType;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	/**
	 * Both lists start empty. setLabels and setStatuses replace the list object itself, so a null
	 * passed in stays null.
	 */
	private List<Integer> labels = new ArrayList<>();
	private List<Integer> statuses = new ArrayList<>();
	private int timeCount;
	/**
	 * Left null until set; ContractRemoveRuleDao writes it with setBigDecimal.
	 */
	private BigDecimal balance;
	private TypeRuleRemoveByTime typeRuleRemoveByTime;
	private String comment;

	public RemoveRuleType getRemoveRuleType()
	{
		return removeRuleType;
	}

	public ContractRemoveRule setRemoveRuleType( RemoveRuleType removeRuleType )
	{
		this.removeRuleType = removeRuleType;
		return this;
	}

	/**
	 * LocalDateAdapter converts the date for XML binding, because this bean crosses the
	 * ContractRemoveRuleService web service.
	 */
	@XmlJavaTypeAdapter( LocalDateAdapter.class )
	public LocalDate getDateFrom()
	{
		return dateFrom;
	}

	public ContractRemoveRule setDateFrom( LocalDate dateFrom )
	{
		this.dateFrom = dateFrom;
		return this;
	}

	@XmlJavaTypeAdapter( LocalDateAdapter.class )
	public LocalDate getDateTo()
	{
		return dateTo;
	}

	public ContractRemoveRule setDateTo( LocalDate dateTo )
	{
		this.dateTo = dateTo;
		return this;
	}

	public List<Integer> getLabels()
	{
		return labels;
	}

	public ContractRemoveRule setLabels( List<Integer> labels )
	{
		this.labels = labels;
		return this;
	}

	public List<Integer> getStatuses()
	{
		return statuses;
	}

	public ContractRemoveRule setStatuses( List<Integer> statuses )
	{
		this.statuses = statuses;
		return this;
	}

	/**
	 * Срок; у правила по сумме - в единицах typeRuleRemoveByTime.
	 */
	public int getTimeCount()
	{
		return timeCount;
	}

	public ContractRemoveRule setTimeCount( int timeCount )
	{
		this.timeCount = timeCount;
		return this;
	}

	public BigDecimal getBalance()
	{
		return balance;
	}

	public ContractRemoveRule setBalance( BigDecimal balance )
	{
		this.balance = balance;
		return this;
	}

	public TypeRuleRemoveByTime getTypeRuleRemoveByTime()
	{
		return typeRuleRemoveByTime;
	}

	public ContractRemoveRule setTypeRuleRemoveByTime( TypeRuleRemoveByTime typeRuleRemoveByTime )
	{
		this.typeRuleRemoveByTime = typeRuleRemoveByTime;
		return this;
	}

	public String getComment()
	{
		return comment;
	}

	public ContractRemoveRule setComment( String comment )
	{
		this.comment = comment;
		return this;
	}
}

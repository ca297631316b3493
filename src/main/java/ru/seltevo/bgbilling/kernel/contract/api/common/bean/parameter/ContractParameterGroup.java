/*
 * Parameter group bean filled through Builder, which writes the id, title and attribute list
 * straight into one instance.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean.parameter;

import java.util.List;

import ru.seltevo.common.model.IdTitle;

/**
 * Группа параметров договора со списком её параметров.
 */
public class ContractParameterGroup
	extends IdTitle
{
	/**
	 * Stays null unless Builder.setAttributeList is called.
	 */
	private List<ContractParameterGroupAttr> attributeList;

	public List<ContractParameterGroupAttr> getAttributeList()
	{
		return attributeList;
	}

	public static ContractParameterGroup.Builder builder()
	{
		return new ContractParameterGroup.Builder();
	}

	/**
	 * Построитель, заполняющий один экземпляр.
	 */
	public static class Builder
	{
		/**
		 * build returns this same instance every time, so calling a setter after build changes an
		 * object that has already been handed out.
		 */
		private ContractParameterGroup group = new ContractParameterGroup();

		public Builder setId( int id )
		{
			group.id = id;
			return this;
		}

		public Builder setTitle( String title )
		{
			group.title = title;
			return this;
		}

		public Builder setAttributeList( List<ContractParameterGroupAttr> attributeList )
		{
			group.attributeList = attributeList;
			return this;
		}

		public ContractParameterGroup build()
		{
			return group;
		}
	}
}

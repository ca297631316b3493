package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Узел дерева типов платежей (расходов): тип или группа с дочерними узлами.
 */
public class PaymentTypeItem
	extends PaymentType
{
	private List<PaymentTypeItem> children = new ArrayList<>();

	public PaymentTypeItem()
	{
	}

	public PaymentTypeItem( int id, String title, int type, boolean editable, Integer parentId )
	{
		super( id, title, type, editable, parentId );
	}

	@XmlElement
	public List<PaymentTypeItem> getChildren()
	{
		return children;
	}

	/**
	 * Сортирует дочерние узлы по названию, на всех уровнях.
	 */
	public void sortByTitle()
	{
		// Titles are compared in natural String order, so a null title throws during the sort.
		children.sort( Comparator.comparing( PaymentTypeItem::getTitle ) );
		children.forEach( PaymentTypeItem::sortByTitle );
	}

	/**
	 * Путь от этого узла до узла с кодом id или null, если такого нет.
	 */
	public PaymentTypeItem[] findCodePath( int id )
	{
		if( this.id == id )
			return new PaymentTypeItem[] { this };

		for( PaymentTypeItem child : children )
		{
			PaymentTypeItem[] path = child.findCodePath( id );
			if( path != null )
			{
				// Example: for root 0, group 5 and type 12, looking up 12 gives [root, group 5,
				// type 12]. The first match in child order wins.
				PaymentTypeItem[] result = new PaymentTypeItem[path.length + 1];
				result[0] = this;
				System.arraycopy( path, 0, result, 1, path.length );
				return result;
			}
		}
		return null;
	}
}

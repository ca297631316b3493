/*
 * Carries a label's id and title plus a mutable list of child labels, which lets labels form a
 * tree.
 */
package ru.seltevo.bgbilling.kernel.contract.label.common.bean;

import java.util.ArrayList;
import java.util.List;

import ru.seltevo.common.model.IdTitle;

/**
 * Метка договора; дочерние метки - узлы дерева меток.
 */
public class ContractLabel
	extends IdTitle
{
	/**
	 * This live list is returned by getChildren, and callers add children to it directly.
	 */
	private final List<ContractLabel> children = new ArrayList<>();

	public ContractLabel()
	{
	}

	public ContractLabel( int id, String title )
	{
		super( id, title );
	}

	public List<ContractLabel> getChildren()
	{
		return children;
	}
}

package ru.seltevo.bgbilling.kernel.contract.label.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.label.common.bean.ContractLabel;
import ru.seltevo.bgbilling.kernel.contract.label.common.service.ContractLabelService;
import ru.seltevo.common.client.tree.BGUCheckTree;

/**
 * Дерево меток договоров с отметками; метки загружает loadLabels с сервера.
 */
public class ContractLabelTree
	extends BGUCheckTree<ContractLabel>
{
	/**
	 * Клиент строит только дерево с отметками и без правки меток (check - true, edit - false),
	 * другого вида этот класс не строит.
	 */
	public ContractLabelTree( boolean check, boolean edit, boolean rootVisible )
	{
		super( ContractLabel.class );
		setRootVisible( rootVisible );
		setShowsRootHandles( true );
	}

	public void loadLabels( ClientContext context )
		throws BGException
	{
		// The root is a local node with id 0. labelList returns a flat list, so every label sits
		// one level below it.
		ContractLabel root = new ContractLabel( 0, "Метки" );
		root.getChildren().addAll( context.getPort( ContractLabelService.class ).labelList() );
		setData( root );
	}

	public void setSelectedIds( List<Integer> ids )
	{
		// Ids are copied into a set, so duplicates collapse.
		setChecked( new HashSet<>( ids ) );
	}

	public List<Integer> getSelectedIds()
	{
		// The order follows the iteration order of getChecked, not the order passed to
		// setSelectedIds.
		return new ArrayList<>( getChecked() );
	}

	/**
	 * Снимает и отметки.
	 */
	@Override
	public void clearSelection()
	{
		super.clearSelection();
		// super.clearSelection leaves the check marks alone, so they are reset here separately.
		setChecked( Set.of() );
	}
}

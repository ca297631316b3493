/*
 * Shows payment, charge or refund types as a single-selection tree table and turns the selected
 * node into a type id. The caller picks the kind with setMode, then calls setData. setData loads
 * the tree from PaymentService or ChargeService into the inner model and expands it. The inner
 * model supplies the two columns, a title and an id. It labels the root and hides ids of the root
 * and of type-1 nodes.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.BGUTreeTable;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentType;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.PaymentTypeItem;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.ChargeService;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService;
import ru.seltevo.common.client.treetable.BGTreeTableModel;

/**
 * Пенель дерева типов платежей / списаний
 *
 */
public class PaymentAndChargeTreeTablePanel
	extends BGUPanel
{
	/** Режим: 0 - платежи, 1 - списания, 2 - возвраты */
	private int mode = 0;

	private BGUTreeTable treeTable;
	/**
	 * Created with the panel so that jbInit, run from build() in the constructor, can hand it to
	 * the tree table; setData replaces its contents in place.
	 */
	private PaymentTypeItemTreeTableModel model = new PaymentTypeItemTreeTableModel();

	public PaymentAndChargeTreeTablePanel()
	{
		build();
	}

	@Override
	protected void jbInit()
	{
		this.treeTable = new BGUTreeTable(model);
		// Removing the row sorter keeps rows in tree order, so expanded children stay under their
		// parent.
		treeTable.setRowSorter(null);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.setLayout(new GridBagLayout());
		this.add( new JScrollPane(treeTable), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setData()
	{
		try
		{
			// Mode 0 reads payment types; modes 1 and 2 both read charge types, and mode == 2 sets
			// the second chargeTypeTree argument to true. Changing the mode has no effect until
			// setData runs again.
			if(mode == 0)
			{
				PaymentService payment = getContext().getPort(PaymentService.class);
				model.setData(payment.paymentTypeTree(0, false));
			}
			else
			{
				ChargeService charge = getContext().getPort(ChargeService.class);
				PaymentTypeItem result = charge.chargeTypeTree(0, (mode == 2), false);
				// Only the charge tree is sorted by title here.
				result.sortByTitle();
				model.setData(result);
			}
			treeTable.expand();
		}
		catch (Exception e)
		{
			// Any load failure is shown in a dialog and the model keeps its previous data.
			ClientUtils.showErrorMessageDialog(e);
		}
	}

	public Integer getSelectedId()
	{
		PaymentType payment = model.getSelectedRow();
		// тип 1 - группа, её выбрать нельзя
		if(payment != null && payment.getType() != 1)
			return payment.getId();
		return null;
	}

	public void setSelected(int paimentTypeId)
	{
		// The path comes from the model root, so setData must have filled the model first; the
		// path is expanded, selected and scrolled to in that order.
		TreePath path = new TreePath(model.getRoot().findCodePath(paimentTypeId));
		treeTable.expandPath(path);
		treeTable.setSelectionPath(path);
		treeTable.scrollPathToVisible(path);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getMode()
	{
		return mode;
	}

	public BGUTreeTable getTreeTable()
	{
		return treeTable;
	}

	/**
	 * Модель дерева кодов платежей.
	 */
	class PaymentTypeItemTreeTableModel
		extends BGTreeTableModel<PaymentTypeItem>
	{
		public PaymentTypeItemTreeTableModel()
		{
			super(PaymentTypeItemTreeTableModel.class.getName());
		}

		@Override
		protected void initColumns()
		{
			addColumn("Название", PaymentTypeItem.class, -1, 1000, -1, "title", true);
			addColumnId();
		}

		@Override
		public Object getValue(PaymentTypeItem val, int col) throws Exception
		{
			switch (col)
			{
				// Cases fall through. Column 1 shows an empty string for the root and for type-1
				// nodes, and column 0 shows "Типы" for the root. Every other cell, including the
				// ids of ordinary rows, comes from the base model.
				case 1:
				{
					if(val == root || val.getType() == 1)
						return "";
				}
				case 0:
				{
					if(val == root)
						return "Типы";
				}
				default:
				{
					return super.getValue(val, col);
				}
			}
		}
	}
}

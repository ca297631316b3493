/*
 * Shows the sub-contracts of the current contract in a table with each one's balance or saldo and
 * an editable amount, and splits a sum across them. setData loads the rows, skipping sub-contracts
 * whose title matches a configured mask, and in PAYMENT_MODE fills a read-only total. summaChanged
 * recomputes the amounts when the payment changes: debts are paid off first and any remainder goes
 * to the first row. checkValidDistribution compares the entered amounts with the sum, and
 * getDistribution serializes them as id:amount pairs.
 */
package seltevo.billing.module.contract;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractService;
import ru.seltevo.bgbilling.kernel.contract.balance.common.bean.ContractBalance;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.BalanceService;
import ru.seltevo.bgbilling.kernel.contract.base.client.dialog.PaymentAndChargeEditor;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.table.BGTableModel;

public class PaymentDistributePanel extends BGPanel{
	
	/**
	 * Any mode other than PAYMENT_MODE behaves as distribution mode: there is no total field,
	 * summaChanged does nothing, and the check only rejects overspending.
	 */
	public static final int DISTRIBUTE_MODE = 0;
	public static final int PAYMENT_MODE = 1;
	
	private BGTableModel<ClassForTable> model = null;
	private BGUTable table = new BGUTable(model);
	
	/**
	 * Created only in PAYMENT_MODE and null otherwise; generateTotal and the mouse listener run
	 * only in that mode.
	 */
	private BGTextField sumCost = null;
	
	private int mode;
	
	public PaymentDistributePanel(int mode, JDialog parentDialog) {
		this.mode = mode;
		this.parentDialog = parentDialog;
		// Columns bind to ClassForTable through the property names given here, so "saldoSum" and
		// "sum" must match its getters and setters.
		this.model = new BGTableModel<ClassForTable>("", ClassForTable.class){

			@Override
			protected void initColumns() {
				addColumn("Договор", 100, 100, -1, "title", false);
				addColumn("Комментарий", 100, 100, -1, "comment", false);
				addColumn("Баланс/Сальдо", BigDecimal.class, 50, 50, -1, "saldoSum", false);
				// Only the "sum" column is editable; its getter and setter read and write
				// distributionSum.
				addColumn("Сумма", BigDecimal.class, 50, 50, -1, "sum", false, true, DecimalTableCellRenderer.DEFAULT());
				
			}
			
		};
		// The table is rebuilt here because the field initializer above ran while model was still
		// null.
		this.table = new BGUTable(model);
		
		// Must run after mode is set, since the layout branches on it.
		jbInit();
	}

	private void jbInit() {
		setLayout(new GridBagLayout());
		setBorder(new BGTitleBorder(" Распределение средств "));
		
		add(new JScrollPane(table),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		
		if (this.mode == PAYMENT_MODE){
			JPanel sumPanel = new JPanel(new GridBagLayout());
			sumPanel.add(new JLabel("Итого:"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			sumCost = new BGTextField(15);
			sumCost.setEditable(false);
			sumCost.setHorizontalAlignment(SwingConstants.RIGHT);
			sumCost.setToolTipText("Общая задолженность:");
			sumPanel.add(sumCost,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 15), 0, 0));
			
			sumCost.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Double-clicking a negative total copies its absolute value into the payment
					// dialog; for example "-60.00" sends "60.00".
					if (e.getClickCount() == 2 && sumCost.getText().substring(0, 1).equals("-")) {
						if (parentDialog instanceof PaymentAndChargeEditor)
							((PaymentAndChargeEditor) parentDialog).setSumma(sumCost.getText().substring(1));
						
					}
				}
			});
			add(sumPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0));
		}
	}

	@Override
	public void setData() {
		try{
			Pattern pattern = null;
			try{
				// The mask selects sub-contracts to hide from the table; with no setting, pattern
				// stays null and every row is shown.
				String reg = super.getSetup().get("dbinfo.payment.show.balance.invisible.subcontracts.mask", null);
				pattern = reg == null?null:Pattern.compile(reg);
			}
			catch (Exception e) {
				ClientUtils.showErrorMessageDialog("Ошибка в параметре отвечающий за отображение суб. договоров при распр. платежей. Параметр - client.gui.payment.show.balance.invisible.subcontracts.mask");
			}
			
			ArrayList<ClassForTable> list = new ArrayList<ClassForTable>();
			boolean creditVisible = getSetup().getBoolean("dbinfo.payment.show.balance.for.credit.contract", false);
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January becomes 1; balances are read for the
			// current month.
			int month = Calendar.getInstance().get(Calendar.MONTH)+1;
			
			for (Contract contract : getContext().getPort(ContractService.class).contractSubList(getContractId(), 1, mode == PAYMENT_MODE, null))
			{
				// The contract itself is never hidden, even when its title matches the mask.
				if(pattern != null && contract.getId() != getContractId() && pattern.matcher(contract.getTitle()).matches()) continue;
				// Each row costs one balance request, made in the ClassForTable constructor.
				list.add(new ClassForTable(contract, creditVisible, year, month));
			}
			
			model.setData(list);
			
			if (mode == PAYMENT_MODE){
				generateTotal();
			}
		}
		catch (Exception e) {
			// If any row fails, the model keeps its previous rows.
			ClientUtils.showErrorMessageDialog(e);
		}
	}
	
	/**
	 * Sums the rows' field saldoSum, which holds the balance or saldo, not the distribution
	 * amounts.
	 */
	private void generateTotal() {
		// Задаем общую сумму
		BigDecimal fullSumma = BigDecimal.ZERO;
		for (ClassForTable c : model.getRows())
		{
			// Example: saldos of -30, -50 and 20 give a total of -60.
			fullSumma = fullSumma.add(c.saldoSum);
		}
		sumCost.setText(Utils.formatBigDecimalSumm(fullSumma));
	}
	
	/**
	 * Вызывается при изменении платежа.
	 * */
	public void summaChanged(String summa) {
		if (mode == PAYMENT_MODE){
			// An unparseable or empty sum counts as zero.
			BigDecimal fullSumma = Utils.parseBigDecimal(summa, BigDecimal.ZERO);
			
			// Сначала гасим задолженности, если останется - добавим на первый
			int rowCount = table.getRowCount();
			int row = 0;
			for (int i=0; i < rowCount; i++)
			{
				// Setting 0 walks rows top to bottom; any other value walks them bottom to top.
				row = setup.getInt("payment.distribution.mode", 0) == 0 ? i : rowCount-1-i;
				// Every row is reset first, so a row that gets nothing ends at zero rather than
				// keeping an old amount.
				model.getRows().get(row).setSum(BigDecimal.ZERO);
				
				BigDecimal debt = model.getRows().get(row).getSaldoSum(); // задолженность
				if (debt.compareTo(BigDecimal.ZERO) < 0 && fullSumma.compareTo(BigDecimal.ZERO) > 0){
					// Pays the whole debt or whatever is left. Example: sum 100 and saldos -30,
					// -50, 20 give 30 and 50, leaving 20.
					BigDecimal toPay = debt.negate().min(fullSumma);
					model.getRows().get(row).setSum(toPay);
					fullSumma = fullSumma.subtract(toPay);
				}
			}
			
			// The leftover, which is negative when the sum itself is negative, is added to row 0
			// whatever the order. In the example above, row 0 ends at 30 + 20 = 50.
			if (fullSumma.compareTo(BigDecimal.ZERO) != 0){
				BigDecimal sum = model.getRows().get(0).getSum();
				sum = sum.add(fullSumma);
				model.getRows().get(0).setSum(sum);
			}
			
			// Rows were changed directly, not through the model, so the table is repainted.
			table.repaint();
		}
	}
	
	public int getRowCount() {
		return model.getRowCount();
	}
	
	/**
	 * Example: row 5 with 30 and row 7 with 0 give "5:<30>,7:<0>", each amount formatted by
	 * formatBigDecimalSumm. With no rows the result is "".
	 */
	public String getDistribution() {
		StringBuilder result = new StringBuilder();

		for (ClassForTable val : model.getRows())
		{
			result.append(val.getStringForDistribution());
		}
		
		if(result.length()>0)
			return result.substring(0, result.length()-1); // Удаляем последнюю запятую
		
		return result.toString();
	}
	
	/**
	 * Returns "ok" or a message for the user; the caller compares the result with "ok".
	 */
	public String checkValidDistribution(String summa) {
		BigDecimal total = BigDecimal.ZERO;
		
		
		for (ClassForTable val : model.getRows())
		{
			// A null amount, which the editable column could set, counts as zero.
			total = total.add(val.distributionSum == null ? BigDecimal.ZERO : val.distributionSum);
		}
		
		BigDecimal payment = Utils.parseBigDecimal(summa, BigDecimal.ZERO);
		
		if (mode == PAYMENT_MODE){
			// compareTo ignores scale, so 10 and 10.00 count as equal.
			if (total.compareTo(payment) != 0){
				return "Несоответствие вносимой суммы и суммы распределения платежей. Вносимая сумма: " + Utils.formatBigDecimalSumm(payment) + ". Распределение: " + Utils.formatBigDecimalSumm(total);
			}
		}
		else{
			// In distribution mode the total may not exceed the free funds; an equal total
			// distributes them all.
			if (total.compareTo(payment) > 0){
				return "Сумма распределенных средств больше свободных средств супердоговора. Свободные средства: " + Utils.formatBigDecimalSumm(payment) + ". Распределение: " + Utils.formatBigDecimalSumm(total);
			}
		}
		
		return "ok";
	}
	
	/**
	 * An inner class, so its constructor can reach the outer panel's getContext(); only the id,
	 * title and comment are copied from the source contract.
	 */
	public class ClassForTable extends Contract
	{
		public BigDecimal distributionSum = BigDecimal.ZERO;
		
		/**
		 * Для режима распределения это то что предоставляет баланс(свободные средства для распределения).
		 * Для режима оплаты (рассч счет) - это кредит или долг
		 * */
		public BigDecimal saldoSum = BigDecimal.ZERO;
		
		public ClassForTable(Contract contract, boolean creditVisible, int year, int month) throws Exception{
			this.id = contract.getId();
			this.title = contract.getTitle();
			this.setComment(contract.getComment());
			
			// Rows are built for the year and month passed in by setData.
			ContractBalance balance = getContext().getPort(BalanceService.class).contractBalanceGet(id, year, month);
			
			// Режим баланса 0 и кредит не показывается - показываем сальдо
			if (contract.getBalanceMode() == 0 && !creditVisible)
				this.saldoSum = balance.toSaldo();
			// Иначе показываем баланс
			else
				this.saldoSum = balance.toBalance();
		}
		
		String getStringForDistribution() {
			// The trailing comma separates pairs; getDistribution removes the last one.
			return this.getId() + ":" + Utils.formatBigDecimalSumm(this.distributionSum) + ",";
		}

		public BigDecimal getSum() {
			return distributionSum;
		}

		public void setSum(BigDecimal sum) {
			this.distributionSum = sum;
		}

		public BigDecimal getSaldoSum() {
			return saldoSum;
		}

		public void setSaldoSum(BigDecimal saldoSum) {
			this.saldoSum = saldoSum;
		}
	}
}

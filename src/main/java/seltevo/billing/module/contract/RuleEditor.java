/*
 * Form that creates or edits a contract removal rule, saving it through ContractRemoveRuleService.
 * Two cards hold the rule's type-specific fields: "1" has a time count for TIME rules, and "2" has
 * a sum, period type and count for BALANCE rules. The caller shows a card with init(view) and must
 * pass the same view to okButtonClick, because that view alone decides the rule type. edit loads a
 * rule into the fields, refresh clears them, and okButtonClick writes the fields back into the
 * current rule, or into a new one, then saves it.
 */
package seltevo.billing.module.contract;

import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGTabbedPane;
import seltevo.billing.module.common.ComboBoxItem;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ru.seltevo.bgbilling.client.common.BGControlPanelPeriod;
import ru.seltevo.bgbilling.client.common.BGTitleBorder;
import ru.seltevo.bgbilling.client.common.BGToolTip;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGFloatTextField;
import ru.seltevo.bgbilling.client.common.field.BGIntTextField;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.RemoveRuleType;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule.TypeRuleRemoveByTime;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractRemoveRuleService;
import ru.seltevo.bgbilling.kernel.contract.api.common.service.ContractStatusService;
import ru.seltevo.bgbilling.kernel.contract.label.client.ContractLabelTree;
import ru.seltevo.bgbilling.kernel.contract.status.common.bean.Status;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.list.BGUCheckList;

public class RuleEditor extends BGUPanel {
	
	private final BGControlPanelPeriod periodPanel = new BGControlPanelPeriod();
	private final CardLayout cardLayout = new CardLayout();
	private final JPanel mainPanel = new JPanel(cardLayout);
	private final JTextField name = new JTextField();
	/**
	 * Count for TIME rules, shown on card "1".
	 */
	private final BGIntTextField time = new BGIntTextField();
	/**
	 * Count for BALANCE rules, shown on card "2" next to the period type.
	 */
	private final BGIntTextField timem = new BGIntTextField();
	private final BGFloatTextField money = new BGFloatTextField();
	private final ContractLabelTree labelTree = new ContractLabelTree(true,false,false);
	private final BGUCheckList<Status> statusList = new BGUCheckList<>();
	private final JTextArea comment = new JTextArea();
	private final BGComboBox<ComboBoxItem> typePeriod = new BGComboBox<>();
	
	/**
	 * Built in jbInit with the "kernel" module; used for the label tree and the status service.
	 */
	private ClientContext context;
	private ContractStatusService contractStatusService;	
	private ContractRemoveRuleService removeRuleService;

	private ContractRemoveRule currentRemoveRule;

    public RuleEditor()
    {
    	try {
			jbInit();
		} catch (Exception e) {
			ClientUtils.showErrorMessageDialog(e);
		}
    }
    
    /**
     * Guards jbInit so that a second call, from the constructor or elsewhere, builds nothing
     * twice.
     */
    private boolean init = false;

	@Override
	public void jbInit() throws Exception {
		if (init) {
			return;
		}
		init = true;

		context = new ClientContext("kernel", 0, -1, -1, "");

		labelTree.loadLabels(context);
		// The status list is fetched once here; statuses added later do not appear until a new
		// editor is created.
		statusList.setData(getContractStatusService().statusList());

		JPanel panelForBalance = new JPanel(new GridBagLayout());
		JPanel commentPanel = new JPanel(new GridBagLayout());
		commentPanel.setBorder(new BGTitleBorder(" Комментарий "));

		JPanel titlePanel = new JPanel(new GridBagLayout());
		titlePanel.setBorder(new BGTitleBorder(" Название "));
		
		JPanel summaPanel = new JPanel(new GridBagLayout());
		summaPanel.setBorder(new BGTitleBorder(" Сумма"));
		
		JPanel timeCountPanel = new JPanel(new GridBagLayout());
		timeCountPanel.setBorder(new BGTitleBorder(" Срок"));
		
		JPanel typePeriodPanel = new JPanel(new GridBagLayout());
		typePeriodPanel.setBorder(new BGTitleBorder(" Тип срока"));

		JPanel panelForTime = new JPanel(new GridBagLayout());
		panelForTime.setBorder(new BGTitleBorder(" Срок"));
		
		BGTabbedPane tabbedPane = new BGTabbedPane();
		tabbedPane.add("Метки", new JScrollPane(labelTree));
		tabbedPane.add("Статус", statusList);

		// Each item's id is the enum ordinal. edit selects by position using the ordinal, so the
		// entries must stay in ordinal order.
		typePeriod.addItem(new ComboBoxItem(TypeRuleRemoveByTime.MONTH.ordinal(), TypeRuleRemoveByTime.MONTH.getDescription()));
		typePeriod.addItem(new ComboBoxItem(TypeRuleRemoveByTime.DAY.ordinal(), TypeRuleRemoveByTime.DAY.getDescription()));

		name.setMinimumSize(new Dimension(160, 21));
		name.setColumns(20);
		comment.setMinimumSize(new Dimension(0, 51));
		comment.setRows(3);
		setLayout(new GridBagLayout());
		titlePanel.add(name, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		panelForTime.add(time, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		summaPanel.add(money, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		timeCountPanel.add(timem, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		typePeriodPanel.add(typePeriod, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		panelForBalance.add(summaPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panelForBalance.add(typePeriodPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panelForBalance.add(timeCountPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The names "1" and "2" are the view strings used by init and okButtonClick.
		mainPanel.add(panelForTime, "1");
		mainPanel.add(panelForBalance, "2");
		commentPanel.add(new JScrollPane(comment), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		add(titlePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(periodPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(mainPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(commentPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The label and status tabs take column 3 and span both rows, beside the fields and the
		// comment.
		add(tabbedPane, new GridBagConstraints(3, 0, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * With null, the previous rule reference is dropped but the fields keep their contents, so the
	 * next save creates a new rule from them.
	 */
	public void edit(ContractRemoveRule removeRule) {
		this.currentRemoveRule = removeRule;

		if (removeRule == null) {
			return;
		}

		name.setText(removeRule.getTitle());
		comment.setText(removeRule.getComment());
		
		// Missing dates stay null, leaving the period open on that side.
		periodPanel.setDateFrom(removeRule.getDateFrom()!=null?TimeUtils.convertLocalDateToDate(removeRule.getDateFrom()):null);
		periodPanel.setDateTo(removeRule.getDateTo()!=null?TimeUtils.convertLocalDateToDate(removeRule.getDateTo()):null);
		labelTree.setSelectedIds(removeRule.getLabels());
		statusList.setSelected(removeRule.getStatuses());

		// Only the fields of the rule's own type are filled; the other card keeps its earlier
		// values.
		if (RemoveRuleType.TIME.equals(removeRule.getRemoveRuleType())) {
			time.setText(String.valueOf(removeRule.getTimeCount()));
		} else if (RemoveRuleType.BALANCE.equals(removeRule.getRemoveRuleType())) {
			// A missing balance is shown as "0".
			money.setText(removeRule.getBalance()!=null?removeRule.getBalance().toString():"0");
			timem.setValue(removeRule.getTimeCount());
			typePeriod.setSelectedIndex(removeRule.getTypeRuleRemoveByTime().ordinal());
		}
	}

	public void refresh() {
		currentRemoveRule = null;
		name.setText("");
		comment.setText("");
		money.setText("0");
		time.setText("0");
		timem.setText("0");
		typePeriod.setSelectedIndex(0);
		periodPanel.setDateString1("");
		periodPanel.setDateString2("");
		labelTree.clearSelection();
		statusList.clearSelection();
		// The old and new values differ, so listeners of "itemChange" are always notified.
		firePropertyChange("itemChange", "1", "2");
	}

	
	public void init(int view) {
		// Example: view 2 shows the sum, period type and count fields.
		cardLayout.show(mainPanel, String.valueOf(view));
	}
	
	public void okButtonClick(String view) {
		if (currentRemoveRule == null) {
			// A new rule is created before validation, so a rejected name still leaves it as the
			// current rule for the next try.
			currentRemoveRule = new ContractRemoveRule();
		}
		
		if (Utils.isBlankString(name.getText())) {
			BGToolTip.showErrorMessage(name, "Укажите название!");
			return;
		}
		
		currentRemoveRule.setId(currentRemoveRule.getId());
		// Any view other than "1" saves a BALANCE rule.
		currentRemoveRule.setRemoveRuleType(("1".equals(view))?RemoveRuleType.TIME:RemoveRuleType.BALANCE);
		currentRemoveRule.setTitle(name.getText());
		currentRemoveRule.setComment(comment.getText());
		// toList returns an unmodifiable list.
		currentRemoveRule.setStatuses(statusList.getSelectedIds().stream().toList());
		currentRemoveRule.setLabels(labelTree.getSelectedIds());
		currentRemoveRule.setDateFrom(periodPanel.getLocalDateFrom());
		currentRemoveRule.setDateTo(periodPanel.getLocalDateTo());
		
		if (currentRemoveRule.getRemoveRuleType().equals(RemoveRuleType.TIME)) {
			// An empty field counts as 0, as an empty sum does below.
			currentRemoveRule.setTimeCount(Utils.parseInt(time.getText(), 0));
		} else {
			currentRemoveRule.setBalance(Utils.parseBigDecimal(money.getText(), BigDecimal.ZERO));
			// The selected item's id is the enum ordinal added in jbInit.
			currentRemoveRule.setTypeRuleRemoveByTime(TypeRuleRemoveByTime.getTypeRule(Integer.parseInt(typePeriod.getSelectedId())));
			currentRemoveRule.setTimeCount(Utils.parseInt(timem.getText(), 0));
		}

		try {
			// A failed save only shows an error; the fields and the current rule are kept, so the
			// user can retry.
			getRemoveRuleService().updateContractRemoveRule(currentRemoveRule);
		} catch (Exception e) {
			ClientUtils.showErrorMessageDialog(e);
		}
	}

	private ContractStatusService getContractStatusService() {
		if (contractStatusService == null) {
			// Fetched once from the local kernel context and cached.
			contractStatusService = context.getPort(ContractStatusService.class, 0);
		}
		return contractStatusService;
	}

	private ContractRemoveRuleService getRemoveRuleService() {
		if (removeRuleService == null) {
			// Unlike the status service, this one comes from the panel's inherited getContext(),
			// not the locally built context.
			removeRuleService = getContext().getPort(ContractRemoveRuleService.class, 0);
		}
		return removeRuleService;
	}
}

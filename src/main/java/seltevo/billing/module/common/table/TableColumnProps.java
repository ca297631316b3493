/*
 * Panel of editable size limits and an auto-resize flag for a table column. The constructor
 * creates integer fields for the minimum, preferred and maximum size and bounds each one, and the
 * getters read them back as int values.
 */
package seltevo.billing.module.common.table;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ru.seltevo.bgbilling.client.common.field.BGIntTextField;

class TableColumnProps extends JPanel {

	private BGIntTextField minSize;
	private BGIntTextField prefSize;
	private BGIntTextField maxSize;

	private JCheckBox autoResize;

	public TableColumnProps(BGTableColumn column) {
		super();
		this.minSize = new BGIntTextField();
		this.prefSize = new BGIntTextField();
		this.maxSize = new BGIntTextField();
		this.autoResize = new JCheckBox();

		setRange(this.minSize);
		setRange(this.prefSize);
		setRange(this.maxSize);

	}

	/**
	 * Gives each size field the same range of 0 to 1000.
	 */
	private void setRange(BGIntTextField itf) {
		itf.setMinValue(0L);
		itf.setMaxValue(1000L);
	}

	public int getMinSize() {
		return (int) this.minSize.getValue();
	}

	public int getPrefSize() {
		return (int) this.prefSize.getValue();
	}

	public int getMaxSize() {
		return (int) this.maxSize.getValue();
	}

	public boolean getAutoResize() {
		return this.autoResize.isSelected();
	}
}

/*
 * Table cell renderer whose only change is its horizontal alignment. The factories return a new
 * instance on each call.
 */
package ru.seltevo.bgbilling.client.common.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Значения с заданным выравниванием по горизонтали.
 */
public class HorizontalAlignmentTableCellRenderer
	extends DefaultTableCellRenderer
{
	private HorizontalAlignmentTableCellRenderer( int alignment )
	{
		setHorizontalAlignment( alignment );
	}

	public static HorizontalAlignmentTableCellRenderer LEFT()
	{
		// Inside this factory, LEFT is the SwingConstants field inherited through JLabel, not the
		// method itself.
		return new HorizontalAlignmentTableCellRenderer( LEFT );
	}

	public static HorizontalAlignmentTableCellRenderer CENTER()
	{
		return new HorizontalAlignmentTableCellRenderer( CENTER );
	}
}

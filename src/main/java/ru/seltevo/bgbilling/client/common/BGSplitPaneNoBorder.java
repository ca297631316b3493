/*
 * Split pane with its border removed and the divider placed at a given pixel position once the two
 * components are set.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Разделённая панель без рамки.
 */
public class BGSplitPaneNoBorder
	extends JSplitPane
{
	public BGSplitPaneNoBorder( int orientation, Component first, Component second, long dividerLocation )
	{
		super( orientation, first, second );
		setBorder( null );
		// The divider position arrives as a long and is narrowed to the int pixel value that
		// JSplitPane accepts.
		setDividerLocation( (int)dividerLocation );
	}
}

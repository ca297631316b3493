package ru.seltevo.bgbilling.client.common;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * Диалог выбора файла для панели parent.
 */
public class BGFileChooser
	extends JFileChooser
{
	public BGFileChooser( Component parent )
	{
		super();
	}
}

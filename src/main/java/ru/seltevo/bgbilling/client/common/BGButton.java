package ru.seltevo.bgbilling.client.common;

import javax.swing.JButton;

/**
 * Кнопка клиента.
 */
public class BGButton
	extends JButton
{
}

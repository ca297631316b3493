package ru.seltevo.bgbilling.client.common;

/**
 * Панель, которая открывается вкладкой главного окна.
 */
public class BGUTabPanel
	extends BGUPanel
{
}

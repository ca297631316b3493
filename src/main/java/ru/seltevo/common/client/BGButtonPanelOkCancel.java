package ru.seltevo.common.client;

/**
 * Кнопки "ОК" (команда "ok") и "Отмена" ("cancel").
 */
public class BGButtonPanelOkCancel
	extends BGButtonPanel
{
	public BGButtonPanelOkCancel()
	{
		// The glue comes first, so both buttons sit on the right.
		super( GLUE, OK, CANCEL );
	}
}

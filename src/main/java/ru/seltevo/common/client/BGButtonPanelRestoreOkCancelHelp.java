package ru.seltevo.common.client;

/**
 * Кнопки "Восстановить" (команда "reset"), "ОК" ("ok"), "Отмена" ("cancel") и "Справка" ("help").
 */
public class BGButtonPanelRestoreOkCancelHelp
	extends BGButtonPanel
{
	public BGButtonPanelRestoreOkCancelHelp()
	{
		// "Восстановить" stays on the left; the glue pushes the other buttons to the right.
		super( RESET, GLUE, OK, CANCEL, HELP );
	}
}

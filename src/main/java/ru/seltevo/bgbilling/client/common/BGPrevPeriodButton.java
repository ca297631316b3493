package ru.seltevo.bgbilling.client.common;

/**
 * Сдвиг периода назад, событие "prevPeriod".
 */
public class BGPrevPeriodButton
	extends BGNavButton
{
	public BGPrevPeriodButton( ModelPeriod model )
	{
		// Direction -1 moves the period back by its own length.
		super( model, "<", "Предыдущий период", -1, "prevPeriod" );
	}
}

package ru.seltevo.bgbilling.client.common;

/**
 * Сдвиг периода вперёд, событие "nextPeriod".
 */
public class BGNextPeriodButton
	extends BGNavButton
{
	public BGNextPeriodButton( ModelPeriod model )
	{
		// Direction 1 moves the period forward by its own length.
		super( model, ">", "Следующий период", 1, "nextPeriod" );
	}
}

package ru.seltevo.bgbilling.client.common;

import java.time.LocalDate;
import java.util.Calendar;

/**
 * Панель периода без рамки; кнопки выбора режима и сдвига периода можно скрыть.
 */
public class BGControlPanelPeriodNoB
	extends BGControlPanelPeriodNavigation
{
	public BGControlPanelPeriodNoB()
	{
		this( true );
	}

	/**
	 * @param buttons показывать кнопки выбора режима и сдвига периода
	 */
	public BGControlPanelPeriodNoB( boolean buttons )
	{
		// The buttons are only hidden. Their listeners stay wired, so dates set in code still
		// update them.
		periodButton.setVisible( buttons );
		prevPeriodButton.setVisible( buttons );
		nextPeriodButton.setVisible( buttons );
	}

	public void setLocalDateFrom( LocalDate date )
	{
		// setDateFrom also refreshes the step buttons, which setDateCalendar1 leaves to the field
		// listener.
		setDateFrom( date );
	}

	public void setLocalDateTo( LocalDate date )
	{
		setDateTo( date );
	}

	public Calendar getDateCalendar1()
	{
		return dateTextField1.getCalendar();
	}

	public void setDateCalendar1( Calendar calendar )
	{
		// This bypasses setDateFrom, so nothing refreshes the step buttons when the calendar is
		// equal to the current one.
		dateTextField1.setCalendar( calendar );
	}

	public Calendar getDateCalendar2()
	{
		return dateTextField2.getCalendar();
	}

	public void setDateCalendar2( Calendar calendar )
	{
		dateTextField2.setCalendar( calendar );
	}
}

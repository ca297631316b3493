package ru.seltevo.bgbilling.client.common;

import java.time.LocalDate;
import java.util.Calendar;

import javax.swing.JButton;

import ru.seltevo.common.model.Period;

/**
 * Кнопка сдвига периода (setDateFrom/setDateTo) на его длину по режиму общей модели. По нажатию
 * вызывает событие с новым периодом, его даты - getDateFrom/getDateTo.
 */
public abstract class BGNavButton
	extends JButton
{
	private Calendar dateFrom;
	private Calendar dateTo;
	private Period period = new Period();

	protected BGNavButton( ModelPeriod model, String text, String toolTip, int direction, String event )
	{
		super( text );
		setToolTipText( toolTip );
		// Steps from the dates last passed to setDateFrom/setDateTo. The result is kept, so
		// getDateFrom/getDateTo return it after the event.
		addActionListener( e -> {
			period = model.step( CalendarPanel.toLocalDate( dateFrom ), CalendarPanel.toLocalDate( dateTo ), direction );
			// An old value of null makes the event fire on every click, even when the period is
			// unchanged.
			firePropertyChange( event, null, period );
		} );
	}

	public void setDateFrom( Calendar date )
	{
		dateFrom = date;
	}

	public void setDateTo( Calendar date )
	{
		dateTo = date;
	}

	public LocalDate getDateFrom()
	{
		return period.getLocalDateFrom();
	}

	public LocalDate getDateTo()
	{
		return period.getLocalDateTo();
	}
}

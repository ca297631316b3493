/*
 * Period-mode button whose menu asks the shared ModelPeriod for the current day, week, month or
 * year. Each choice stores the returned Period, fires "setCalendar" with it and serves its dates
 * through the getters.
 */
package ru.seltevo.bgbilling.client.common;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ru.seltevo.common.model.Period;

/**
 * Кнопка выбора режима периода: меню текущих дня, недели, месяца и года. Выбор задаёт обе даты
 * (getDateFrom/getDateTo) и вызывает событие "setCalendar".
 */
public class BGPeriodModeButton
	extends JButton
{
	/**
	 * An empty Period until a menu choice replaces it.
	 */
	private Period period = new Period();

	public BGPeriodModeButton( ModelPeriod model )
	{
		super( "..." );
		setToolTipText( "Выбрать период" );
		JPopupMenu menu = new JPopupMenu();
		addMode( menu, model, "День", ChronoUnit.DAYS, date -> date );
		// Each mode pairs a unit with an adjuster for the period start: a Wednesday maps to that
		// week's Monday, any day of a month maps to day 1, and the day mode keeps the date.
		addMode( menu, model, "Неделя", ChronoUnit.WEEKS, TemporalAdjusters.previousOrSame( DayOfWeek.MONDAY ) );
		addMode( menu, model, "Месяц", ChronoUnit.MONTHS, TemporalAdjusters.firstDayOfMonth() );
		addMode( menu, model, "Год", ChronoUnit.YEARS, TemporalAdjusters.firstDayOfYear() );
		// The menu also opens on the platform's popup trigger; a normal click shows it below the
		// button.
		setComponentPopupMenu( menu );
		addActionListener( e -> menu.show( this, 0, getHeight() ) );
	}

	private void addMode( JPopupMenu menu, ModelPeriod model, String title, ChronoUnit unit, TemporalAdjuster start )
	{
		JMenuItem item = new JMenuItem( title );
		item.addActionListener( e -> {
			period = model.current( unit, start );
			// The old value is null, so listeners are notified even when the same period is chosen
			// again.
			firePropertyChange( "setCalendar", null, period );
		} );
		menu.add( item );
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

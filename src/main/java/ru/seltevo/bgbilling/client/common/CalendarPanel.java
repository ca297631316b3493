/*
 * Month calendar that rebuilds its grid of day buttons each time a month is shown. It keeps two
 * pieces of state: the selected date in calendar and the month on screen in month. The arrow
 * buttons change only month. Clicking a day sets calendar, redraws the grid so the bold mark moves
 * to that day, and fires "updateCalendar" with the new Calendar.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ru.seltevo.common.TimeUtils;

/**
 * Календарь на месяц с листанием месяцев; выбор дня задаёт календарь и вызывает событие
 * "updateCalendar".
 */
public class CalendarPanel
	extends JPanel
{
	private static final String[] WEEK_DAYS = { "Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс" };

	/**
	 * Selected date. It may be null, and it can lie outside the month on screen.
	 */
	private Calendar calendar;
	private YearMonth month = YearMonth.now();
	private final JLabel title = new JLabel( "", SwingConstants.CENTER );
	/**
	 * Zero rows and seven columns, so the grid adds rows as day cells are added.
	 */
	private final JPanel days = new JPanel( new GridLayout( 0, 7, 2, 2 ) );

	public CalendarPanel()
	{
		super( new BorderLayout( 0, 5 ) );
		JButton prev = new JButton( "<" );
		JButton next = new JButton( ">" );
		prev.addActionListener( e -> showMonth( month.minusMonths( 1 ) ) );
		next.addActionListener( e -> showMonth( month.plusMonths( 1 ) ) );

		JPanel top = new JPanel( new BorderLayout() );
		top.add( prev, BorderLayout.WEST );
		top.add( title, BorderLayout.CENTER );
		top.add( next, BorderLayout.EAST );
		add( top, BorderLayout.NORTH );
		add( days, BorderLayout.CENTER );
		showMonth( month );
	}

	/**
	 * Показывает месяц даты календаря (без даты - текущий).
	 */
	public void setCalendar( Calendar calendar )
	{
		this.calendar = calendar;
		showMonth( calendar == null ? YearMonth.now() : YearMonth.from( toLocalDate( calendar ) ) );
	}

	public Calendar getCalendar()
	{
		return calendar;
	}

	private void showMonth( YearMonth month )
	{
		this.month = month;
		title.setText( month.getMonth().getDisplayName( TextStyle.FULL_STANDALONE, Locale.forLanguageTag( "ru" ) ) + " " + month.getYear() );
		days.removeAll();
		for( String day : WEEK_DAYS )
		{
			days.add( new JLabel( day, SwingConstants.CENTER ) );
		}
		// getValue counts Monday as 1 up to Sunday as 7. A month that starts on a Wednesday (3)
		// gets two blank cells, so day 1 falls under "Ср".
		for( int i = 1; i < month.atDay( 1 ).getDayOfWeek().getValue(); i++ )
		{
			days.add( new JLabel() );
		}
		for( int day = 1; day <= month.lengthOfMonth(); day++ )
		{
			LocalDate date = month.atDay( day );
			JButton button = new JButton( String.valueOf( day ) );
			button.setMargin( new Insets( 1, 1, 1, 1 ) );
			// The selected date is drawn in bold, but only when it falls in the month on screen.
			if( date.equals( toLocalDate( calendar ) ) )
			{
				button.setFont( button.getFont().deriveFont( Font.BOLD ) );
			}
			// Each button captures its own date. The grid is rebuilt so the bold mark moves, and
			// the event's old value is null, so listeners are always notified.
			button.addActionListener( e -> {
				calendar = toCalendar( date );
				showMonth( month );
				firePropertyChange( "updateCalendar", null, calendar );
			} );
			days.add( button );
		}
		// After removeAll and add, revalidate and repaint are needed for the grid to lay out and
		// show the new cells.
		days.revalidate();
		days.repaint();
	}

	static Calendar toCalendar( LocalDate date )
	{
		// A null date maps to a null Calendar, so a cleared value stays cleared.
		if( date == null )
		{
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( TimeUtils.convertLocalDateToDate( date ) );
		return calendar;
	}

	static LocalDate toLocalDate( Calendar calendar )
	{
		return TimeUtils.convertDateToLocalDate( TimeUtils.convertCalendarToDate( calendar ) );
	}
}

package ru.seltevo.bgbilling.client.common;

import java.awt.Dimension;
import java.awt.Insets;
import java.time.LocalDate;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import ru.seltevo.common.TimeUtils;

/**
 * Кнопка с датой: показывает дату по образцу, по нажатию открывает календарь (и кнопку очистки).
 * Смена даты вызывает событие "updateCalendar" со старым и новым календарём.
 */
public class BGCalendarButton
	extends JButton
{
	private final String pattern;
	private Calendar calendar;
	/**
	 * Holds only the value from before the last change. Calling undoCalendar twice after setting A
	 * and then B gives A and then B again.
	 */
	private Calendar undo;

	public BGCalendarButton()
	{
		this( TimeUtils.DATE_FORMAT );
	}

	/**
	 * @param pattern образец показа и разбора даты
	 */
	protected BGCalendarButton( String pattern )
	{
		this.pattern = pattern;
		setMargin( new Insets( 2, 4, 2, 4 ) );
		// Sized to fit a sample date in the current font plus 20 px, so a typed or chosen date is
		// never cut off.
		setPreferredSize( new Dimension( getFontMetrics( getFont() ).stringWidth( "00.00.0000" ) + 20, 24 ) );
		// В тесной раскладке дата не сжимается.
		setMinimumSize( getPreferredSize() );
		addActionListener( e -> showCalendar() );
	}

	private void showCalendar()
	{
		JPopupMenu popup = new JPopupMenu();
		CalendarPanel calendarPanel = new CalendarPanel();
		// The panel opens on the current date, which may be null.
		calendarPanel.setCalendar( calendar );
		calendarPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		// The popup is hidden before setCalendar, so listeners on this button run after it has
		// closed.
		calendarPanel.addPropertyChangeListener( "updateCalendar", e -> {
			popup.setVisible( false );
			setCalendar( calendarPanel.getCalendar() );
		} );
		JButton clear = new JButton( "Очистить" );
		clear.addActionListener( e -> {
			popup.setVisible( false );
			setCalendar( null );
		} );
		popup.add( calendarPanel );
		popup.add( clear );
		popup.show( this, 0, getHeight() );
	}

	public void setCalendar( Calendar calendar )
	{
		undo = this.calendar;
		this.calendar = calendar;
		// super.setText skips the override below, which would parse the text and call setCalendar
		// again without end.
		super.setText( TimeUtils.format( calendar, pattern ) );
		// Swing drops the event when old and new are equal and non-null. Setting the same date
		// again fires nothing, but undo is still overwritten.
		firePropertyChange( "updateCalendar", undo, calendar );
	}

	public Calendar getCalendar()
	{
		return calendar;
	}

	public void setLocalDate( LocalDate date )
	{
		setCalendar( CalendarPanel.toCalendar( date ) );
	}

	/**
	 * Возвращает дату, бывшую до последней смены.
	 */
	public void undoCalendar()
	{
		setCalendar( undo );
	}

	/**
	 * Задаёт дату строкой по образцу; пустая или неразобранная строка очищает дату.
	 */
	@Override
	public void setText( String text )
	{
		setCalendar( TimeUtils.parseCalendar( text, pattern ) );
	}
}

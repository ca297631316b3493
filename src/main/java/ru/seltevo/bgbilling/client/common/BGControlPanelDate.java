package ru.seltevo.bgbilling.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.LocalDate;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Выбор даты, с кнопками сдвига на день назад и вперёд (setButtonMove). Без даты сдвиг даёт
 * соседний с сегодняшним день.
 */
public class BGControlPanelDate
	extends JPanel
{
	private final BGCalendarButton date = new BGCalendarButton();
	private final JButton prev = createMoveButton( "<", -1 );
	private final JButton next = createMoveButton( ">", 1 );

	public BGControlPanelDate()
	{
		super( new GridBagLayout() );
		add( prev, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 5 ), 0, 0 ) );
		add( date, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( next, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		// The step buttons start hidden. Callers show them with setButtonMove(true).
		setButtonMove( false );
	}

	private JButton createMoveButton( String text, int days )
	{
		JButton button = new JButton( text );
		button.addActionListener( e -> {
			// With no date the step counts from today, so "<" on an empty field gives yesterday.
			LocalDate current = CalendarPanel.toLocalDate( date.getCalendar() );
			// plusDays rolls over month and year ends, so a step forward from the last day of a
			// month lands on the 1st of the next.
			date.setLocalDate( ( current == null ? LocalDate.now() : current ).plusDays( days ) );
		} );
		return button;
	}

	/**
	 * @param buttonMove показывать кнопки сдвига даты
	 */
	public void setButtonMove( boolean buttonMove )
	{
		prev.setVisible( buttonMove );
		next.setVisible( buttonMove );
	}

	public Calendar getDateCalendar()
	{
		return date.getCalendar();
	}

	/**
	 * @return дата в виде dd.MM.yyyy, без даты - пустая строка
	 */
	public String getDateString()
	{
		return date.getText();
	}
}

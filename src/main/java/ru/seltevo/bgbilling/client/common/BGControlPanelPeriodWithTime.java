/*
 * Two second-precision date-time spinners for a period's start and end. They start at the
 * beginning and end of the day the panel is built. Each spinner change fires a property event
 * carrying its new Date. All conversion from LocalDateTime goes through toDate in the JVM's
 * default zone.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Период с точностью до секунды: начало и конец (по умолчанию - начало и конец текущего дня).
 * Изменения вызывают события "date1" и "date2".
 */
public class BGControlPanelPeriodWithTime
	extends JPanel
{
	private final JSpinner date1 = createSpinner( LocalDate.now().atStartOfDay() );
	/**
	 * LocalTime.MAX has nanoseconds, but a Date keeps only milliseconds, so the end starts at
	 * 23:59:59.999 of the current day.
	 */
	private final JSpinner date2 = createSpinner( LocalDate.now().atTime( LocalTime.MAX ) );

	public BGControlPanelPeriodWithTime()
	{
		super( new GridBagLayout() );
		add( date1, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( new JLabel( "-" ), new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
		add( date2, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		// The old value is null, so an event is delivered for every change; the new value is a
		// Date.
		date1.addChangeListener( e -> firePropertyChange( "date1", null, date1.getValue() ) );
		date2.addChangeListener( e -> firePropertyChange( "date2", null, date2.getValue() ) );
	}

	/**
	 * Only the start has a setter; the end changes only through its spinner.
	 */
	public void setDateFrom( LocalDateTime date )
	{
		date1.setValue( toDate( date ) );
	}

	public Date getDateFrom()
	{
		return (Date)date1.getValue();
	}

	public Date getDateTo()
	{
		return (Date)date2.getValue();
	}

	private static JSpinner createSpinner( LocalDateTime date )
	{
		// Null bounds leave the date unlimited, and Calendar.SECOND makes each arrow step one
		// second.
		JSpinner spinner = new JSpinner( new SpinnerDateModel( toDate( date ), null, null, Calendar.SECOND ) );
		spinner.setEditor( new JSpinner.DateEditor( spinner, "dd.MM.yyyy HH:mm:ss" ) );
		return spinner;
	}

	private static Date toDate( LocalDateTime date )
	{
		// Resolved in the system default zone; a local time skipped by a clock change is moved by
		// atZone.
		return Date.from( date.atZone( ZoneId.systemDefault() ).toInstant() );
	}
}

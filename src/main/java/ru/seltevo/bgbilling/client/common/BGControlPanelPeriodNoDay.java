/*
 * Builds a date-range panel with no navigation: a label, a start calendar, a label and an end
 * calendar in GridBagLayout columns 0 to 3, using BGCalendarButtonNoDay for both dates. Each
 * calendar's "updateCalendar" event is re-fired from the panel as "date1" or "date2", keeping its
 * old and new values. The setters, getters, reset and undo methods pass straight through to the
 * two calendars.
 */
package ru.seltevo.bgbilling.client.common;

import seltevo.billing.module.common.BGCalendarButtonNoDay;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.model.Period;

public class BGControlPanelPeriodNoDay
    extends JPanel
{
    private BGCalendarButtonNoDay dateTextField1 = new BGCalendarButtonNoDay();
    private BGCalendarButtonNoDay dateTextField2 = new BGCalendarButtonNoDay();

    /**
     * An Exception thrown while building the layout is shown in an error dialog rather than
     * propagated, so the constructor does not throw it. The panel may then be only partly laid
     * out.
     */
    public BGControlPanelPeriodNoDay()
    {
        try
        {
            jbInit();
        }
        catch( Exception ex )
        {
            ClientUtils.showErrorMessageDialog( ex );
        }
    }

    private void jbInit()
        throws Exception
    {
        setLayout( new GridBagLayout() );

        add( new JLabel( "\u0441" ), new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        add( dateTextField1, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        add( new JLabel( "\u043f\u043e" ), new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        // Only this last cell has a 5-pixel right inset, leaving space after the end date.
        add( dateTextField2, new GridBagConstraints( 3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 5 ), 0, 0 ) );

        // Listeners are registered after the components are added. Any property name other than
        // "updateCalendar" is ignored.
        dateTextField1.addPropertyChangeListener(
            ( e ) -> {
                if( e.getPropertyName().equals( "updateCalendar" ) )
                {
                    firePropertyChange( "date1", e.getOldValue(), e.getNewValue() );
                }
            } );

        dateTextField2.addPropertyChangeListener(
            ( e ) -> {
                if( e.getPropertyName().equals( "updateCalendar" ) )
                {
                    firePropertyChange( "date2", e.getOldValue(), e.getNewValue() );
                }
            } );
    }

    public void setDateCalendar1( Calendar dateCalendar1 )
    {
        dateTextField1.setCalendar( dateCalendar1 );
    }

    public void undoDateCalendar1()
    {
        dateTextField1.undoCalendar();
    }

    public Date getDateFrom()
    {
        return dateTextField1.getDate();
    }

    /**
     * Returns an empty Optional when the start calendar returns null, so callers can test for
     * presence instead of checking for null.
     */
    public Optional<Date> optDateFrom()
    {
        return Optional.ofNullable( dateTextField1.getDate() );
    }

    public void setDateCalendar2( Calendar dateCalendar2 )
    {
        dateTextField2.setCalendar( dateCalendar2 );
    }

    public void undoDateCalendar2()
    {
        dateTextField2.undoCalendar();
    }

    public Date getDateTo()
    {
        return dateTextField2.getDate();
    }

    public Optional<Date> optDateTo()
    {
        return Optional.ofNullable( dateTextField2.getDate() );
    }

    public void setDateString1( String dateString1 )
    {
        dateTextField1.setText( dateString1 );
    }

    public String getDateString1()
    {
        return dateTextField1.getText().trim();
    }

    public void setDateString2( String dateString2 )
    {
        dateTextField2.setText( dateString2 );
    }

    public String getDateString2()
    {
        return dateTextField2.getText().trim();
    }

    /**
     * Unlike optDateFrom and optDateTo, this does not wrap anything: the raw values from getDate
     * go directly into Period.
     */
    public Period getPeriod()
    {
        return new Period( dateTextField1.getDate(), dateTextField2.getDate() );
    }

    @Override
    public void setBorder( Border border )
    {
        super.setBorder( border );
    }

    public void reset()
    {
        dateTextField1.setCalendar( null );
        dateTextField2.setCalendar( null );
    }

    /**
     * Disabling a JPanel alone does not disable its child components, so both calendars are
     * switched here as well.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        dateTextField1.setEnabled( enabled );
        dateTextField2.setEnabled( enabled );

        super.setEnabled( enabled );
    }

}

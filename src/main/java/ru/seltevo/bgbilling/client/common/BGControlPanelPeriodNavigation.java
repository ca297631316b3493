/*
 * Builds a one-row Swing panel for choosing a date range: previous-period button, start calendar,
 * period-mode button, end calendar and next-period button in GridBagLayout columns 0 to 4. The
 * mode, previous and next buttons share one ModelPeriod. An edit in either calendar is re-fired
 * from this panel as "date1" or "date2" and copied into the previous and next buttons. A pick from
 * the mode, previous or next button is written back into both calendars and re-fired as "period".
 * The previous and next buttons are enabled only while both calendars hold a value.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.LocalDate;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.model.Period;

public class BGControlPanelPeriodNavigation
    extends JPanel
{
    /**
     * One instance is passed to the mode, previous and next buttons, and both calendar listeners
     * call resetDetectMode on it with the current start and end values.
     */
    ModelPeriod model = new ModelPeriod();

    protected BGCalendarButton dateTextField1 = new BGCalendarButton();
    protected BGCalendarButton dateTextField2 = new BGCalendarButton();

    protected BGPeriodModeButton periodButton = new BGPeriodModeButton(model);
    protected BGNavButton prevPeriodButton = new BGPrevPeriodButton(model);
    protected BGNavButton nextPeriodButton = new BGNextPeriodButton(model);

    public BGControlPanelPeriodNavigation()
    {
        setLayout( new GridBagLayout() );

        // Column 0 has no left inset and every later cell has 5 pixels, so the five controls sit
        // in one row with even gaps.
        add( prevPeriodButton, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        add( dateTextField1, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        add( periodButton, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        add( dateTextField2, new GridBagConstraints( 3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );

        add( nextPeriodButton, new GridBagConstraints( 4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 0, 0 ), 0, 0 ) );

        // On a start-date edit, the old and new values are passed on unchanged as "date1". The
        // previous and next buttons get the new start, the model re-detects from both dates, and
        // enablement is rechecked.
        dateTextField1.addPropertyChangeListener( evt -> {
            if( evt.getPropertyName().equals( "updateCalendar" ) )
            {
                firePropertyChange( "date1", evt.getOldValue(), evt.getNewValue() );
                nextPeriodButton.setDateFrom( dateTextField1.getCalendar() );
                prevPeriodButton.setDateFrom( dateTextField1.getCalendar() );

                setPeriodButton();

                model.resetDetectMode( dateTextField1.getCalendar(), dateTextField2.getCalendar() );
                checkDateAndSetEnabled();
            }
        } );

        dateTextField2.addPropertyChangeListener( evt -> {
            if( evt.getPropertyName().equals( "updateCalendar" ) )
            {
                firePropertyChange( "date2", evt.getOldValue(), evt.getNewValue() );
                nextPeriodButton.setDateTo( dateTextField2.getCalendar() );
                prevPeriodButton.setDateTo( dateTextField2.getCalendar() );

                model.resetDetectMode( dateTextField1.getCalendar(), dateTextField2.getCalendar() );

                setPeriodButton();
                checkDateAndSetEnabled();
            }
        } );

        // The mode, previous and next listeners follow one path: the firing button's from and to
        // dates go into both calendars, one "period" event is fired, and setPeriodButton re-syncs
        // the navigation buttons with what the calendars now hold.
        periodButton.addPropertyChangeListener( evt -> {
            if( evt.getPropertyName().equals( "setCalendar" ) )
            {
                dateTextField1.setLocalDate( periodButton.getDateFrom() );
                dateTextField2.setLocalDate( periodButton.getDateTo() );

                firePropertyChange( "period", evt.getOldValue(), evt.getNewValue() );
                setPeriodButton();
            }
        } );

        nextPeriodButton.addPropertyChangeListener( evt -> {
            if( evt.getPropertyName().equals( "nextPeriod" ) )
            {
                dateTextField1.setLocalDate( nextPeriodButton.getDateFrom() );
                dateTextField2.setLocalDate( nextPeriodButton.getDateTo() );

                firePropertyChange( "period", evt.getOldValue(), evt.getNewValue() );
                setPeriodButton();
            }
        } );

        prevPeriodButton.addPropertyChangeListener( evt -> {
            if( evt.getPropertyName().equals( "prevPeriod" ) )
            {
                dateTextField1.setLocalDate( prevPeriodButton.getDateFrom() );
                dateTextField2.setLocalDate( prevPeriodButton.getDateTo() );

                firePropertyChange( "period", evt.getOldValue(), evt.getNewValue() );
                setPeriodButton();
            }
        } );
    }

    /**
     * Stepping needs both ends of the range. For example, with a start set and the end cleared,
     * dateTextField2 returns null and both buttons are disabled.
     */
    private void checkDateAndSetEnabled()
    {
        if( dateTextField1.getCalendar() != null && dateTextField2.getCalendar() != null )
        {
            prevPeriodButton.setEnabled( true );
            nextPeriodButton.setEnabled( true );
        }
        else
        {
            prevPeriodButton.setEnabled( false );
            nextPeriodButton.setEnabled( false );
        }
    }

    /**
     * Both calendar values go into both navigation buttons, so either one steps from the range
     * currently shown.
     */
    private void setPeriodButton()
    {
        nextPeriodButton.setDateFrom( dateTextField1.getCalendar() );
        prevPeriodButton.setDateFrom( dateTextField1.getCalendar() );
        nextPeriodButton.setDateTo( dateTextField2.getCalendar() );
        prevPeriodButton.setDateTo( dateTextField2.getCalendar() );

        checkDateAndSetEnabled();
    }

    /**
     * Only enablement is rechecked here. The navigation buttons get the new date through the
     * updateCalendar listener.
     */
    public void setDateFrom(LocalDate date)
    {
        dateTextField1.setLocalDate(date);
        checkDateAndSetEnabled();
    }
    public void undoDateCalendar1()
    {
        dateTextField1.undoCalendar();
    }

    /**
     * Built from the Date getters, so it holds whatever the calendars contain at call time.
     */
    public Period getPeriod()
    {
        return new Period(getDateFrom(), getDateTo());
    }

    /**
     * A null period clears both fields rather than leaving the old dates.
     */
    public void setPeriod(Period period)
    {
        if(period != null)
        {
            setDateFrom(period.getLocalDateFrom());
            setDateTo(period.getLocalDateTo());
        }
        else
        {
            setDateFrom(null);
            setDateTo(null);
        }
    }

    public void setDateTo(LocalDate date)
    {
        dateTextField2.setLocalDate(date);
        checkDateAndSetEnabled();
    }
    public void undoDateCalendar2()
    {
        dateTextField2.undoCalendar();
    }

    public void setDateString1(String dateString1)
    {
        dateTextField1.setText(dateString1);
    }

    public String getDateString1()
    {
        return dateTextField1.getText().trim();
    }

    public void setDateString2(String dateString2)
    {
        dateTextField2.setText(dateString2);
    }
    public String getDateString2()
    {
        return dateTextField2.getText().trim();
    }

    @Override
    public void setBorder( Border border )
    {
        super.setBorder( border );
    }

    public void reset()
    {
        dateTextField1.setLocalDate(null);
        dateTextField2.setLocalDate(null);
    }

    /**
     * A JPanel's own enabled flag does not reach its children, so each calendar and the mode
     * button is switched here. The previous and next buttons keep the state set by
     * checkDateAndSetEnabled.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        dateTextField1.setEnabled( enabled );
        dateTextField2.setEnabled( enabled );
        periodButton.setEnabled( enabled );

        super.setEnabled( enabled );
    }


    public Date getDateFrom()
    {
        return TimeUtils.convertCalendarToDate( dateTextField1.getCalendar() );
    }
    public Date getDateTo()
    {
        return TimeUtils.convertCalendarToDate( dateTextField2.getCalendar() );
    }

    /**
     * Установка заголовка для границы, установленной на контрол.
     */
    public void setTitleBorderName( String title )
    {
        // Only the outer part of a compound border is inspected. A TitledBorder there gets the new
        // title. With no border at all, a BGTitleBorder is wrapped around a 0/5/5/5 empty inset.
        // Any other border is left unchanged. For example, a second call after the first one finds
        // that CompoundBorder, takes its outside border and, if that is a TitledBorder, changes
        // only its text.
        Border b = getBorder();
        if( b instanceof CompoundBorder )
        {
            b = ((CompoundBorder)b).getOutsideBorder();
        }

        if( b instanceof TitledBorder )
        {
            ((TitledBorder)b).setTitle( title );
        }
        else if( b == null )
        {
            setBorder( BorderFactory.createCompoundBorder( new BGTitleBorder( title ), new EmptyBorder( 0, 5, 5, 5 ) ) );
        }
    }
}

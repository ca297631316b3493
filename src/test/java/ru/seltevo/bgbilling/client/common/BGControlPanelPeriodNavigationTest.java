/*
 * Checks BGControlPanelPeriodNavigation: setting a period from the mode menu, stepping it forward
 * and back, and the names and order of the property-change events it fires. A listener records
 * every event name in the order the events arrive.
 */
package ru.seltevo.bgbilling.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import ru.seltevo.common.model.Period;

class BGControlPanelPeriodNavigationTest
{
	@Test
	void modeStepsAndEvents()
	{
		BGControlPanelPeriodNavigation panel = new BGControlPanelPeriodNavigation();
		List<String> events = new ArrayList<>();
		// The names go into a list, not a set, so the order date1, date2, period is checked as
		// well.
		panel.addPropertyChangeListener( e -> events.add( e.getPropertyName() ) );

		// Picking a mode sets both dates.
		Arrays.stream( panel.periodButton.getComponentPopupMenu().getComponents() )
			.map( JMenuItem.class::cast ).filter( item -> item.getText().equals( "Месяц" ) ).findFirst().get().doClick();
		// The "Месяц" item is expected to cover the current month from its first day to its last.
		LocalDate first = LocalDate.now().withDayOfMonth( 1 );
		assertEquals( new Period( first, first.plusMonths( 1 ).minusDays( 1 ) ).toString(), panel.getPeriod().toString() );
		assertEquals( List.of( "date1", "date2", "period" ), events );

		// A whole month steps by months, whatever their length.
		panel.setPeriod( new Period( LocalDate.of( 2024, 1, 1 ), LocalDate.of( 2024, 1, 31 ) ) );
		events.clear();
		panel.nextPeriodButton.doClick();
		// January has 31 days, yet the step lands on all of February 2024, a leap year ending on
		// the 29th, so whole months step by calendar month.
		assertEquals( "01.02.2024 - 29.02.2024", panel.getPeriod().toString() );
		assertEquals( List.of( "date1", "date2", "period" ), events );
		panel.prevPeriodButton.doClick();
		// Two steps back from February pass January and reach December of the previous year.
		panel.prevPeriodButton.doClick();
		assertEquals( "01.12.2023 - 31.12.2023", panel.getPeriod().toString() );

		// Any other period steps by its number of days.
		panel.setPeriod( new Period( LocalDate.of( 2024, 3, 5 ), LocalDate.of( 2024, 3, 11 ) ) );
		panel.nextPeriodButton.doClick();
		// 5–11 March is 7 days, so one step moves both ends by 7, giving 12–18 March.
		assertEquals( "12.03.2024 - 18.03.2024", panel.getPeriod().toString() );

		// Stepping is off while a date is empty.
		panel.setDateTo( null );
		assertFalse( panel.nextPeriodButton.isEnabled() || panel.prevPeriodButton.isEnabled() );
		panel.setDateString2( "20.03.2024" );
		// Filling the empty second date from a string enables both buttons again.
		assertTrue( panel.nextPeriodButton.isEnabled() && panel.prevPeriodButton.isEnabled() );
	}
}

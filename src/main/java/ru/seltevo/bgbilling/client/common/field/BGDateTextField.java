/*
 * Read-only date field that keeps a Calendar and shows it as day.month.year text. Callers set a
 * date either as a Calendar or as a dot-separated string. The string form is parsed and checked,
 * then passed to the Calendar setter, which stores the value and redraws the text. getCalendar
 * returns whatever was last stored, or null when there is no date.
 */
package ru.seltevo.bgbilling.client.common.field;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ru.seltevo.common.Utils;

public class BGDateTextField extends JTextField
{
    /**
     * Null means no date; the text is then "".
     */
    private Calendar calendar = null;

    public BGDateTextField()
    {
        super();
        // Users cannot type here, so the text only changes through setCalendar.
        setEditable(false);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The same 75x21 minimum, preferred and maximum size keeps layouts from stretching or
        // shrinking the field.
        setMinimumSize(new Dimension(75, 21));
        setPreferredSize(new Dimension(75, 21));
        setMaximumSize(new Dimension(75, 21));
    }

    /**
     * Устанавливает значение календаря (дата).
     * @param calendar календарь (дата).
     */
    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
        if (calendar == null)
            setText("");
        else
        {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // Day and month are padded to two digits and the year is not: day 5, month index 2
            // gives "05.03." followed by the year.
            setText((day < 10 ? "0" + day : ""+day) + "." + (month < 10 ? "0" + month : ""+month) + "." + year);
        }
    }

    /**
     * Устанавливает значение из местной строки (дата).
     * @param date дата в местном представлении.
     */
    public void setCalendar(String date)
    {
        GregorianCalendar calendar = null;
        if (date != null)
        {
            StringTokenizer st = new StringTokenizer(date, ".");
            // The string must have at least three dot-separated parts; each is parsed with 0 as
            // the fallback.
            int day = Utils.parseInt(st.nextToken(), 0);
            int month = Utils.parseInt(st.nextToken(), 0) - 1;
            int year = Utils.parseInt(st.nextToken(), 0);

            // The day is only checked against 1..31, not against the month; the default lenient
            // GregorianCalendar rolls an excess day into the next month.
            if (day > 0 && day < 32 && month >= 0 && month < 12 && year > 0)
                calendar = new GregorianCalendar(year, month, day);
        }
        // Null or out-of-range input ends here as null, which clears the text.
        setCalendar(calendar);
    }

    /**
     * Возвращает значение календаря (дата)
     * @return значение календаря (дата).
     */
    public Calendar getCalendar()
    {
        return calendar;
    }
}

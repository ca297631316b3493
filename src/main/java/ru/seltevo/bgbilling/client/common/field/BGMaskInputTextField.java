/*
 * JFormattedTextField whose text is converted to and from a long by MaskInputFormat. setLong
 * stores a value and lets the formatter render it. getLong first commits the typed text, then
 * reads the value back, and returns 0 unless it is a Long.
 */
package ru.seltevo.bgbilling.client.common.field;

import java.awt.Dimension;

import javax.swing.JFormattedTextField;

/**
 * Поле для ввода значений по маске с заданными начальным значением и длиной маски.
 */
public class BGMaskInputTextField extends JFormattedTextField
{
    public BGMaskInputTextField(int startValue, int maskLength, int columns)
    {
        super(new MaskInputFormat(startValue, maskLength));
        setColumns(columns);
        setMinimumSize(new Dimension(10, 24));
        setPreferredSize(new Dimension(10, 24));
    }

    public void setLong(long value)
    {
        setValue(value);
    }

    public long getLong()
    {
        long result = 0;
        try
        {
            // Pushes the current text through stringToValue; on failure the exception is ignored
            // and the last committed value is read instead.
            commitEdit();
        }
        catch (Exception e)
        {
        }
        Object value = getValue();
        // Null or any non-Long value yields 0.
        if (value instanceof Long)
            result = (Long)value;
        return result;
    }
}

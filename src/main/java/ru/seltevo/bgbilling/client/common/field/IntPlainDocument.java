package ru.seltevo.bgbilling.client.common.field;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import ru.seltevo.bgbilling.client.util.ClientUtils;

/**
 * Документ для ввода целых чисел типа {@code long} в заданном диапазоне и системе счисления.
 */
public class IntPlainDocument extends PlainDocument
{
    private long value = 0;
    private long minValue = 0;
    /**
     * Default upper bound of the accepted range; setMaxValue replaces it.
     */
    private long maxValue = Long.MAX_VALUE;
    private int radix = 10;

    public IntPlainDocument()
    {
        super();
    }

    public IntPlainDocument(long minValue, long maxValue, int radix)
    {
        super();

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.radix = radix;
    }

    /**
     * Устанавливает минимальное значение для данного поля.
     *
     * @param value
     *            минимальное значение для данного поля.
     */
    public void setMinValue(long value)
    {
        this.minValue = value;
    }

    /**
     * Возвращает минимальное значение для данного поля.
     *
     * @return минимальное значение для данного поля.
     */
    public long getMinValue()
    {
        return minValue;
    }

    /**
     * Устанавливает целочисленное значение, эквивалентное данной строковой
     * интерпретации.
     *
     * @param value
     *            целочисленное значение.
     */
    public void setValue(long value)
    {
        this.value = value;
    }

    /**
     * Возвращает целочисленное значение, эквивалентное данной строковой
     * интерпретации.
     *
     * @return целочисленное значение, эквивалентное данной строковой
     *         интерпретации.
     */
    public long getValue()
    {
        return value;
    }

    /**
     * Устанавливает макимальное значение для данного поля.
     *
     * @param value
     *            максимальное значение для данного поля.
     */
    public void setMaxValue(long value)
    {
        this.maxValue = value;
    }

    /**
     * Возвращает макимальное значение для данного поля.
     *
     * @return макимальное значение для данного поля
     */
    public long getMaxValue()
    {
        return maxValue;
    }

    /**
     * Устанавливает основание системы счисления.
     *
     * @param radix
     *            основание системы счисления.
     */
    public void setRadix(int radix)
    {
        this.radix = radix;
    }

    /**
     * Возвращает основание системы счисления.
     *
     * @return основание системы счисления.
     */
    public int getRadix()
    {
        return radix;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
    {
        // The whole would-be text is validated, not just the inserted piece, e.g. "12" with "3" at
        // offset 1 becomes "132".
        StringBuffer oldValue = new StringBuffer(getText(0, getLength()));
        String newValue = oldValue.insert(offset, str).toString();

        // A lone minus sign is allowed only when negatives are in range, so a negative number can
        // be typed.
        if("-".equals(newValue) && minValue < 0)
        {
            super.insertString(offset, str, attributes);
        }
        else
        {
            try
            {
                long parsed = Long.parseLong(newValue, radix);

                // Out-of-range input is dropped silently, with no beep.
                if(parsed < minValue || parsed > maxValue)
                    return;

                super.insertString(offset, str, attributes);
                // The value changes only after the text was accepted, so it always matches the
                // document.
                value = parsed;
            }
            catch(NumberFormatException ex)
            {
                // Text not parseable in the current radix is rejected with a beep.
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    @Override
    protected void removeUpdate(AbstractDocument.DefaultDocumentEvent event)
    {
        int offset = event.getOffset();
        int length = event.getLength();
        StringBuffer oldValue = null;
        try
        {
            oldValue = new StringBuffer(getText(0, getLength()));
        }
        catch (BadLocationException ex)
        {
            ClientUtils.showErrorMessageDialog(ex);
        }
        // Computed before super.removeUpdate, while the deleted characters are still in the text.
        String newValue = oldValue.delete(offset, offset + length).toString();

        // Deletion is never refused; text that no longer parses, such as "" or "-", leaves the
        // value at 0 even if 0 is out of range.
        value = 0;
        try
        {
            value = Long.parseLong(newValue, radix);
        }
        catch(Exception ex)
        {
            ;
        }
        super.removeUpdate(event);
    }
}

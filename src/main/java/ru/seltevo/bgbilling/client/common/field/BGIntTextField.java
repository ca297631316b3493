package ru.seltevo.bgbilling.client.common.field;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Integer field whose range, radix and parsed value are all held by its IntPlainDocument; the
 * accessors here only delegate.
 */
public class BGIntTextField extends BGTextField
{
    /**
     * Created at field construction so the constructor can install it and attach the listener to
     * it.
     */
    private IntPlainDocument doc = new IntPlainDocument();

    /**
     * Конструктор
     */
    public BGIntTextField()
    {
        this(5);
    }

    /**
     * Конструктор
     */
    public BGIntTextField(int columns)
    {
        super();
        setDocument(doc);
        setColumns(columns);
        setHorizontalAlignment(SwingConstants.CENTER);
        // Every document change fires an action event, so action listeners hear each keystroke,
        // not only Enter.
        doc.addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                updateValue(e);
            }

            public void removeUpdate(DocumentEvent e)
            {
                updateValue(e);
            }

            public void changedUpdate(DocumentEvent e)
            {
                updateValue(e);
            }
        });
    }

    private void updateValue(DocumentEvent e)
    {
        fireActionPerformed();
    }

    /**
     * Возвращает макимальное значение для данного поля.
     *
     * @return макимальное значение для данного поля
     */
    public long getMaxValue()
    {
        return doc.getMaxValue();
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
        return doc.getValue();
    }

    /**
     * Возвращает минимальное значение для данного поля.
     *
     * @return минимальное значение для данного поля.
     */
    public long getMinValue()
    {
        return doc.getMinValue();
    }

    /**
     * Устанавливает макимальное значение для данного поля.
     *
     * @param value
     *            максимальное значение для данного поля.
     */
    public void setMaxValue(long value)
    {
        doc.setMaxValue(value);
    }

    /**
     * Устанавливает строковое значение, эквивалентное данному целочисленному
     * значению.
     *
     * @param value
     *            целочисленное значение.
     */
    public void setValue(long value)
    {
        // Goes through the document, so a value outside the min/max range or not valid in the
        // current radix is rejected and the text stays unchanged.
        setText(String.valueOf(value));
    }

    /**
     * Устанавливает минимальное значение для данного поля.
     *
     * @param value
     *            минимальное значение для данного поля.
     */
    public void setMinValue(long value)
    {
        doc.setMinValue(value);
    }

    /**
     * Возвращает основание системы счисления.
     *
     * @return основание системы счисления.
     */
    public int getRadix()
    {
        return doc.getRadix();
    }

    /**
     * Устанавливает основание системы счисления.
     *
     * @param radix
     *            основание системы счисления.
     */
    public void setRadix(int radix)
    {
        doc.setRadix(radix);
    }
}

package ru.seltevo.bgbilling.client.common.field;

import javax.swing.SwingConstants;

public class BGFloatTextField extends BGTextField
{

    /**
     * Конструктор
     */
    public BGFloatTextField()
    {
        super();
        setDocument(new FloatPlainDocument());
        setColumns(5);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Конструктор
     */
    public BGFloatTextField(int columns)
    {
        this();
        setColumns(columns);
    }

    /**
     * Возвращает значение поля как строку.
     * Если в непустом значении нет точки, к нему добавляется ".0".
     *
     * @return значение поля как строку.
     */
    @Override
    public String getText()
    {
        // An empty field stays empty rather than becoming ".0".
        String result = super.getText();

        if(result.length() > 0)
        {
            // Whole numbers get a fraction, e.g. "12" is returned as "12.0".
            if(result.indexOf(".") < 0)
                result = result + ".0";
        }
        return result;
    }
}

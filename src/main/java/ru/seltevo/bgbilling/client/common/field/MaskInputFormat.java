/*
 * Formatter that hands both conversions to a MaskUtils built from the start value and mask length.
 * Text becomes a value through stringToLong. Only Long values are turned back into text; anything
 * else, null included, becomes "".
 */
package ru.seltevo.bgbilling.client.common.field;

import javax.swing.JFormattedTextField;

import ru.seltevo.bgbilling.common.bean.MaskUtils;

class MaskInputFormat extends JFormattedTextField.AbstractFormatter
{
    private MaskUtils maskUtils;

    public MaskInputFormat(int startValue, int maskLength)
    {
        super();
        maskUtils = new MaskUtils(startValue, maskLength);
    }

    @Override
    public Object stringToValue(String text)
    {
        // The MaskUtils result is returned unchanged; BGMaskInputTextField.getLong accepts it only
        // as a Long.
        return maskUtils.stringToLong(text);
    }

    @Override
    public String valueToString(Object value)
    {
        String result = "";
        if (value instanceof Long)
        {
            result = maskUtils.longToString((Long) value);
        }
        return result;
    }
}

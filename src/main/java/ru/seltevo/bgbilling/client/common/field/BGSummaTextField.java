/*
 * Read-only, right-aligned text field, 15 columns wide by default, that keeps the background color
 * it had while editable.
 */
package ru.seltevo.bgbilling.client.common.field;

import java.awt.Color;

import javax.swing.SwingConstants;

public class BGSummaTextField extends BGTextField
{
    public BGSummaTextField()
    {
        this(15);
    }

    public BGSummaTextField(int columns)
    {
        super();

        setColumns(columns);
        // The color is saved before setEditable(false) and reapplied after it.
        Color bgColor = getBackground();
        setEditable(false);
        setBackground(bgColor);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}

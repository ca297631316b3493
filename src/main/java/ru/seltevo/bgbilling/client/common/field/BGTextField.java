/*
 * Base text field for this package that can show a gray italic placeholder while empty. getText
 * hides the placeholder. setPromptText stores the placeholder and mode, draws the placeholder if
 * the field is empty, and registers one shared focus adapter and one shared caret listener.
 * emptyTextFlagSet remembers the configured mode, and emptyTextFlag tracks the current state. The
 * caret listener sets doNotShowHelpText once real text appears, which keeps the focus adapter from
 * replacing the text.
 */
package ru.seltevo.bgbilling.client.common.field;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import ru.seltevo.bgbilling.client.util.ClientUtils;

public class BGTextField extends JTextField
{
    /**
     * True while the placeholder stands in for empty content.
     */
    private boolean emptyTextFlag = false;
    /**
     * The mode given to setPromptText. It is restored on focus loss, or when the caret sees empty
     * or placeholder text.
     */
    private boolean emptyTextFlagSet = false;
    private String placeHolderText = "";

    /**
     * Both stay null until the first setPromptText call; the null checks there keep listeners from
     * being added twice.
     */
    private FocusAdapter focusAdapter = null;
    private CaretListener caretListener = null;

    /**
     * Captured after the JTextField constructor and before any prompt styling. isNotPromtText
     * compares these by identity.
     */
    private Font baseFont = getFont();
    private Color baseColor = getForeground();

    private boolean doNotShowHelpText;

    public BGTextField()
    {
        this(0);
    }

    /**
     * Конструктор
     */
    public BGTextField(int columns)
    {
        super(columns);
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension size = super.getMinimumSize();

        final int columns = getColumns();

        // Zero columns keep the superclass width. Otherwise the width is columns times the column
        // width plus the side insets.
        if (columns != 0)
        {
            final Insets insets = getInsets();
            size.width = columns * getColumnWidth() + insets.left + insets.right;
        }

        return size;
    }

    @Override
    public String getText()
    {
        String text = "";
        // Raw text equal to the placeholder also reads as "", even if the user typed it.
        if (!emptyTextFlag && !super.getText().equals(placeHolderText))
        {
            text = super.getText();
        }
        return text;
    }

    /**
     * Устанавливает в компонент текст-подсказку.
     *
     * @param helpText
     *            текст подсказки
     */
    public void setPromptText(final String helpText)
    {
        setPromptText(helpText, true, true);
    }

    /**
     * Устанавливает в компонент текст-подсказку.
     *
     * @param helpText
     *            текст подсказки
     * @param clearText
     *            не используется
     * @param emptyTextFlag
     *            очищать поле с подсказкой при получении фокуса
     */
    public void setPromptText(final String helpText, final boolean clearText, final boolean emptyTextFlag)
    {
        placeHolderText = helpText;
        this.emptyTextFlag = emptyTextFlag;
        emptyTextFlagSet = emptyTextFlag;

        // Existing content is not replaced by the prompt.
        if (super.getText().isEmpty())
        {
            setFont(getFont().deriveFont(Font.ITALIC));
            setForeground(Color.GRAY);
            setText(helpText);
        }

        // Later calls only update the text and flags.
        if (focusAdapter == null)
        {
            addFocusListener(getFocusAdapter());
        }

        if (caretListener == null)
        {
            addCaretListener(getCaretListener());
        }
    }

    private CaretListener getCaretListener()
    {
        if (caretListener == null)
        {
            caretListener = new CaretListener()
                {
                    @Override
                    public void caretUpdate(CaretEvent e)
                    {
                        if (isEnabled() && isEditable())
                        {
                            // BGTextField.super.getText reads the raw content past the override.
                            if (!BGTextField.super.getText().equals("") && !BGTextField.super.getText().equals(placeHolderText))
                            {
                                setFont(baseFont);
                                setForeground(baseColor);
                                BGTextField.this.emptyTextFlag = false;
                                doNotShowHelpText = true;
                            }
                            else
                            {
                                doNotShowHelpText = false;
                                BGTextField.this.emptyTextFlag = emptyTextFlagSet;
                            }

                            // Fires on every caret move while enabled and editable. The value is
                            // getText, so it is "" for the placeholder.
                            firePropertyChange("textChange", null, getText());
                        }
                    }
                };
        }
        return caretListener;
    }

    private FocusAdapter getFocusAdapter()
    {
        if (focusAdapter == null)
        {
            focusAdapter = new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        if (!doNotShowHelpText && isEnabled() && isEditable())
                        {
                            // Removes the content only when it is exactly the placeholder.
                            if (emptyTextFlag && BGTextField.super.getText().equals(placeHolderText))
                            {
                                try
                                {
                                    getDocument().remove(0, getDocument().getLength());
                                }
                                catch (BadLocationException ex)
                                {
                                    ClientUtils.showErrorMessageDialog(ex);
                                }
                            }
                            else
                            {
                                // The flag is cleared so getText returns the user text for
                                // select-all. A placeholder shown in the select mode still reads
                                // as "", so nothing is selected.
                                boolean old = BGTextField.this.emptyTextFlag;
                                BGTextField.this.emptyTextFlag = false;

                                setSelectionStart(0);
                                setSelectionEnd(getText().length());
                                BGTextField.this.emptyTextFlag = old;
                            }

                            setFont(baseFont);
                            setForeground(baseColor);
                        }
                    }

                    @Override
                    public void focusLost(FocusEvent e)
                    {
                        if (!doNotShowHelpText && isEnabled() && isEditable())
                        {
                            // Runs only while doNotShowHelpText is false, meaning the caret last
                            // saw empty or placeholder text. It then replaces that with the
                            // placeholder.
                            emptyTextFlag = emptyTextFlagSet;

                            setFont(getFont().deriveFont(Font.ITALIC));
                            setForeground(Color.GRAY);

                            try
                            {
                                getDocument().remove(0, getDocument().getLength());
                                getDocument().insertString(0, placeHolderText, null);
                            }
                            catch (BadLocationException ex)
                            {
                                ClientUtils.showErrorMessageDialog(ex);
                            }
                        }
                    }
                };
        }
        return focusAdapter;
    }

    public boolean isNotPromtText()
    {
        // Identity check: true only while the font and color are the exact objects captured at
        // construction. Any other setFont or setForeground makes it false.
        return(getFont() == baseFont && getForeground() == baseColor);
    }

}

/*
 * Wrapping text area that can show a gray italic help text while it holds no real text.
 * emptyTextFlag marks that the shown text is the help text, and getText then returns "". The flag
 * is switched by setEmptyText, append and the focus listener added in setupDefaults. setPromptText
 * adds a second focus listener and a caret listener with their own rules. Every setText clears the
 * undo history kept by BGUndoManager.
 */
package ru.seltevo.bgbilling.client.common.field;

import seltevo.billing.module.common.BGUndoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import ru.seltevo.common.Utils;

/**
 * Многострочное поле для ввода текста с текстом-подсказкой.
 */
public class BGTextArea extends JTextArea
{
    /**
     * True while the area shows helpText rather than user text.
     */
    private boolean emptyTextFlag = false;
    private String helpText = "";
    private Font baseFont = null;
    private Color baseColor = null;

    /**
     * Bound to this area in init().
     */
    private BGUndoManager undoManager = new BGUndoManager();

    /**
     * Set by the setPromptText caret listener once real text is present; it stops that focus
     * listener from overwriting the text.
     */
    private boolean doNotShowHelpText;

    public BGTextArea()
    {
        // setupDefaults runs before any prompt styling, so baseFont and baseColor capture the
        // plain look.
        setupDefaults();
        init();
    }

    public BGTextArea(int rows, int columns)
    {
        super(rows, columns);
        setupDefaults();
        init();
    }

    public BGTextArea(String text, int rows, int columns)
    {
        super(rows, columns);
        setupDefaults();
        init();
        // setText comes after init, so the constructor text starts with an empty undo history.
        setText(text);
    }

    private void init()
    {
        undoManager.setActionUndoAndRedo(this);
    }

    private void setupDefaults()
    {
        setWrapStyleWord(true);
        setLineWrap(true);

        setMargin(new Insets(3, 3, 3, 3));

        baseFont = getFont();
        baseColor = getForeground();

        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                // On focus gain, a shown help text is cleared and the base font and color come
                // back.
                if (emptyTextFlag)
                {
                    emptyTextFlag = false;
                    updateTextAppearance();
                }
                super.focusGained(e);
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                final String txt = getText();
                // txt is already "" while the flag is set, because getText hides the help text.
                // The help text is only shown when it is not blank.
                if ((txt == null || txt.isEmpty()) && Utils.notBlankString(helpText))
                {
                    emptyTextFlag = true;
                    updateTextAppearance();
                }
                else
                {
                    emptyTextFlag = false;
                }
                super.focusLost(e);
            }
        });
    }

    @Override
    public Dimension getMinimumSize()
    {
        final Dimension size = super.getMinimumSize();

        final int columns = getColumns();
        final Insets insets = getInsets();

        // Zero columns or rows leave the superclass size unchanged. For example, 10 columns of
        // width 7 with insets 3 and 3 give a width of 76.
        if (columns != 0)
            size.width = columns * getColumnWidth() + insets.left + insets.right;

        final int rows = getRows();
        if (rows != 0)
            size.height = rows * getRowHeight() + insets.top + insets.bottom;

        return size;
    }

    @Override
    public String getText()
    {
        String text = "";
        if (!emptyTextFlag)
            text = super.getText();
        return text;
    }

    @Override
    public void append(String text)
    {
        if (text != null && !text.isEmpty())
        {
            // Appending real text drops the help text first, if it is shown; updateTextAppearance
            // clears the area, so the appended text is not joined to the prompt.
            if (emptyTextFlag)
            {
                emptyTextFlag = false;
                updateTextAppearance();
            }
            super.append(text);
        }
    }

    /**
     * Задать текст, который показывать если компонент не содержит текстовой информации.
     *
     * @param helpText текст подсказки
     */
    public void setEmptyText(String helpText)
    {
        // Null or empty input turns the help text off but keeps the old helpText.
        // updateTextAppearance then clears any current text.
        if (helpText != null && !helpText.isEmpty())
        {
            this.emptyTextFlag = true;
            this.helpText = helpText;
        }
        else
        {
            this.emptyTextFlag = false;
        }

        updateTextAppearance();
    }

    private void updateTextAppearance()
    {
        if (this.emptyTextFlag)
        {
            // The italic font is derived from the current font; baseFont restores the plain one.
            setFont(getFont().deriveFont(Font.ITALIC));
            setForeground(Color.GRAY);
            // setText also drops the undo history, so the help text itself cannot be undone.
            setText(helpText);
        }
        else
        {
            setText("");
            setFont(baseFont);
            setForeground(baseColor);
        }
    }

    @Override
    public void setText(String text)
    {
        super.setText(text);
        undoManager.discardAllEdits();
    }

    /**
     * Устанавливает в компонент текст-подсказку.
     * @param helpText текст подсказки
     */
    public void setPromptText(final String helpText)
    {
        setPromptText(helpText, true, true);
    }

    /**
     * Устанавливает в компонент текст-подсказку.
     * @param helpText текст подсказки
     * @param clearText не используется
     * @param emptyTextFlag очищать поле при получении фокуса
     */
    public void setPromptText(final String helpText, final boolean clearText, final boolean emptyTextFlag)
    {
        // The parameter shadows the field. When true, focus gain clears the prompt; when false,
        // focus gain selects the text. Each call adds another pair of listeners.
        this.emptyTextFlag = emptyTextFlag;

        setFont(getFont().deriveFont(Font.ITALIC));
        setForeground(Color.GRAY);
        setText(helpText);

        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                if (!doNotShowHelpText && isEnabled() && isEditable())
                {
                    if (emptyTextFlag)
                    {
                        setText("");
                    }
                    else
                    {
                        // The field flag is cleared for a moment so getText returns the real
                        // length for the selection, then restored.
                        boolean old = BGTextArea.this.emptyTextFlag;
                        BGTextArea.this.emptyTextFlag = false;

                        setSelectionStart(0);
                        setSelectionEnd(getText().length());
                        BGTextArea.this.emptyTextFlag = old;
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
                    // Restores the configured mode and writes the prompt back, replacing the
                    // content.
                    BGTextArea.this.emptyTextFlag = emptyTextFlag;

                    setFont(getFont().deriveFont(Font.ITALIC));
                    setForeground(Color.GRAY);
                    setText(helpText);
                }
            }
        });

        addCaretListener(new CaretListener()
        {
            @Override
            public void caretUpdate(CaretEvent e)
            {
                if (isEnabled() && isEditable())
                {
                    // BGTextArea.super.getText reads the raw content past the override. Anything
                    // other than "" or helpText counts as user text.
                    if (!BGTextArea.super.getText().equals("") && !BGTextArea.super.getText().equals(helpText))
                    {
                        setFont(baseFont);
                        setForeground(baseColor);
                        BGTextArea.this.emptyTextFlag = false;
                        doNotShowHelpText = true;
                    }
                    else
                    {
                        // Empty or prompt-only content lets the prompt come back on focus loss.
                        doNotShowHelpText = false;
                        BGTextArea.this.emptyTextFlag = emptyTextFlag;
                    }
                }
            }
        });

    }
}

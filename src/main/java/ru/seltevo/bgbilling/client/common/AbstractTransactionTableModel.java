/*
 * Base table model for transaction lists. It names the column identifiers and adds the shared
 * columns with their renderers, formatting dates as dd.MM.yyyy HH:mm:ss. Reads of the status
 * column are routed through the overridable getStatusValue. getParameter pulls one value out of
 * newline-separated text by splitting on CHAR_ENTER.
 */
package ru.seltevo.bgbilling.client.common;

import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.table.renderer.DatetimeTableCellRenderer;
import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.common.client.table.BGTableModel;

/**
 * Abstract Table Model for Abstract Transaction Module
 */
public abstract class AbstractTransactionTableModel<T> extends BGTableModel<T> {

    /**
     * Line separator used by getParameter to split parameter text.
     */
    protected static final String CHAR_ENTER = "\n";
    /**
     * Identifiers passed to addColumn; getValue compares getIdentifier(column) with COLUMN_STATUS
     * to pick the status path.
     */
    protected static final String COLUMN_ID = "id";
    protected static final String COLUMN_SUM = "sum";
    protected static final String COLUMN_STATUS = "status";
    protected static final String COLUMN_CREATE_DATE = "createDate";
    protected static final String COLUMN_CONTRACT_TITLE = "contractTitle";
    protected static final String COLUMN_CONTRACT_COMMENT = "contractComment";
    protected static final String COLUMN_TRANSACTION_ID = "transactionId";
    protected static final String COLUMN_TRANSACTION_DATE = "transactionDate";
    protected static final String COLUMN_TRANSACTION_SUM = "transaction_sum";
    protected static final String COLUMN_TRANSACION_TYPE = "transactionType";
    protected static final String COLUMN_AUTOPAYMENT = "autopayment";
    protected static final String COLUMN_PAYMENT_PROPERTY = "property";

    /**
     * Shared column captions; the add helpers below pass their own captions as literals instead.
     */
    protected static final String COLUMN_TITLE_AUTOPAYMENT = "Автоплатеж";
    protected static final String COLUMN_TITLE_TRANSACION_TYPE = "Тип";
    protected static final String COLUMN_TITLE_TRANSACION_SUM = "Сумма";
    protected static final String COLUMN_TITLE_PAYMENT_PROPERTY = "Реквизиты";

    public AbstractTransactionTableModel(String fieldName, Class<T> clazz) {
        super(fieldName, clazz);
    }

    protected void addColumnSum() {
        addColumn("Сумма", 100,100,100, COLUMN_SUM, true, DecimalTableCellRenderer.DEFAULT());
    }

    protected void addColumnStatus() {
        addColumn("Cтатус", 100, 150, 200, COLUMN_STATUS, true, HorizontalAlignmentTableCellRenderer.CENTER());
    }

    protected void addColumnCreateDate() {
        addColumn("Дата создания", -1, 180, 180, COLUMN_CREATE_DATE, true, new DatetimeTableCellRenderer("dd.MM.yyyy HH:mm:ss", SwingConstants.CENTER));
    }

    protected void addColumnTransactionDate() {
        addColumn("Дата обработки", -1, 180, 180, COLUMN_TRANSACTION_DATE, true, new DatetimeTableCellRenderer("dd.MM.yyyy HH:mm:ss", SwingConstants.CENTER));
    }

    protected void addColumnTransactionId() {
        addColumn("ID транзакции", -1, 150, 150, COLUMN_TRANSACTION_ID, true, HorizontalAlignmentTableCellRenderer.CENTER());
    }

    protected void addColumnContractTitle() {
        addColumn("Договор", -1, 150, 150, COLUMN_CONTRACT_TITLE, true, HorizontalAlignmentTableCellRenderer.CENTER());
    }

    protected void addColumnContractComment() {
        addColumn("Комментарий договора", -1, 200, -1, COLUMN_CONTRACT_COMMENT, true, HorizontalAlignmentTableCellRenderer.LEFT());
    }

    @Override
    public Object getValue(T value, int column) throws Exception {
        // Only the status column is diverted; every other column takes the default lookup from the
        // base model.
        if (COLUMN_STATUS.equals(getIdentifier(column))) {
            return getStatusValue(value, column);
        }

        return super.getValue(value, column);
    }

    /**
     * The default status read is the plain base lookup; overriding it changes how status cells are
     * shown without touching other columns.
     */
    protected Object getStatusValue(T value, int column) throws Exception {
        return super.getValue(value, column);
    }

    /**
     * Returns the value from the first line of params that starts with identifier. One separator
     * character after the identifier is skipped and the rest is trimmed. For example, "phone=123"
     * with identifier "phone" gives "123", and "phone2=5" does not match it. If params is null or no
     * line matches, the result is ""; a line that holds the identifier alone gives "" too.
     */
    protected String getParameter(String params, String identifier) {
        String value = "";
        if (params != null) {
            // Lines split on "\n" alone keep a trailing "\r" from CRLF text, but the final trim
            // removes it from the value.
            String[] lines = params.split(CHAR_ENTER);
            for (String line : lines) {
                // The character after the identifier must not be a letter or digit, so "phone:1"
                // and "phone_1" both match "phone" with value "1", while "phoneA=1" does not.
                if (line.startsWith(identifier) && (line.length() == identifier.length() || !Character.isLetterOrDigit(line.charAt(identifier.length())))) {
                    // Math.min stops substring from running past the end when the line is the
                    // identifier alone: "phone", of length 5, gives substring(5), an empty string.
                    value = line.substring(Math.min(line.length(), identifier.length() + 1)).trim();
                    // Only the first matching line counts; later duplicates are ignored.
                    break;
                }
            }
        }
        return value;
    }
}

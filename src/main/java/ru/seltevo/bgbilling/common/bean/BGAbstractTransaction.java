/*
 * Holds one payment transaction as a bean extending Id: contract link, creation and transaction
 * dates, sum, status, type, an autopayment flag and free-form parameter text. Most getters carry
 * @XmlAttribute, so JAXB maps those values to XML attributes. Each setter returns this so calls
 * can be chained, and both date setters pass non-null values through TimeUtils.clear_MILLISECOND.
 * getParameter parses newline-separated key/value text passed to it as an argument, and toString
 * extends Id's text with this class's fields.
 */
package ru.seltevo.bgbilling.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.math.BigDecimal;
import java.util.Date;

import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.model.Id;

public class BGAbstractTransaction extends Id
{
    /**
     * -1 marks an id that has not been set; toString prints it unchanged.
     */
    private int paymentId = -1;
    private int contractId = -1;
    private Date createDate = null;
    private Date transactionDate = null;
    private String status = null;
    private String transactionId = null;
    private String contractTitle = null;
    private String contractComment = null;
    /**
     * Starts at zero rather than null, though setSum accepts null and toString then prints null.
     */
    private BigDecimal sum = BigDecimal.ZERO;
    private boolean autopayment = false;
    /**
     * Defaults to CARD until setTransactionType is called.
     */
    private BGTransactionType transactionType = BGTransactionType.CARD;
    /**
     * Newline-separated key/value lines in the format getParameter reads; the empty default yields
     * an empty value for any key.
     */
    private String parameters = "";

    /**
     * Returns an empty string here; no field backs it.
     */
    public String getCardholderName()
    {
        return "";
    }

    public String getContractComment()
    {
        return contractComment;
    }

    @XmlAttribute
    public int getContractId()
    {
        return contractId;
    }

    @XmlAttribute
    public String getContractTitle()
    {
        return contractTitle;
    }

    @XmlAttribute
    public Date getCreateDate()
    {
        return createDate;
    }

    /**
     * Returns an empty string here; no field backs it.
     */
    public String getPan()
    {
        return "";
    }

    /**
     * Scans newline-separated pairs and returns the trimmed text after the first line that starts
     * with key, skipping one separator character. Returns "" when parameters is null or no line
     * matches, and "" for a line equal to key alone. A longer key sharing the prefix does not
     * match.
     */
    protected String getParameter(String parameters, String key)
    {
        String value = "";
        if (parameters != null)
        {
            for (String pair : parameters.split("\n"))
            {
                // For key "ab": "ab=5" matches because '=' is not a letter or digit, "abc=5" is
                // skipped, and a bare "ab" matches on the length check.
                if (pair.startsWith(key) && (pair.length() == key.length() || !Character.isLetterOrDigit(pair.charAt(key.length()))))
                {
                    // Drops the key plus one separator character, so "ab=5" gives substring(3),
                    // which is "5"; Math.min keeps a bare "ab" from indexing past its end.
                    value = pair.substring(Math.min(pair.length(), key.length() + 1)).trim();
                    break;
                }
            }
        }
        return value;
    }

    @XmlAttribute
    public String getParameters()
    {
        return parameters;
    }

    @XmlAttribute
    public int getPaymentId()
    {
        return paymentId;
    }

    @XmlAttribute
    public String getStatus()
    {
        return status;
    }

    @XmlAttribute
    public BigDecimal getSum()
    {
        return sum;
    }

    @XmlAttribute
    public Date getTransactionDate()
    {
        return transactionDate;
    }

    @XmlAttribute
    public String getTransactionId()
    {
        return transactionId;
    }

    @XmlAttribute
    public BGTransactionType getTransactionType()
    {
        return transactionType;
    }

    @XmlAttribute
    public boolean isAutopayment()
    {
        return autopayment;
    }

    /**
     * Setters return this, so calls can be chained, as in setContractId(5).setSum(sum).
     */
    public BGAbstractTransaction setAutopayment(boolean autopayment)
    {
        this.autopayment = autopayment;
        return this;
    }

    public BGAbstractTransaction setContractComment(String contractComment)
    {
        this.contractComment = contractComment;
        return this;
    }

    public BGAbstractTransaction setContractId(int contractId)
    {
        this.contractId = contractId;
        return this;
    }

    public BGAbstractTransaction setContractTitle(String contractTitle)
    {
        this.contractTitle = contractTitle;
        return this;
    }

    public BGAbstractTransaction setCreateDate(Date createDate)
    {
        // Null skips TimeUtils and is stored as null; otherwise the stored value is whatever
        // clear_MILLISECOND returns.
        this.createDate = createDate != null ? TimeUtils.clear_MILLISECOND(createDate) : null;
        return this;
    }

    public BGAbstractTransaction setParameters(String parameters)
    {
        this.parameters = parameters;
        return this;
    }

    public BGAbstractTransaction setPaymentId(int paymentId)
    {
        this.paymentId = paymentId;
        return this;
    }

    public BGAbstractTransaction setStatus(String status)
    {
        this.status = status;
        return this;
    }

    public BGAbstractTransaction setSum(BigDecimal sum)
    {
        this.sum = sum;
        return this;
    }

    public BGAbstractTransaction setTransactionDate(Date transactionDate)
    {
        // Same null handling as setCreateDate.
        this.transactionDate = transactionDate != null ? TimeUtils.clear_MILLISECOND(transactionDate) : null;
        return this;
    }

    public BGAbstractTransaction setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
        return this;
    }

    public BGAbstractTransaction setTransactionType(BGTransactionType transactionType)
    {
        this.transactionType = transactionType;
        return this;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(super.toString());
        // Removes the last two characters of Id's string; this class's fields are appended after
        // that, and " }" is added at the end.
        buf.setLength(buf.length() - 2);
        buf.append(", \"paymentId\" : ");
        buf.append(getPaymentId());
        buf.append(", \"contractId\" : ");
        buf.append(getContractId());
        buf.append(", \"contractTitle\" : ");
        // Text, date and sum values are quoted and null is written bare, while paymentId,
        // contractId and transactionId are appended as they are.
        buf.append(contractTitle == null ? "null" : "\"" + contractTitle + "\"");
        buf.append(", \"createDate\" : ");
        buf.append(createDate == null ? "null" : "\"" + createDate + "\"");
        buf.append(", \"transactionId\" : ");
        buf.append(getTransactionId());
        buf.append(", \"transactionDate\" : ");
        buf.append(transactionDate == null ? "null" : "\"" + transactionDate + "\"");
        buf.append(", \"sum\" : ");
        buf.append(sum == null ? "null" : "\"" + sum + "\"");
        buf.append(", \"status\" : ");
        buf.append(status == null ? "null" : "\"" + status + "\"");
        buf.append(" }");
        return buf.toString();
    }
}

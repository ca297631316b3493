/*
 * An IdTitle that also carries an index, a comment and a count, each sent by JAXB as an attribute.
 * It can be filled three ways: by the four-argument constructor, by setters, or by a one-use
 * Builder that writes the inherited id and title fields directly.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;

import ru.seltevo.common.model.IdTitle;

public class ContractPatternNamedNumber extends IdTitle {
    private int index;
    private String comment = null;
    private int countNumber;

    public ContractPatternNamedNumber() {
    }

    /**
     * typeName goes into the inherited title and typeComment into comment. The id is not set here,
     * so it keeps whatever IdTitle starts it with.
     */
    public ContractPatternNamedNumber(String typeName, String typeComment, int typeIndex, int countNumber) {
        this.title = typeName;
        this.comment = typeComment;
        this.index = typeIndex;
        this.countNumber = countNumber;
    }

    @XmlAttribute
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @XmlAttribute
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @XmlAttribute
    public int getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(int countNumber) {
        this.countNumber = countNumber;
    }

    public static ContractPatternNamedNumber.Builder builder() {
        return new ContractPatternNamedNumber.Builder();
    }

    public static class Builder {
        private ContractPatternNamedNumber number = null;

        /**
         * The instance is created when the builder is created, and every builder setter writes
         * into that same object.
         */
        private Builder() {
            number = new ContractPatternNamedNumber();
        }

        public ContractPatternNamedNumber.Builder setId(int id) {
            number.id = id;
            return this;
        }

        public ContractPatternNamedNumber.Builder setTitle(String title) {
            number.title = title;
            return this;
        }

        public ContractPatternNamedNumber.Builder setIndex(int index) {
            number.index = index;
            return this;
        }

        public ContractPatternNamedNumber.Builder setCountNumber(int countNumber) {
            number.countNumber = countNumber;
            return this;
        }

        public ContractPatternNamedNumber.Builder setComment(String comment) {
            number.comment = comment;
            return this;
        }

        /**
         * The finally block clears the field after the return value is taken. The first build gets
         * the instance, a second build returns null, and setters called after build throw
         * NullPointerException.
         */
        public ContractPatternNamedNumber build() {
            try {
                return this.number;
            } finally {
                this.number = null;
            }
        }
    }
}

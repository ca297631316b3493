/*
 * A filter bean for contract queries, sent through JAXB as a root element whose getters each map
 * to a child element. It has two ways to be filled. The fluent setters change an existing
 * instance. The Builder fills a private instance and hands it over once on build. Both paths write
 * the same eight fields, so filters made either way look alike.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ContractFilters {
    /**
     * Every field starts at zero, null or false. A filter made with new or with builder() keeps
     * these values for any field no setter touches.
     */
    private int contractId = 0;
    private String title = null;
    private String comment = null;
    private int faceType = 0;
    private long groupMask = 0;
    private boolean subContracts = false;
    private boolean closed = false;
    private boolean hidden = false;


    @XmlElement
    public int getContractId() {
        return contractId;
    }

    /**
     * Each bean setter stores its value and returns this, so calls chain on one instance. For
     * example, new ContractFilters().setContractId(5).setClosed(true) changes only those two
     * fields.
     */
    public ContractFilters setContractId(int contractId) {
        this.contractId = contractId;
        return this;
    }

    @XmlElement
    public String getTitle() {
        return title;
    }

    public ContractFilters setTitle(String title) {
        this.title = title;
        return this;
    }

    @XmlElement
    public String getComment() {
        return comment;
    }

    public ContractFilters setComment(String comment) {
        this.comment = comment;
        return this;
    }

    @XmlElement
    public int getFaceType() {
        return faceType;
    }

    public ContractFilters setFaceType(int faceType) {
        this.faceType = faceType;
        return this;
    }

    @XmlElement
    public long getGroupMask() {
        return groupMask;
    }

    public ContractFilters setGroupMask(long groupMask) {
        this.groupMask = groupMask;
        return this;
    }

    @XmlElement
    public boolean isSubContracts() {
        return subContracts;
    }

    public ContractFilters setSubContracts(boolean subContracts) {
        this.subContracts = subContracts;
        return this;
    }

    @XmlElement
    public boolean isClosed() {
        return closed;
    }

    public ContractFilters setClosed(boolean closed) {
        this.closed = closed;
        return this;
    }

    @XmlElement
    public boolean isHidden() {
        return hidden;
    }

    public ContractFilters setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder writes straight into this one instance and holds it only until build hands
         * it out.
         */
        private ContractFilters filters = new ContractFilters();

        private Builder() {
        }

        public Builder setContractId(int contractId) {
            filters.contractId = contractId;
            return this;
        }

        public Builder setTitle(String title) {
            filters.title = title;
            return this;
        }

        public Builder setComment(String comment) {
            filters.comment = comment;
            return this;
        }

        public Builder setFaceType(int faceType) {
            filters.faceType = faceType;
            return this;
        }

        public Builder setGroupMask(long groupMask) {
            filters.groupMask = groupMask;
            return this;
        }

        public Builder setSubContracts(boolean subContracts) {
            filters.subContracts = subContracts;
            return this;
        }

        public Builder setClosed(boolean closed) {
            filters.closed = closed;
            return this;
        }

        public Builder setHidden(boolean hidden) {
            filters.hidden = hidden;
            return this;
        }

        /**
         * build returns the filled instance and then nulls the field. A second build on the same
         * builder returns null, and any setter called afterwards throws NullPointerException. Use
         * a fresh builder() for each filter.
         */
        public ContractFilters build() {
            ContractFilters result = filters;
            filters = null;
            return result;
        }
    }
}

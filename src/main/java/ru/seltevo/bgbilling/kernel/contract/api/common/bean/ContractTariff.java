/*
 * Links a tariff plan to a contract for a period, with a group, position, entity module and
 * entity, plus a comment. The class is serializable and a JAXB root: scalar fields are attributes
 * and the period is a child element. Setters return this so they can be chained, and from makes a
 * copy with its own Period object.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

import ru.seltevo.common.model.IdContractId;
import ru.seltevo.common.model.Period;

@XmlRootElement
public class ContractTariff extends IdContractId
        implements Serializable {
    private int tariffPlanId;
    /**
     * tariffGroupId starts at -1, not 0. The period starts as an empty Period and the comment as
     * an empty string, so a new instance has neither of them null.
     */
    private int tariffGroupId = -1;
    private int position = 0;
    private int entityModuleId;
    private int entityId;
    private int replacedFromContractTariffId;

    private Period period = new Period();
    private String comment = "";

    public ContractTariff() {
    }

    @XmlAttribute
    public String getComment() {
        return this.comment;
    }

    @XmlAttribute
    public int getEntityId() {
        return this.entityId;
    }

    @XmlAttribute
    public int getEntityModuleId() {
        return this.entityModuleId;
    }

    @XmlElement
    public Period getPeriod() {
        return this.period;
    }

    @XmlAttribute
    public int getPosition() {
        return this.position;
    }

    @XmlAttribute
    public int getReplacedFromContractTariffId() {
        return this.replacedFromContractTariffId;
    }

    @XmlAttribute
    public int getTariffGroupId() {
        return this.tariffGroupId;
    }

    @XmlAttribute
    public int getTariffPlanId() {
        return this.tariffPlanId;
    }

    public ContractTariff setComment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Calls the parent setter unchanged and only narrows the return type, so chains such as new
     * ContractTariff().setContractId(1).setTariffPlanId(2) stay typed as ContractTariff. setId
     * does the same.
     */
    @Override
    public ContractTariff setContractId(int contractId) {
        super.setContractId(contractId);
        return this;
    }

    public ContractTariff setEntityId(int entityId) {
        this.entityId = entityId;
        return this;
    }

    public ContractTariff setEntityModuleId(int entityModuleId) {
        this.entityModuleId = entityModuleId;
        return this;
    }

    @Override
    public ContractTariff setId(int id) {
        super.setId(id);
        return this;
    }

    /**
     * Accepts null. from also passes null here when the source period is null, so getPeriod can
     * return null even though the default is not null.
     */
    public ContractTariff setPeriod(Period period) {
        this.period = period;
        return this;
    }

    public ContractTariff setPosition(int pos) {
        this.position = pos;
        return this;
    }

    public ContractTariff setReplacedFromContractTariffId(int replacedFromContractTariffId) {
        this.replacedFromContractTariffId = replacedFromContractTariffId;
        return this;
    }

    public ContractTariff setTariffGroupId(int tariffGroupId) {
        this.tariffGroupId = tariffGroupId;
        return this;
    }

    public ContractTariff setTariffPlanId(int tariffPlanId) {
        this.tariffPlanId = tariffPlanId;
        return this;
    }

    /**
     * Throws NullPointerException with this message when the argument is null. The copy takes
     * contractId, plan, group, period, comment, position and both entity fields. It does not take
     * id or replacedFromContractTariffId. The period is rebuilt from dateFrom and dateTo, so the
     * copy and the original never share a Period object.
     */
    public static ContractTariff from(ContractTariff contractTariff) {
        Objects.requireNonNull(contractTariff, "contractTariff must be not null");
        return new ContractTariff()
            .setContractId(contractTariff.getContractId())
            .setTariffPlanId(contractTariff.getTariffPlanId())
            .setTariffGroupId(contractTariff.getTariffGroupId())
            .setPeriod(Optional.ofNullable(contractTariff.getPeriod())
                .map(period -> new Period(period.getDateFrom(), period.getDateTo()))
                .orElse(null)
            )
            .setComment(contractTariff.getComment())
            .setPosition(contractTariff.getPosition())
            .setEntityId(contractTariff.getEntityId())
            .setEntityModuleId(contractTariff.getEntityModuleId());
    }
}

/*
 * JAXB request wrapper that carries a list of tariff plan ids; the setter stores the caller's list
 * reference as is, and the getter hands back that same reference.
 */
package ru.seltevo.bgbilling.kernel.tariff.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tariffPlanTitlesByIds", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
@XmlRootElement(name = "tariffPlanTitlesByIds", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
public class TariffPlanTitlesByIds {

    /**
     * Each id is written as a separate tariffIds element with no namespace, so an empty or null
     * list produces no such elements.
     */
    @XmlElement(name = "tariffIds", namespace = "")
    private List<Integer> tariffIds;

    public List<Integer> getTariffIds() {
        return tariffIds;
    }

    public void setTariffIds(List<Integer> tariffIds) {
        this.tariffIds = tariffIds;
    }
}

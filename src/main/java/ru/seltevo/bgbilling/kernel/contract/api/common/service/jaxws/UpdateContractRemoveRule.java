/*
 * Request body for saving one remove rule. The namespaced updateContractRemoveRule root holds a
 * single unqualified removeRule element, which unmarshals into a ContractRemoveRule bean.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;

@XmlRootElement(name = "updateContractRemoveRule", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateContractRemoveRule", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
public class UpdateContractRemoveRule {
    /**
     * The element is written without the root's namespace, and the field stays null when the
     * element is missing from the request.
     */
    @XmlElement(name = "removeRule", namespace = "")
    private ContractRemoveRule removeRule;

    public ContractRemoveRule getRemoveRule() {
        return removeRule;
    }

    public void setRemoveRule(ContractRemoveRule removeRule) {
        this.removeRule = removeRule;
    }
}

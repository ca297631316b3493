/*
 * Response body for getContractRemoveRules. It wraps the returned ContractRemoveRule beans, each
 * bound as a repeated unqualified return element inside the namespaced
 * getContractRemoveRulesResponse root.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import ru.seltevo.bgbilling.kernel.contract.api.common.bean.ContractRemoveRule;

@XmlRootElement(name = "getContractRemoveRulesResponse", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getContractRemoveRulesResponse", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
public class GetContractRemoveRulesResponse {
    /**
     * The field has a leading underscore because return is a Java keyword, and the accessors
     * expose it as Return. The setter stores the given list reference and the getter hands back
     * that same reference.
     */
    @XmlElement(name = "return", namespace = "")
    private List<ContractRemoveRule> _return;

    public List<ContractRemoveRule> getReturn() {
        return _return;
    }

    public void setReturn(List<ContractRemoveRule> _return) {
        this._return = _return;
    }
}

/*
 * Request body for the delete operation. It maps the namespaced delete XML element to an object
 * with one ruleId integer, which JAXB reads and writes through the field because access is
 * field-based.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "delete", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
public class Delete {
    /**
     * The element is unqualified, and if it is absent from the XML the int stays 0.
     */
    @XmlElement(name = "ruleId", namespace = "")
    private int ruleId;

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }
}

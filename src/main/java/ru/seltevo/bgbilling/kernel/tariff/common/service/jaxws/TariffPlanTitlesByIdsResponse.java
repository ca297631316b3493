/*
 * JAXB wrapper for the reply to a tariffPlanTitlesByIds request: it holds a list of IdTitle pairs,
 * which JAXB reads and writes directly through the field because access is set to FIELD.
 */
package ru.seltevo.bgbilling.kernel.tariff.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import ru.seltevo.common.model.IdTitle;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tariffPlanTitlesByIdsResponse", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
@XmlRootElement(name = "tariffPlanTitlesByIdsResponse", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
public class TariffPlanTitlesByIdsResponse {

    /**
     * Serialized as repeated return elements outside the service namespace; the underscore avoids
     * the reserved word return, and a null list emits nothing.
     */
    @XmlElement(name = "return", namespace = "")
    private List<IdTitle> _return;

    public List<IdTitle> getReturn() {
        return _return;
    }

    public void setReturn(List<IdTitle> _return) {
        this._return = _return;
    }
}

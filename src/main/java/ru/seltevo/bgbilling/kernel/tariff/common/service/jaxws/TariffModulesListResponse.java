/*
 * JAXB wrapper for the reply to a tariffModulesList request: it carries one list of IdTitle
 * entries, which JAXB fills and reads directly through the field because access is set to FIELD.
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
@XmlType(name = "tariffModulesListResponse", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
@XmlRootElement(name = "tariffModulesListResponse", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
public class TariffModulesListResponse {

    /**
     * Each list item becomes its own unqualified return element, and a null list writes none; the
     * underscore is needed because return is a reserved word in Java.
     */
    @XmlElement(name = "return", namespace = "")
    private List<IdTitle> _return;

    public List<IdTitle> getReturn() {
        return this._return;
    }

    public void setReturn(List<IdTitle> _return) {
        this._return = _return;
    }

}

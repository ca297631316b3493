/*
 * JAXB root element with no fields, so it marshals to an empty tariffModulesList element in the
 * service namespace and serves as a parameterless request.
 */
package ru.seltevo.bgbilling.kernel.tariff.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tariffModulesList", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
@XmlRootElement(name = "tariffModulesList", namespace = "http://service.common.tariff.kernel.bgbilling.seltevo.ru/")
public class TariffModulesList {

}

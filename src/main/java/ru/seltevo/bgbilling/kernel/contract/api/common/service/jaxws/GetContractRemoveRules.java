/*
 * Request body for fetching remove rules. The operation takes no arguments, so only the namespaced
 * getContractRemoveRules element is sent, and the matching response type carries the list.
 */
package ru.seltevo.bgbilling.kernel.contract.api.common.service.jaxws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getContractRemoveRules", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getContractRemoveRules", namespace = "http://service.common.api.contract.kernel.bgbilling.seltevo.ru/")
public class GetContractRemoveRules {
}

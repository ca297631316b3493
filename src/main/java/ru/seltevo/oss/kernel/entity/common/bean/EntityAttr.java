package ru.seltevo.oss.kernel.entity.common.bean;

import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * Значение атрибута сущности (параметра договора); тип значения - подкласс.
 */
@XmlSeeAlso(EntityAttrEmail.class)
public abstract class EntityAttr
{
}

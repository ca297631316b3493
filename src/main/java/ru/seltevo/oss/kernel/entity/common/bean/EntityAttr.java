package ru.seltevo.oss.kernel.entity.common.bean;

/**
 * Значение атрибута сущности (параметра договора); тип значения - подкласс.
 */
public abstract class EntityAttr
{
}

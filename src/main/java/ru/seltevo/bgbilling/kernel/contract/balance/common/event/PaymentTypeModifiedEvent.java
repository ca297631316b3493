package ru.seltevo.bgbilling.kernel.contract.balance.common.event;

/**
 * Событие: изменён справочник типов платежей.
 */
public class PaymentTypeModifiedEvent
{
}

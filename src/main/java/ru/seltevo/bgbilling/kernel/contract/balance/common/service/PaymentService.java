package ru.seltevo.bgbilling.kernel.contract.balance.common.service;

import jakarta.jws.WebService;

/**
 * Сервис платежей.
 */
@WebService
public interface PaymentService
{
}

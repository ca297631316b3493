package ru.seltevo.bgbilling.kernel.tariff.option.common.service;

import jakarta.jws.WebService;

/**
 * Сервис тарифных опций.
 */
@WebService
public interface TariffOptionService
{
}

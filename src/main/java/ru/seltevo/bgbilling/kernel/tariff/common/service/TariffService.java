package ru.seltevo.bgbilling.kernel.tariff.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.common.model.IdTitle;

/**
 * Сервис тарифов.
 */
@WebService
public interface TariffService
{
	/**
	 * Модули, у которых есть тарифы.
	 */
	public List<IdTitle> tariffModulesList()
		throws BGException;

	/**
	 * Наименования тарифных планов с заданными кодами.
	 */
	public List<IdTitle> tariffPlanTitlesByIds( @WebParam(name = "tariffIds") List<Integer> tariffIds )
		throws BGException;
}

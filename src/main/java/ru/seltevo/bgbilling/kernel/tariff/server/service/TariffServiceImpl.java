/*
 * Tariff service that lists the modules having tariff plans and looks up plan titles for a given
 * set of ids.
 */
package ru.seltevo.bgbilling.kernel.tariff.server.service;

import jakarta.jws.WebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.tariff.common.service.TariffService;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.model.IdTitle;

/**
 * Сервис тарифов над базой.
 */
@WebService(endpointInterface = "ru.seltevo.bgbilling.kernel.tariff.common.service.TariffService")
public class TariffServiceImpl
	implements TariffService
{
	@Override
	public List<IdTitle> tariffModulesList()
		throws BGException
	{
		// Only modules referenced in tariff_plan_module are returned, ordered by id.
		return ServerUtils.idTitleList( Setup.getSetup().getDBConnection(), "SELECT id, title FROM module WHERE id IN (SELECT mid FROM tariff_plan_module) ORDER BY id", IdTitle::new );
	}

	@Override
	public List<IdTitle> tariffPlanTitlesByIds( List<Integer> tariffIds )
		throws BGException
	{
		// Пустой список приходит как null.
		if( tariffIds == null || tariffIds.isEmpty() )
			return new ArrayList<>();

		// One placeholder per id, e.g. three ids give "?,?,?". The early return above avoids
		// building an empty "IN ()".
		String marks = String.join( ",", Collections.nCopies( tariffIds.size(), "?" ) );
		// The ids are passed as the bind values, in the same order as the placeholders. The result
		// is sorted by title, not by input order.
		return ServerUtils.list( "SELECT id, title FROM tariff_plan WHERE id IN (" + marks + ") ORDER BY title", rs -> new IdTitle( rs.getInt( 1 ), rs.getString( 2 ) ),
			tariffIds.toArray() );
	}
}

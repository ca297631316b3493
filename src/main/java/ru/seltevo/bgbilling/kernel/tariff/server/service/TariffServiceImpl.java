package ru.seltevo.bgbilling.kernel.tariff.server.service;

import jakarta.jws.WebService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.tariff.common.service.TariffService;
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
		return list( "SELECT id, title FROM module WHERE id IN (SELECT mid FROM tariff_plan_module) ORDER BY id", Collections.emptyList() );
	}

	@Override
	public List<IdTitle> tariffPlanTitlesByIds( List<Integer> tariffIds )
		throws BGException
	{
		// Пустой список приходит как null.
		if( tariffIds == null || tariffIds.isEmpty() )
			return new ArrayList<>();

		String marks = String.join( ",", Collections.nCopies( tariffIds.size(), "?" ) );
		return list( "SELECT id, title FROM tariff_plan WHERE id IN (" + marks + ") ORDER BY title", tariffIds );
	}

	private List<IdTitle> list( String query, List<Integer> ids )
		throws BGException
	{
		List<IdTitle> result = new ArrayList<>();
		try( PreparedStatement ps = Setup.getSetup().getDBConnection().prepareStatement( query ) )
		{
			for( int i = 0; i < ids.size(); i++ )
				ps.setInt( i + 1, ids.get( i ) );

			try( ResultSet rs = ps.executeQuery() )
			{
				while( rs.next() )
					result.add( new IdTitle( rs.getInt( 1 ), rs.getString( 2 ) ) );
			}
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}
		return result;
	}
}

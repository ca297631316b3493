/*
 * Serves the address directory web service from the database. Reading a house gathers its
 * address_house row and its address_house_config rows into one AddressEntityData; saving goes the
 * other way, checks for a duplicate number on the same street, writes the row through HouseDao,
 * then the extra columns and configuration rows, and last refreshes the address texts of contracts
 * on that house. Coordinates come from the register file named by address.gar.file.
 */
package ru.seltevo.oss.kernel.directories.address.server.service;

import static ru.seltevo.bgbilling.server.util.ServerUtils.execute;
import static ru.seltevo.bgbilling.server.util.ServerUtils.list;

import gar.GarPlugin;
import jakarta.jws.WebService;
import seltevo.billing.module.contract.AddressUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.Utils;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityData;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityParam;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityType;
import ru.seltevo.oss.kernel.directories.address.common.bean.House;
import ru.seltevo.oss.kernel.directories.address.common.bean.HouseCoordinates;
import ru.seltevo.oss.kernel.directories.address.common.service.AddressService;
import ru.seltevo.oss.kernel.directories.address.server.bean.HouseDao;
import ru.seltevo.oss.kernel.entity.server.utils.AddressUtils;

/**
 * Сервис адресного справочника над базой: дома (address_house) и параметры их конфигурации
 * (address_house_config). Модуль адресного реестра подключён, если задан файл его данных
 * (настройка address.gar.file).
 */
@WebService(endpointInterface = "ru.seltevo.oss.kernel.directories.address.common.service.AddressService")
public class AddressServiceImpl
	implements AddressService
{
	@Override
	public List<IdTitle> addressEntityItems( AddressEntityType type, int cityId )
		throws BGException
	{
		// The table comes from the enum constant, so only its fixed tables can be queried; rows
		// are filtered by city and sorted by title.
		return list( "SELECT id, title FROM " + type.getTableName() + " WHERE cityid=? ORDER BY title", rs -> new IdTitle( rs.getInt( 1 ), rs.getString( 2 ) ), cityId );
	}

	@Override
	public AddressEntityData addressEntityDataGet( AddressEntityType type, int id )
		throws BGException
	{
		// The row mapper fills this same object, so the returned list only tells whether a row was
		// found.
		AddressEntityData data = new AddressEntityData().setAddressEntityType( type ).setRecordId( id );
		// Every column is stored as a string parameter, numbers included, and a NULL column gives
		// a null value.
		List<AddressEntityData> house = list( "SELECT street_id, house, frac, box_index, areaid, quarterid, amount, pod_count, comment, latitude, longitude"
			+ " FROM address_house WHERE id=?", rs -> data.setParentId( rs.getInt( 1 ) ).setTitle( AddressUtil.getHouse( rs.getString( 2 ), rs.getString( 3 ) ) )
				.addEntityParameter( "postIndex", rs.getString( 4 ) )
				.addEntityParameter( "areaId", rs.getString( 5 ) )
				.addEntityParameter( "quarterId", rs.getString( 6 ) )
				.addEntityParameter( "amount", rs.getString( 7 ) )
				.addEntityParameter( "podCount", rs.getString( 8 ) )
				.addEntityParameter( "comment", rs.getString( 9 ) )
				.addEntityParameter( "latitude", rs.getString( 10 ) )
				.addEntityParameter( "longitude", rs.getString( 11 ) ), id );
		// An unknown code ends here with a user message instead of returning an empty record.
		if( house.isEmpty() )
			throw new BGMessageException( "Дом " + id + " не найден" );

		// Configuration parameters are sorted by title; a house without any gets an empty list.
		return data.setConfigParams( list( "SELECT id, type, title, value FROM address_house_config WHERE house_id=? ORDER BY title",
			rs -> new AddressEntityParam().setId( rs.getString( 1 ) ).setType( rs.getString( 2 ) ).setTitle( rs.getString( 3 ) ).setValue( rs.getString( 4 ) ), id ) );
	}

	@Override
	public void addressEntityDataUpdate( AddressEntityData data )
		throws BGException
	{
		// The title is trimmed before it is split into numeric part and fraction.
		String title = data.getTitle().trim();
		House house = new House()
			.setId( data.getRecordId() )
			.setStreetId( data.getParentId() )
			.setHouse( Utils.parseInt( AddressUtil.getHouse( title ) ) )
			.setFrac( AddressUtil.getHouseFrac( title ) )
			.setPostIndex( data.getEntityParameter( "postIndex" ) )
			.setAreaId( Utils.parseInt( data.getEntityParameter( "areaId" ) ) )
			.setQuarterId( Utils.parseInt( data.getEntityParameter( "quarterId" ) ) )
			.setAmount( Utils.parseInt( data.getEntityParameter( "amount" ) ) )
			.setComment( data.getEntityParameter( "comment" ) );
		// Как в UpdateAddressHouse: дробь "/2" совпадает и с "2".
		if( !list( "SELECT id FROM address_house WHERE street_id=? AND house=? AND ( frac=? OR frac=? ) AND id!=?", rs -> rs.getInt( 1 ), house.getStreetId(),
			house.getHouse(), house.getFrac(), house.getFrac().startsWith( "/" ) ? house.getFrac().substring( 1 ) : house.getFrac(), house.getId() ).isEmpty() )
			throw new BGMessageException( "Дом уже имеется" );
		// Runs only after the duplicate check, so a clash stops the save before anything is
		// written.
		try( HouseDao houseDao = new HouseDao( Setup.getSetup().getDBConnection() ) )
		{
			houseDao.update( house );
		}
		catch( SQLException e )
		{
			throw new BGException( e );
		}

		// These three columns are not in House, so they are written after HouseDao has fixed the
		// house code; for a new house this is its freshly generated code.
		execute( "UPDATE address_house SET pod_count=?, latitude=?, longitude=? WHERE id=?", Utils.parseInt( data.getEntityParameter( "podCount" ) ),
			data.getEntityParameter( "latitude" ), data.getEntityParameter( "longitude" ), house.getId() );
		// Configuration rows are replaced as a whole: the old rows go first, then each passed
		// parameter is inserted, so a parameter left out of the list is deleted.
		execute( "DELETE FROM address_house_config WHERE house_id=?", house.getId() );
		for( AddressEntityParam param : data.getConfigParams() )
			execute( "INSERT INTO address_house_config SET house_id=?, id=?, type=?, title=?, value=?", house.getId(), param.getId(), param.getType(),
				param.getTitle(), param.getValue() );

		// Runs last, when the house row holds its final number and street, which the contract
		// address text is built from.
		AddressUtils.onUpdateHouse( Setup.getSetup(), house.getId() );
	}

	@Override
	public boolean checkGarPluginInstalled()
	{
		// A blank or absent setting counts as not installed.
		return Utils.notBlankString( Setup.getSetup().get( "address.gar.file", null ) );
	}

	@Override
	public HouseCoordinates searchCoordinatesByHouseId( int id )
		throws BGException
	{
		String query = "SELECT c.title, s.title, h.house, h.frac FROM address_house AS h " +
			"LEFT JOIN address_street AS s ON h.street_id=s.id " +
			"LEFT JOIN address_city AS c ON s.cityid=c.id WHERE h.id=?";
		// The mapper joins house number and fraction into one string, giving city, street and
		// house for the lookup.
		List<String[]> address = list( query, rs -> new String[] { rs.getString( 1 ), rs.getString( 2 ), AddressUtil.getHouse( rs.getString( 3 ), rs.getString( 4 ) ) }, id );
		try
		{
			// A house not found skips the lookup; the result is read as latitude at index 0 and
			// longitude at index 1, and a null result gives null.
			double[] coordinates = address.isEmpty() ? null : GarPlugin.findCoordinates( Path.of( Setup.getSetup().get( "address.gar.file", null ) ),
				address.get( 0 )[0], address.get( 0 )[1], address.get( 0 )[2] );
			return coordinates == null ? null : new HouseCoordinates().setLatitude( coordinates[0] ).setLongitude( coordinates[1] );
		}
		catch( IOException e )
		{
			throw new BGException( e );
		}
	}
}

package gar;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Заглушка подключаемого модуля адресного реестра (ГАР) - внешней системы, которой в поставке нет.
 * Находит координаты дома в данных реестра, которые ей дают: файле строк
 * "город;улица;дом;широта;долгота".
 */
public class GarPlugin
{
	/**
	 * @return широта и долгота дома или null, если дома в данных нет
	 */
	public static double[] findCoordinates( Path data, String city, String street, String house )
		throws IOException
	{
		for( String line : Files.readAllLines( data, StandardCharsets.UTF_8 ) )
		{
			String[] fields = line.split( ";" );
			if( fields.length == 5 && fields[0].trim().equalsIgnoreCase( city ) && fields[1].trim().equalsIgnoreCase( street )
				&& fields[2].trim().equalsIgnoreCase( house ) )
			{
				return new double[] { Double.parseDouble( fields[3].trim() ), Double.parseDouble( fields[4].trim() ) };
			}
		}
		return null;
	}
}

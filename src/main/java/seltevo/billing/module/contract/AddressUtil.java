/*
 * Static helpers for house and apartment strings. They split a house string into its leading
 * digits and the rest, join the two parts again, and map an apartment number to its entrance or
 * floor from a semicolon-separated layout config. Nothing is shared between calls except the two
 * public string constants.
 */
package seltevo.billing.module.contract;

import ru.seltevo.common.Utils;

public class AddressUtil
{
	public static String ADDRESS_HOUSE_ENTRANCE_RANGE = "entranceRange";
	public static String ADDRESS_HOUSE_ENTRANCE = "entrance";

	/**
	 * Returns everything from the first non-digit on, so "12A" gives "A". An all-digit, null or
	 * empty value gives "".
	 */
	public static String getHouseFrac( String value )
	{
		String result = "";

		if( value != null && !value.isEmpty() )
		{
			for( int i = 0; i < value.length(); i++ )
			{
				if( !Character.isDigit( value.charAt( i ) ) )
				{
					result = value.substring( i );
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the leading run of digits, so "12A" gives "12". A value that starts with a non-digit
	 * gives "".
	 */
	public static String getHouse( String value )
	{
		StringBuilder buf = new StringBuilder( "" );

		if( value != null && !value.isEmpty() )
		{
			for( int i = 0; i < value.length(); i++ )
			{
				char ch = value.charAt( i );
				if( Character.isDigit( ch ) )
				{
					buf.append( ch );
				}
				else
				{
					break;
				}
			}
		}

		return buf.toString();
	}

	/**
	 * Trims both parts and inserts "/" only when the fraction starts with a digit, so ("12", "3")
	 * gives "12/3" and ("12", "A") gives "12A".
	 */
	public static String getHouse( String house, String frac )
	{
		StringBuilder houseBuf = new StringBuilder();

		if( house != null )
		{
			houseBuf.append( house.trim() );
		}

		if( frac != null )
		{
			frac = frac.trim();

			if ( !frac.isEmpty() && Character.isDigit( frac.charAt( 0 ) ) )
			{
				houseBuf.append( "/" );
			}

			houseBuf.append( frac );
		}

		return houseBuf.toString();
	}

	/**
	 * Находит номер подъезда по квартире и конфигурации
	 *
	 * @param config текстовая строка с конфигурацией подъездов с вида 11-20/2/1;
	 * @param apartment номер квартиры
	 */
	public static int getEntrance( String config, int apartment )
	{
		int entrance = -1;
		String[] params = config.split( ";" );

		for( int i = 0; i < params.length; i++ )
		{
			String[] param = params[i].split( "/" );
			String[] range = param[0].split( "-" );

			// Segments without a "-" in their range are skipped, and -1 is returned when no
			// segment's range holds the apartment.
			if( range.length > 1 )
			{
				int first = Utils.parseInt( range[0], -1 );
				int end = Utils.parseInt( range[1], -1 );

				if( apartment >= first && apartment <= end )
				{
					int firstEntrance = Utils.parseInt( param[2] );
					int apartmentInEntrance = Utils.parseInt( param[1] );

					// Steps through blocks of apartmentInEntrance apartments from the range start.
					// For "11-20/2/1" and apartment 14, the loop bound is 1 + 10/2 = 6; 14 is not
					// below 13, so first moves to 13, and 14 is below 15, giving entrance 2.
					int entranceCount = firstEntrance + ( ( ( end - first ) + 1 ) / apartmentInEntrance );

					for( int j = firstEntrance; j <= entranceCount; j++ )
					{
						if( apartment >= first && apartment < ( first + apartmentInEntrance ) )
						{
							entrance = j;

							return entrance;
						}
						else
						{
							first = first + apartmentInEntrance;
						}
					}
				}
			}
		}

		return entrance;
	}

	/**
	 * Находит номер этажа по квартире и конфигурации
	 *
	 * @param config текстовая строка с конфигурацией подъездов вида 1-72/6/1/6;
	 * @param apartment номер квартиры
	 */
	public static int getFloor( String config, int apartment )
	{
		int floor = -100;
		String[] params = config.split( ";" );

		for( int i = 0; i < params.length; i++ )
		{
			String[] param = params[i].split( "/" );
			String[] range = param[0].split( "-" );

			if( range.length > 1 )
			{
				int first = Utils.parseInt( range[0], -1 );
				int end = Utils.parseInt( range[1], -1 );

				if( apartment >= first && apartment <= end )
				{
					// Integer.valueOf throws NumberFormatException if a segment has a non-numeric
					// part or fewer than four parts are present.
					int firstFloor = Integer.valueOf( param[2] );
					int endFloor = Integer.valueOf( param[3] );
					int apartmentInFloor = Integer.valueOf( param[1] );

					int apartmentInEntrance = (endFloor * apartmentInFloor);

					// Entrance blocks are counted from apartment 1, not from the range start. For
					// "1-72/6/1/6", each entrance holds 6 * 6 = 36 apartments and 72 / 36 = 2
					// blocks.
					int countEntrance = end / apartmentInEntrance;

					for( int j = 1; j <= countEntrance; j++ )
					{
						first = ( j * apartmentInEntrance ) - apartmentInEntrance + 1;

						end = j * apartmentInEntrance;

						if( apartment >= first && apartment <= end)
						{
							break;
						}
					}

					// Within the found block, steps one floor per apartmentInFloor apartments.
					// Apartment 40 lies in block 37..72, and 40 is below 37 + 6, so it is on floor
					// 1. If no floor matches, -100 is returned.
					for( int j = firstFloor; j <= endFloor; j++ )
					{
						if( apartment >= first && apartment < ( first + apartmentInFloor ) )
						{
							floor = j;

							return floor;
						}
						else
						{
							first = first + apartmentInFloor;
						}
					}
				}
			}
		}

		return floor;
	}
}

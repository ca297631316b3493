/*
 * Latitude and longitude of a house as the address register lookup returns them; both are 0 until
 * set.
 */
package ru.seltevo.oss.kernel.directories.address.common.bean;

/**
 * Координаты дома: широта и долгота.
 */
public class HouseCoordinates
{
	/**
	 * Taken from the first element of the lookup result, longitude from the second.
	 */
	private double latitude;
	private double longitude;

	public double getLatitude()
	{
		return latitude;
	}

	public HouseCoordinates setLatitude( double latitude )
	{
		this.latitude = latitude;
		return this;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public HouseCoordinates setLongitude( double longitude )
	{
		this.longitude = longitude;
		return this;
	}
}

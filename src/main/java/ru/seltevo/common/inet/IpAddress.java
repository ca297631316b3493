/*
 * Turns a raw address into text, giving an empty string for null or an unusable length.
 */
package ru.seltevo.common.inet;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Текстовый вид IP-адреса, заданного байтами.
 */
public class IpAddress
{
	public static String toString( byte[] address )
	{
		try
		{
			// getByAddress does no name lookup and accepts only 4 or 16 bytes.
			return address == null ? "" : InetAddress.getByAddress( address ).getHostAddress();
		}
		catch( UnknownHostException e )
		{
			return "";
		}
	}
}

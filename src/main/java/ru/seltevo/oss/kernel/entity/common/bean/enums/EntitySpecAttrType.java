/*
 * Types of entity attributes with their stored numeric codes 1 to 11, the codes
 * EntitySpecAttr.type holds.
 */
package ru.seltevo.oss.kernel.entity.common.bean.enums;

import java.util.Arrays;
import java.util.Optional;

/**
 * Тип атрибута сущности (параметра договора) и его код.
 */
public enum EntitySpecAttrType
{
	TEXT( 1 ),
	ADDRESS( 2 ),
	EMAIL( 3 ),
	SERVICING_PERSON( 4 ),
	BOOLEAN( 5 ),
	DATE( 6 ),
	LIST( 7 ),
	CONTRACT( 8 ),
	PHONE( 9 ),
	SEPARATOR( 10 ),
	MULTILIST( 11 );

	private final int code;

	EntitySpecAttrType( int code )
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Empty for a code outside 1 to 11, for example 0 or 12.
	 */
	public static Optional<EntitySpecAttrType> optEntitySpecAttrType( int code )
	{
		return Arrays.stream( values() ).filter( type -> type.code == code ).findFirst();
	}
}

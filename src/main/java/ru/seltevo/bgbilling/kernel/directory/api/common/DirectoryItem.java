package ru.seltevo.bgbilling.kernel.directory.api.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Элемент справочника: событие об изменении справочника и сервис, который его отдаёт.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface DirectoryItem
{
	/**
	 * RUNTIME retention lets this be read by reflection on classes; TYPE allows it only on types.
	 */
	Class<?> eventClass();

	Class<?> serviceClass();
}

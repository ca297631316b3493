package ru.seltevo.bgbilling.kernel.admin.web.server.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Операция действия кабинета абонента: только помеченные ею методы можно вызвать из запроса.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface WebOperation
{
	/**
	 * RUNTIME retention keeps the annotation visible to reflection. The title is required because
	 * it has no default.
	 */
	String title();
}

/*
 * Process-wide singleton dispatcher that keeps a list of listeners per event class.
 */
package ru.seltevo.bgbilling.kernel.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * События сервера: передаёт событие слушателям, подписанным на его класс.
 */
public class EventProcessor
{
	private static final EventProcessor instance = new EventProcessor();

	/**
	 * request matches keys by exact class, so a listener registered for a superclass receives no
	 * subclass events.
	 */
	private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

	public static EventProcessor getInstance()
	{
		return instance;
	}

	public <E> void addListener( Class<E> eventClass, Consumer<E> listener )
	{
		// Copy-on-write lists let listeners be added while an event is being delivered.
		listeners.computeIfAbsent( eventClass, c -> new CopyOnWriteArrayList<>() ).add( event -> listener.accept( eventClass.cast( event ) ) );
	}

	public void request( Object event )
	{
		// A listener that throws stops delivery to the listeners after it. With no listeners for
		// the class, nothing happens.
		listeners.getOrDefault( event.getClass(), List.of() ).forEach( listener -> listener.accept( event ) );
	}
}

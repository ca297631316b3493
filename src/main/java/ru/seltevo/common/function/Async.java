/*
 * Runs a Callable on the common ForkJoinPool through CompletableFuture.supplyAsync and offers two
 * ways to take the result: block with get, or let thenSwing pass it to a consumer on the Swing
 * event thread.
 */
package ru.seltevo.common.function;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Вычисление в фоновом потоке с передачей результата в поток Swing.
 */
public class Async<T>
{
	private final CompletableFuture<T> future;

	private Async( CompletableFuture<T> future )
	{
		this.future = future;
	}

	public static <T> Async<T> of( Callable<T> callable )
	{
		return new Async<>( CompletableFuture.supplyAsync( () -> {
			try
			{
				return callable.call();
			}
			catch( Exception e )
			{
				// Wraps checked exceptions so the future completes exceptionally with the original
				// exception as its cause.
				throw new CompletionException( e );
			}
		} ) );
	}

	/**
	 * Ждёт результат; ошибка вычисления выбрасывается как есть.
	 */
	public T get()
		throws Exception
	{
		try
		{
			return future.get();
		}
		catch( ExecutionException e )
		{
			// An Error cause is not an Exception, so then the ExecutionException itself is thrown.
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
	}

	/**
	 * Передаёт результат в поток Swing.
	 */
	public void thenSwing( Consumer<T> consumer )
	{
		// Runs only on success; when the computation fails the consumer is never called.
		future.thenAccept( result -> SwingUtilities.invokeLater( () -> consumer.accept( result ) ) );
	}
}

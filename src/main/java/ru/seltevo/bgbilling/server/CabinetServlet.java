/*
 * Serves each cabinet request. It copies the request parameters, rejects a session without a
 * contract id, creates the module's ModuleAction by reflection and initializes it. It then calls
 * the public no-argument method named by action, but only if that method carries @WebOperation.
 * The result goes to the action's JSP page, or out as plain text when there is no action or no
 * page.
 */
package ru.seltevo.bgbilling.server;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Collections;

import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.admin.web.server.bean.WebOperation;
import ru.seltevo.bgbilling.kernel.container.web.action.AbstractAction;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.ParameterMap;
import ru.seltevo.common.Utils;

/**
 * Кабинет абонента: для договора, вошедшего через веб-API (login), выполняет операцию action (по
 * умолчанию execute) действия ru.seltevo.bgbilling.modules.&lt;module&gt;.web.action.ModuleAction
 * экземпляра модуля mid и показывает названную действием страницу JSP с параметрами результата
 * (атрибут resultParams), а без страницы - текст ошибки. Операция выполняется одной транзакцией на
 * подключении потока: ошибка откатывает всё, что операция записала.
 */
public class CabinetServlet
	extends HttpServlet
{
	@Override
	protected void service( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException
	{
		request.setCharacterEncoding( "UTF-8" );
		ParameterMap req = new ParameterMap();
		// getParameter returns the first value, so only the first value of a repeated parameter is
		// kept.
		Collections.list( request.getParameterNames() ).forEach( name -> req.set( name, request.getParameter( name ) ) );

		AbstractAction action = null;
		String error = null;
		try
		{
			Object contractId = request.getSession().getAttribute( "contractId" );
			if( contractId == null )
			{
				throw new BGMessageException( "Вход не выполнен" );
			}
			action = (AbstractAction)Class.forName( "ru.seltevo.bgbilling.modules." + req.get( "module" ) + ".web.action.ModuleAction" ).getConstructor().newInstance();
			Connection con = Setup.getSetup().getDBConnection();
			// Commit comes only after the operation returns. The finally block's rollback then
			// undoes everything after a failure and nothing after a commit, and autocommit is
			// switched back on for the connection's next user.
			con.setAutoCommit( false );
			try
			{
				action.init( req.getInt( "mid", 0 ), (Integer)contractId, con, req );
				Method operation = action.getClass().getMethod( req.get( "action", "execute" ) );
				if( !operation.isAnnotationPresent( WebOperation.class ) )
				{
					// Public methods without @WebOperation, such as init, cannot be called by name
					// from a request.
					throw new NoSuchMethodException( operation.getName() );
				}
				operation.invoke( action );
				con.commit();
			}
			finally
			{
				con.rollback();
				con.setAutoCommit( true );
			}
		}
		catch( Exception e )
		{
			// Reflection wraps the operation's exceptions. Unwrapping them lets a
			// BGMessageException show only its message, while other errors show their class and
			// message.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			error = cause instanceof BGMessageException ? cause.getMessage() : cause.toString();
		}

		String page = action == null ? null : action.getJspPage();
		if( page == null )
		{
			response.setContentType( "text/plain; charset=UTF-8" );
			response.getWriter().write( Utils.maskNull( error ) );
			return;
		}
		if( error != null )
		{
			// putIfAbsent keeps an errorMessage that the action set itself.
			action.getResultParams().putIfAbsent( "errorMessage", error );
		}
		request.setAttribute( "resultParams", action.getResultParams() );
		request.getRequestDispatcher( page ).forward( request, response );
	}
}

/*
 * Handles client POST requests. It builds an empty data document, creates the action class named
 * by the module and action parameters by reflection, and lets that action append its output under
 * the root element. The document is then written back as UTF-8 XML with an ok or error status.
 */
package ru.seltevo.bgbilling.server;

import seltevo.billing.server.admin.action.base.ActionBase;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.ParameterMap;

/**
 * Выполняет действие seltevo.billing.server.&lt;module&gt;.action.Action&lt;action&gt; и отвечает
 * документом &lt;data status="ok"&gt; с тем, что действие дописало, или &lt;data status="error"&gt; с
 * текстом ошибки. Действие выполняется одной транзакцией на подключении потока (его видят и
 * обращения через Setup.getDBConnection()): ошибка откатывает всё, что действие записало.
 */
public class ExecuterServlet
	extends HttpServlet
{
	@Override
	protected void doPost( HttpServletRequest request, HttpServletResponse response )
		throws ServletException, IOException
	{
		request.setCharacterEncoding( "UTF-8" );
		ParameterMap parameters = new ParameterMap();
		// getParameter returns the first value, so each parameter keeps only its first value.
		Collections.list( request.getParameterNames() ).forEach( name -> parameters.set( name, request.getParameter( name ) ) );

		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element rootNode = doc.createElement( "data" );
			doc.appendChild( rootNode );

			Setup setup = Setup.getSetup();
			try
			{
				Connection con = setup.getDBConnection();
				con.setAutoCommit( false );
				try
				{
					// Any name that does not resolve to an ActionBase class, by a failed lookup or
					// a failed cast, ends as status error through the catch below.
					String className = "seltevo.billing.server." + parameters.get( "module", null ) + ".action.Action" + parameters.get( "action", null );
					ActionBase action = (ActionBase)Class.forName( className ).getConstructor().newInstance();
					// The user id falls back to 0.
					action.execute( con, setup, parameters.getInt( "user", 0 ), parameters, rootNode );
					con.commit();
				}
				finally
				{
					// A rollback after a commit undoes nothing; after a failure it drops the
					// action's writes. Autocommit is restored either way.
					con.rollback();
					con.setAutoCommit( true );
				}
				// Set only when both the action and the commit have succeeded.
				rootNode.setAttribute( "status", "ok" );
			}
			catch( Exception e )
			{
				rootNode.setAttribute( "status", "error" );
				// setTextContent replaces every child of the root, so output the action appended
				// before failing is dropped and only the error text remains.
				rootNode.setTextContent( e instanceof BGMessageException ? e.getMessage() : e.toString() );
			}

			response.setContentType( "text/xml; charset=UTF-8" );
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.ENCODING, "UTF-8" );
			transformer.transform( new DOMSource( doc ), new StreamResult( response.getOutputStream() ) );
		}
		catch( ParserConfigurationException | TransformerException e )
		{
			// Only failures in building or writing the document escape as ServletException; action
			// failures have already become the error document.
			throw new ServletException( e );
		}
	}
}

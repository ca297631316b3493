package ru.seltevo.bgbilling.kernel.container.web.action;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.ParameterMap;

/**
 * Действие модуля в кабинете абонента: операции (методы с WebOperation) над договором абонента,
 * вошедшего в кабинет, дают параметры результата и страницу JSP, которая их показывает.
 */
public abstract class AbstractAction
{
	protected final String moduleName;
	protected int moduleId;
	protected int contractId;
	protected Connection con;
	protected ParameterMap req;
	protected ParameterMap moduleSetup;

	/**
	 * Keeps parameters in the order they were first set. Setting a name again replaces its value
	 * but keeps its first position.
	 */
	private final Map<String, Object> resultParams = new LinkedHashMap<>();
	private String dispatcherPage;

	public AbstractAction( String moduleName )
	{
		this.moduleName = moduleName;
	}

	/**
	 * Задаёт действию экземпляр модуля, договор абонента, подключение и параметры запроса.
	 */
	public void init( int moduleId, int contractId, Connection con, ParameterMap req )
		throws BGException
	{
		this.moduleId = moduleId;
		this.contractId = contractId;
		this.con = con;
		this.req = req;
		// Settings are looked up by moduleId, so init must run before any operation reads
		// moduleSetup.
		this.moduleSetup = Setup.getSetup().getModuleSetup( moduleId );
	}

	public abstract void execute()
		throws Exception;

	protected void setResultParam( String name, Object value )
	{
		resultParams.put( name, value );
	}

	public Map<String, Object> getResultParams()
	{
		// The live map is returned, so a caller that changes it changes this action's results.
		return resultParams;
	}

	/**
	 * Заголовок страницы page модуля - наименование экземпляра модуля moduleId.
	 */
	protected String getPageTitle( int page, String moduleName, int moduleId )
		throws SQLException
	{
		// Only moduleId is used in the query, and page and moduleName do not affect the title. If
		// no module row has this id, the result is null.
		try( PreparedStatement ps = con.prepareStatement( "SELECT title FROM module WHERE id=?" ) )
		{
			ps.setInt( 1, moduleId );
			try( ResultSet rs = ps.executeQuery() )
			{
				return rs.next() ? rs.getString( 1 ) : null;
			}
		}
	}

	/**
	 * Показать страницу page (путь от папки модуля, без .jsp) вместо страницы из параметра jspPage.
	 */
	protected void requestDispatcher( String moduleName, String page )
	{
		// For example, moduleName mymod and page ../include/payment give
		// /mymod/../include/payment.jsp.
		dispatcherPage = "/" + moduleName + "/" + page + ".jsp";
	}

	/**
	 * @return путь JSP, которой показать результат, или null, если действие её не назвало
	 */
	public String getJspPage()
	{
		Object jspPage = resultParams.get( "jspPage" );
		// A page set through requestDispatcher wins over jspPage. jspPage gets a leading slash, so
		// include/payment.jsp becomes /include/payment.jsp.
		return dispatcherPage != null ? dispatcherPage : jspPage != null ? "/" + jspPage : null;
	}

	protected Logger getLogger()
	{
		return LogManager.getLogger( getClass() );
	}
}

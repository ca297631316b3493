/*
 * Base Swing panel for entity filters: subclasses add tabs to tabbedPane and provide the actions
 * "find" and "clear", which jbInit places as buttons under the tabs. jbInit also loads every
 * attribute of entity specifications into a map by code for subclasses to read.
 */
package ru.seltevo.oss.kernel.entity.client.filter;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.oss.kernel.entity.common.bean.EntitySpecAttr;
import ru.seltevo.oss.kernel.entity.common.service.EntitySpecService;

/**
 * Панель фильтров сущностей: вкладки фильтров (их добавляют подклассы) и кнопки действий подкласса
 * "find" и "clear". Атрибуты спецификаций сущностей загружает jbInit.
 */
public class FilterPanel
	extends BGUPanel
{
	protected final JTabbedPane tabbedPane = new JTabbedPane();
	/**
	 * Null until jbInit has run.
	 */
	private Map<Integer, EntitySpecAttr> entitySpecAttrMap;

	public FilterPanel( ClientContext context )
	{
		super( new BorderLayout(), context );
	}

	@Override
	protected void jbInit()
		throws Exception
	{
		// Collectors.toMap throws IllegalStateException if two attributes share a code.
		entitySpecAttrMap = getContext().getPort( EntitySpecService.class, 0 ).entitySpecAttrList().stream()
			.collect( Collectors.toMap( EntitySpecAttr::getId, attr -> attr ) );

		JPanel buttons = new JPanel();
		// The actions are taken from the action map here, so they must be registered before jbInit
		// runs.
		buttons.add( new JButton( getActionMap().get( "find" ) ) );
		buttons.add( new JButton( getActionMap().get( "clear" ) ) );
		add( tabbedPane, BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );
	}

	/**
	 * Атрибуты спецификаций сущностей по кодам.
	 */
	protected Map<Integer, EntitySpecAttr> getEntitySpecAttrMap()
	{
		return entitySpecAttrMap;
	}
}

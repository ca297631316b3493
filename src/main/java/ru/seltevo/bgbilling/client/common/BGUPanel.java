/*
 * Client panel bound to a ClientContext. Each constructor fills in whatever is missing, FlowLayout
 * for the layout and KERNEL for the context, and chains to the last one, which hands both to
 * AbstractBGUPanel.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import ru.seltevo.common.client.AbstractBGUPanel;

/**
 * Панель клиента с контекстом; созданная без контекста получает контекст ядра.
 */
public class BGUPanel
	extends AbstractBGUPanel<ClientContext, BGUPanel>
{
	public BGUPanel()
	{
		this( new FlowLayout(), ClientContext.KERNEL );
	}

	public BGUPanel( LayoutManager layout )
	{
		this( layout, ClientContext.KERNEL );
	}

	public BGUPanel( ClientContext context )
	{
		this( new FlowLayout(), context );
	}

	public BGUPanel( LayoutManager layout, ClientContext context )
	{
		super( layout, context );
	}
}

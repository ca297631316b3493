/*
 * Card-layout editor showing one form at a time. Forms are registered under names, by default
 * their class name. The "close" action shows the form named defaultForm.
 */
package ru.seltevo.bgbilling.client.common;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Панель форм, одна из которых видна; форма открывается своим performActionOpen(), действие
 * "close" возвращает форму по умолчанию.
 */
public class BGEditor
	extends BGUPanel
{
	private final String defaultForm;

	public BGEditor( String defaultForm )
	{
		super( new CardLayout() );
		this.defaultForm = defaultForm;
	}

	public void addForm( JComponent form )
	{
		// The full class name becomes the card name, so two forms of one class would share a name.
		addForm( form, form.getClass().getName() );
	}

	public void addForm( JComponent form, String name )
	{
		form.setName( name );
		add( form, name );
	}

	@Override
	protected void initActions()
	{
		new DefaultAction( "close", "Закрыть" )
		{
			@Override
			public void actionPerformedImpl( ActionEvent e )
			{
				((CardLayout)getLayout()).show( BGEditor.this, defaultForm );
			}
		};
	}
}

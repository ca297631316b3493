/*
 * Base for Swing panels that carry a context object and named actions. Each action, built as an
 * inner object, registers itself with its enclosing panel as it is constructed, normally inside
 * initActions. Helper code reads the resulting actions list to make toolbars and popup menus.
 * Errors in actions are caught and shown as dialogs rather than passed on to Swing.
 */
package ru.seltevo.common.client;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import ru.seltevo.bgbilling.client.util.ClientUtils;

/**
 * Панель с контекстом и именованными действиями. Действия создаются в initActions, компоненты - в
 * jbInit; оба вызываются один раз, в build(), когда панель впервые добавляется в окно или выполняет
 * действие. Действие, созданное в панели, регистрируется в её ActionMap под своей командой.
 *
 * @param <C> контекст панели
 * @param <P> тип панелей этого контекста
 */
public abstract class AbstractBGUPanel<C, P extends AbstractBGUPanel<C, P>>
	extends JPanel
{
	private final C context;
	/**
	 * Guards build so that initActions and jbInit run at most once per panel.
	 */
	private boolean built;
	/**
	 * Filled in creation order by DefaultAction's constructor. It is package-visible so that
	 * BGSwingUtilites can build toolbars and menus from it.
	 */
	final List<DefaultAction> actions = new ArrayList<>();

	protected AbstractBGUPanel( LayoutManager layout, C context )
	{
		super( layout );
		this.context = context;
	}

	public C getContext()
	{
		return context;
	}

	protected void initActions()
	{
	}

	protected void jbInit()
		throws Exception
	{
	}

	public void build()
	{
		if( !built )
		{
			// Set before the init methods run, so a nested build or performAction triggered from
			// them returns at once instead of initialising twice.
			built = true;
			initActions();
			try
			{
				// An exception from jbInit is shown to the user, and the panel stays marked as
				// built, so jbInit is not retried. Exceptions from initActions are not caught
				// here.
				jbInit();
			}
			catch( Exception e )
			{
				ClientUtils.showErrorMessageDialog( e );
			}
		}
	}

	@Override
	public void addNotify()
	{
		// Builds first so the components exist before the panel becomes displayable.
		build();
		super.addNotify();
	}

	public void performAction( String command )
	{
		// The command must belong to an action registered during build. The event created here has
		// the panel as its source.
		build();
		getActionMap().get( command ).actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command ) );
	}

	/**
	 * Показывает панель в родителе с CardLayout (форма BGEditor), имя карты - имя панели.
	 */
	public void performActionOpen()
	{
		((CardLayout)getParent().getLayout()).show( getParent(), getName() );
	}

	/**
	 * Обработчик действия, которому можно бросать исключения.
	 */
	public interface ActionHandler
	{
		void actionPerformed( ActionEvent e )
			throws Exception;
	}

	/**
	 * Действие панели; ошибку выполнения показывает пользователю. Клавиша действия работает, пока
	 * фокус внутри панели.
	 */
	public abstract class DefaultAction
		extends AbstractAction
	{
		public DefaultAction( String command, String name )
		{
			this( command, name, null );
		}

		public DefaultAction( String command, String name, Icon icon )
		{
			this( command, name, icon, null );
		}

		protected DefaultAction( String command, String name, Icon icon, KeyStroke key )
		{
			super( name, icon );
			putValue( ACTION_COMMAND_KEY, command );
			putValue( SHORT_DESCRIPTION, name );
			// getActionMap here is the enclosing panel's, so the action becomes reachable by its
			// command. A second action with the same command replaces the first in the map, but
			// both stay in the actions list.
			getActionMap().put( command, this );
			actions.add( this );
			if( key != null )
			{
				putValue( ACCELERATOR_KEY, key );
				// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work while focus is on the
				// panel or any component inside it.
				getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( key, command );
			}
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			try
			{
				// Exceptions from the action body are caught and shown in a dialog, so Swing never
				// receives them.
				actionPerformedImpl( e );
			}
			catch( Exception ex )
			{
				ClientUtils.showErrorMessageDialog( ex );
			}
		}

		public abstract void actionPerformedImpl( ActionEvent e )
			throws Exception;
	}

	/**
	 * Действие контекстного меню строк; источник события - выбранная строка.
	 */
	public abstract class MenuAction
		extends DefaultAction
	{
		public MenuAction( String command, String name )
		{
			super( command, name );
		}
	}

	/**
	 * Действие, которое получает данные в фоновом потоке и показывает их в потоке Swing.
	 */
	public abstract class AsyncAction<T>
		extends DefaultAction
	{
		public AsyncAction( String command, String name )
		{
			super( command, name );
		}

		@Override
		public void actionPerformedImpl( ActionEvent e )
		{
			// actionPerformedImpl returns right after scheduling, so errors in the background work
			// never reach DefaultAction's catch and are handled in done instead.
			new SwingWorker<T, Void>()
			{
				@Override
				protected T doInBackground()
					throws Exception
				{
					// Runs on a worker thread, so this code must not touch Swing components.
					return AsyncAction.this.doInBackground();
				}

				@Override
				protected void done()
				{
					try
					{
						// done runs on the event dispatch thread, and get returns at once because
						// the work has already finished.
						AsyncAction.this.done( get() );
					}
					catch( ExecutionException ex )
					{
						// ExecutionException wraps whatever doInBackground threw, so its cause is
						// shown to give the user the original error.
						ClientUtils.showErrorMessageDialog( ex.getCause() );
					}
					catch( Exception ex )
					{
						// Catches exceptions thrown by done itself and interruption of get.
						ClientUtils.showErrorMessageDialog( ex );
					}
				}
			}.execute();
		}

		protected abstract T doInBackground()
			throws Exception;

		protected abstract void done( T result )
			throws Exception;
	}

	public class BGDefaultAction
		extends DefaultAction
	{
		private final ActionHandler handler;

		public BGDefaultAction( String command, String name, ActionHandler handler )
		{
			this( command, name, null, handler );
		}

		protected BGDefaultAction( String command, String name, KeyStroke key, ActionHandler handler )
		{
			super( command, name, null, key );
			this.handler = handler;
		}

		@Override
		public void actionPerformedImpl( ActionEvent e )
			throws Exception
		{
			handler.actionPerformed( e );
		}
	}

	public class BGActionRefresh
		extends BGDefaultAction
	{
		public BGActionRefresh( ActionHandler handler )
		{
			// "refresh" and "edit" are the commands that BGSwingUtilites.handleRefresh and
			// handleEdit perform.
			super( "refresh", "Обновить", KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), handler );
		}
	}

	public class BGActionNew
		extends BGDefaultAction
	{
		public BGActionNew( ActionHandler handler )
		{
			super( "new", "Добавить", KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ), handler );
		}
	}

	public class BGActionEdit
		extends BGDefaultAction
	{
		public BGActionEdit( ActionHandler handler )
		{
			super( "edit", "Редактировать", KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0 ), handler );
		}
	}

	public class BGActionDelete
		extends BGDefaultAction
	{
		public BGActionDelete( ActionHandler handler )
		{
			super( "delete", "Удалить", KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), handler );
		}
	}
}

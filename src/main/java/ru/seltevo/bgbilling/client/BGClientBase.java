package ru.seltevo.bgbilling.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.help.HotKeysDirectory;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import seltevo.billing.module.common.BGTabbedPane;
import seltevo.billing.module.contract.DeleteContractEditor;

/**
 * Старт клиента и его главное окно: меню экранов и вкладки открытых договоров. Аргумент старта -
 * файл настроек клиента (server.url, ws.url, user.id).
 */
public class BGClientBase
	extends JFrame
{
	private static final Properties settings = new Properties();
	private static BGClientBase frame;

	private final BGTabbedPane tabbedPane = new BGTabbedPane();
	private HotKeysDirectory hotKeysDirectory;

	public static void main( String[] args )
		throws IOException
	{
		try( Reader reader = Files.newBufferedReader( Path.of( args[0] ) ) )
		{
			settings.load( reader );
		}
		// Ошибка, не пойманная экраном, показывается пользователю.
		Thread.setDefaultUncaughtExceptionHandler( ( thread, e ) -> ClientUtils.showErrorMessageDialog( e ) );
		SwingUtilities.invokeLater( () -> {
			frame = new BGClientBase();
			frame.setVisible( true );
		} );
	}

	public static BGClientBase getFrame()
	{
		return frame;
	}

	public static String getSetting( String key )
	{
		return settings.getProperty( key );
	}

	private BGClientBase()
	{
		super( "Биллинг" );

		JMenuItem hotKeys = new JMenuItem( "Горячие клавиши" );
		hotKeys.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK ) );
		hotKeys.addActionListener( e -> {
			// Диалог строится и показывается один раз, потом показывается он же.
			if( hotKeysDirectory == null )
			{
				hotKeysDirectory = new HotKeysDirectory();
			}
			else
			{
				hotKeysDirectory.actionPerformed( e );
			}
		} );

		JMenu help = new JMenu( "Справка" );
		help.add( hotKeys );

		JMenuItem removeRules = new JMenuItem( "Правила удаления договоров" );
		removeRules.addActionListener( e -> openTab( removeRules.getText(), DeleteContractEditor::new ) );
		JMenu contracts = new JMenu( "Договоры" );
		contracts.add( removeRules );

		JMenuBar menuBar = new JMenuBar();
		menuBar.add( contracts );
		menuBar.add( help );
		setJMenuBar( menuBar );

		add( tabbedPane );
		setDefaultCloseOperation( EXIT_ON_CLOSE );
		setSize( 1024, 768 );
		setLocationRelativeTo( null );
	}

	/**
	 * Выбирает вкладку экрана с этим заголовком; если её нет, открывает экран в новой вкладке и
	 * загружает его данные.
	 */
	private void openTab( String title, Supplier<BGPanel> screen )
	{
		int index = tabbedPane.indexOfTab( title );
		if( index < 0 )
		{
			BGPanel panel = screen.get();
			tabbedPane.addTab( title, panel );
			panel.trySetData();
			index = tabbedPane.indexOfComponent( panel );
		}
		tabbedPane.setSelectedIndex( index );
	}

	/**
	 * Вкладки главного окна, среди них вкладки договоров.
	 */
	public BGTabbedPane getTabbedPane()
	{
		return tabbedPane;
	}
}

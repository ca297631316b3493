/*
 * Loads client settings from the properties file named by the first argument. It then installs a
 * default handler that shows any uncaught error in a dialog, and builds the one main window on the
 * Swing event thread. The window's menus open screens as tabs through openTab, which selects an
 * existing tab with the same title instead of adding a second one. A few items show dialogs
 * instead of tabs. The static settings and frame are shared through getSetting and getFrame.
 * Settings are loaded before the window is scheduled, so screens built later can read them.
 */
package ru.seltevo.bgbilling.client;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ru.seltevo.bgbilling.client.directory.address.AddressHouseOpener;
import ru.seltevo.bgbilling.client.common.BGPanel;
import ru.seltevo.bgbilling.client.common.BGUPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.help.HotKeysDirectory;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.bgbilling.kernel.contract.balance.client.PaymentAndChargeTreeTablePanel;
import ru.seltevo.bgbilling.kernel.contract.object.client.ObjectTypeParamDirectory;
import ru.seltevo.bgbilling.modules.example.client.ExampleTransactionPanel;
import ru.seltevo.bgbilling.modules.inet.client.InetDeviceGroupPanel;
import ru.seltevo.bgbilling.modules.inet.client.InetDevicePanel;
import ru.seltevo.bgbilling.modules.voice.client.VoiceDeviceGroupPanel;
import ru.seltevo.bgbilling.modules.voice.client.VoiceDevicePanel;
import ru.seltevo.oss.systems.inventory.product.client.ProductSpecPanel;
import ru.seltevo.oss.systems.inventory.resource.client.InetIpResourcePanel;
import ru.seltevo.oss.systems.inventory.resource.client.VlanResourcePanel;
import seltevo.billing.module.common.BGTabbedPane;
import seltevo.billing.module.contract.DeleteContractEditor;

/**
 * Старт клиента и его главное окно: меню экранов и вкладки открытых договоров. Аргумент старта -
 * файл настроек клиента (server.url, ws.url, user.id).
 */
public class BGClientBase
	extends JFrame
{
	/**
	 * Filled once in main before the window exists; getSetting returns null for a key the file
	 * lacks, as Properties.getProperty does.
	 */
	private static final Properties settings = new Properties();
	/**
	 * Assigned on the event thread inside invokeLater, so getFrame returns null until that task
	 * has run.
	 */
	private static BGClientBase frame;

	private final BGTabbedPane tabbedPane = new BGTabbedPane();
	private HotKeysDirectory hotKeysDirectory;

	public static void main( String[] args )
		throws IOException
	{
		// The settings path is required: with no argument args[0] throws, and a read error leaves
		// main before any window is scheduled; the reader is closed either way.
		try( Reader reader = Files.newBufferedReader( Path.of( args[0] ) ) )
		{
			settings.load( reader );
		}
		// Ошибка, не пойманная экраном, показывается пользователю.
		Thread.setDefaultUncaughtExceptionHandler( ( thread, e ) -> ClientUtils.showErrorMessageDialog( e ) );
		// Swing components are built on the event dispatch thread; main returns right after
		// scheduling this task.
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

		JMenuItem openContract = new JMenuItem( "Открыть договор..." );
		openContract.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK ) );
		openContract.addActionListener( e -> {
			// A cancelled dialog returns null and opens nothing; any other text, even empty, is
			// handed to Utils.parseInt.
			String id = JOptionPane.showInputDialog( this, "Код договора:", "Открыть договор", JOptionPane.QUESTION_MESSAGE );
			if( id != null )
			{
				ClientUtils.openContract( Utils.parseInt( id ) );
			}
		} );
		JMenuItem removeRules = new JMenuItem( "Правила удаления договоров" );
		// The tab title is the menu item's own text, so choosing the item again selects the tab
		// already open.
		removeRules.addActionListener( e -> openTab( removeRules.getText(), DeleteContractEditor::new ) );
		JMenu contract = new JMenu( "Договор" );
		contract.add( openContract );
		contract.add( removeRules );

		JMenu directories = new JMenu( "Справочники" );
		// Each item passes its own mode to typeTreeItem, which sets it on a new tree panel each
		// time the item is chosen.
		directories.add( typeTreeItem( "Типы платежей", 0 ) );
		directories.add( typeTreeItem( "Типы расходов", 1 ) );
		directories.add( typeTreeItem( "Типы возвратов", 2 ) );
		JMenuItem objectTypeParams = new JMenuItem( "Параметры типов объектов" );
		objectTypeParams.addActionListener( e -> openTab( objectTypeParams.getText(), ObjectTypeParamDirectory::new ) );
		directories.add( objectTypeParams );
		// Not a tab: the house screen is opened by AddressHouseOpener itself.
		directories.add( "Дом..." ).addActionListener( e -> AddressHouseOpener.open() );

		JMenuItem exampleTransactions = new JMenuItem( "Пример оплаты: транзакции" );
		exampleTransactions.addActionListener( e -> openTab( exampleTransactions.getText(), ExampleTransactionPanel::new ) );
		JMenu modules = new JMenu( "Модули" );
		modules.add( exampleTransactions );
		JMenu resources = new JMenu( "Ресурсы" );
		// The VLAN panel uses the kernel context, while the Inet and Voice panels get module
		// contexts from module(), with default ids 1 and 2.
		resources.add( "Ресурсы VLAN" ).addActionListener( e -> openTab( "Ресурсы VLAN", () -> new VlanResourcePanel( ClientContext.KERNEL ) ) );
		resources.add( "Ресурсы IP" ).addActionListener( e -> openTab( "Ресурсы IP", InetIpResourcePanel::new ) );
		// module() runs inside the supplier, so the server setting is read only when the tab is
		// first opened, not when the window is built.
		resources.add( "Группы устройств Inet" ).addActionListener( e -> openTab( "Группы устройств Inet", () -> new InetDeviceGroupPanel( module( "inet", 1 ) ) ) );
		resources.add( "Группы устройств Voice" ).addActionListener( e -> openTab( "Группы устройств Voice", () -> new VoiceDeviceGroupPanel( module( "voice", 2 ) ) ) );
		resources.add( "Устройства Inet" ).addActionListener( e -> openTab( "Устройства Inet", () -> new InetDevicePanel( module( "inet", 1 ) ) ) );
		resources.add( "Устройства Voice" ).addActionListener( e -> openTab( "Устройства Voice", () -> new VoiceDevicePanel( module( "voice", 2 ) ) ) );
		resources.add( "Спецификации продуктов" ).addActionListener( e -> openTab( "Спецификации продуктов", ProductSpecPanel::new ) );

		JMenuBar menuBar = new JMenuBar();
		menuBar.add( contract );
		menuBar.add( directories );
		menuBar.add( modules );
		menuBar.add( resources );
		menuBar.add( help );
		setJMenuBar( menuBar );

		add( tabbedPane );
		// Closing the main window ends the whole process.
		setDefaultCloseOperation( EXIT_ON_CLOSE );
		setSize( 1440, 900 );
		// With a null argument the 1440 by 900 window is centred on the screen.
		setLocationRelativeTo( null );
	}

	/**
	 * Пункт меню дерева типов (mode панели): спрашивает код выбранного типа, показывает дерево с ним и
	 * сообщает выбранный в дереве тип.
	 */
	private JMenuItem typeTreeItem( String title, int mode )
	{
		JMenuItem item = new JMenuItem( title );
		item.addActionListener( e -> {
			// Cancel returns null and stops here; blank text means no preselected type; other text
			// is trimmed and parsed with Integer.parseInt, whose exception on a non-number is not
			// caught in this listener.
			String id = JOptionPane.showInputDialog( this, "Код выбранного типа (пусто - нет):", title, JOptionPane.QUESTION_MESSAGE );
			if( id == null )
			{
				return;
			}

			PaymentAndChargeTreeTablePanel panel = new PaymentAndChargeTreeTablePanel();
			// The mode is set before setData, and setSelected follows setData, once the panel
			// holds its data.
			panel.setMode( mode );
			panel.setData();
			if( !id.isBlank() )
			{
				panel.setSelected( Integer.parseInt( id.trim() ) );
			}
			// Only OK reports the choice; Cancel or closing the dialog drops it silently.
			if( JOptionPane.showConfirmDialog( this, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION )
			{
				Integer selected = panel.getSelectedId();
				ClientUtils.showMessageDialog( selected == null ? "Тип не выбран." : "Выбран тип с кодом " + selected + "." );
			}
		} );
		return item;
	}

	/**
	 * Контекст модуля name; его код - настройка сервера dbinfo.module.&lt;name&gt;.id, без неё - код по
	 * умолчанию, как на сервере.
	 */
	private static ClientContext module( String name, int defaultId )
	{
		// The module id comes from the kernel's server setup, falling back to defaultId: with no
		// setting, module( "inet", 1 ) gets id 1. The -1 and null are passed as they stand.
		return new ClientContext( name, ClientContext.KERNEL.getSetup().getInt( "dbinfo.module." + name + ".id", defaultId ), -1, null );
	}

	/**
	 * Выбирает вкладку экрана с этим заголовком; если её нет, открывает экран в новой вкладке и
	 * загружает его данные (BGPanel - setData, BGUPanel - действие "refresh").
	 */
	private void openTab( String title, Supplier<? extends JComponent> screen )
	{
		// Matched by title; -1 means no such tab yet.
		int index = tabbedPane.indexOfTab( title );
		if( index < 0 )
		{
			JComponent panel = screen.get();
			// The tab is added before its data loads, so the screen is already in the window
			// during loading.
			tabbedPane.addTab( title, panel );
			// A screen must be a BGPanel or a BGUPanel: anything else fails the cast below. A
			// BGPanel loads through trySetData, which shows a load error in a dialog.
			if( panel instanceof BGPanel bgPanel )
			{
				bgPanel.trySetData();
			}
			else
			{
				((BGUPanel)panel).performAction( "refresh" );
			}
			// The new tab's index is looked up by its component, since the earlier title lookup
			// gave -1.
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

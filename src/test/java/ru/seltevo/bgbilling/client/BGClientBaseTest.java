package ru.seltevo.bgbilling.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.seltevo.bgbilling.client.help.HotKeysDirectory;

class BGClientBaseTest
{
	@BeforeAll
	static void start()
		throws Exception
	{
		Path settings = Files.createTempFile( "client", ".properties" );
		Files.writeString( settings, "server.url=http://127.0.0.1:9\nws.url=http://127.0.0.1:9\nuser.id=1\n" );
		BGClientBase.main( new String[] { settings.toString() } );
		SwingUtilities.invokeAndWait( () -> {} );
	}

	@Test
	void mainWindowWithMenu()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			BGClientBase frame = BGClientBase.getFrame();
			assertTrue( frame.isShowing() );
			JMenu help = frame.getJMenuBar().getMenu( frame.getJMenuBar().getMenuCount() - 1 );
			assertEquals( "Справка", help.getText() );
			assertEquals( "Горячие клавиши", help.getItem( 0 ).getText() );
		} );
	}

	@Test
	void ctrlHAndMenuOpenHotKeys()
		throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			JRootPane root = BGClientBase.getFrame().getRootPane();
			root.dispatchEvent( new KeyEvent( root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
				KeyEvent.VK_H, 'h' ) );
			HotKeysDirectory dialog = (HotKeysDirectory)Arrays.stream( Window.getWindows() )
				.filter( w -> w instanceof HotKeysDirectory && w.isShowing() ).findFirst().orElseThrow();
			JTable table = find( dialog, JTable.class );
			assertEquals( 26, table.getRowCount() );
			assertEquals( "CTRL+H", table.getValueAt( 0, 0 ) );

			dialog.setVisible( false );
			JMenuBar menuBar = BGClientBase.getFrame().getJMenuBar();
			JMenuItem item = menuBar.getMenu( menuBar.getMenuCount() - 1 ).getItem( 0 );
			item.doClick();
			assertTrue( dialog.isShowing() );
			assertSame( dialog, Arrays.stream( Window.getWindows() ).filter( w -> w instanceof HotKeysDirectory ).findFirst().orElseThrow() );
		} );
	}

	private static <T> T find( Container container, Class<T> type )
	{
		for( Component child : container.getComponents() )
		{
			T found = type.isInstance( child ) ? type.cast( child ) : child instanceof Container c ? find( c, type ) : null;
			if( found != null )
			{
				return found;
			}
		}
		return null;
	}
}

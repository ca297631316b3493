/*
 * Drives BGSelectFilePanel through the real file dialog its button opens. The choose helper clicks
 * the button without waiting, polls the open windows until the chooser dialog shows, selects and
 * approves on the event thread, and then flushes the event queue. The test checks the added
 * extension and change event in save use, and the file list and joined text in multi-file use.
 */
package ru.seltevo.bgbilling.client.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BGSelectFilePanelTest
{
	@Test
	void chosenFilesAndSavedExtension( @TempDir Path dir )
		throws Exception
	{
		// This panel is used here for saving under the panel's "txt" filter.
		BGSelectFilePanel save = new BGSelectFilePanel( true );
		save.setFileFilter( "txt", "Текст" );
		save.setCurrentDirectory( dir.toFile() );
		boolean[] selected = { false };
		// A one-element array lets the listener lambda record that "fileSelected" fired.
		save.addPropertyChangeListener( "fileSelected", e -> selected[0] = true );
		// The user picks the panel's filter and types a name without an extension.
		choose( save, chooser -> {
			// Index 1 is taken to be the filter the panel added, the one after the chooser's first
			// filter.
			chooser.setFileFilter( chooser.getChoosableFileFilters()[1] );
			chooser.setSelectedFile( dir.resolve( "report" ).toFile() );
		} );
		// The typed name had no extension, and the chosen filter made the panel append ".txt".
		assertEquals( dir.resolve( "report.txt" ).toFile(), save.getSelectedFile() );
		assertTrue( selected[0] );

		File a = Files.createFile( dir.resolve( "a.txt" ) ).toFile();
		File b = Files.createFile( dir.resolve( "b.txt" ) ).toFile();
		// This panel is expected to return several files at once.
		BGSelectFilePanel open = new BGSelectFilePanel( false, true, false );
		open.setCurrentDirectory( dir.toFile() );
		choose( open, chooser -> chooser.setSelectedFiles( new File[] { a, b } ) );
		assertArrayEquals( new File[] { a, b }, open.getSelectedFiles() );
		// Component 0 is the text field, showing the chosen names joined by "; ".
		assertEquals( "a.txt; b.txt", ( (JTextField)open.getComponent( 0 ) ).getText() );
	}

	/**
	 * Presses the panel's button, then selects in the file dialog it opens and approves.
	 */
	private static void choose( BGSelectFilePanel panel, Consumer<JFileChooser> select )
		throws Exception
	{
		// The dialog is modal, so invokeAndWait would block this thread until the dialog closed.
		// invokeLater leaves the thread free to find and close it.
		SwingUtilities.invokeLater( ( (AbstractButton)panel.getComponent( 1 ) )::doClick );
		JFileChooser chooser = null;
		// This polls up to 200 times, 50 ms apart, so it waits about 10 seconds before
		// assertNotNull fails.
		for( int i = 0; chooser == null && i < 200; i++ )
		{
			Thread.sleep( 50 );
			// The first showing JDialog is taken, and its content pane's first component is
			// assumed to be the chooser.
			chooser = Arrays.stream( Window.getWindows() )
				.filter( window -> window instanceof JDialog && window.isShowing() )
				.map( window -> (JFileChooser)( (JDialog)window ).getContentPane().getComponent( 0 ) )
				.findFirst().orElse( null );
		}
		assertNotNull( chooser );
		// This copy is effectively final, so the lambda below can capture it.
		JFileChooser dialogChooser = chooser;
		SwingUtilities.invokeAndWait( () -> {
			select.accept( dialogChooser );
			dialogChooser.approveSelection();
		} );
		// An empty task waits for the events queued by the approval, such as closing the dialog
		// and updating the panel, before the caller asserts.
		SwingUtilities.invokeAndWait( () -> {} );
	}
}

package ru.seltevo.bgbilling.client.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import ru.seltevo.bgbilling.client.common.field.BGTextField;

/**
 * Панель выбора файла с возможностью перехода в диалоговое окно
 */
public class BGSelectFilePanel extends JPanel
{
	private int fileSelectionMode = JFileChooser.FILES_ONLY;
	private boolean showPath = false;
	private File[] _files;
	private BGFileFilter[] filters;
	private boolean saveDialog = false;
	private boolean multiSelect = false;
	private BGTextField fileName_TF = new BGTextField();
	private BGButton selectButton = new BGButton();
	private File currentDirectory;
	private String dialogTitle = null;

	/**
	 * Конструктор по умолчанию
	 */
	public BGSelectFilePanel()
	{
		this( false, false, false );
	}

	/**
	 * Конструктор
	 *
	 * @param saveDialog
	 *           - если <code>true</code> - диалог "Сохранить как", в противном случае
	 *           диалоге "Открыть"
	 */
	public BGSelectFilePanel( boolean saveDialog )
	{
		this( saveDialog, false, false );

	}

	/**
	 * Конструктор
	 *
	 * @param saveDialog
	 *           - если <code>true</code> - диалог "Сохранить как", в противном случае
	 *           диалоге "Открыть"
	 * @param multiSelect
	 *           - если <code>true</code>, то можно выбрать несколько файлов
	 * @param showPath
	 *           - если <code>true</code>, то в поле будет выводиться путь к файлу,
	 *           в противном случае только имя файла
	 */
	public BGSelectFilePanel( boolean saveDialog, boolean multiSelect, boolean showPath )
	{
		super();
		this.saveDialog = saveDialog;
		this.multiSelect = multiSelect;
		this.showPath = showPath;
		jbInit();
	}

	private void jbInit()
	{
		this.setLayout( new GridBagLayout() );
		fileName_TF.setEditable( false );
		fileName_TF.setText( "" );
		selectButton.setForeground( new Color( 66, 0, 25 ) );
		selectButton.setPreferredSize( new Dimension( 26, 26 ) );
		selectButton.setMargin( new Insets( 2, 2, 2, 2 ) );
		selectButton.setText( "..." );
		selectButton.setToolTipText( "Выбрать файл(ы)" );
		selectButton.addActionListener( e -> selectButton_actionPerformed( e ) );
		this.add( fileName_TF, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		this.add( selectButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets( 0, 5, 0, 0 ), 0, 0 ) );
	}

	/**
	 * Устанавливает количество колонок в поле вывода имени файла
	 */
	public void setColumns( int columns )
	{
		fileName_TF.setColumns( columns );
	}

	public void setCurrentDirectory( File value )
	{
		this.currentDirectory = value;
		// The directory appears in the field only when showPath is set and the value is not null.
		if( showPath )
		{
			if( currentDirectory != null )
				fileName_TF.setText( currentDirectory.getAbsolutePath() );
		}
	}

	/**
	 * Задает фильтр для файлов, которые отображаются в диалоге
	 *
	 * @param ext
	 *           - расширение файла
	 * @param filterName
	 *           - имя фильтра
	 */
	public void setFileFilter( String ext, String filterName )
	{
		BGFileFilter[] temp = new BGFileFilter[1];
		temp[0] = new BGFileFilter( ext, filterName );
		// Replaces any earlier filter, so only one filter is kept at a time.
		filters = temp;
	}

	/*
	 * Get the extension of a file.
	 */
	private String getExtension( File f )
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf( '.' );

		// Returns null when there is no dot, when the dot comes first (".profile") or when it
		// comes last ("data."). Otherwise it returns the lower-cased tail, e.g. "Report.TXT" gives
		// "txt".
		if( i > 0 && i < s.length() - 1 )
		{
			ext = s.substring( i + 1 ).toLowerCase();
		}
		return ext;
	}

	/* Нажатие на кнопку вызова диалога */
	private void selectButton_actionPerformed( ActionEvent e )
	{
		// A new chooser is built on each click, so the title, mode, directory and filters set
		// since the last click all apply.
		BGFileChooser choose = new BGFileChooser( this );
		if( dialogTitle != null )
			choose.setDialogTitle( dialogTitle );
		choose.setFileSelectionMode( fileSelectionMode );
		if( currentDirectory != null )
			choose.setCurrentDirectory( currentDirectory );
		if( filters != null && filters.length > 0 )
		{
			for( int i = 0; i < filters.length; i++ )
				choose.addChoosableFileFilter( filters[i] );
		}
		boolean fileSelected = false;
		if( saveDialog )
		{
			if( choose.showSaveDialog( JOptionPane.getRootFrame() ) == JFileChooser.APPROVE_OPTION )
			{
				File _file = choose.getSelectedFile();
				if( _file != null )
				{
					if( filters != null && filters.length > 0 )
					{
						String ext = getExtension( _file );
						if( ext == null )
						{
							FileFilter cur = choose.getFileFilter();
							// Appends the extension only when the chosen filter is of the same
							// class as filters[0]. The accept-all filter fails this check, so the
							// name is left as typed, and the cast below cannot fail.
							if( cur.getClass().isInstance( filters[0] ) )
								_file = new File( _file.getParentFile(), _file.getName() + "." + ( (BGFileFilter)cur ).getExt() );
						}
					}
				}
				fileName_TF.setText( _file.getAbsolutePath() );
				_files = new File[] { _file };
				fileSelected = true;
			}
		}
		else
		{
			// Multi-selection applies only to the open dialog. The save dialog always yields
			// exactly one file.
			if( multiSelect )
				choose.setMultiSelectionEnabled( true );
			if( choose.showOpenDialog( JOptionPane.getRootFrame() ) == JFileChooser.APPROVE_OPTION )
			{
				// Without multi-selection, JFileChooser returns an empty array here, so the single
				// selected file is used instead.
				_files = choose.getSelectedFiles();
				File selectedFile = choose.getSelectedFile();
				if( ( _files == null || _files.length == 0 ) && selectedFile != null )
					_files = new File[] { selectedFile };
				StringBuilder sb = new StringBuilder( 50 );
				for( File file : _files )
				{
					if( sb.length() > 0 )
						sb.append( "; " );
					// Names are joined with "; ", e.g. "a.txt; b.txt". Full paths are used only
					// when showPath is set.
					sb.append( showPath ? file.getAbsolutePath() : file.getName() );
				}
				fileName_TF.setText( sb.toString() );
				fileSelected = true;
			}
		}
		// Fired only after the dialog is approved. Since the old and new values differ, every
		// listener for "fileSelected" is notified.
		if( fileSelected )
			firePropertyChange( "fileSelected", false, true );
	}

	/**
	 * @return выбранный файл
	 */
	public File getSelectedFile()
	{
		return _files == null || _files.length == 0 ? null : _files[0];
	}

	/**
	 * @return выбранные файлы
	 */
	public File[] getSelectedFiles()
	{
		return _files;
	}

	/**
	 * Задает выбранный файл
	 *
	 * @param file
	 */
	public void setSelectFile( File file )
	{
		// Only the stored file changes. The text field keeps its old text.
		_files = new File[1];
		_files[0] = file;
	}

	/**
	 * Сброс
	 */
	public void reset()
	{
		fileName_TF.setText( "" );
		_files = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		// Disabling the panel does not disable its children, so the button is switched separately.
		selectButton.setEnabled( enabled );
	}

	/**
	 * Задает цвет для поля вывода имени файла
	 */
	public void setFileFieldBackground( Color color )
	{
		fileName_TF.setBackground( color );
	}

	/**
	 * Если <code>showPath</code> - <code>true</code>, то будет показываться полный путь к
	 * файлу
	 *
	 * @param showPath
	 */
	public void setShowPath( boolean showPath )
	{
		// Takes effect on the next selection. The current text is not redrawn.
		this.showPath = showPath;
	}

	public void setFileSelectionMode( int fileSelectionMode )
	{
		this.fileSelectionMode = fileSelectionMode;
	}

	public void setDialogTitle( String dialogTitle )
	{
		this.dialogTitle = dialogTitle;
	}
}

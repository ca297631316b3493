package ru.seltevo.bgbilling.client.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Фильтр файлов по расширению (без учёта регистра); каталоги видны всегда.
 */
public class BGFileFilter
	extends FileFilter
{
	private final String ext;
	private final String description;

	/**
	 * @param ext расширение без точки, например "txt"
	 * @param description имя фильтра
	 */
	public BGFileFilter( String ext, String description )
	{
		this.ext = ext;
		this.description = description;
	}

	public String getExt()
	{
		return ext;
	}

	@Override
	public boolean accept( File file )
	{
		// Matching ignores case, so "REPORT.TXT" passes for "txt". The dot is required, so a file
		// named just "txt" does not.
		return file.isDirectory() || file.getName().toLowerCase().endsWith( "." + ext.toLowerCase() );
	}

	@Override
	public String getDescription()
	{
		return description;
	}
}

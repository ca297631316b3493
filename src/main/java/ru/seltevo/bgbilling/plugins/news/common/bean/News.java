/*
 * Immutable news item: an id from Id plus a date, title and body, all set once in the constructor
 * and only read afterwards.
 */
package ru.seltevo.bgbilling.plugins.news.common.bean;

import java.util.Date;

import ru.seltevo.common.model.Id;

/**
 * Новость для абонентов.
 */
public class News
	extends Id
{
	private final Date date;
	private final String title;
	private final String body;

	public News( int id, Date date, String title, String body )
	{
		super( id );
		this.date = date;
		this.title = title;
		this.body = body;
	}

	public Date getDate()
	{
		return date;
	}

	public String getTitle()
	{
		return title;
	}

	public String getBody()
	{
		return body;
	}
}

/*
 * Reads news for one contract over the connection given at construction; the connection is held,
 * not opened or closed here.
 */
package ru.seltevo.bgbilling.plugins.news.server.bean;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.plugins.news.common.bean.News;
import ru.seltevo.bgbilling.server.util.ServerUtils;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.TimeUtils;

/**
 * Новости (news): общие (договор 0) и для отдельных договоров.
 */
public class NewsManager
{
	private final Connection con;

	public NewsManager( Connection con )
	{
		this.con = con;
	}

	/**
	 * Новости договора, вышедшие к дате date (null - сегодня), новые первыми.
	 */
	public List<News> getNewsList( Setup setup, Date date, int contractId )
		throws BGException
	{
		// Contract 0 marks news for everyone, so contractId 0 returns only those. News sharing one
		// date come out with the higher id first. The date is passed as an SQL date, and news
		// dated on that day are included.
		return ServerUtils.list( con, "SELECT id, dt, title, body FROM news WHERE dt<=? AND cid IN (0, ?) ORDER BY dt DESC, id DESC",
			rs -> new News( rs.getInt( 1 ), rs.getDate( 2 ), rs.getString( 3 ), rs.getString( 4 ) ),
			TimeUtils.convertDateToSqlDate( date == null ? new Date() : date ), contractId );
	}
}

/*
 * Stores page visit times in TABLE_PAGE_TIME through BaseDAO. It keeps userId and pageName as text
 * and the begin and end times bTime and eTime as integers that are read back as longs.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.PageTimeBean;

public class PageTimeDao extends BaseDAO<PageTimeBean> {

	private String userId = "userId";
	private String pageName = "pageName";
	private String bTime = "bTime";
	private String eTime = "eTime";

	public PageTimeDao() {
		super("TABLE_PAGE_TIME", DaoConstants.URI_PAGE_TIME);
	}

	@Override
	public String createTableString() {
		// There is no key column and no UNIQUE column, so identical visits are kept as separate
		// rows.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(" + userId + " text," + pageName + " text,"
				+ bTime + " integer," + eTime + " integer);";
	}

	@Override
	protected void handleContentValues(ContentValues values, PageTimeBean entity) {
		values.put(userId, entity.getUserId());
		// The page name is written exactly as the entity gives it. A combined name-and-page form
		// that is split on read must already be in this value.
		values.put(pageName, entity.getPageName());
		values.put(bTime, entity.getbTime());
		values.put(eTime, entity.geteTime());
	}

	@Override
	protected PageTimeBean getQueryEntity(Cursor cursor) {
		PageTimeBean pageTimeBean = new PageTimeBean();
		pageTimeBean.setUserId(cursor.getString(cursor.getColumnIndex(userId)));
		String pageName_All = cursor.getString(cursor.getColumnIndex(pageName));
		// stored as "pageName|page" when a page is attached
		if(pageName_All.contains("|")){
			// The -1 limit keeps trailing empty parts, so 'home|' gives ['home', ''] and index 1
			// exists. 'home|3' sets pageName to 'home' and page to '3'. For 'a|b|c' only 'a' and
			// 'b' are used.
			String[] pageName_Array = pageName_All.split("\\|", -1);
			pageTimeBean.setPageName(pageName_Array[0]);
			pageTimeBean.setPage(pageName_Array[1]);
		}else{
			pageTimeBean.setPageName(pageName_All);
		}
		pageTimeBean.setbTime(cursor.getLong(cursor.getColumnIndex(bTime)));
		pageTimeBean.seteTime(cursor.getLong(cursor.getColumnIndex(eTime)));
		return pageTimeBean;
	}

}

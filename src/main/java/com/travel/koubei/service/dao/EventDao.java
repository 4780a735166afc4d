/*
 * Stores EventBean records in a table reached through a content URI, using BaseDAO's hooks for
 * schema, writing and reading. The table declares no key column, so identical events are kept as
 * separate rows. On read, a pageName holding a bar is split into the bean's pageName and page.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.EventBean;

public class EventDao extends BaseDAO<EventBean> {

    private String userId = "userId";
    private String eventId = "eventId";
    private String pageName = "pageName";
    private String actionType = "actionType";
    private String params = "params";
    private String time = "time";

    public EventDao() {
        super(DaoConstants.TABLE_EVENT, DaoConstants.URI_EVENT);
    }

    @Override
    public String createTableString() {
        StringBuilder events = new StringBuilder();
        // time is the only integer column; it is read back with getLong, so values beyond the int
        // range come back intact.
        events.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append(userId).append(" text,")
                .append(eventId).append(" text,")
                .append(pageName).append(" text,")
                .append(actionType).append(" text,")
                .append(params).append(" text,")
                .append(time).append(" integer")
                .append(");");
        return events.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, EventBean entity) {
        values.put(userId, entity.getUserId());
        values.put(eventId, entity.getEventId());
        values.put(pageName, entity.getPageName());
        values.put(actionType, entity.getActionType());
        values.put(params, entity.getParams());
        values.put(time, entity.getTime());
    }

    @Override
    protected EventBean getQueryEntity(Cursor cursor) {
        EventBean bean = new EventBean();
        bean.setUserId(cursor.getString(cursor.getColumnIndex(userId)));
        bean.setEventId(cursor.getString(cursor.getColumnIndex(eventId)));
        bean.setActionType(cursor.getString(cursor.getColumnIndex(actionType)));
        bean.setParams(cursor.getString(cursor.getColumnIndex(params)));
        // stored as "pageName|page" when a page is attached
        String pageNameAll = cursor.getString(cursor.getColumnIndex(pageName));
        // For example, "home|2" gives pageName home and page 2. The -1 limit keeps a trailing
        // empty part, so "home|" gives page "" rather than an index out of range. With more than
        // one bar, as in "a|b|c", only a and b are used. The stored pageName must be non-null,
        // since contains is called on it directly.
        if(pageNameAll.contains("|")){
            String[] pages = pageNameAll.split("\\|", -1);
            bean.setPageName(pages[0]);
            bean.setPage(pages[1]);
        }else{
            bean.setPageName(pageNameAll);
        }

        bean.setTime(cursor.getLong(cursor.getColumnIndex(time)));
        return bean;
    }
}

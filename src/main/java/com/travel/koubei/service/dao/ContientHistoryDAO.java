/*
 * Stores searched-place history rows for SearchedPlaceBean through a content URI, using the same
 * three BaseDAO hooks as the other DAOs here: table DDL, bean to ContentValues, and cursor row to
 * bean. Rows get their own autoincrement _id, so the same recordId can be stored more than once.
 * On the way out one module value is rewritten, so what a reader sees can differ from what was
 * written.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.SearchedPlaceBean;

public class ContientHistoryDAO extends BaseDAO<SearchedPlaceBean> {
    private String recordId = "recordId";
    private String module = "module";
    private String name = "name";
    private String name_cn = "name_cn";
    private String parent = "parent";
    private String parent_cn = "parent_cn";
    private String cTime = "cTime";

    public ContientHistoryDAO() {
        super(DaoConstants.TABLE_CONTIENT_HISTORY, DaoConstants.URI_CONTIENT_HISTORY);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public ContientHistoryDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder contacts = new StringBuilder();
        contacts.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(recordId).append(" text,")
                .append(module).append(" text,")
                .append(name).append(" text,")
                .append(name_cn).append(" text,")
                .append(parent).append(" text,")
                .append(parent_cn).append(" text,")
                .append(cTime).append(" text")
                .append(");");
        return contacts.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, SearchedPlaceBean entity) {
        values.put(recordId, entity.getRecordId());
        values.put(module, entity.getModule());
        values.put(name, entity.getName());
        values.put(name_cn, entity.getName_cn());
        values.put(parent, entity.getParent());
        values.put(parent_cn, entity.getParent_cn());
        values.put(cTime, entity.getcTime());
    }

    @Override
    protected SearchedPlaceBean getQueryEntity(Cursor cursor) {
        SearchedPlaceBean entity = new SearchedPlaceBean();
        // recordId is declared as text but read with getInt, so the stored text is converted by
        // SQLite into the number the bean receives.
        entity.setRecordId(cursor.getInt(cursor.getColumnIndex(recordId)));
        String modUtleName = cursor.getString(cursor.getColumnIndex(module));
        // Rows saved under the module "hotcitysearch" come back with module "city", while the
        // stored row keeps its original value. Any other module, including null, which fails this
        // equals check, passes through unchanged.
        if("hotcitysearch" .equals(modUtleName)){
            entity.setModule("city");
        }else{
            entity.setModule(modUtleName);
        }
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
        entity.setParent(cursor.getString(cursor.getColumnIndex(parent)));
        entity.setParent_cn(cursor.getString(cursor.getColumnIndex(parent_cn)));
        // cTime is written and read back as text, exactly as the bean supplied it, with no
        // parsing.
        entity.setcTime(cursor.getString(cursor.getColumnIndex(cTime)));
        return entity;
    }
}

/*
 * Maps hot-place entities to the TABLE_HOT_PLACE table behind URI_HOT_PLACE through the BaseDAO
 * hooks for table creation, writing and reading. Every column is text, including id and the
 * coordinates, and the read side turns id back into an int.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.service.entity.HotPlaceEntity;

public class HotPlaceDAO extends BaseDAO<HotPlaceEntity>{
    private String id = "id";
    private String name = "name";
    private String name_cn = "name_cn";
    private String pre = "pre";
    private String lat = "lat";
    private String lng = "lng";
    
    public HotPlaceDAO() {
        super("TABLE_HOT_PLACE", DaoConstants.URI_HOT_PLACE);
    }
    
    @Override
    public String createTableString() {
        // The column order here differs from the write order in handleContentValues, which does no
        // harm because ContentValues and getColumnIndex both go by name.
        String tableString = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT,"
                + id + " text,"
                + name + " text,"
                + name_cn + " text,"
                + lat + " text,"
                + lng + " text,"
                + pre + " text);";
        return tableString;
    }
    
    @Override
    protected void handleContentValues(ContentValues values, HotPlaceEntity t) {
        values.put(id, t.getId());
        values.put(name, t.getName());
        values.put(name_cn, t.getNameCn());
        values.put(pre, t.getPre());
        values.put(lat, t.getLat());
        values.put(lng, t.getLng());
    }

    @Override
    protected HotPlaceEntity getQueryEntity(Cursor cursor) {
        HotPlaceEntity entity = new HotPlaceEntity();
        // id is stored as text but read with getInt, which SQLite converts; a stored value that is
        // not a number reads back as 0.
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
        entity.setPre(cursor.getString(cursor.getColumnIndex(pre)));

        entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
        entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));

        return entity;
    }
}

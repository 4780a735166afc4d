/*
 * Persists ContinentEntity objects in one table addressed by a content URI. createTableString
 * gives the DDL, handleContentValues writes id, continentId, name and nameCn, and getQueryEntity
 * rebuilds an entity from the current cursor row. Rows are keyed by their own autoincrement _id
 * rather than by id, so writing the same continent twice keeps two rows.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.ContinentEntity;

public class ContinentDAO extends BaseDAO<ContinentEntity> {
    private String id = "id";
    private String continentId = "continentId";
    private String name = "name";
    private String name_cn = "name_cn";

    public ContinentDAO() {
        super(DaoConstants.TABLE_CONTINENT, DaoConstants.URI_CONTINENT);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public ContinentDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder continent = new StringBuilder();
        continent.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" text,")
                .append(continentId).append(" text,")
                .append(name).append(" text,")
                .append(name_cn).append(" text")
                .append(");");
        return continent.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, ContinentEntity entity) {
        values.put(id, entity.getId());
        values.put(continentId, entity.getContinentId());
        values.put(name, entity.getName());
        values.put(name_cn, entity.getNameCn());
    }

    @Override
    protected ContinentEntity getQueryEntity(Cursor cursor) {
        ContinentEntity entity = new ContinentEntity();
        // id and continentId are text columns read back with getInt, so SQLite converts the stored
        // text, e.g. "3" comes back as 3.
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setContinentId(cursor.getInt(cursor.getColumnIndex(continentId)));
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
        return entity;
    }
}

/*
 * Keeps CountryEntity rows (id, continentId, name, name_cn, cover) in one table addressed by a
 * content URI, through BaseDAO's hooks for the schema, the write mapping and the read mapping.
 * Each insert gets a fresh autoincrement _id, so id is not unique here. The column list in
 * createTableString and the keys put in handleContentValues must stay in step, because
 * ContentValues keys name the columns written.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.entity.CountryEntity;

public class CountryDAO extends BaseDAO<CountryEntity> {
    private String id = "id";
    private String continentId = "continentId";
    private String name = "name";
    private String name_cn = "name_cn";
    private String cover = "cover";

    public CountryDAO() {
        super(DaoConstants.TABLE_COUNTRY, DaoConstants.URI_COUNTRY);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public CountryDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder country = new StringBuilder();
        country.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" text,")
                .append(continentId).append(" text,")
                .append(name).append(" text,")
                .append(cover).append(" text,")
                .append(name_cn).append(" text")
                .append(");");
        return country.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, CountryEntity entity) {
        values.put(id, entity.getId());
        values.put(continentId, entity.getContinentId());
        values.put(name, entity.getName());
        values.put(name_cn, entity.getNameCn());
        values.put(cover, entity.getCover());
    }

    @Override
    protected CountryEntity getQueryEntity(Cursor cursor) {
        CountryEntity entity = new CountryEntity();
        // id and continentId live in text columns but are read with getInt, so SQLite converts the
        // text, e.g. "86" comes back as 86. The string columns name, name_cn and cover return
        // exactly what was written.
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setContinentId(cursor.getInt(cursor.getColumnIndex(continentId)));
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
        entity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
        return entity;
    }
}

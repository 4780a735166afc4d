/*
 * Maps exchange-rate name entities to rows of the TABLE_EXCHANGE table, reached through the
 * URI_EXCHANGE content URI. It does this by filling in the BaseDAO hooks for the table definition,
 * entity-to-ContentValues and cursor-row-to-entity. The four string fields double as column names
 * in all three hooks, which keeps the hooks in step.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.entity.ExchangeNameEntity;

public class ExchangeRateNameDAO extends BaseDAO<ExchangeNameEntity>{
    private String id = "id";
    private String name = "name";
    private String name_cn = "name_cn";
    private String pre = "pre";
    
    public ExchangeRateNameDAO() {
        super("TABLE_EXCHANGE", DaoConstants.URI_EXCHANGE);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public ExchangeRateNameDAO(Context context) {
        this();
    }
    
    @Override
    public String createTableString() {
        // _id is the key SQLite assigns, while the entity's own id is a plain text column with no
        // UNIQUE constraint, so saving the same entity twice leaves two rows.
        String tableString = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT,"
                + id + " text,"
                + name + " text,"
                + name_cn + " text,"
                + pre + " text);";
        return tableString;
    }
    
    @Override
    protected void handleContentValues(ContentValues values, ExchangeNameEntity t) {
        values.put(id, t.getId());
    	values.put(name, t.getName());
        values.put(name_cn, t.getNameCn());
        values.put(pre, t.getPre());
    }

    @Override
    protected ExchangeNameEntity getQueryEntity(Cursor cursor) {
    	ExchangeNameEntity entity = new ExchangeNameEntity();
        // Columns are found by name, so these reads need not follow the table's column order.
        entity.setId(cursor.getString(cursor.getColumnIndex(id)));
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
        entity.setPre(cursor.getString(cursor.getColumnIndex(pre)));
        return entity;
    }
}

/*
 * Stores ExchangeEntity records through the TABLE_EXCHANGE_ALL table and its URI, not
 * TABLE_EXCHANGE, with BaseDAO's hooks for schema, writing and reading. Every column is text,
 * beside an autoincrement _id. So the price is turned into text on write and parsed back to a
 * double on read, the only value converted in either direction.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.entity.ExchangeEntity;

public class ExchangeDAO extends BaseDAO<ExchangeEntity> {
    private String id = "id";
    private String name = "name";
    private String price = "price";
    private String symbol = "symbol";
    private String ts = "ts";
    private String type = "type";
    private String utctime = "utctime";
    private String volume = "volume";

    public ExchangeDAO() {
        super(DaoConstants.TABLE_EXCHANGE_ALL, DaoConstants.URI_EXCHANGE_ALL);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public ExchangeDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        StringBuilder tripExchange = new StringBuilder();
        tripExchange.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append("_id integer primary key AUTOINCREMENT,")
                .append(id).append(" text,")
                .append(name).append(" text,")
                .append(price).append(" text,")
                .append(symbol).append(" text,")
                .append(ts).append(" text,")
                .append(type).append(" text,")
                .append(utctime).append(" text,")
                .append(volume).append(" text")
                .append(");");
        return tripExchange.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, ExchangeEntity entity) {
        values.put(id, entity.getId());
        values.put(name, entity.getName());
        // Appending "" converts the price to its string form, e.g. 6.5 is stored as "6.5", to
        // match the text column.
        values.put(price, entity.getPrice() + "");
        values.put(ts, entity.getTs());
        values.put(symbol, entity.getSymbol());
        values.put(type, entity.getType());
        values.put(utctime, entity.getUtctime());
        values.put(volume, entity.getVolume());
    }

    @Override
    protected ExchangeEntity getQueryEntity(Cursor cursor) {
        ExchangeEntity entity = new ExchangeEntity();
        // One try block covers all reads, so if any of them throws, the rest are skipped and a
        // partly filled entity is returned. For example, a null or non-numeric price text makes
        // Double.parseDouble fail. That leaves symbol, ts, type, utctime and volume unset, while
        // id and name are filled.
        try {
            entity.setId(cursor.getString(cursor.getColumnIndex(id)));
            entity.setName(cursor.getString(cursor.getColumnIndex(name)));
            entity.setPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex(price))));
            entity.setSymbol(cursor.getString(cursor.getColumnIndex(symbol)));
            entity.setTs(cursor.getString(cursor.getColumnIndex(ts)));
            entity.setType(cursor.getString(cursor.getColumnIndex(type)));
            entity.setUtctime(cursor.getString(cursor.getColumnIndex(utctime)));
            entity.setVolume(cursor.getString(cursor.getColumnIndex(volume)));
        } catch (Exception e) {
        }
        return entity;
    }
}

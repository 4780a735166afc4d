/*
 * Stores a user's favourites in the TABLE_FAVOUR table behind URI_FAVOUR by overriding the BaseDAO
 * hooks for table creation, entity-to-row and row-to-entity mapping. A FavourEntity is nested:
 * owner and location fields sit on the entity itself, while name, coordinates, cover, score,
 * price, review count and status sit on its item. Each row flattens both into one set of columns.
 * handleContentValues and getQueryEntity mirror each other through the same column-name fields, so
 * a column added to one also needs adding to the other and to createTableString.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.FavourEntity;

public class FavourDAO extends BaseDAO<FavourEntity> {

    private String id = "id";
    private String recordId = "recordId";
    private String countryId = "countryId";
    private String cityId = "cityId";
    private String countryName = "countryName";
    private String countryNameCn = "countryNameCn";
    private String cityName = "cityName";
    private String cityNameCn = "cityNameCn";
    private String name = "name";
    private String name_cn = "name_cn";
    private String lat = "lat";
    private String lng = "lng";
    private String module = "module";
    private String cTime = "cTime";
    private String cover = "cover";
    private String userId = "userId";
    private String score = "score";
    private String reviewCount = "reviewCount";
    private String price = "price";
    private String state = "state";
    private String cityType = "cityType";

    public FavourDAO() {
        super("TABLE_FAVOUR", DaoConstants.URI_FAVOUR);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public FavourDAO(Context context) {
        this();
    }

    /**
     * Column types decide how values read back: ids, userId, reviewCount and state are integer,
     * while lat, lng, score, price and the names are text and travel as strings both ways.
     */
    @Override
    public String createTableString() {
        // id is UNIQUE, so a second row with the same id value fails to insert. Rows whose id is
        // NULL do not clash, as SQLite allows any number of NULLs in a UNIQUE column.
        String tableString = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT,"
                + id + " integer UNIQUE,"
                + recordId + " integer,"
                + countryId + " integer,"
                + cityId + " integer,"
                + countryName + " text,"
                + countryNameCn + " text,"
                + cityName + " text,"
                + cityNameCn + " text,"
                + name + " text,"
                + name_cn + " text,"
                + lat + " text,"
                + lng + " text,"
                + module + " text,"
                + cTime + " text,"
                + cover + " text,"
                + userId + " integer,"
                + score + " text,"
                + price + " text,"
                + reviewCount + " integer, "
                + state + " integer,"
                + cityType + " integer);";
        return tableString;
    }

    /**
     * The cityType column is never written here, so rows saved through this method leave it
     * NULL; so is id when the favourite has none (0), so that local favourites do not clash.
     */
    @Override
    protected void handleContentValues(ContentValues values, FavourEntity t) {
        // For example, getId() of 0 stores NULL and getId() of 42 stores 42; the ternary boxes the
        // id to Integer so that null can be passed to ContentValues.put.
        values.put(id, t.getId() == 0 ? null : t.getId());
        values.put(recordId, t.getRecordId());
        values.put(countryId, t.getCountryId());
        values.put(cityId, t.getCityId());
        values.put(countryName, t.getCountryName());
        values.put(countryNameCn, t.getCountryNameCn());
        values.put(cityName, t.getCityName());
        values.put(cityNameCn, t.getCityNameCn());
        // Every value taken from getItem() needs a non-null item, or this method throws
        // NullPointerException.
        values.put(name, t.getItem().getName());
        values.put(name_cn, t.getItem().getName_cn());
        values.put(lat, t.getItem().getLat());
        values.put(lng, t.getItem().getLng());
        values.put(module, t.getModule());
        values.put(cTime, t.getcTime());
        values.put(cover, t.getItem().getCover());
        values.put(userId, t.getUserId());
        values.put(score, t.getItem().getScore());
        values.put(price, t.getItem().getPrice());
        values.put(reviewCount, t.getItem().getReviewCount());
        // The item's status goes into the column named state, and getQueryEntity reads it back
        // through setStatus.
        values.put(state, t.getItem().getStatus());
    }

    @Override
    protected FavourEntity getQueryEntity(Cursor cursor) {
        FavourEntity entity = new FavourEntity();
        // Cursor.getInt on a NULL column returns 0, so a row stored without an id reads back
        // with id 0.
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setRecordId(cursor.getInt(cursor.getColumnIndex(recordId)));
        entity.setCountryId(cursor.getInt(cursor.getColumnIndex(countryId)));
        entity.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
        // userId comes back as an int, and as with every getInt here, a NULL column reads as 0.
        entity.setUserId(cursor.getInt(cursor.getColumnIndex(userId)));
        entity.setCountryName(cursor.getString(cursor.getColumnIndex(countryName)));
        entity.setCountryNameCn(cursor.getString(cursor.getColumnIndex(countryNameCn)));
        entity.setCityName(cursor.getString(cursor.getColumnIndex(cityName)));
        entity.setCityNameCn(cursor.getString(cursor.getColumnIndex(cityNameCn)));
        entity.setModule(cursor.getString(cursor.getColumnIndex(module)));
        entity.setcTime(cursor.getString(cursor.getColumnIndex(cTime)));
        // The flat row is split back into the nested shape: owner and location fields were set on
        // the entity above, and the display fields go onto a fresh ItemEntity attached at the end.
        FavourEntity.ItemEntity itemEntity = new FavourEntity.ItemEntity();
        itemEntity.setName(cursor.getString(cursor.getColumnIndex(name)));
        itemEntity.setName_cn(cursor.getString(cursor.getColumnIndex(name_cn)));
        itemEntity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
        itemEntity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
        itemEntity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
        itemEntity.setScore(cursor.getString(cursor.getColumnIndex(score)));
        itemEntity.setPrice(cursor.getString(cursor.getColumnIndex(price)));
        // reviewCount and state are read with getInt, while score and price stay strings, matching
        // their column types.
        itemEntity.setReviewCount(cursor.getInt(cursor.getColumnIndex(reviewCount)));
        itemEntity.setStatus(cursor.getInt(cursor.getColumnIndex(state)));
        entity.setItem(itemEntity);
        return entity;
    }
}

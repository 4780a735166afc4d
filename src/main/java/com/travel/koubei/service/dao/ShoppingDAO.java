/*
 * Stores shopping entities as rows of a table reached through the ContentResolver at URI_SHOPPING,
 * and reads them back. Writes go entity to handleContentValues to ContentValues to insert; reads
 * go cursor row to getQueryEntity to a new ShoppingEntity. query gathers every matching row and
 * getOne keeps the first. The Context given at construction supplies the ContentResolver for each
 * call, and createTableString and dropTable give the SQL text that creates and removes the table.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.entity.ShoppingEntity;

import java.util.ArrayList;
import java.util.Iterator;

import static com.travel.koubei.service.dao.DaoConstants.URI_SHOPPING;

/**
 * 说明：[购物DAO]
 */
public class ShoppingDAO extends BaseDAO {
    /**
     * Column names used by createTableString, handleContentValues and getQueryEntity alike; a
     * change here reaches all three, so they must stay in step with the columns of tables that
     * already exist.
     */
    private String id = "id";
    private String cityId = "cityId";
    private String name = "name";
    private String name_cn = "name_cn";
    private String lat = "lat";
    private String lng = "lng";
    private String address = "address";
    private String contact = "contact";
    private String cover = "cover";
    private String price = "price";
    private String score = "score";
    private String reviewCount = "reviewCount";
    private String positiveReviewCount = "positiveReviewCount";
    private String neutralReviewCount = "neutralReviewCount";
    private String negativeReviewCount = "negativeReviewCount";
    private String star = "star";
    private Context context;

    /**
     * The table name and URI go to the base class, and the context is kept for its
     * ContentResolver.
     */
    public ShoppingDAO(Context context) {
        super(DaoConstants.TABLE_SHOPPING, URI_SHOPPING);
        this.context = context;
    }

    @Override
    public String createTableString() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("CREATE TABLE IF NOT EXISTS ");
        sbBuffer.append("TABLE_SHOPPING");
        sbBuffer.append("(");
        // _id is a separate autoincrement key; entity identity lives in the UNIQUE id column, so
        // the table holds at most one row per id.
        sbBuffer.append("_id integer primary key AUTOINCREMENT,");
        sbBuffer.append(id).append(" integer UNIQUE,");
        sbBuffer.append(cityId).append(" integer,");
        sbBuffer.append(name).append(" text,");
        sbBuffer.append(name_cn).append(" text,");
        sbBuffer.append(lat).append(" text,");
        sbBuffer.append(lng).append(" text,");
        sbBuffer.append(address).append(" text,");
        sbBuffer.append(contact).append(" text,");
        sbBuffer.append(cover).append(" text,");
        sbBuffer.append(price).append(" text,");
        sbBuffer.append(score).append(" text,");
        sbBuffer.append(star).append(" integer,");
        sbBuffer.append(positiveReviewCount).append(" integer,");
        sbBuffer.append(neutralReviewCount).append(" integer,");
        sbBuffer.append(negativeReviewCount).append(" integer,");
        // The last column has no trailing comma before the closing parenthesis.
        sbBuffer.append(reviewCount).append(" integer");
        sbBuffer.append(");");
        return sbBuffer.toString();
    }

    @Override
    public String dropTable() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("DROP TABLE IF EXISTS ");
        sbBuffer.append("TABLE_SHOPPING");
        return sbBuffer.toString();
    }

    public <T extends BaseEntity> void insert(T entity) {
        // The cast throws ClassCastException for any BaseEntity that is not a ShoppingEntity.
        ShoppingEntity shoppingEntity = (ShoppingEntity) entity;
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        handleContentValues(values, shoppingEntity);
        // Only insert when no row with this id exists yet
        Cursor cursor = contentResolver.query(URI_SHOPPING, null, id + " = ?", new String[] {shoppingEntity.getId() + ""}, null);
        // A duplicate is skipped silently and the stored row keeps its old values: inserting id 42
        // twice with different names leaves the first name.
        if (cursor.getCount() == 0) {
            contentResolver.insert(URI_SHOPPING, values);
        }
        // The cursor is closed whether or not a row was inserted.
        cursor.close();
    }

    public <ShoppingEntity extends BaseEntity> void insert(ArrayList<ShoppingEntity> entityList) {
        Iterator<ShoppingEntity> iterator = entityList.iterator();
        // Each element goes through the single insert, so every element costs one query plus at
        // most one insert. Within one list, the first occurrence of an id wins.
        while (iterator.hasNext()) {
            ShoppingEntity shoppingEntity = iterator.next();
            insert(shoppingEntity);
        }

    }

    @Override
    public void delete(String where, String[] selectionArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(URI_SHOPPING, where, selectionArgs);
    }

    public <T extends BaseEntity> void update(T entity, String where, String[] selectionArgs) {

    }

    /**
     * selections is the projection; it must name every column getQueryEntity reads, or be null for
     * all of them. A null cursor or an empty result gives an empty list, never null.
     */
    @Override
    public ArrayList<ShoppingEntity> query(String[] selections, String where, String[] selectionArgs,
            String orderBy) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(URI_SHOPPING, selections, where, selectionArgs, orderBy);
        ArrayList<ShoppingEntity> arrayList = new ArrayList<ShoppingEntity>();
        if (cursor != null) {
            if (cursor.getCount() < 1) {
                // The empty case closes the cursor and returns before the loop, because a do-while
                // would otherwise read a row that does not exist.
                cursor.close();
                return arrayList;
            } else {
                int size = cursor.getCount();
                if (size > 0)
                    cursor.moveToFirst();
                // do-while reads the first row before calling moveToNext; with 3 rows it builds 3
                // entities in cursor order and stops when moveToNext returns false after the
                // third.
                do {
                    ShoppingEntity shoppingInfo = getQueryEntity(cursor);
                    arrayList.add(shoppingInfo);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return arrayList;
    }

    @Override
    public ShoppingEntity getOne(String[] selections, String where, String[] selectionArgs) {
        // With no orderBy, "first" is whatever order the provider returns. null means no row
        // matched.
        ArrayList<ShoppingEntity> arrayList = query(selections, where, selectionArgs, null);
        return arrayList.size() == 0 ? null : arrayList.get(0);
    }

    @Override
    protected void handleContentValues(ContentValues values, Object obj) {
        ShoppingEntity shoppingEntity = (ShoppingEntity) obj;
        values.put(id, shoppingEntity.getId());
        values.put(cityId, shoppingEntity.getCityId());
        values.put(name, shoppingEntity.getName());
        values.put(name_cn, shoppingEntity.getNameCn());
        // lat and lng are put as they come from the entity into the text columns declared for
        // them.
        values.put(lat, shoppingEntity.getLat());
        values.put(lng, shoppingEntity.getLng());
        values.put(address, shoppingEntity.getAddress());
        values.put(contact, shoppingEntity.getContact());
        values.put(cover, shoppingEntity.getCover());
        values.put(price, shoppingEntity.getPrice());
        values.put(score, shoppingEntity.getScore());
        values.put(star, shoppingEntity.getStar());
        values.put(reviewCount, shoppingEntity.getReviewCount());
        // The positiveReviewCount column is filled from getPositionReviewCount, and getQueryEntity
        // reads it back through setPositionReviewCount.
        values.put(positiveReviewCount, shoppingEntity.getPositionReviewCount());
        values.put(neutralReviewCount, shoppingEntity.getNeutralReviewCount());
        values.put(negativeReviewCount, shoppingEntity.getNegativeReviewCount());
    }

    @Override
    protected ShoppingEntity getQueryEntity(Cursor cursor) {
        ShoppingEntity shoppingInfo = new ShoppingEntity();
        // Each value is looked up by column name, not position, so the order of these reads and
        // the column order in the table do not matter.
        shoppingInfo.setId(cursor.getInt(cursor.getColumnIndex(id)));
        shoppingInfo.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
        shoppingInfo.setName(cursor.getString(cursor.getColumnIndex(name)));
        shoppingInfo.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
        shoppingInfo.setLat(cursor.getString(cursor.getColumnIndex(lat)));
        shoppingInfo.setLng(cursor.getString(cursor.getColumnIndex(lng)));
        shoppingInfo.setAddress(cursor.getString(cursor.getColumnIndex(address)));
        shoppingInfo.setContact(cursor.getString(cursor.getColumnIndex(contact)));

        shoppingInfo.setCover(cursor.getString(cursor.getColumnIndex(cover)));
        shoppingInfo.setPrice(cursor.getString(cursor.getColumnIndex(price)));

        shoppingInfo.setScore(cursor.getString(cursor.getColumnIndex(score)));
        shoppingInfo.setReviewCount(cursor.getInt(cursor.getColumnIndex(reviewCount)));
        shoppingInfo.setPositionReviewCount(cursor.getInt(cursor.getColumnIndex(positiveReviewCount)));
        shoppingInfo.setNeutralReviewCount(cursor.getInt(cursor.getColumnIndex(neutralReviewCount)));
        shoppingInfo.setNegativeReviewCount(cursor.getInt(cursor.getColumnIndex(negativeReviewCount)));
        shoppingInfo.setStar(cursor.getInt(cursor.getColumnIndex(star)));
        return shoppingInfo;
    }
}

/*
 * Caches DistanceEntity records, one row per id, in a table reached through a content URI. Besides
 * BaseDAO's hooks for the schema and the two mappings, it overrides both insert methods. The
 * single insert fills ContentValues with handleContentValues, deletes any row with the entity's id
 * and then inserts, while the list insert runs that once per element. Writing an entity whose id
 * is already stored therefore replaces the old row.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.entity.DistanceEntity;

import java.util.List;

public class DistanceDAO extends BaseDAO<DistanceEntity> {


    private String id = "id";
    private String mode = "mode";
    private String distance = "distance";
    private String duration = "duration";
    private String durationValue = "durationValue";
    private String distanceValue = "distanceValue";

    private String trafficInfo = "trafficInfo";

    public DistanceDAO() {
        super(DaoConstants.TABLE_DISTANCE, DaoConstants.URI_DISTANCE);
    }

    /** The older screens pass their context; the DAO works through the application's. */
    public DistanceDAO(Context context) {
        this();
    }

    @Override
    public String createTableString() {
        // The local builder is named distance and hides the field of the same name, which is why
        // the column is appended as this.distance; without this., the builder's own contents would
        // be appended instead of the column name.
        StringBuilder distance = new StringBuilder();
        distance.append("CREATE TABLE IF NOT EXISTS ").append(tableName
        ).append("(")
                .append(id).append(" text primary key,")
                .append(mode).append(" text,")
                .append(trafficInfo).append(" text,")
                .append(distanceValue).append(" integer,")
                .append(durationValue).append(" integer,")
                .append(this.distance).append(" text,")
                .append(duration).append(" text")
                .append(");");
        return distance.toString();
    }

    @Override
    protected void handleContentValues(ContentValues values, DistanceEntity entity) {
        values.put(id, entity.getId());
        values.put(mode, entity.getMode());
        values.put(distance, entity.getDistance());
        values.put(distanceValue, entity.getDistanceValue());
        values.put(duration, entity.getDuration());
        values.put(durationValue, entity.getDurationValue());
        values.put(trafficInfo, entity.getTrafficInfo());

    }

    @Override
    public void insert(DistanceEntity entity) {
        // context and uri are inherited from BaseDAO. The delete runs before the insert because id
        // is this table's primary key, and a second row with the same id would conflict.
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        handleContentValues(values, entity);
        // replace any existing row with the same id
        cr.delete(uri, "id = ?", new String[]{entity.getId()});
        cr.insert(uri, values);
    }

    @Override
    public void insert(List<DistanceEntity> list) {
        // Each element gets its own delete and insert, in list order. If two entities share an id,
        // the later one is the row that remains; an empty list writes nothing.
        for (DistanceEntity entity : list){
            insert(entity);
        }
    }

    @Override
    protected DistanceEntity getQueryEntity(Cursor cursor) {
        DistanceEntity entity = new DistanceEntity();
        entity.setId(cursor.getString(cursor.getColumnIndex(id)));
        entity.setMode(cursor.getString(cursor.getColumnIndex(mode)));
        entity.setDistance(cursor.getString(cursor.getColumnIndex(distance)));
        entity.setDuration(cursor.getString(cursor.getColumnIndex(duration)));
        // distanceValue and durationValue are integer columns read with getInt, while distance and
        // duration are text returned as written.
        entity.setDistanceValue(cursor.getInt(cursor.getColumnIndex(distanceValue)));
        entity.setDurationValue(cursor.getInt(cursor.getColumnIndex(durationValue)));
        entity.setTrafficInfo(cursor.getString(cursor.getColumnIndex(trafficInfo)));
        return entity;
    }
}

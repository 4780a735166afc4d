/*
 * Caches hot-search places in the TABLE_HOTSEARCH table behind URI_HOTSEARCH. Both insert methods
 * are overridden so that a place already stored under the same id is skipped instead of added
 * again. The single insert first asks the content provider for rows with that id and inserts only
 * when none come back, while the list insert loops over the single one. Reading maps each column
 * back onto a PlacesBean and turns the text id into an int.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.HotSearchBean;

import java.util.List;

public class HotSearchDao extends BaseDAO<HotSearchBean.PlacesBean> {
    private String id = "id";
    private String name = "name";
    private String name_cn = "name_cn";
    private String cover = "cover";
    private String path = "path";
    private String desc = "desc";
    private String desc_cn = "desc_cn";

    public HotSearchDao() {
        super("TABLE_HOTSEARCH", DaoConstants.URI_HOTSEARCH);
    }

    @Override
    public String createTableString() {
        String tableString = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT,"
                + id + " text UNIQUE,"
                + name + " text,"
                + name_cn + " text,"
                + cover + " text,"
                + path + " text,"
                + desc + " text,"
                + desc_cn + " text);";
        return tableString;
    }

    @Override
    protected void handleContentValues(ContentValues values, HotSearchBean.PlacesBean t) {
        values.put(id, t.getId());
        values.put(name, t.getName());
        values.put(name_cn, t.getName_cn());
        values.put(path, t.getPath());
        values.put(cover, t.getCover());
        values.put(desc, t.getDesc());
        values.put(desc_cn, t.getDesc_cn());
    }

    @Override
    public void insert(HotSearchBean.PlacesBean t) {
        // context and uri are fields inherited from BaseDAO and set through the constructor's
        // super call.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        handleContentValues(values, t);
        // The id is turned into a string for the selection argument, so place 17 queries with "17"
        // and compares against the text id column.
        Cursor cursor = resolver.query(uri, null, "id = ?", new String[]{t.getId() + ""}, null);
        if (cursor != null) {
            if (cursor.getCount() == 0){
                resolver.insert(uri, values);
            }
            cursor.close();
        } else {
            resolver.insert(uri, values);
        }
    }

    @Override
    public void insert(List<HotSearchBean.PlacesBean> arrayList) {
        // Each element costs one query plus at most one insert through the resolver, and a null
        // list throws NullPointerException.
        for (HotSearchBean.PlacesBean places: arrayList){
            insert(places);
        }
    }

    @Override
    protected HotSearchBean.PlacesBean getQueryEntity(Cursor cursor) {
        HotSearchBean.PlacesBean entity = new HotSearchBean.PlacesBean();
        entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
        entity.setName(cursor.getString(cursor.getColumnIndex(name)));
        entity.setName_cn((cursor.getString(cursor.getColumnIndex(name_cn))));
        entity.setPath(cursor.getString(cursor.getColumnIndex(path)));
        entity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
        entity.setDesc(cursor.getString(cursor.getColumnIndex(desc)));
        entity.setDesc_cn(cursor.getString(cursor.getColumnIndex(desc_cn)));
        return entity;
    }
}

/*
 * Caches recommendation entries in TABLE_RECOMMEND through BaseDAO. Each RecommendEntity field
 * maps to one column on write and is read back from the cursor on read.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.RecommendEntity;

public class RecommendDAO extends BaseDAO<RecommendEntity> {

	/**
	 * These are the column names used in the DDL, as ContentValues keys and in getColumnIndex
	 * lookups. Changing one renames that column in all three places.
	 */
	private String id = "id";
	private String placeId = "placeId";
	private String name = "name";
	private String name_cn = "name_cn";
	private String category = "category";
	private String day = "day";
	private String cover = "cover";
	private String desc = "desc";

	public RecommendDAO() {
		super("TABLE_RECOMMEND", DaoConstants.URI_RECOMMEND);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public RecommendDAO(Context context) {
		this();
	}

	@Override
	public String createTableString() {
		// id is UNIQUE alongside the local autoincrement _id, so the same entry id cannot be
		// stored twice. placeId is a plain integer column with no constraint, and the remaining
		// fields are text.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(_id integer primary key AUTOINCREMENT," + id
				+ " integer UNIQUE," + placeId + " integer," + name
				+ " text," + name_cn + " text," + category
				+ " text," + day + " text," + desc + " text," + cover + " text);";
	}

	@Override
	protected void handleContentValues(ContentValues values,
			RecommendEntity entity) {
		values.put(id, entity.getId());
		values.put(placeId, entity.getPlaceId());
		values.put(name, entity.getName());
		values.put(name_cn, entity.getNameCn());
		values.put(category, entity.getCategory());
		values.put(day, entity.getDay());
		values.put(cover, entity.getCover());
		values.put(desc, entity.getDesc());
	}

	@Override
	protected RecommendEntity getQueryEntity(Cursor cursor) {
		RecommendEntity entity = new RecommendEntity();
		// id and placeId are read with getInt and the rest with getString, matching the declared
		// column types. The local _id is not read.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setPlaceId(cursor.getInt(cursor.getColumnIndex(placeId)));
		entity.setName(cursor.getString(cursor.getColumnIndex(name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		entity.setCategory(cursor.getString(cursor.getColumnIndex(category)));
		entity.setDay(cursor.getString(cursor.getColumnIndex(day)));
		entity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
		entity.setDesc(cursor.getString(cursor.getColumnIndex(desc)));
		return entity;
	}

}

/*
 * Stores plan records for BaseDAO in TABLE_PLAN, one row per PlanEntity. Each row is keyed by a
 * UNIQUE id next to the local autoincrement _id. handleContentValues writes every mapped field and
 * getQueryEntity reads each one back from the current cursor row. The column-name fields are
 * shared by the schema, the writes and the reads.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.PlanEntity;

public class PlanDAO extends BaseDAO<PlanEntity> {

	private String id = "id";
	private String placeId = "placeId";
	private String userId = "userId";
	private String type = "type";
	private String property = "property";
	private String cTime = "cTime";
	private String day = "day";
	private String lat = "lat";
	private String lng = "lng";
	private String content = "content";
	private String userName = "userName";
	private String userFace = "userFace";

	public PlanDAO() {
		super("TABLE_PLAN", DaoConstants.URI_PLAN);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public PlanDAO(Context context) {
		this();
	}

	@Override
	public String createTableString() {
		// id, placeId, userId, type and property are integer columns. day, content, userName,
		// userFace, lat, lng and cTime are text. A second plan whose id is already stored breaks
		// the UNIQUE constraint on id.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(_id integer primary key AUTOINCREMENT," + id
				+ " integer UNIQUE," + placeId + " integer," + userId
				+ " integer," + type + " integer," + property + " integer,"
				+ day + " text," + content + " text," + userName + " text,"
				+ userFace + " text," + lat + " text," + lng + " text," + cTime
				+ " text);";
	}

	@Override
	protected void handleContentValues(ContentValues values, PlanEntity entity) {
		values.put(id, entity.getId());
		values.put(placeId, entity.getPlaceId());
		values.put(userId, entity.getUserId());
		values.put(type, entity.getType());
		values.put(property, entity.getProperty());
		values.put(day, entity.getDay());
		values.put(content, entity.getContent());
		values.put(userName, entity.getUserName());
		values.put(userFace, entity.getUserFace());
		values.put(lat, entity.getLat());
		values.put(lng, entity.getLng());
		values.put(cTime, entity.getCTime());
	}

	@Override
	protected PlanEntity getQueryEntity(Cursor cursor) {
		PlanEntity entity = new PlanEntity();
		// Integer columns are read with getInt. property is read with getString, so a value of 3
		// held in that integer column comes back as '3'.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setPlaceId(cursor.getInt(cursor.getColumnIndex(placeId)));
		entity.setType(cursor.getInt(cursor.getColumnIndex(type)));
		entity.setProperty(cursor.getString(cursor.getColumnIndex(property)));
		entity.setUserId(cursor.getInt(cursor.getColumnIndex(userId)));
		entity.setContent(cursor.getString(cursor.getColumnIndex(content)));
		entity.setDay(cursor.getString(cursor.getColumnIndex(day)));
		entity.setUserFace(cursor.getString(cursor.getColumnIndex(userFace)));
		entity.setUserName(cursor.getString(cursor.getColumnIndex(userName)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		entity.setCTime(cursor.getString(cursor.getColumnIndex(cTime)));
		return entity;
	}

}

/*
 * Keeps a history of place records in TABLE_PLACE_HISTORY through BaseDAO. It uses the same
 * columns as the place cache plus a cTime text column. handleContentValues flattens a PlaceEntity
 * into column values, and getQueryEntity rebuilds one from the current cursor row; both are keyed
 * by the private column-name fields. Each stored row also gets the current GpsUtil.CITY_TYPE,
 * which is not taken from the entity.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.GpsUtil;

public class PlaceHistoryDAO extends BaseDAO<PlaceEntity> {

	/**
	 * Each string is the literal column name used in createTableString, as a ContentValues key and
	 * in getColumnIndex. The three stay in step only because they share these values.
	 */
	private String id = "id";
	private String continentId = "continentId";
	private String countryId = "countryId";
	private String type = "type";
	private String name = "name";
	private String name_cn = "name_cn";
	private String hotelCount = "hotelCount";
	private String state = "state";
	private String lat = "lat";
	private String lng = "lng";
	private String cover = "cover";
	private String info = "info";
	private String cTime = "cTime";
	private String restaurantCount = "restaurantCount";
	private String attractionCount = "attractionCount";
	private String activityCount = "activityCount";
	private String shoppingCount = "shoppingCount";
	private String cityType = "cityType";

	public PlaceHistoryDAO() {
		super("TABLE_PLACE_HISTORY", DaoConstants.URI_PLACE_HISTORY);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public PlaceHistoryDAO(Context context) {
		this();
	}

	@Override
	public String createTableString() {
		// The id column has no UNIQUE constraint. The same place saved twice gives two rows, each
		// with its own autoincrement _id.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT," + id + " text,"
				+ continentId + " text," + countryId + " text," + type + " text," + name + " text," + name_cn + " text,"
				+ lat + " text," + lng + " text," + cover + " text," + info + " text," + hotelCount + " text,"
				+ cTime + " text," + restaurantCount + " text," + attractionCount + " text," + activityCount + " text,"
				+ shoppingCount + " text," + state + " integer," + cityType + " integer);";
	}

	@Override
	protected void handleContentValues(ContentValues values, PlaceEntity entity) {
		values.put(id, entity.getId());
		values.put(continentId, entity.getContinentId());
		values.put(countryId, entity.getCountryId());
		values.put(type, entity.getType());
		values.put(name, entity.getName());
		values.put(name_cn, entity.getNameCn());
		values.put(lat, entity.getLat());
		values.put(lng, entity.getLng());
		// cTime is stored as text exactly as the entity gives it; no timestamp is generated here.
		values.put(cTime, entity.getCTime());
		values.put(cover, entity.getCover());
		values.put(info, entity.getInfo());
		values.put(hotelCount, entity.getHotelCount());
		values.put(restaurantCount, entity.getRestaurantCount());
		values.put(attractionCount, entity.getAttractionCount());
		values.put(activityCount, entity.getActivityCount());
		values.put(shoppingCount, entity.getShoppingCount());
		// The city type is read from GpsUtil at write time, so it reflects whatever value that
		// static field holds when the row is stored.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected PlaceEntity getQueryEntity(Cursor cursor) {
		PlaceEntity entity = new PlaceEntity();
		// Ids and counts come back through getInt from text columns, which SQLite converts; for
		// example '7' reads as 7. State and cityType stay unset on the rebuilt entity.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setContinentId(cursor.getInt(cursor.getColumnIndex(continentId)));
		entity.setCountryId(cursor.getInt(cursor.getColumnIndex(countryId)));
		entity.setType(cursor.getString(cursor.getColumnIndex(type)));
		entity.setName(cursor.getString(cursor.getColumnIndex(name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		entity.setCTime(cursor.getString(cursor.getColumnIndex(cTime)));
		entity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
		entity.setInfo(cursor.getString(cursor.getColumnIndex(info)));
		entity.setHotelCount(cursor.getInt(cursor.getColumnIndex(hotelCount)));
		entity.setRestaurantCount(cursor.getInt(cursor.getColumnIndex(restaurantCount)));
		entity.setAttractionCount(cursor.getInt(cursor.getColumnIndex(attractionCount)));
		entity.setActivityCount(cursor.getInt(cursor.getColumnIndex(activityCount)));
		entity.setShoppingCount(cursor.getInt(cursor.getColumnIndex(shoppingCount)));
		return entity;
	}

}

/*
 * Caches place records in TABLE_PLACE through BaseDAO. Entities go in through handleContentValues
 * and come back out through getQueryEntity. The column names live in the private string fields, so
 * the schema, the writes and the reads agree. Each stored row is stamped with the current
 * GpsUtil.CITY_TYPE rather than a value taken from the entity.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.GpsUtil;

public class PlaceDAO extends BaseDAO<PlaceEntity> {

	/**
	 * These are the column names shared by the DDL, the ContentValues keys and the cursor lookups.
	 * Changing one value renames that column in all three places.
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
	private String restaurantCount = "restaurantCount";
	private String attractionCount = "attractionCount";
	private String activityCount = "activityCount";
	private String shoppingCount = "shoppingCount";
	private String cityType = "cityType";

	public PlaceDAO() {
		super("TABLE_PLACE", DaoConstants.URI_PLACE);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public PlaceDAO(Context context) {
		this();
	}

	@Override
	public String createTableString() {
		// The id and count columns are declared text, but the code reads them with getInt, and
		// SQLite converts the stored text. A count stored as '12' reads back as 12. Only state and
		// cityType are integer columns.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT," + id + " text,"
				+ continentId + " text," + countryId + " text," + type + " text," + name + " text," + name_cn + " text,"
				+ lat + " text," + lng + " text," + cover + " text," + info + " text," + hotelCount + " text,"
				+ restaurantCount + " text," + attractionCount + " text," + activityCount + " text," + shoppingCount
				+ " text," + state + " integer," + cityType + " integer);";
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
		values.put(cover, entity.getCover());
		values.put(info, entity.getInfo());
		values.put(hotelCount, entity.getHotelCount());
		values.put(restaurantCount, entity.getRestaurantCount());
		values.put(attractionCount, entity.getAttractionCount());
		values.put(activityCount, entity.getActivityCount());
		values.put(shoppingCount, entity.getShoppingCount());
		// cityType is taken from the static GpsUtil.CITY_TYPE at the moment of the write. Rows
		// saved under different values of that field therefore sit side by side in the table.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected PlaceEntity getQueryEntity(Cursor cursor) {
		PlaceEntity entity = new PlaceEntity();
		// Numeric fields are read with getInt and text fields with getString. The state and
		// cityType columns are not copied back into the entity.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setContinentId(cursor.getInt(cursor.getColumnIndex(continentId)));
		entity.setCountryId(cursor.getInt(cursor.getColumnIndex(countryId)));
		entity.setType(cursor.getString(cursor.getColumnIndex(type)));
		entity.setName(cursor.getString(cursor.getColumnIndex(name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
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

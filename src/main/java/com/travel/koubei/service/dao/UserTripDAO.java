/*
 * Stores a user's trips, one per row, in a SQLite table served by the base DAO through its content
 * URI. Each private field names a column: createTableString declares all of them,
 * handleContentValues writes each one from a UserTripEntity, and getQueryEntity reads each one
 * back, so the three lists must name the same columns. status and isSync are integer columns read
 * with getInt. Every other column is text, including lists and flags, and each is stored as the
 * entity's string without parsing.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.entity.UserTripEntity;

public class UserTripDAO extends BaseDAO<UserTripEntity> {
	private String id = "id";
	private String userId = "userId";
	private String localId = "localId";
	
	private String name = "name";
	private String unplanlist = "unplanlist";
	private String planlist = "planlist";
	private String cTime = "cTime";
	private String mTime = "mTime";
	private String status ="status";
	private String departure = "departure";
	private String citys = "citys";
	private String countrys = "countrys";
	private String isSync = "isSync";
	private String cover = "cover";
	private String hotels = "hotels";
	private String citylist = "citylist";
	/**
	 * The column is called order1 because ORDER is a reserved SQL keyword, and an unquoted column
	 * of that name would break the CREATE TABLE statement and any query that names it.
	 */
	private String order = "order1";
	private String compat = "compat";
	private String pref_attraction = "pref_attraction";
	private String pref_restaurant = "pref_restaurant";
	private String pref_hotel = "pref_hotel";
	private String has_restaurant = "has_restaurant";
	private String has_shopping = "has_shopping";
	private String star = "star";
	
	public UserTripDAO() {
		super("TABLE_USER_TRIP", DaoConstants.URI_USER_TRIP);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public UserTripDAO(Context context) {
		this();
	}

	/**
	 * Every row gets an autoincrement _id as its SQLite key. The entity's own id and localId are
	 * plain text columns with no uniqueness constraint. Because of IF NOT EXISTS, a column added
	 * here reaches only newly created tables, and an existing install keeps its old schema.
	 */
	@Override
	public String createTableString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append("(_id integer primary key AUTOINCREMENT,")
				.append(id).append(" text,")
				.append(userId).append(" text,")
				.append(localId).append(" text,")
				.append(name).append(" text,")
				.append(unplanlist).append(" text,")
				.append(planlist).append(" text,")
				.append(cTime).append(" text,")
				.append(mTime).append(" text,")
				.append(departure).append(" text,")
				.append(citys).append(" text,")
				.append(countrys).append(" text,")
				.append(status).append(" integer,")
				.append(cover).append(" text,")
				.append(hotels).append(" text,")
				.append(citylist).append(" text,")
				.append(order).append(" text,")
				.append(compat).append(" text,")
				.append(pref_attraction).append(" text,")
				.append(pref_hotel).append(" text,")
				.append(pref_restaurant).append(" text,")
				.append(has_restaurant).append(" text,")
				.append(has_shopping).append(" text,")
				.append(star).append(" text,")
				.append(isSync).append(" integer);");
		
		return builder.toString();
	}
	
	/**
	 * All 24 columns are put, so a row written from these values sets every one of them. A null
	 * getter result writes NULL rather than leaving an earlier value in place.
	 */
	@Override
	protected void handleContentValues(ContentValues values, UserTripEntity userTrip){
		// status (the older screens' sync state) and unplanlist are kept for the older trip sync
		// (common.update.TripUpdateService).
		values.put(id, userTrip.getId());
		values.put(status, userTrip.getStatus());
		values.put(unplanlist, userTrip.getUnplanlist());
		values.put(name, userTrip.getName());
		values.put(localId, userTrip.getLocalId());
		values.put(userId, userTrip.getUserId());
		values.put(cTime, userTrip.getCTime());
		values.put(mTime, userTrip.getMTime());
		values.put(departure, userTrip.getDeparture());
		values.put(citys, userTrip.getCitys());
		values.put(countrys, userTrip.getCountrys());
		values.put(isSync, userTrip.getIsSync());
		values.put(cover, userTrip.getCover());
		values.put(planlist, userTrip.getPlanlist());
		values.put(hotels, userTrip.getHotels());
		values.put(citylist, userTrip.getCitylist());
		values.put(order, userTrip.getOrder());
		values.put(compat, userTrip.getCompat());
		values.put(pref_attraction, userTrip.getPref_attraction());
		values.put(pref_hotel, userTrip.getPref_hotel());
		values.put(pref_restaurant, userTrip.getPref_restaurant());
		values.put(has_restaurant, userTrip.getHas_restaurant());
		values.put(has_shopping, userTrip.getHas_shopping());
		values.put(star, userTrip.getStar());
		
	}
	
	/**
	 * The cursor must carry every column named here. getColumnIndex returns -1 for an absent
	 * column, which is not a valid index for the getters, so a query that projects only some
	 * columns cannot be mapped by this method.
	 */
	@Override
	protected UserTripEntity getQueryEntity(Cursor c){
		UserTripEntity userItem = new UserTripEntity();
		userItem.setStatus(c.getInt(c.getColumnIndex(status)));
		userItem.setUnplanlist(c.getString(c.getColumnIndex(unplanlist)));
		userItem.setId(c.getString(c.getColumnIndex(id)));
		userItem.setLocalId(c.getString(c.getColumnIndex(localId)));
		userItem.setUserId(c.getString(c.getColumnIndex(userId)));
		userItem.setIsSync(c.getInt(c.getColumnIndex(isSync)));
		
		userItem.setName(c.getString(c.getColumnIndex(name)));
		userItem.setCTime(c.getString(c.getColumnIndex(cTime)));
		userItem.setMTime(c.getString(c.getColumnIndex(mTime)));
		userItem.setDeparture(c.getString(c.getColumnIndex(departure)));
		userItem.setCitys(c.getString(c.getColumnIndex(citys)));
		userItem.setCountrys(c.getString(c.getColumnIndex(countrys)));
		userItem.setPlanlist(c.getString(c.getColumnIndex(planlist)));
		userItem.setCover(c.getString(c.getColumnIndex(cover)));
		userItem.setHotels(c.getString(c.getColumnIndex(hotels)));
		userItem.setCitylist(c.getString(c.getColumnIndex(citylist)));
		userItem.setOrder(c.getString(c.getColumnIndex(order)));
		userItem.setCompat(c.getString(c.getColumnIndex(compat)));
		userItem.setPref_attraction(c.getString(c.getColumnIndex(pref_attraction)));
		userItem.setPref_hotel(c.getString(c.getColumnIndex(pref_hotel)));
		userItem.setPref_restaurant(c.getString(c.getColumnIndex(pref_restaurant)));
		userItem.setHas_restaurant(c.getString(c.getColumnIndex(has_restaurant)));
		userItem.setHas_shopping(c.getString(c.getColumnIndex(has_shopping)));
		userItem.setStar(c.getString(c.getColumnIndex(star)));
		return userItem;
	}

}

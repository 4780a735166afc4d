/*
 * Stores restaurant rows through the content provider at URI_RESTAURANT and maps them to and from
 * RestaurantEntity. createTableString and dropTable build the SQL for the table,
 * handleContentValues turns an entity into column values, and getQueryEntity turns a cursor row
 * back into an entity. insert adds a row only when no row with the same id exists, query reads
 * every matching row into a list, and getOne returns the first of them or null. Adding a column
 * means editing the table SQL, handleContentValues and getQueryEntity together.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_RESTAURANT;

/**
 * 餐厅数据库操作
 */
public class RestaurantDAO extends BaseDAO {

	/**
	 * Used only to reach the content resolver in each call.
	 */
	private Context context;
	/**
	 * These fields hold column names and are used in the table SQL, in ContentValues keys, in the
	 * id lookup and in cursor column lookups.
	 */
	private String id = "id" ;
	private String cityId = "cityId" ;
	private String name = "name" ;
	private String name_cn = "name_cn" ;
	private String lat = "lat" ;
	private String lng = "lng" ;
	private String address = "address" ;
	private String contact = "contact" ;
	private String cover = "cover" ;
	private String price = "price" ;
	private String score = "score" ;
	private String reviewCount = "reviewCount" ;
	private String positiveReviewCount = "positiveReviewCount" ;
	private String neutralReviewCount = "neutralReviewCount" ;
	private String negativeReviewCount = "negativeReviewCount";
	private String star = "star";
	private String cityType = "cityType";

	public RestaurantDAO(Context context) {
		super(DaoConstants.TABLE_RESTAURANT, URI_RESTAURANT);
		this.context = context;
	}

	@Override
	public String createTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("TABLE_RESTAURANT");
		sb.append("(");
		// _id is the table's own auto-increment key; id holds the entity's id and its UNIQUE
		// constraint also guards against duplicates at the database level.
		sb.append("_id").append(" integer primary key AUTOINCREMENT,");
		sb.append(id).append(" integer UNIQUE,");
		sb.append(cityId).append(" integer,");
		sb.append(name).append(" text,");
		sb.append(name_cn).append(" text,");
		sb.append(lat).append(" text,");
		sb.append(lng).append(" text,");
		sb.append(address).append(" text,");
		sb.append(contact).append(" text,");
		sb.append(cover).append(" text,");
		sb.append(price).append(" text,");
		sb.append(score).append(" text,");
		sb.append(star).append(" integer,");
		sb.append(reviewCount).append(" integer,");
		sb.append(positiveReviewCount).append(" integer,");
		sb.append(neutralReviewCount).append(" integer,");
		sb.append(negativeReviewCount).append(" integer,");
		// The star column is written by insert and read back in query.
		sb.append(cityType).append(" integer");
		sb.append(");");
		return sb.toString();
	}

	
	@Override
	public String dropTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append("TABLE_RESTAURANT");
		return sb.toString();
	}

	public <T extends BaseEntity> void insert(T m) {
		// Throws ClassCastException if the entity is not a RestaurantEntity.
		RestaurantEntity restaurantEntity = (RestaurantEntity) m;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		handleContentValues(values, restaurantEntity);
		
		// Looks up an existing row by id first; if one exists the new values are dropped and the
		// stored row stays as it was, e.g. inserting id 42 twice keeps the first version.
		Cursor cursor = resolver.query(URI_RESTAURANT, null, id + " = ?", new String[]{restaurantEntity.getId() + ""}, null);
		if (cursor.getCount() == 0) {
			resolver.insert(URI_RESTAURANT, values);
		}
		cursor.close();
	}

	
	
	/**
	 * The type variable named RestaurantEntity hides the entity class here; each element goes to
	 * the single-entity insert, costing one lookup and at most one insert per element.
	 */
	public <RestaurantEntity extends BaseEntity> void insert(
			ArrayList<RestaurantEntity> m) {
		for (RestaurantEntity entity : m) {
			insert(entity);
		}
	}

	
	
	@Override
	public void delete(String where, String[] selectionArgs) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(URI_RESTAURANT, where, selectionArgs);
	}
	

	

	public <T extends BaseEntity> void update(T m, String where,
			String[] selectionArgs) {
		
	}

	@Override
	public ArrayList<RestaurantEntity> query(String[] selection,
			String where, String[] selectionArgs, String orderBy) {
		ContentResolver resolver = context.getContentResolver();
		// Pass null or a projection that includes every column getQueryEntity reads, since it
		// looks each one up by name.
		Cursor cursor = resolver.query(URI_RESTAURANT, selection, where, selectionArgs, orderBy);
		ArrayList<RestaurantEntity> list = new ArrayList<RestaurantEntity>();
		// A null cursor gives an empty list rather than an exception.
		if(cursor == null){
			return list;
		}
		
		if(cursor.getCount() < 1){
			cursor.close();
			return list;
		}
		
		int count = cursor.getCount();
		if(count > 0){
			cursor.moveToFirst();
		}
		
		// The do-while reads the row moveToFirst positioned before advancing, e.g. three rows give
		// reads at rows 0, 1 and 2, after which moveToNext returns false and the loop ends with
		// three entities.
		do {
			RestaurantEntity entity = getQueryEntity(cursor);
			list.add(entity);
			
		} while (cursor.moveToNext());
		cursor.close();
		return list;
	}
	
	
	
	@Override
	public RestaurantEntity getOne(String[] selection, String where,
			String[] selectionArgs) {
		// No sort order is passed, so "first" is whatever order the provider returns.
		ArrayList<RestaurantEntity> list = query(selection, where, selectionArgs, null);
		if(list.size() == 0){
			return null;
		}
		return list.get(0);
	}

	@Override
	protected void handleContentValues(ContentValues values, Object obj) {
		RestaurantEntity restaurantEntity = (RestaurantEntity) obj;
		values.put(id, restaurantEntity.getId());
		values.put(cityId, restaurantEntity.getCityId());
		values.put(name, restaurantEntity.getName());
		values.put(name_cn, restaurantEntity.getNameCn());
		values.put(lat, restaurantEntity.getLat());
		values.put(lng, restaurantEntity.getLng());
		values.put(address, restaurantEntity.getAddress());
		values.put(contact, restaurantEntity.getContact());
		values.put(cover, restaurantEntity.getCover());
		values.put(price, restaurantEntity.getPrice());
		values.put(score, restaurantEntity.getScore());
		values.put(reviewCount, restaurantEntity.getReviewCount());
		values.put(positiveReviewCount, restaurantEntity.getPositionReviewCount());
		values.put(neutralReviewCount, restaurantEntity.getNeutralReviewCount());
		values.put(negativeReviewCount, restaurantEntity.getNegativeReviewCount());
		values.put(star, restaurantEntity.getStar());
		// cityType comes from GpsUtil.CITY_TYPE at the moment of insert, not from the entity, and
		// getQueryEntity does not read it back.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected RestaurantEntity getQueryEntity(Cursor cursor) {
		RestaurantEntity entity = new RestaurantEntity();
		// getColumnIndex returns -1 for a column absent from the cursor, so a narrower projection
		// makes these reads fail.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
		entity.setName(cursor.getString(cursor.getColumnIndex(name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		entity.setAddress(cursor.getString(cursor.getColumnIndex(address)));
		entity.setContact(cursor.getString(cursor.getColumnIndex(contact)));
		entity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
		entity.setPrice(cursor.getString(cursor.getColumnIndex(price)));
		entity.setScore(cursor.getString(cursor.getColumnIndex(score)));
		entity.setReviewCount(cursor.getInt(cursor.getColumnIndex(reviewCount)));
		entity.setPositionReviewCount(cursor.getInt(cursor.getColumnIndex(positiveReviewCount)));
		entity.setNeutralReviewCount(cursor.getInt(cursor.getColumnIndex(neutralReviewCount)));
		entity.setNegativeReviewCount(cursor.getInt(cursor.getColumnIndex(negativeReviewCount)));
		entity.setStar(cursor.getInt(cursor.getColumnIndex(star)));
		return entity;
	}
}

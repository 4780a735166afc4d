/*
 * Stores hotel records in a local table reached through a ContentResolver at URI_HOTEL, converting
 * between HotelEntity objects and rows. The create and drop statements define the table. insert
 * maps an entity to ContentValues with handleContentValues, and query maps each cursor row back
 * with getQueryEntity. Inserts are keyed on the hotel id: a row is added only when no row with
 * that id exists, so an existing hotel is kept rather than overwritten. Every row written is
 * tagged with the current GpsUtil.CITY_TYPE rather than a value taken from the entity.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_HOTEL;

public class HotelDAO extends BaseDAO {
	/**
	 * Used to obtain the ContentResolver for each insert, delete and query.
	 */
	private Context context;
	/**
	 * These column names are used both in the schema and when reading rows by name in
	 * getQueryEntity, so changing one affects both sides.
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
	private String neutralReviewCount="neutralReviewCount";
	private String negativeReviewCount="negativeReviewCount";
	private String star = "star";
	private String cityType="cityType";

	public HotelDAO(Context context) {
		super(DaoConstants.TABLE_HOTEL, URI_HOTEL);
		this.context = context;
	}

	@Override
	public String createTableString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append("TABLE_HOTEL");
		buffer.append("(");
		// _id is the autoincrement row key. id is the hotel's own id, made UNIQUE so the database
		// rejects a second row with the same id.
		buffer.append("_id integer primary key AUTOINCREMENT,");
		buffer.append(id).append(" integer UNIQUE,");
		buffer.append(cityId).append(" integer,");
		buffer.append(name).append(" text,");
		buffer.append(name_cn).append(" text,");
		// Coordinates, price and score are text columns, so they round-trip as strings through
		// getQueryEntity.
		buffer.append(lat).append(" text,");
		buffer.append(lng).append(" text,");
		buffer.append(address).append(" text,");
		buffer.append(contact).append(" text,");
		buffer.append(cover).append(" text,");
		buffer.append(price).append(" text,");
		buffer.append(score).append(" text,");
		buffer.append(star).append(" integer,");
		buffer.append(reviewCount).append(" integer,");
		buffer.append(positiveReviewCount).append(" integer,");
		buffer.append(neutralReviewCount).append(" integer,");
		buffer.append(negativeReviewCount).append(" integer,");
		// This is the last column, so it has no trailing comma before the closing parenthesis.
		buffer.append(cityType).append(" integer");
		buffer.append(");");
		return buffer.toString();
	}

	@Override
	public String dropTable() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("DROP TABLE IF EXISTS ");
		buffer.append("TABLE_HOTEL");
		return buffer.toString();
	}

	/**
	 * Looks up id = ? first and inserts only when the count is zero. Re-inserting a stored hotel
	 * therefore leaves the old row, including its cityType, unchanged. The cursor is closed in
	 * both cases.
	 */
	public <T extends BaseEntity> void insert(T obj) {
		HotelEntity hotelInsert = (HotelEntity) obj;
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		handleContentValues(values, hotelInsert);
		String selection = "id = ?";
		String[] args = { hotelInsert.getId() + "" };
		Cursor cursor = contentResolver.query(URI_HOTEL, null, selection, args, null);
		if(cursor.getCount()==0){
			contentResolver.insert(URI_HOTEL, values);
		}
		cursor.close();
	}

	/**
	 * Inserts element by element through the single-entity insert. Ids already in the table, or
	 * repeated within the list, are skipped, and an empty list does nothing.
	 */
	public <HotelEntity extends BaseEntity> void insert(ArrayList<HotelEntity> arrayList) {

		for (HotelEntity entity : arrayList) {
			insert(entity);
		}
	}

	@Override
	public void delete(String where, String[] argv) {
		ContentResolver contentResolver = context.getContentResolver();

		// Passes the selection and its arguments straight to the content provider.
		contentResolver.delete(URI_HOTEL, where, argv);
	}

	@Override
	public ArrayList<HotelEntity> query(String[] columns, String where, String[] args, String orderBy) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(URI_HOTEL, columns, where, args, orderBy);
		ArrayList<HotelEntity> arrayList = new ArrayList<HotelEntity>();
		// A null cursor yields an empty list, as does a cursor with no rows.
		if (cursor != null) {
			if (cursor.getCount() < 1) {
				cursor.close();
				return arrayList;
			} else {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
				}
				// The do-while reads the current row before testing moveToNext. That is why
				// moveToFirst comes first and why the empty case returns early above.
				do {
					HotelEntity hotelEntity = getQueryEntity(cursor);
					arrayList.add(hotelEntity);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return arrayList;
	}

	@Override
	public HotelEntity getOne(String[] columns, String where, String[] args) {

		// Fetches every match with no ordering and keeps the first, or returns null when nothing
		// matches.
		ArrayList<HotelEntity> arrayList = query(columns, where, args, null);
		if (arrayList.size() != 0) {
			return arrayList.get(0);
		} else {
			return null;
		}
	}

	public <T extends BaseEntity> void update(T obj, String where, String[] args) {

	}

	@Override
	protected void handleContentValues(ContentValues values, Object obj) {
		HotelEntity hotelInsert = (HotelEntity) obj;
		values.put(id, hotelInsert.getId());
		values.put(cityId, hotelInsert.getCityId());
		values.put(name, hotelInsert.getName());
		values.put(name_cn, hotelInsert.getNameCn());
		values.put(lat, hotelInsert.getLat());
		values.put(lng, hotelInsert.getLng());
		values.put(address, hotelInsert.getAddress());
		values.put(contact, hotelInsert.getContact());
		values.put(cover, hotelInsert.getCover());
		values.put(price, hotelInsert.getPrice());
		values.put(score, hotelInsert.getScore());
		values.put(reviewCount, hotelInsert.getReviewCount());
		values.put(positiveReviewCount, hotelInsert.getPositionReviewCount());
		values.put(neutralReviewCount, hotelInsert.getNeutralReviewCount());
		values.put(negativeReviewCount, hotelInsert.getNegativeReviewCount());
		values.put(star, hotelInsert.getStar());
		// The city type comes from GpsUtil's current value, not from the entity. Combined with the
		// insert-if-absent check, a row keeps the city type in force when it was first inserted.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected HotelEntity getQueryEntity(Cursor cursor) {
		HotelEntity hotelEntity = new HotelEntity();
		// Every column is read by name, so a columns array passed to query must include all of
		// them for these reads to find their indexes.
		hotelEntity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		hotelEntity.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
		hotelEntity.setName(cursor.getString(cursor.getColumnIndex(name)));
		hotelEntity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		hotelEntity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		hotelEntity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		hotelEntity.setAddress(cursor.getString(cursor.getColumnIndex(address)));
		hotelEntity.setContact(cursor.getString(cursor.getColumnIndex(contact)));
		hotelEntity.setCover(cursor.getString(cursor.getColumnIndex(cover)));
		hotelEntity.setPrice(cursor.getString(cursor.getColumnIndex(price)));
		hotelEntity.setScore(cursor.getString(cursor.getColumnIndex(score)));
		hotelEntity.setReviewCount(cursor.getInt(cursor.getColumnIndex(reviewCount)));
		hotelEntity.setPositionReviewCount(cursor.getInt(cursor.getColumnIndex(positiveReviewCount)));
		hotelEntity.setNeutralReviewCount(cursor.getInt(cursor.getColumnIndex(neutralReviewCount)));
		hotelEntity.setNegativeReviewCount(cursor.getInt(cursor.getColumnIndex(negativeReviewCount)));
		hotelEntity.setStar(cursor.getInt(cursor.getColumnIndex(star)));
		// cityType is restored onto the entity here even though handleContentValues never reads it
		// from one.
		hotelEntity.setCityType(cursor.getInt(cursor.getColumnIndex(this.cityType)));
		return hotelEntity;
	}
}

/*
 * Caches attraction records in a local table reached through a ContentResolver at URI_ATTRACTION.
 * createTableString and dropTable supply the SQL for that table. insert maps an AttractionEntity
 * to ContentValues through handleContentValues and adds it only when no row shares its id. query
 * walks the returned cursor and rebuilds entities with getQueryEntity, and getOne takes the first
 * of them. The column-name fields are shared by the DDL, the writes and the reads, so renaming a
 * column means changing all three.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_ATTRACTION;

public class AttractionDAO extends BaseDAO{

	/**
	 * Used only to get a ContentResolver on each call.
	 */
	private Context context;

	/**
	 * Column names; each must match a column declared in createTableString.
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
	private String cityType = "cityType";
	
	public AttractionDAO (Context context){
		super(DaoConstants.TABLE_ATTRACTION, URI_ATTRACTION);
		this.context = context;
	}
	
	@Override
	public String createTableString() {

		StringBuffer sbf = new StringBuffer();
		sbf.append("CREATE TABLE IF NOT EXISTS ");
		sbf.append("TABLE_ATTRACTION");
		sbf.append("(");
		// _id is the local row key, while id holds the attraction's own id and carries a UNIQUE
		// constraint, so at most one row per attraction id can exist.
		sbf.append("_id integer primary key AUTOINCREMENT,");
		sbf.append(id).append(" integer UNIQUE,"); 
		sbf.append(cityId).append(" integer,"); 
		sbf.append(name).append(" text,"); 
		sbf.append(name_cn).append(" text,"); 
		// lat, lng, price and score are stored as text and read back with getString.
		sbf.append(lat).append(" text,");
		sbf.append(lng).append(" text,"); 
		sbf.append(address).append(" text,");
		sbf.append(contact).append(" text,");
		sbf.append(cover).append(" text,");
		sbf.append(price).append(" text,");
		sbf.append(score).append(" text,");
		sbf.append(star).append(" integer,");
		sbf.append(reviewCount).append(" integer,");
		sbf.append(positiveReviewCount).append(" integer,");
		sbf.append(neutralReviewCount).append(" integer,");
		sbf.append(negativeReviewCount).append(" integer,");
		sbf.append(cityType).append(" integer");
		sbf.append(");");
		
		return sbf.toString();
	}

	@Override
	public String dropTable() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("DROP TABLE IF EXISTS ");
		sbf.append("TABLE_ATTRACTION");
		
		return sbf.toString();
	}

	public <T extends BaseEntity> void insert(T obj) {
		
		// An argument that is not an AttractionEntity throws ClassCastException here.
		AttractionEntity attractionEntity = (AttractionEntity) obj;
		
		ContentResolver resolver = context.getContentResolver();
		
		ContentValues values = new ContentValues();
		handleContentValues(values, attractionEntity);
		
		//检查是否存在
		Cursor cursor = resolver.query(URI_ATTRACTION, null, "id = ?", new String[]{attractionEntity.getId()+""}, null);
		if(cursor.getCount() == 0){
			resolver.insert(URI_ATTRACTION, values);
		}
		

		// Closed whether or not a row was inserted.
		cursor.close();

	}

	/**
	 * AttractionEntity here is a type variable bound to BaseEntity, not the entity class. Each
	 * element goes to the single insert, so each one runs its own existence query.
	 */
	public <AttractionEntity extends BaseEntity> void insert(
			ArrayList<AttractionEntity> arrayList) {

		for(AttractionEntity entity : arrayList){
			insert(entity);
		}
	}

	@Override
	public void delete(String selection, String[] selectionArgs) {

		ContentResolver resolver = context.getContentResolver();
		resolver.delete(URI_ATTRACTION, selection, selectionArgs);
	}

	@Override
	public ArrayList<AttractionEntity> query(
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		ContentResolver resolver = context.getContentResolver();  
		
		Cursor cursor = resolver.query(URI_ATTRACTION, projection, selection, selectionArgs, sortOrder);
		
		ArrayList<AttractionEntity> arrayList = new ArrayList<AttractionEntity>();
		
		// A null or empty cursor gives an empty list, never null.
		if(cursor != null){
			if(cursor.getCount() < 1){
				cursor.close();
			}else{
				
				int size = cursor.getCount();
		        if (size > 0) {
		            cursor.moveToFirst();
		        } 
				
		        AttractionEntity entity = null;
				// do-while is used because the cursor is already on its first row and the count is
				// at least 1 in this branch.
				do {
					entity = getQueryEntity(cursor);
					arrayList.add(entity);
					
				} while (cursor.moveToNext());
				
				cursor.close();
			}
		}
		
		return arrayList;
	}

	public <T extends BaseEntity> void update(T obj, String selection,
			String[] selectionArg) {

	}

	@Override
	public AttractionEntity getOne(String[] projection, String selection,
			String[] selectionArgs) {

		ArrayList<AttractionEntity> list = query(projection, selection, selectionArgs, null);
		
		// Returns null when nothing matches. A non-null projection must include every column
		// getQueryEntity reads, because getColumnIndex returns -1 for a missing column and the
		// cursor get then throws.
		return list.size() == 0 ? null : list.get(0);
	}

	@Override
	protected void handleContentValues(ContentValues values, Object obj) {
		AttractionEntity attractionEntity = (AttractionEntity) obj;

		values.put(id, attractionEntity.getId());
		values.put(cityId, attractionEntity.getCityId());
		values.put(name, attractionEntity.getName());
		values.put(name_cn, attractionEntity.getNameCn());
		values.put(lat, attractionEntity.getLat());
		values.put(lng, attractionEntity.getLng());
		values.put(address, attractionEntity.getAddress());
		values.put(contact, attractionEntity.getContact());
		values.put(cover, attractionEntity.getCover());
		values.put(price, attractionEntity.getPrice());
		values.put(score, attractionEntity.getScore());
		values.put(star, attractionEntity.getStar());
		values.put(reviewCount, attractionEntity.getReviewCount());
		values.put(positiveReviewCount, attractionEntity.getPositionReviewCount());
		values.put(neutralReviewCount, attractionEntity.getNeutralReviewCount());
		values.put(negativeReviewCount, attractionEntity.getNegativeReviewCount());
		// cityType comes from GpsUtil.CITY_TYPE at insert time rather than from the entity, and
		// getQueryEntity does not read it back.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected AttractionEntity getQueryEntity(Cursor cursor) {
		AttractionEntity entity = new AttractionEntity();

		// Columns are looked up by name, so their order in the projection does not matter.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setCityId(cursor.getInt(cursor.getColumnIndex(cityId)));
		entity.setName(cursor.getString(cursor.getColumnIndex(name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(name_cn)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(lng)));
		entity.setAddress(cursor.getString(cursor.getColumnIndex(address)));
		entity.setContact(cursor.getString(cursor.getColumnIndex(contact)));
		entity.setCover((cursor.getString(cursor.getColumnIndex(cover))));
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

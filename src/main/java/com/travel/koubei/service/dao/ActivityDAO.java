/*
 * Stores activity records through a content provider at URI_ACTIVITY and reads them back as
 * ActivityEntity objects. createTableString and dropTable give the SQL for the table.
 * handleContentValues maps an entity to ContentValues for insert, and getQueryEntity maps one
 * cursor row back to an entity. insert skips any record whose id is already stored, query turns
 * every returned row into an entity, and getOne takes the first of those. Each operation gets a
 * ContentResolver from the stored Context at call time.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.BaseEntity;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_ACTIVITY;

public  class ActivityDAO extends BaseDAO {
	//活动数据资源
	private String id="id";
	/**
	 * Column names, id above included, are shared by the CREATE TABLE text, the values written in
	 * handleContentValues and the columns read in getQueryEntity, so renaming one changes all
	 * three.
	 */
	private String cityId="cityId";
	private String name="name";
	private String name_cn="name_cn";
	private String lat="lat";
	private String lng="lng";
	private String address="address";
	private String contact="contact";
	private String cover="cover";
	private String price="price";
	private String score="score";
	private String reviewCount="reviewCount";
	private String positiveReviewCount="positiveReviewCount";
	private String neutralReviewCount="neutralReviewCount";
	private String negativeReviewCount="negativeReviewCount";
	private String star="star";
	private String  cityType="cityType";
	/**
	 * Used only to get a ContentResolver on each call.
	 */
	private Context context;

	public ActivityDAO(Context context) {
		super(DaoConstants.TABLE_ACTIVITY, URI_ACTIVITY);
		this.context=context;
	}

	@Override
	public String createTableString() {
		StringBuffer sb=new StringBuffer();
		// The table name is the literal text TABLE_ACTIVITY. _id is the row key, and id is UNIQUE,
		// so the database rejects a second row with the same activity id.
		sb.append("CREATE TABLE IF NOT EXISTS ")
	     .append("TABLE_ACTIVITY")
	     .append("(")
	     .append("_id integer primary key AUTOINCREMENT,")
		 .append(this.id).append(" integer UNIQUE,")
		 .append(this.cityId).append(" integer,")
		 .append(this.name).append(" text,")
		 .append(this.name_cn).append(" text,")
		 .append(this.lat).append(" text,")
		 .append(this.lng).append(" text,")
		 .append(this.address).append(" text,")
		 .append(this.contact).append(" text,")
		 .append(this.cover).append(" text,")
		 .append(this.price).append(" text,")
		 .append(this.score).append(" text,")
		 .append(this.star).append(" integer,")
		 .append(this.reviewCount).append(" integer,")
		 .append(this.positiveReviewCount).append(" integer,")
		 .append(this.neutralReviewCount).append(" integer,")
		 .append(this.negativeReviewCount).append(" integer,")
		 .append(this.cityType).append(" integer")
		 .append(");");
		return sb.toString();
	}

	@Override
	public String dropTable() {
		StringBuffer sb=new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ").append("TABLE_ACTIVITY");
		return sb.toString();
	}

	/**
	 * The data must be an ActivityEntity, otherwise the cast throws ClassCastException. cityType
	 * is never put, so inserted rows leave it unset.
	 */
	public <T extends BaseEntity> void insert(T data) {
		ActivityEntity activityData=(ActivityEntity)data;
		ContentResolver resolver=context.getContentResolver();
		ContentValues values=new ContentValues();
		handleContentValues(values, activityData);

		// 仅在不存在相同id的记录时插入
		Cursor cursor= resolver.query(URI_ACTIVITY, null,
							this.id+" = ?",new String[]{activityData.getId()+""} , null);

	    // The lookup on id makes repeated inserts harmless: inserting an entity with id 42 twice
	    // leaves one row, and the second call changes nothing even if other fields differ.
	    if(cursor.getCount()==0)
	    {
	      resolver.insert(URI_ACTIVITY, values);
	    }

		// Closes the cursor whether or not a row was inserted.
		cursor.close();
}

	public <T extends BaseEntity> void insert(ArrayList<T> dataList) {
        // Each element runs its own existence query and insert, so a list of n entities makes up
        // to 2n provider calls, and duplicate ids within the list are stored once.
        for(T activityData:dataList)
        	this.insert(activityData);
	}

	public <T extends BaseEntity> void update(T data, String selection,
			String[] selectionArgs) {
		
	}

	@Override
	public void delete(String selection, String[] selectionArgs) {
	    ContentResolver resolver=context.getContentResolver();
	    // selection and selectionArgs reach the provider unchanged; each "?" in selection is
	    // filled from selectionArgs in order.
	    resolver.delete(URI_ACTIVITY, selection, selectionArgs);
	}

	@Override
	public ArrayList<ActivityEntity> query(String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver=context.getContentResolver();
		Cursor cursor= resolver.query(URI_ACTIVITY,
				projection, selection, selectionArgs, sortOrder);
		ArrayList<ActivityEntity> list=new ArrayList<ActivityEntity>();
		// A null cursor gives an empty list rather than an exception.
		if(cursor==null)
		return list;

		// With no rows the cursor is closed and an empty list is returned, so the do-while below
		// always starts on a valid row.
		if(cursor.getCount()<1){
			cursor.close();
			return list;
		}
		
		int count=cursor.getCount();
		if(count>0)
			cursor.moveToFirst();
		// The do-while reads the current row before calling moveToNext, so every row, the first
		// included, becomes an entity; moveToNext returns false after the last row and ends the
		// loop.
		do{
			ActivityEntity entity = getQueryEntity(cursor);
			list.add(entity);
			
		}
		while (cursor.moveToNext());
		cursor.close();
		return list;
	}

	@Override
	public  ActivityEntity getOne(String[] projection,
			String selection, String[] selectionArgs){
		
		// No sort order is passed, so which row comes first is up to the provider; a selection
		// that matches at most one row gives a stable result.
		ArrayList<ActivityEntity> list=this.query(projection, selection, selectionArgs,null);
	    if(list.size()!=0)
	    	return list.get(0);
	    else
	    	return null;
	}

	@Override
	protected void handleContentValues(ContentValues values, Object obj) {
		// The cast requires obj to be an ActivityEntity. Each value goes to the column of the same
		// name, with getPositionReviewCount feeding positiveReviewCount.
		ActivityEntity activityData = (ActivityEntity) obj;
		values.put(id,activityData.getId());
		values.put(cityId,activityData.getCityId());
		values.put(name,activityData.getName());
		values.put(name_cn,activityData.getNameCn());
		values.put(lat,activityData.getLat());
		values.put(lng, activityData.getLng());
		values.put(address,activityData.getAddress());
		values.put(contact,activityData.getContact());
		values.put(cover,activityData.getCover());
		values.put(price,activityData.getPrice());
		values.put(score,activityData.getScore());
		values.put(star,activityData.getStar());
		values.put(reviewCount,activityData.getReviewCount());
		values.put(positiveReviewCount, activityData.getPositionReviewCount());
		values.put(neutralReviewCount, activityData.getNeutralReviewCount());
		values.put(negativeReviewCount, activityData.getNegativeReviewCount());
	}

	@Override
	protected ActivityEntity getQueryEntity(Cursor cursor) {
		ActivityEntity entity = new ActivityEntity();
		// getColumnIndex returns -1 for a column the cursor lacks, so the projection passed to
		// query or getOne should be null or include every column read here. cityType is not read
		// back.
		entity.setId(cursor.getInt(cursor.getColumnIndex(this.id)));
		entity.setCityId(cursor.getInt(cursor.getColumnIndex(this.cityId)));
		entity.setName(cursor.getString(cursor.getColumnIndex(this.name)));
		entity.setNameCn(cursor.getString(cursor.getColumnIndex(this.name_cn)));
		entity.setLat(cursor.getString(cursor.getColumnIndex(this.lat)));
		entity.setLng(cursor.getString(cursor.getColumnIndex(this.lng)));
		entity.setAddress(cursor.getString(cursor.getColumnIndex(this.address)));
		entity.setContact(cursor.getString(cursor.getColumnIndex(this.contact)));
		entity.setCover(cursor.getString(cursor.getColumnIndex(this.cover)));
		entity.setPrice(cursor.getString(cursor.getColumnIndex(this.price)));
		entity.setScore(cursor.getString(cursor.getColumnIndex(this.score)));
		entity.setReviewCount(cursor.getInt(cursor.getColumnIndex(this.reviewCount)));
		entity.setPositionReviewCount(cursor.getInt(cursor.getColumnIndex(this.positiveReviewCount)));
		entity.setNeutralReviewCount(cursor.getInt(cursor.getColumnIndex(this.neutralReviewCount)));
		entity.setNegativeReviewCount(cursor.getInt(cursor.getColumnIndex(this.negativeReviewCount)));
		entity.setStar(cursor.getInt(cursor.getColumnIndex(this.star)));
		return entity;
	}
}

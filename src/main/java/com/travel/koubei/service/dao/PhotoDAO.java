/*
 * Maps PhotoEntity objects to rows of a photo table reached through a ContentResolver at
 * URI_PHOTO. createTableString and dropTable build the SQL for the table. insert turns an entity
 * into ContentValues via handleContentValues and hands it to the resolver. query walks the
 * returned cursor and builds one entity per row with getQueryEntity. The column-name fields are
 * shared by the SQL, the write path and the read path.
 */
package com.travel.koubei.service.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

import static com.travel.koubei.service.dao.DaoConstants.URI_PHOTO;

public class PhotoDAO extends BaseDAO {

	/**
	 * Column names. id is the entity's own identifier column, separate from the autoincrement _id
	 * key.
	 */
	private String id = "id";
	private String siteName = "siteName";
	private String author = "author";
	private String time = "time";
	private String width = "width";
	private String height = "height";
	private String path = "path";
	private String url = "url";
	private String cityType = "cityType";

	private Context context;

	public PhotoDAO(Context context) {
		super(DaoConstants.TABLE_PHOTO, URI_PHOTO);
		this.context = context;
	}

	@Override
	public String createTableString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_PHOTO").append("(");
		sb.append("_id integer primary key AUTOINCREMENT,");
		sb.append(id).append(" text,");
		sb.append(siteName).append(" text,");
		sb.append(author).append(" text,");
		sb.append(time).append(" text,");
		sb.append(width).append(" integer,");
		sb.append(height).append(" integer,");
		sb.append(path).append(" text,");
		sb.append(url).append(" text,");
		sb.append(cityType).append(" integer");
		sb.append(");");
		return sb.toString();
	}

	@Override
	public String dropTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE IF EXISTS ").append("TABLE_PHOTO");
		return sb.toString();
	}

	public <T extends BaseEntity> void update(T t, String selection, String[] selectionArgs) {

	}

	/**
	 * The cast throws ClassCastException for any entity that is not a PhotoEntity. The row URI
	 * returned by the resolver is not kept.
	 */
	public <T extends BaseEntity> void insert(T t) {
		PhotoEntity entity = (PhotoEntity) t;
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		handleContentValues(cv, entity);
		cr.insert(URI_PHOTO, cv);

	}

	/**
	 * Each element gets its own resolver call, so an empty list inserts nothing.
	 */
	public <T extends BaseEntity> void insert(ArrayList<T> arrayList) {
		for (T e : arrayList) {
			this.insert(e);
		}

	}

	@Override
	public void delete(String selection, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(URI_PHOTO, selection, selectionArgs);

	}

	@Override
	public ArrayList<PhotoEntity> query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(URI_PHOTO, columns, selection, selectionArgs, sortOrder);
		ArrayList<PhotoEntity> arrayList = new ArrayList<PhotoEntity>();
		if (cursor != null) {
			if (cursor.getCount() < 1) {
				cursor.close();
			} else {
				int len = cursor.getCount();
				if (len > 0) {
					cursor.moveToFirst();
				}
				// This branch is reached only with at least one row, so moveToFirst has already
				// placed the cursor on a valid row before the first read.
				do {
					PhotoEntity entity = getQueryEntity(cursor);
					arrayList.add(entity);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return arrayList;
	}

	@Override
	protected void handleContentValues(ContentValues cv, Object obj) {
		PhotoEntity entity = (PhotoEntity) obj;
		cv.put(id, entity.getId());
		cv.put(siteName, entity.getSiteName());
		cv.put(author, entity.getAuthor());
		cv.put(time, entity.getTime());
		cv.put(width, entity.getWidth());
		cv.put(height, entity.getHeight());
		cv.put(path, entity.getPath());
		cv.put(url, entity.getUrl());
		// cityType is taken from GpsUtil.CITY_TYPE at insert time rather than from the entity, and
		// getQueryEntity does not read it back.
		cv.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected PhotoEntity getQueryEntity(Cursor cursor) {
		PhotoEntity entity = new PhotoEntity();
		// Columns are found by name on each row, so a projection passed to query must include
		// every column read here.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setSiteName(cursor.getString(cursor.getColumnIndex(siteName)));
		entity.setAuthor(cursor.getString(cursor.getColumnIndex(author)));
		entity.setTime(cursor.getString(cursor.getColumnIndex(time)));
		entity.setWidth(cursor.getInt(cursor.getColumnIndex(width)));
		entity.setHeight(cursor.getInt(cursor.getColumnIndex(height)));
		entity.setPath(cursor.getString(cursor.getColumnIndex(path)));
		entity.setUrl(cursor.getString(cursor.getColumnIndex(url)));
		return entity;
	}
}

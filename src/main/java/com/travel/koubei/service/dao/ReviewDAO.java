/*
 * Caches reviews in TABLE_REVIEW through BaseDAO. Each review carries an author, title and comment
 * plus their _cn counterparts, a siteName, and translate and state integers. handleContentValues
 * writes these fields and stamps the row with the current GpsUtil.CITY_TYPE. getQueryEntity
 * rebuilds a ReviewEntity from the cursor's current row using the same column-name fields.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.utils.GpsUtil;

public class ReviewDAO extends BaseDAO<ReviewEntity> {

	/**
	 * These are the column names shared by the schema, the ContentValues keys and the cursor
	 * lookups. They must match the DDL text exactly for getColumnIndex to find them.
	 */
	private String id = "id";
	private String author = "author";
	private String location = "location";
	private String type = "type";
	private String time = "time";
	private String score = "score";
	private String title = "title";
	private String pros = "pros";
	private String cons = "cons";
	private String comment = "comment";
	private String author_cn = "author_cn";
	private String title_cn = "title_cn";
	private String comment_cn = "comment_cn";
	private String siteName = "siteName";
	private String translate = "translate";
	private String state = "state";
	private String cityType = "cityType";

	public ReviewDAO() {
		super("TABLE_REVIEW", DaoConstants.URI_REVIEW);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public ReviewDAO(Context context) {
		this();
	}

	@Override
	public String createTableString() {
		// id is UNIQUE beside the autoincrement _id, so the same review id cannot be stored twice.
		// score and time are kept as text, and translate, state and cityType as integers.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ "(_id integer primary key AUTOINCREMENT," + id
				+ " integer UNIQUE," + author + " text," + location
				+ " text," + type + " text," + time + " text,"
				+ score + " text," + title + " text," + pros + " text,"
				+ cons + " text," + comment + " text," + author_cn
				+ " text," + title_cn + " text," + comment_cn
				+ " text," + siteName + " text," + translate
				+ " integer," + state + " integer," + cityType + " integer);";
	}

	@Override
	protected void handleContentValues(ContentValues values,
			ReviewEntity entity) {
		values.put(id, entity.getId());
		values.put(author, entity.getAuthor());
		values.put(location, entity.getLocation());
		values.put(time, entity.getTime());
		values.put(score, entity.getScore());
		values.put(title, entity.getTitle());
		values.put(pros, entity.getPros());
		values.put(cons, entity.getCons());
		values.put(comment, entity.getComment());
		values.put(author_cn, entity.getAuthorCn());
		values.put(title_cn, entity.getTitleCn());
		values.put(comment_cn, entity.getCommentCn());
		values.put(siteName, entity.getSiteName());
		// translate and state are copied from the entity into integer columns.
		values.put(translate, entity.getTranslate());
		values.put(state, entity.getState());
		// The stored value is whatever GpsUtil.CITY_TYPE holds when the row is written, not a
		// field of the review.
		values.put(cityType, GpsUtil.CITY_TYPE);
	}

	@Override
	protected ReviewEntity getQueryEntity(Cursor cursor) {
		ReviewEntity entity = new ReviewEntity();
		// score and time stay strings as stored, while translate and state come back through
		// getInt. cityType is not read into the entity.
		entity.setId(cursor.getInt(cursor.getColumnIndex(id)));
		entity.setAuthor(cursor.getString(cursor.getColumnIndex(author)));
		entity.setLocation(cursor.getString(cursor.getColumnIndex(location)));
		entity.setTime(cursor.getString(cursor.getColumnIndex(time)));
		entity.setScore(cursor.getString(cursor.getColumnIndex(score)));
		entity.setTitle(cursor.getString(cursor.getColumnIndex(title)));
		entity.setPros(cursor.getString(cursor.getColumnIndex(pros)));
		entity.setCons(cursor.getString(cursor.getColumnIndex(cons)));
		entity.setComment(cursor.getString(cursor.getColumnIndex(comment)));
		entity.setAuthorCn(cursor.getString(cursor.getColumnIndex(author_cn)));
		entity.setTitleCn(cursor.getString(cursor.getColumnIndex(title_cn)));
		entity.setCommentCn(cursor.getString(cursor.getColumnIndex(comment_cn)));
		entity.setSiteName(cursor.getString(cursor.getColumnIndex(siteName)));
		entity.setTranslate(cursor.getInt(cursor.getColumnIndex(translate)));
		entity.setState(cursor.getInt(cursor.getColumnIndex(state)));
		return entity;
	}

}

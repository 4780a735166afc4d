/*
 * Maps notification entities to and from rows of the TABLE_NOTIFY SQLite table for BaseDAO, which
 * this class extends. The constructor passes the table name and DaoConstants.URI_NOTIFY to the
 * base class. createTableString gives the schema, handleContentValues turns an entity into column
 * values, and getQueryEntity rebuilds an entity from the current cursor row. All three use the
 * same column-name fields, so a column has to be renamed in all three places at once.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.travel.koubei.bean.NotifyBean.NotifyEntity;

public class NotifyDAO extends BaseDAO<NotifyEntity> {

	/**
	 * Each field holds a column name. It is used unchanged in the DDL, as a ContentValues key and
	 * in getColumnIndex lookups.
	 */
	private String id = "id";
	private String userId = "userId";
	private String fromUserId = "fromUserId";
	private String module = "module";
	private String recordId = "recordId";
	private String content = "content";
	private String cTime = "cTime";
	private String status = "status";
	private String fromUserName = "fromUserName";
	private String fromUserFace = "fromUserFace";
	private String info = "info";

	public NotifyDAO() {
		super("TABLE_NOTIFY", DaoConstants.URI_NOTIFY);
	}

	@Override
	public String createTableString() {
		// The local _id is an autoincrement key kept apart from the entity's id. The id column is
		// UNIQUE, so storing a second entity with the same id breaks that constraint.
		return "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key AUTOINCREMENT," + id + " text UNIQUE,"
				+ userId + " text," + fromUserId + " text," + module + " text," + recordId + " text," + content
				+ " text," + cTime + " text," + status + " text," + fromUserName + " text," + fromUserFace + " text,"
				+ info + " text);";
	}

	@Override
	protected void handleContentValues(ContentValues values, NotifyEntity entity) {
		values.put(id, entity.getId());
		values.put(userId, entity.getUserId());
		values.put(fromUserId, entity.getFromUserId());
		values.put(module, entity.getModule());
		values.put(recordId, entity.getRecordId());
		values.put(content, entity.getContent());
		values.put(cTime, entity.getCTime());
		values.put(status, entity.getStatus());
		values.put(fromUserName, entity.getFromUserName());
		values.put(fromUserFace, entity.getFromUserFace());
		values.put(info, entity.getInfo());
	}

	@Override
	protected NotifyEntity getQueryEntity(Cursor cursor) {
		NotifyEntity entity = new NotifyEntity();
		// Every column is read as a string, which matches the text types in the schema. The _id
		// column is not read back into the entity.
		entity.setId(cursor.getString(cursor.getColumnIndex(id)));
		entity.setUserId(cursor.getString(cursor.getColumnIndex(userId)));
		entity.setFromUserId(cursor.getString(cursor.getColumnIndex(fromUserId)));
		entity.setModule(cursor.getString(cursor.getColumnIndex(module)));
		entity.setRecordId(cursor.getString(cursor.getColumnIndex(recordId)));
		entity.setContent(cursor.getString(cursor.getColumnIndex(content)));
		entity.setCTime(cursor.getString(cursor.getColumnIndex(cTime)));
		entity.setStatus(cursor.getString(cursor.getColumnIndex(status)));
		entity.setFromUserName(cursor.getString(cursor.getColumnIndex(fromUserName)));
		entity.setFromUserFace(cursor.getString(cursor.getColumnIndex(fromUserFace)));
		entity.setInfo(cursor.getString(cursor.getColumnIndex(info)));
		return entity;
	}

}

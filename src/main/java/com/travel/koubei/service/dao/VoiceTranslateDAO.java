/*
 * Saves voice translation results as rows of a SQLite table via the base DAO, one row per
 * VoiceTranslateEntity with an id, the source text and two target fields. handleContentValues and
 * getQueryEntity pair each column with the same accessor in both directions, so a saved entity
 * reads back with the same values.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.service.entity.VoiceTranslateEntity;

public class VoiceTranslateDAO extends BaseDAO<VoiceTranslateEntity>{
	private String id = "id";
	private String from_text = "from_text";
	private String to_text = "to_text";
	private String to_text_code = "to_text_code";
	public VoiceTranslateDAO() {
		super("TABLE_VOICE_TRANSLATE", DaoConstants.URI_VOICE_TRANSLATE);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public VoiceTranslateDAO(Context context) {
		this();
	}
	public String createTableString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append("(_id integer primary key AUTOINCREMENT,")
				.append(id).append(" text,")
				.append(from_text).append(" text,")
				.append(to_text_code).append(" text,")
				.append(to_text).append(" text);");
		return builder.toString();
	}

	@Override
	protected void handleContentValues(ContentValues values, VoiceTranslateEntity entity) {

		// to_text holds getTo and to_text_code holds getToText, and getQueryEntity reverses
		// exactly this pairing. Changing one side alone would swap the two values on read.
		values.put(id, entity.getId());
		values.put(from_text, entity.getFrom());
		values.put(to_text, entity.getTo());
		values.put(to_text_code, entity.getToText());
	}

	@Override
	protected VoiceTranslateEntity getQueryEntity(Cursor c) {
		VoiceTranslateEntity entity = new VoiceTranslateEntity();
		entity.setId(c.getString(c.getColumnIndex(id)));
		entity.setFrom(c.getString(c.getColumnIndex(from_text)));
		entity.setTo(c.getString(c.getColumnIndex(to_text)));
		entity.setToText(c.getString(c.getColumnIndex(to_text_code)));
		return entity;
	}
}

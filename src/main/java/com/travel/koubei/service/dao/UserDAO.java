/*
 * Persists a logged-in user's profile as rows of a SQLite table reached through the base DAO and
 * its content URI, and mirrors the login into shared preferences. createTableString supplies the
 * schema, while handleContentValues and getQueryEntity convert between UserBean and a row using
 * the same column-name fields, so the two mappings must stay in step. setLogin runs after a login
 * response: it inserts the user row, then copies profile, session and track counters into
 * CommonPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.UserBean;

public class UserDAO extends BaseDAO<UserBean>{
	
	/**
	 * Each field names a column used by the schema and both mappings. CREATE TABLE IF NOT EXISTS
	 * leaves an already created table unchanged, so a renamed or added column does not appear
	 * there.
	 */
	private String id ="id";
	private String name ="name";
	private String face = "face";
	private String sex = "sex";
	private String sinaUserId = "sinaUserId";
	private String qqUserId = "qqUserId";
	private String cell = "cell";
	public UserDAO() {
		super("TABLE_USER", DaoConstants.URI_USER);
	}

	/** The older screens pass their context; the DAO works through the application's. */
	public UserDAO(Context context) {
		this();
	}
	public String createTableString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append("(_id integer primary key AUTOINCREMENT,")
				.append(id).append(" text,")
				.append(name).append(" text,")
				.append(face).append(" text,")
				.append(sex).append(" text,")
				.append(cell).append(" text,")
				.append(sinaUserId).append(" text,")
				.append(qqUserId).append(" text);");
		return builder.toString();
	}

	@Override
	protected void handleContentValues(ContentValues values, UserBean userEntity) {

		values.put(id, userEntity.getId());
		values.put(name, userEntity.getName());
		values.put(face, userEntity.getFace());
		values.put(sex, userEntity.getSex());
		values.put(cell, userEntity.getCell());
		values.put(sinaUserId, userEntity.getSinaUserId());
		values.put(qqUserId, userEntity.getQqUserId());
	}

	@Override
	protected UserBean getQueryEntity(Cursor c) {
		UserBean userEntity = new UserBean();
		userEntity.setId(c.getString(c.getColumnIndex(id)));
		userEntity.setName(c.getString(c.getColumnIndex(name)));
		userEntity.setFace(c.getString(c.getColumnIndex(face)));
		userEntity.setSex(c.getString(c.getColumnIndex(sex)));
		userEntity.setCell(c.getString(c.getColumnIndex(cell)));
		userEntity.setSinaUserId(c.getString(c.getColumnIndex(sinaUserId)));
		userEntity.setQqUserId(c.getString(c.getColumnIndex(qqUserId)));
		return userEntity;
	}
	
	/**
	 * A null login changes neither the table nor the preferences. The user row is inserted before
	 * any preference is written. Email, the password flag and the WeChat id go only to
	 * preferences, because the table has no columns for them.
	 */
	public void setLogin(LoginBean userEntity){
		if(userEntity != null){
			CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(context);
			UserBean userBean = userEntity.getUser();
			insert(userBean);
			preferenceDAO.setLoginUserId(userBean.getId());
			preferenceDAO.setLoginUserName(userBean.getName());
			preferenceDAO.setLoginUserFace(userBean.getFace());
			preferenceDAO.setLoginUserCell(userBean.getCell());
			preferenceDAO.setLoginUserEmail(userBean.getEmail());
			preferenceDAO.setHasPassword(userBean.getHasPassword());
			// Sex is text in the bean but gender is an int preference. "1" stores 1, while a null
			// or non-numeric value such as "male" makes parseInt throw, and 0 is stored instead.
			try{
				preferenceDAO.setLoginUserGender(Integer.parseInt(userBean.getSex()));
			} catch(Exception e){
				preferenceDAO.setLoginUserGender(0);
			}
			LoginBean.TrackInfoBean trackInfoBean = userEntity.getTrackInfo();
			// The session id is stored whether or not track info is present; the counts only
			// when it is.
			preferenceDAO.setSessionId(userEntity.getSessionId());
			if(trackInfoBean!=null){
				preferenceDAO.setCountryCount(trackInfoBean.getCountryCount());
				preferenceDAO.setCityCount(trackInfoBean.getCityCount());
				preferenceDAO.setAttractionCount(trackInfoBean.getAttractionCount());
				preferenceDAO.setTrackCount(trackInfoBean.getTrackCount());
			}
			preferenceDAO.setSinaId(userBean.getSinaUserId());
			preferenceDAO.setQQId(userBean.getQqUserId());
			preferenceDAO.setWeixinId(userBean.getWxUserId());
		}
	}
}

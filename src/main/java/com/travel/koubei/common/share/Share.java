/*
 * Holds one platform binding (user id, user name, access token, expiry, bind time, open flag) and
 * flattens it into a single labeled string for storage.
 */
package com.travel.koubei.common.share;

import java.io.Serializable;

public class Share implements Serializable {
	
	public static final String UID = "uid:";
	public static final String ACCESS_TOKEN = "accessToken:";
	public static final String USER_NAME = "userName:";
	public static final String EXPIRES_TIME = "expiresTime:";
	public static final String BIND_TIME = "bindTime:";
	public static final String IS_OPEN = "isOpen:";
	public static final String SEPARATE = "|||";
	
	public String uid; //用户id
	public String userName; //用户名
	public String accessToken; //token值用于获取名字
	public long expiresTime; //有效时间
	public long bindTime;//绑定时间
	public boolean isOpen = true;
	
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		// For uid 42, token t, name n, expiresTime 0, bindTime 5 and isOpen true this gives
		// uid:42|||accessToken:t|||userName:n|||expiresTime:0|||bindTime:5|||isOpen:true||| with a
		// trailing separator; a null field is written as null.
		sBuilder.append(UID).append(uid).append(SEPARATE).append(ACCESS_TOKEN).append(accessToken).append(SEPARATE).append(USER_NAME).append(userName).append(SEPARATE)
		.append(EXPIRES_TIME).append(expiresTime).append(SEPARATE).append(BIND_TIME).append(bindTime).append(SEPARATE).append(IS_OPEN).append(isOpen).append(SEPARATE);
		return sBuilder.toString();
	}
}

/*
 * Static readers for the sessionId, id, name and face entries of a map, each returning the value's
 * toString form. A missing key makes get return null, so toString throws NullPointerException.
 */
package com.travel.koubei.service.map;

import java.util.Map;

public class UserMap {

	public static  String  getSessionId(Map<?,?> map){
		  String SessionId = map.get("sessionId").toString();
		  return SessionId;
	} 
	
	public static  String  getId(Map<?,?> map){
		  String UserId = map.get("id").toString();
		  return UserId;
	} 
	
	public static  String  getName(Map<?,?> map){
		  String UserName = map.get("name").toString();
		  return UserName;
	} 
	
	public static  String  getFace(Map<?,?> map){
		  String UserFace= map.get("face").toString();
		  return UserFace;
	} 

	
}

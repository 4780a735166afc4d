/*
 * Builds the GET URL for a user's tracks from the session id and the user id.
 */
package com.travel.koubei.service.request;

/**
 * The tracks (places been to) of a user; an empty userId means the session's own.
 */
public class TracksRequest extends BaseGetRequest {
	private String sessionId;
	private String userId;

	public TracksRequest(String sessionId, String userId) {
		super();
		this.sessionId = sessionId;
		this.userId = userId;
	}

	@Override
	public String executeToREST() {
		// Both ids are inserted unencoded; a null id is formatted as the text "null".
		return String.format(TRAVEL517_MTA_HOST + "tracks?sessionId=%s&userId=%s", sessionId, userId);
	}
}

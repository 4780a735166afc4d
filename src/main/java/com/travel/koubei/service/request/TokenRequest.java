/*
 * Builds the GET URL for the session user's chat token.
 */
package com.travel.koubei.service.request;

/**
 * The chat (Rong IM) token of the session's user.
 */
public class TokenRequest extends BaseGetRequest {
	private String sessionId;

	public TokenRequest(String sessionId) {
		super();
		this.sessionId = sessionId;
	}

	@Override
	public String executeToREST() {
		// The session id is inserted unencoded; a null one is formatted as the text "null".
		return String.format(TRAVEL517_MTA_HOST + "get_rongcloud_token?sessionId=%s", sessionId);
	}
}

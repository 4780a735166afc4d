/*
 * Holds shared request and result codes for activity results, and opens the login screen from an
 * activity or fragment. The launch uses LOGIN_REQUEST_CODE, so onActivityResult can tell the login
 * result apart.
 */
package com.travel.koubei.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class IntentUtils {

	// 登陆
	public static int LOGIN_REQUEST_CODE = 0x2B;
	public static int LOGIN_RESULT_CODE = 0x2C;
	public static int POI_COLLECT_REQUEST_CODE = 0x2D;
	public static int POI_COLLECT_RESULT_CODE = 0x2E;

	public static void gotoLogin(Activity mActivity, Intent intent) {
		mActivity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public static void gotoLogin(Fragment fragment, Intent intent) {
		fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}
}

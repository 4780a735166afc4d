/*
 * Binds social accounts, keeps each binding as a Share string in default shared preferences, looks
 * up the account's user name and posts text or images to the bound platform. Binding starts with
 * openShareOAuth, which launches the login activity; the Share it yields is then passed to
 * getUserName, whose worker threads fill in the name, save the binding and report back through the
 * handler to the callback. The send methods reload the stored binding with getBindShare and use
 * its token (and, for QQ, its uid), so the account must be bound first. getUserName keeps the
 * current Share and callback in fields that its threads read, so a second call before a thread
 * finishes replaces what that thread uses.
 */
package com.travel.koubei.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.activity.ThirdPartyLoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBindManager {
	/**
	 * Preference keys, one per platform; Kaixin has none.
	 */
	public static final String BIND_SINA_DATA = "bind_sina_data", BIND_RENREN_DATA = "bind_renren_data", BIND_DOUBAN_DATA = "bind_douban_data", BIND_QQ_WEIBO_DATA = "bind_qq_weibo_data", BIND_QQZONE_DATA = "bind_qqzone_data";
	/**
	 * These codes select the platform in every switch, and also serve as the activity request code
	 * and the handler message's what. SHARE_KAIXIN matches no case, so calls with it save nothing,
	 * return null or return false.
	 */
	public static final int SHARE_SINA = 10, SHARE_RENREN = 11, SHARE_QQ_WEIBO = 12, SHARE_QQ = 13, SHARE_DOUBAN = 15, SHARE_KAIXIN = 14;
	private SharedPreferences sharedPreferences;
	public static final String SHARE_TYPE = "share";
	public static final String URL = "url";
	private Share mShare;
	private Context mContext;
	private IShareUserNameCallback mUserNameCallback;
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that built this
	 * manager; the callbacks from the worker threads therefore arrive on that thread. The
	 * message's obj is the Share and its what is the platform code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj == null) {
				mUserNameCallback.getUserName(null, msg.what);
			} else {
				mUserNameCallback.getUserName((Share) msg.obj, msg.what);
			}
		}
	};
	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes, the limit used by isSizeBig.
	 */
	public static final int IMAGE_SIZE = 1024 * 1024 * 5;

	public ShareBindManager(Context context) {
		mContext = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Stamps bindTime on the caller's Share before writing it, so the caller's object changes too;
	 * an unknown type still commits an unchanged editor.
	 */
	public void saveBindShareData(int shareType, Share share) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		share.bindTime = System.currentTimeMillis();
		switch (shareType) {
		case SHARE_SINA:
			editor.putString(BIND_SINA_DATA, share.toString());
			break;

		case SHARE_RENREN:
			editor.putString(BIND_RENREN_DATA, share.toString());
			break;

		case SHARE_QQ_WEIBO:
			editor.putString(BIND_QQ_WEIBO_DATA, share.toString());
			break;

		case SHARE_QQ:
			editor.putString(BIND_QQZONE_DATA, share.toString());
			break;

		case SHARE_DOUBAN:
			editor.putString(BIND_DOUBAN_DATA, share.toString());
			break;
		}
		editor.commit();
	}

	/**
	 * Writes an empty string rather than removing the key; getBindShare treats empty as unbound.
	 */
	public void clearBindShare(int shareType) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		switch (shareType) {
		case SHARE_SINA:
			editor.putString(BIND_SINA_DATA, "");
			break;

		case SHARE_RENREN:
			editor.putString(BIND_RENREN_DATA, "");
			break;

		case SHARE_QQ_WEIBO:
			editor.putString(BIND_QQ_WEIBO_DATA, "");
			break;

		case SHARE_QQ:
			editor.putString(BIND_QQZONE_DATA, "");
			break;

		case SHARE_DOUBAN:
			editor.putString(BIND_DOUBAN_DATA, "");
			break;
		}
		editor.commit();
	}

	/**
	 * Returns null for an unknown type, a missing key or a cleared (empty) value; otherwise the
	 * stored string is parsed by ShareUils.getDataToShare.
	 */
	public Share getBindShare(int shareType) {
		Share share = null;
		String shareData = null;
		switch (shareType) {
		case SHARE_SINA:
			shareData = sharedPreferences.getString(BIND_SINA_DATA, null);
			break;

		case SHARE_RENREN:
			shareData = sharedPreferences.getString(BIND_RENREN_DATA, null);
			break;

		case SHARE_QQ_WEIBO:
			shareData = sharedPreferences.getString(BIND_QQ_WEIBO_DATA, null);
			break;

		case SHARE_QQ:
			shareData = sharedPreferences.getString(BIND_QQZONE_DATA, null);
			break;

		case SHARE_DOUBAN:
			shareData = sharedPreferences.getString(BIND_DOUBAN_DATA, null);

			break;
		}
		if (!TextUtils.isEmpty(shareData)) {
			share = ShareUils.getDataToShare(shareData);
		}

		return share;
	}

	/**
	 * mContext must be an Activity or the cast fails. The request code is the platform code so
	 * onActivityResult can tell platforms apart; third_party_type is 2 for login and 1 for
	 * binding.
	 */
	public void openShareOAuth(int shareType, boolean isLogin) {
		Intent intent = new Intent(mContext, ThirdPartyLoginActivity.class);
		String shareUrl = getOAuthURL(shareType);
		intent.putExtra("url", shareUrl);
		intent.putExtra("share", shareType);
		intent.putExtra("third_party_type", (isLogin ? 2 : 1));
		((Activity) mContext).startActivityForResult(intent, shareType);
	}

	/**
	 * Unknown types get an empty URL.
	 */
	private String getOAuthURL(int shareType) {
		String url = "";
		switch (shareType) {
		case SHARE_SINA:
			url = ShareURL.getSinaOAuthUrl();
			break;

		case SHARE_RENREN:
			url = ShareURL.getRenrenOAuthUrl();
			break;

		case SHARE_QQ_WEIBO:
			url = ShareURL.getQQWeiboOAuthUrl();
			break;

		case SHARE_QQ:
			url = ShareURL.getQQZoneOAuthUrl();
			break;
		case SHARE_DOUBAN:
			url = ShareURL.getDoubanOAuthUrl();
			break;

		}
		return url;
	}

	/**
	 * Sina, Renren and QQ look up the name on a background thread and call back later through the
	 * handler. QQ Weibo calls back at once, before its binding is saved. Douban and other types
	 * never call back.
	 */
	public void getUserName(int shareType, Share share, final IShareUserNameCallback callback) {
		mShare = share;
		this.mUserNameCallback = callback;
		switch (shareType) {
		case SHARE_SINA:
			getSinaUserName();
			break;

		case SHARE_RENREN:
			getRenrenUserName(callback);
			break;

		case SHARE_QQ_WEIBO:
			callback.getUserName(share, shareType);
			saveBindShareData(SHARE_QQ_WEIBO, share);
			break;
		case SHARE_QQ:
			getQQZoneOpneId();
			break;

		}
	}

	/**
	 * If mShare is null no thread starts and the callback is never called.
	 */
	private void getQQZoneOpneId() {

		if (mShare != null) {
			new Thread() {
				public void run() {

					try {
						String openIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + mShare.accessToken;
						String openIdReuslt = ShareUils.getData(openIdUrl);
						// 返回内容为callback( {...} )形式，取括号内的JSON
						int start = openIdReuslt.indexOf("(");
						int end = openIdReuslt.indexOf(")");
						openIdReuslt = openIdReuslt.substring(start + 1, end);

						JSONObject jsonObject = JSONObjectInstrumentation.init(openIdReuslt);
						String openId = jsonObject.getString("openid");
						if (!TextUtils.isEmpty(openId)) {
							// The openid is stored as uid before building the name URL, which
							// takes the whole Share.
							mShare.uid = openId;
							String userNameUrl = ShareURL.getQQZoneUserNameUrl(mShare);
							String nameReuslt = ShareUils.getData(userNameUrl);
							jsonObject = JSONObjectInstrumentation.init(nameReuslt);
							String name = jsonObject.getString("nickname");

							if (!TextUtils.isEmpty(name)) {
								mShare.userName = name;
								// The binding is saved only when a nickname came back; a failure
								// at any step still sends mShare to the callback, without the
								// name.
								saveBindShareData(SHARE_QQ, mShare);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Sent on every path, so the callback always fires once the thread has
					// started.
					Message msg = new Message();
					msg.what = SHARE_QQ;
					msg.obj = mShare;
					handler.sendMessage(msg);
				};
			}.start();
		}
	}

	private void getRenrenUserName(final IShareUserNameCallback callback) {
		new Thread() {
			public void run() {
				String userNameUrl = "https://api.renren.com/restserver.do";
				ArrayList<BasicNameValuePair> basicParams = ShareURL.getRenrenUserNameParams(mShare.accessToken);
				String result = ShareUils.postData(userNameUrl, basicParams);
				JSONObject jObject = null;
				try {
					// The response is read as a JSON array and only its first element is used;
					// only JSONException is caught here.
					JSONArray array = JSONArrayInstrumentation.init(result);
					jObject = array.getJSONObject(0);
					if (jObject.has("name")) {
						mShare.userName = jObject.getString("name");
						saveBindShareData(SHARE_RENREN, mShare);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = SHARE_RENREN;
				msg.obj = mShare;
				handler.sendMessage(msg);

			};
		}.start();

	}

	private void getSinaUserName() {
		new Thread() {
			public void run() {
				try {
					String userNameUrl = ShareURL.getSinaUserNameUrl(mShare);
					String result = ShareUils.getData(userNameUrl);
					JSONObject jsonObject = JSONObjectInstrumentation.init(result);
					// Without screen_name the name stays unset and nothing is saved, but the
					// message below is still sent.
					if (jsonObject.has("screen_name")) {
						mShare.userName = jsonObject.getString("screen_name");
						saveBindShareData(SHARE_SINA, mShare);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = SHARE_SINA;
				msg.obj = mShare;
				handler.sendMessage(msg);

			};
		}.start();
	}

	/**
	 * 分享不带图片的内容
	 * 
	 * @param shareType
	 * @param content
	 * @return
	 */
	public boolean sendContentWithoutPic(int shareType, String content) {
		// Only Sina and QQ are handled; other types return false. share is not null-checked, so
		// the platform must be bound. The method uses postData's return value, so it waits for the
		// request before returning.
		boolean isSuc = false;
		Share share = getBindShare(shareType);
		String url = "";
		ArrayList<BasicNameValuePair> params = null;
		String resultStr = "";
		switch (shareType) {
		case SHARE_SINA:
			url = "https://api.weibo.com/2/statuses/update.json";
			params = ShareURL.getSinaSendParam(share.accessToken, content);
			resultStr = ShareUils.postData(url, params);
			// Only a non-empty JSON response without an error field counts as success.
			isSuc = isSinaPostOk(resultStr);
			System.out.println("resultStr:" + resultStr);
			break;

		case SHARE_QQ:
			url = "https://graph.qq.com/t/add_t";
			params = ShareURL.getQQSendParam(share.accessToken, content, share.uid);
			resultStr = ShareUils.postData(url, params);
			// For QQ any non-empty response counts as success, whatever it contains.
			isSuc = TextUtils.isEmpty(resultStr) ? false : true;
			System.out.println("resultStr:" + resultStr);
			break;
		}
		return isSuc;
	}

	/**
	 * Returns false for an empty body, a body that is not a JSON object, or a JSON object with
	 * error_code or error.
	 */
	private boolean isSinaPostOk(String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return false;
		}
		try {
			JSONObject json = JSONObjectInstrumentation.init(resultStr);
			return !json.has("error_code") && !json.has("error");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads assets/share.png into a buffer sized by available(), filled by one read call; returns
	 * null if the asset cannot be opened.
	 */
	private byte[] picToByte() {
		AssetManager asset = mContext.getAssets();
		InputStream is = null;
		byte[] by = null;
		try {
			is = asset.open("share.png");
			// 可读流中的字节数
			int size = is.available();
			by = new byte[size];
			is.read(by);// 将文件流读到字节数组中

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return by;
	}

	/**
	 * 分享带图片的内容(图片为传入的字节数组)
	 * 
	 * @param shareType
	 * @param content
	 * @param image
	 * @return
	 */
	public boolean sendContentWithByte(int shareType, String content, byte[] image) {
		// Sina uploads through testSendImage and is checked with isSinaPostOk; Renren and QQ go
		// through uploadFile with a fixed file name and a fixed per-platform string, and succeed
		// on any non-empty response. Other types return false.
		boolean isSuc = false;
		Share share = getBindShare(shareType);
		String url = "";
		Bundle params = new Bundle();
		String resultStr = "";
		ArrayList<BasicNameValuePair> list = null;
		switch (shareType) {
		case SHARE_SINA:
			url = "https://upload.api.weibo.com/2/statuses/upload.json";
			// Unlike the text-only post, Sina here takes its parameters from
			// getSinaSendContentParam and posts to the upload endpoint.
			list = ShareURL.getSinaSendContentParam(share.accessToken, content);
			resultStr = ShareUils.testSendImage(url, image, list, shareType);
			isSuc = isSinaPostOk(resultStr);
			break;
		case SHARE_RENREN:
			url = "https://api.renren.com/restserver.do";
			params.putString("method", "photos.upload");
			params.putString("caption", content);
			params.putString("format", "json");
			params.putString("access_token", share.accessToken);
			resultStr = ShareUils.uploadFile(url, params, "upload", "http://www.travel-site.example/public/images/share.jpg", "image/jpeg", image, "-------------------------------114975832116442893661388290519");
			isSuc = TextUtils.isEmpty(resultStr) ? false : true;
			System.out.println("resultStr:" + resultStr);
			break;
		case SHARE_QQ:
			url = "https://graph.qq.com/t/add_pic_t";
			params.putString("access_token", share.accessToken);
			params.putString("oauth_consumer_key", "YOUR_QQ_APP_ID");
			params.putString("openid", share.uid);
			params.putString("content", content);
			resultStr = ShareUils.uploadFile(url, params, "pic", "http://www.travel-site.example/public/images/share.jpg", "image/jpeg", image, "c9152e99a2d6487fb0bfd02adec3aa16");
			isSuc = TextUtils.isEmpty(resultStr) ? false : true;
			System.out.println("resultStr:" + resultStr);
			break;
		}
		return isSuc;
	}

	/**
	 * 分享带图片的内容(图片取自assets中的share.png)
	 * 
	 * @param shareType
	 * @param content
	 * @param file
	 * @return
	 */
	public boolean sendContentWithPic(int shareType, String content, String file) {
		// The posted bytes always come from picToByte (assets/share.png), never from file; file is
		// only passed to uploadFile for Renren and QQ, and Sina ignores it. picToByte runs even
		// for unsupported types.
		boolean isSuc = false;
		Share share = getBindShare(shareType);
		String url = "";
		byte[] by = picToByte();
		Bundle params = new Bundle();
		String resultStr = "";
		ArrayList<BasicNameValuePair> list = null;
		switch (shareType) {
		case SHARE_SINA:
			url = "https://upload.api.weibo.com/2/statuses/upload.json";
			list = ShareURL.getSinaSendContentParam(share.accessToken, content);
			resultStr = ShareUils.testSendImage(url, by, list, shareType);
			isSuc = isSinaPostOk(resultStr);

			break;
		case SHARE_RENREN:
			url = "https://api.renren.com/restserver.do";
			params.putString("method", "photos.upload");
			params.putString("caption", content);
			params.putString("format", "json");
			params.putString("access_token", share.accessToken);
			resultStr = ShareUils.uploadFile(url, params, "upload", file, "image/jpeg", by, "-------------------------------114975832116442893661388290519");
			isSuc = TextUtils.isEmpty(resultStr) ? false : true;
			System.out.println("resultStr:" + resultStr);
			break;
		case SHARE_QQ:
			url = "https://graph.qq.com/t/add_pic_t";
			params.putString("access_token", share.accessToken);
			params.putString("oauth_consumer_key", "YOUR_QQ_APP_ID");
			params.putString("openid", share.uid);
			params.putString("content", content);
			resultStr = ShareUils.uploadFile(url, params, "pic", file, "image/jpeg", by, "c9152e99a2d6487fb0bfd02adec3aa16");
			isSuc = TextUtils.isEmpty(resultStr) ? false : true;
			System.out.println("resultStr:" + resultStr);
			break;
		}
		return isSuc;
	}

	/**
	 * Reads the file at the given path the same way picToByte reads the asset; returns null if it
	 * cannot be opened.
	 */
	public byte[] pathToByte(String file) {

		InputStream is = null;
		byte[] by = null;
		try {
			System.out.println("file:" + file);
			is = new FileInputStream(new File(file));
			// 可读流中的字节数
			int size = is.available();
			by = new byte[size];
			is.read(by);// 将文件流读到字节数组中

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return by;

	}

	/**
	 * Returns true when the file is smaller than IMAGE_SIZE, false when it is at least that size
	 * or cannot be read. For example, 1,000 bytes gives true and 6,000,000 gives false.
	 */
	public boolean isSizeBig(String file) {
		boolean isBig = false;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(new File(file));
			int size = fin.available();
			isBig = size < IMAGE_SIZE ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isBig;

	}

	/**
	 * Receives the Share that went through getUserName, with userName filled in when the lookup
	 * succeeded, plus the platform code.
	 */
	public interface IShareUserNameCallback {
		public void getUserName(Share share, int shareType);
	}

}

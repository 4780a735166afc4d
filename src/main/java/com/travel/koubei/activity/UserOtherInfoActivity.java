/*
 * Shows another user's profile, taken from the userId, userName and userFace intent extras,
 * together with a summary of their travel tracks. initData starts a looping progress animation and
 * fetches the tracks on httpManager's worker; the result always reaches the handler field as a
 * MESSAGE_ALL message, which counts distinct countries and cities and passes the coordinates to
 * initUserTrackMarkers. The track row and the map image both open UserTracksActivity, differing
 * only in fromType. The chat row starts a private chat when logged in and opens LoginActivity with
 * type 5 otherwise. isLoading is set by the worker and cleared by the handler, and initData skips
 * the fetch while it is true.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import com.travel.koubei.activity.center.LoginActivity;

public class UserOtherInfoActivity extends BaseMapActivity {
	private RelativeLayout backRelativeLayout;
	private RelativeLayout processRelativeLayout;
	private boolean isLoading = false;
	private TextView titleTextView;
	private ImageLoadView userIconImageLoadView;
	private ImageView progressImageView;
	private ImageView informationImageView;
	private RelativeLayout toastRelativeLayout;// 没有数据时的inflate
	private ArrayList<TrackEntity> rstList;
	private ArrayList<TrackEntity> trackList;
	/**
	 * Message code for the single case the handler field handles.
	 */
	private final int MESSAGE_ALL = 0;
	private LinearLayout myViewLinearLayout;
	private ArrayList<Integer> countryIdList, cityIdList;
	private RelativeLayout trackRelativeLayout, loginRelativeLayout;
	private RelativeLayout noWifiRelativeLayout, noWifiView;
	private RelativeLayout userIconRel;
	private String userName = "", userFace = "", userId = "";
	private String sessionId = "", token = "";

	private TextView userNameTextView, trackCountTextView;

	private CommonPreferenceDAO commonPreferenceDAO;

	/** 进度条 **/
	private AnimationDrawable progressAnimaition;
	private AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "UserOtherInfoActivity";
		setContentView(R.layout.user_other_info_view);
		super.onCreate(savedInstanceState);
		userIconImageLoadView = (ImageLoadView) findViewById(R.id.userIconImageLoadView);
		informationImageView = (ImageView) findViewById(R.id.informationImageView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		myViewLinearLayout = (LinearLayout) findViewById(R.id.myViewLinearLayout);
		backRelativeLayout = (RelativeLayout) findViewById(R.id.backRelativeLayout);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		noWifiView = (RelativeLayout) findViewById(R.id.noWifiView);
		toastRelativeLayout = (RelativeLayout) findViewById(R.id.toastRelativeLayout);
		loginRelativeLayout = (RelativeLayout) findViewById(R.id.loginRelativeLayout);
		userIconRel = (RelativeLayout) findViewById(R.id.userIconRel);
		trackRelativeLayout = (RelativeLayout) findViewById(R.id.trackRelativeLayout);
		userNameTextView = (TextView) findViewById(R.id.userNameTextView);
		trackCountTextView = (TextView) findViewById(R.id.trackCountTextView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		trackList = new ArrayList<TrackEntity>();
		rstList = new ArrayList<TrackEntity>();
		countryIdList = new ArrayList<Integer>();
		cityIdList = new ArrayList<Integer>();
		// Any of these extras may be absent and then null; the views below check userName and
		// userFace with TextUtils.isEmpty.
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		userFace = getIntent().getStringExtra("userFace");
		initViews();
		initClicks();
		initData();
	}

	private void initViews() {
		int imageWidth = DensityUtil.dip2px(getApplicationContext(), 50);
		int imageHeight = DensityUtil.dip2px(getApplicationContext(), 50);
		try {
			// The default head image is set first so it shows until, or instead of, the remote
			// face; an OutOfMemoryError while decoding it is ignored and leaves the view as it
			// was.
			userIconImageLoadView.setImageResource(R.drawable.head_sculpture);
		} catch (OutOfMemoryError e) {
		}
		if (!TextUtils.isEmpty(userFace)) {
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userFace);
			userIconImageLoadView.setImageUrlCircle(imageUrl, mHandler);
		}
		if (!TextUtils.isEmpty(userName)) {
			userNameTextView.setText(userName);
		} else {
			userNameTextView.setText(getResources().getString(R.string.login_title));
		}
		// The title uses userName directly, so it is blank when the extra is missing, unlike the
		// name label above, which falls back to login_title.
		titleTextView.setText(userName);
	}

	private void initClicks(){
		trackRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToTracks(0);
			}
		});
		findViewById(R.id.mapImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToTracks(1);
			}
		});
		loginRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read fresh on each tap, so logging in elsewhere and returning
				// changes what this row does.
				boolean isLogin = (new CommonPreferenceDAO(getApplicationContext())).isLogined();
				if (isLogin) {
					try {
						// Any exception from the chat call is swallowed, so a failed chat start
						// leaves the screen unchanged.
						RongIM.getInstance().startPrivateChat(UserOtherInfoActivity.this, userId, userName);
					} catch (Exception e) {
					}
				} else {
					Intent intent = new Intent(UserOtherInfoActivity.this, LoginActivity.class);
					intent.putExtra("type", 5);
					UserOtherInfoActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void JumpToTracks(int from) {
		Intent intent = new Intent();
		// fromType tells UserTracksActivity which entry was tapped, 0 for the track row and 1 for
		// the map image; the other extras pass this profile along.
		intent.putExtra("fromType", from);
		intent.putExtra("userOtherId", userId);
		intent.putExtra("userOtherName", userName);
		intent.putExtra("userOtherFace", userFace);
		intent.setClass(getApplicationContext(), UserTracksActivity.class);
		startActivity(intent);
	}

	private void initData() {
		// The whole fetch, including the progress animation, is skipped while isLoading is true;
		// the flag is set on the worker, not here.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			processRelativeLayout.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			progressAnimaition = (AnimationDrawable) progressImageView.getBackground();
			progressAnimaition.setOneShot(false);
			progressAnimaition.start();
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService travelService = new TravelService();
						sessionId = commonPreferenceDAO.getSessionId();
						// On failure rstList keeps its previous value, which on the first load is
						// the empty list from onCreate, so the handler then shows the empty-data
						// layout.
						rstList = travelService.invokeTracks(sessionId, userId);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT)
										.show();
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
							}
						});
					} finally {
						// Sent from finally so the handler always hides the progress view and
						// clears isLoading, whether the fetch succeeded or failed.
						Message message = new Message();
						message.what = MESSAGE_ALL;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity; it
	 * rebuilds trackList from the message's list and updates the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				// trackList is cleared before copying so a repeated result replaces the earlier
				// one instead of appending to it.
				trackList.clear();
			    processRelativeLayout.setVisibility(View.GONE);
				if (progressAnimaition != null) {
					progressAnimaition.stop();
				}
				isLoading = false;
				ArrayList<TrackEntity> list = (ArrayList<TrackEntity>) msg.obj;
				if (list != null && list.size() > 0) {
					trackList.addAll(list);
				}
				if (trackList.size() > 0) {
					myViewLinearLayout.setVisibility(View.VISIBLE);
					toastRelativeLayout.setVisibility(View.GONE);
					countryIdList.clear();
					cityIdList.clear();
					int countryId = trackList.get(0).getCountryId();
					int cityId = trackList.get(0).getCityId();
					countryIdList.add(countryId);
					cityIdList.add(cityId);
					// Counters start at 1 because the first track's ids are already seeded; the
					// loop begins at index 0 but finds those ids present. For tracks (country 1,
					// city 10), (1, 11), (2, 20) the counts end as 2 countries and 3 cities.
					int countryCount = 1, cityCount = 1;
					ArrayList<String> latList = new ArrayList<String>();
					ArrayList<String> lngList = new ArrayList<String>();
					for (int i = 0; i < trackList.size(); i++) {
						TrackEntity entity = trackList.get(i);
						if (!countryIdList.contains(entity.getCountryId())) {
							countryCount++;
							countryIdList.add(entity.getCountryId());
						}
						if (!cityIdList.contains(entity.getCityId())) {
							cityCount++;
							cityIdList.add(entity.getCityId());
						}
						// latList and lngList stay parallel, one entry per track in list order,
						// including repeated places.
						latList.add(entity.getLat());
						lngList.add(entity.getLng());
					}
					String countString = "(" + countryCount + "个国家、 " + cityCount + "个城市)";
					trackCountTextView.setText(countString);
					// initUserTrackMarkers comes from BaseMapActivity and receives the coordinates
					// of every track.
					initUserTrackMarkers(latList, lngList);
				} else {
					myViewLinearLayout.setVisibility(View.GONE);
					toastRelativeLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Fetches a RongIM token with the session id on the worker, then connects on the thread behind
	 * mHandler. The post runs from finally, so connect is attempted even after a ServiceException,
	 * using whatever token holds then; both connect callbacks do nothing, and service exceptions
	 * other than ServiceException are not caught here.
	 */
	private void initToken() {
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					sessionId = commonPreferenceDAO.getSessionId();
					TravelService service = new TravelService();
					token = service.invokeToken(sessionId);
				} catch (ServiceException e) {
					e.printStackTrace();
				} finally {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								RongIM.connect(token, new RongIMClient.ConnectCallback() {
									@Override
									public void onSuccess(String s) {
									}
									@Override
									public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}
}

/*
 * Builds a share screen from intent extras (image bytes, module, recordId, page, name) and posts
 * the user's text with the image through ShareBindManager. onCreate reads the extras and calls
 * initViews, which picks a text template by page, shows a 77dp cropped thumbnail and pre-fills the
 * editor with template, name and item link. onResume refreshes sinashare from the bind manager.
 * The OK button leads to clickShareBind and then shareSubmit, which sends on httpManager's
 * background task and then returns to the UI thread to toast, broadcast SHARE_SUCCESS and finish.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.common.share.Share;
import com.travel.koubei.common.share.ShareBindManager;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ProcessImageUtil;

public class WeiboShareActivity extends BaseActivity {
	private EditText desEditText;
	private ImageView desImageView;
	/**
	 * Original image bytes from the intent; they are decoded only for the thumbnail and sent to
	 * the share service unchanged.
	 */
	private byte[] imageData;

	private Bitmap bitmap;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * ifSinaSuccess is written by the background send and read afterwards inside runOnUiThread to
	 * decide on the toast and broadcast.
	 */
	private boolean ifSinaSuccess = false,ifQQSuccess=false;
	private ShareBindManager bindManager;
	private Share sinashare;
	/**
	 * Chooses the share template in initViews; only 0 to 5 and 7 are mapped, any other value
	 * leaves content empty.
	 */
	private int page = 0;
	private int cityType = 0;
	private String content = "";
	private String name = "";
	private String score = "";
	private String url = "http://www.tripguide.example/";
	public final String SHARE_SUCCESS = "share_success";
	private String module = "";
	private String recordId = "";
	/**
	 * Starts as a two-placeholder template; initViews overwrites it with the formatted link, so
	 * formatting it a second time would find no placeholders.
	 */
	private String content_url = "http://m.tripguide.example/item?module=%s&recordId=%s&from=android";
	private String rental_url = "http://m.tripguide.example/rental?recordId=%s&from=android";
	private boolean isRental=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		activityName = "WeiboShareActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_activity_view);

		desEditText = (EditText) findViewById(R.id.desEditText);
		desImageView = (ImageView) findViewById(R.id.desImageView);
		imageData = getIntent().getByteArrayExtra("imageData");

		module = getIntent().getStringExtra("module");
		recordId = getIntent().getStringExtra("recordId");
		page = getIntent().getIntExtra("page", 0);
		name = getIntent().getStringExtra("name");
		score = getIntent().getStringExtra("score");
		cityType = GpsUtil.CITY_TYPE;

		bindManager = new ShareBindManager(this);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onresume");
		// Re-read on every resume, so sinashare reflects the binding state each time the screen
		// returns to the foreground.
		setOpenShare();
	}

	private void setOpenShare() {
		// 10 is the share-type code also passed to clickShareBind and sendContentWithByte; all
		// three must agree.
		sinashare = bindManager.getBindShare(10);
	}

	private void initViews() {
		switch (page) {
		case 0:
			content = getResources().getString(R.string.share_hotel);
			break;
		case 1:
			content = getResources().getString(R.string.share_restaurant);
			break;
		case 2:
			content = getResources().getString(R.string.share_attraction);
			break;
		case 3:
			content = getResources().getString(R.string.share_shopping);
			break;
		case 4:
			content = getResources().getString(R.string.share_activity);
			break;
		case 5:
			content=getResources().getString(R.string.share_rental);
			isRental=true;
			break;
		case 7:
			content = getResources().getString(R.string.share_collect);
			break;
		default:
			break;
		}
		// The thumbnail is a decoded copy cropped to a 77dp square; imageData itself stays
		// untouched for sending.
		bitmap = Bytes2Bimap(imageData);
		bitmap = ProcessImageUtil.cutThumb(
				bitmap,
				DensityUtil.dip2px(getApplicationContext(), 77),
				DensityUtil.dip2px(getApplicationContext(), 77));
		desImageView.setImageBitmap(bitmap);

		// Rental links take only recordId; other pages fill module then recordId. isRental is
		// cleared right after use.
		if(isRental){
			content_url = String.format(rental_url, recordId);
			isRental=false;
		}else{
			content_url = String.format(content_url, module, recordId);
		}
		// share_content takes three arguments in order: page template, item name, link.
		String urlContent = getResources().getString(R.string.share_content,content, name, content_url);
		desEditText.setText(urlContent);

		findViewById(R.id.backRelativeLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.okImageButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickShareBind(sinashare, 10, "新浪微博");
					}
				});
	}

	private void setContent(int id) {
		content = new StringBuilder().append(getResources().getString(id))
				.append(url).toString();
	}

	/**
	 * Unbound (null) shares start OAuth, bound ones have their data saved; shareSubmit runs either
	 * way, and on the unbound path sinashare is still null, so it only shows the bind-account
	 * toast.
	 */
	private void clickShareBind(Share share, int shareType, String text) {
		if (share == null) {
			bindManager.openShareOAuth(shareType, true);
		} else {
			bindManager.saveBindShareData(shareType, share);
		}
		shareSubmit();
	}

	/**
	 * Posts only when sinashare exists and is open; the actual send happens off the UI thread and
	 * all UI feedback is posted back with runOnUiThread.
	 */
	private void shareSubmit() {
		if (sinashare != null && sinashare.isOpen) {
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						// The text is read at send time, so edits the user made to the pre-filled
						// text are what gets posted.
						content = desEditText.getText().toString();
						if (sinashare != null && sinashare.isOpen) {
							ifSinaSuccess = bindManager.sendContentWithByte(
									10, content, imageData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Running in finally means the activity finishes even when the send
						// throws; ifSinaSuccess then stays false, so neither the toast nor the
						// broadcast appears.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (ifSinaSuccess) {
									Toast.makeText(
											WeiboShareActivity.this,
											"新浪分享成功！", Toast.LENGTH_LONG).show();
									// Other components can listen for the share_success action to
									// learn that a post went through.
									Intent intent = new Intent(SHARE_SUCCESS);
									sendBroadcast(intent);
								}
								if(ifQQSuccess){
									Toast.makeText(WeiboShareActivity.this, "QQ分享成功！", Toast.LENGTH_LONG).show();
								}
								finish();
							}
						});

					}
				}
			});

		} else {
			Toast.makeText(WeiboShareActivity.this, "请绑定第三方分享账号！",
					Toast.LENGTH_LONG).show();
		}
	}
}

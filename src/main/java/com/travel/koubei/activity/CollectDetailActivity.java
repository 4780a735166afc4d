/*
 * Shows one saved collection fetched by id, with the collection itself as the first row and its
 * items below. onCreate reads the intent extras and attaches an adapter to an empty list, then
 * initData starts a loading animation and fetches the collection on httpManager. When the fetch
 * ends it sends COLLECTCOMMENT to the handler field, which stops the animation and fills the
 * adapter. The collectEntity field is shared by the worker task, the handler, the item click
 * listener and the share path. Sharing renders a separate layout off screen into a bitmap and
 * passes its bytes to ShareActivity.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.CollectDetailAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.CollectDetailEntity;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ProcessImageUtil;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

public class CollectDetailActivity extends BaseActivity {
	private ImageLoadView coverImageLoadView;
	/**
	 * Message code the background fetch sends to the handler field once collectEntity holds its
	 * result.
	 */
	private final int COLLECTCOMMENT = 0;
	/**
	 * Backing list for the adapter; the handler swaps in the fetched list, with the collection
	 * header at index 0.
	 */
	private ArrayList<CollectDetailEntity> collectDetailList;
	private CollectDetailAdapter collectDetailAdapter;
	private ListView listListView;
	private ImageView shareImageView;
	/**
	 * Starts as an empty CollectEntity and is replaced by the worker thread's fetch result; the
	 * handler and goShare both read it afterwards.
	 */
	private CollectEntity collectEntity;
	/**
	 * Read from the "collectId" extra, defaulting to 0 when absent, and sent as a string to
	 * invokeCollect.
	 */
	private int collectId;
	private ImageView progressImageView;
	private RelativeLayout processRelativeLayout;
	private AnimationDrawable collectAnimaition;
	private CommonPreferenceDAO commonPreferenceDAO;
	private ImageView backImageView;
	/**
	 * When true, both the back button and the back key open CollectsActivity before this screen
	 * finishes.
	 */
	private boolean collectFlag;
	private TextView collectTitleTextView, collectDesTextView, collectInfoTextView;
	private int page;// 上个页面进入此页面的方向

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "CollectDetailActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_detail_view);
		coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		shareImageView = (ImageView) findViewById(R.id.shareImageView);

		listListView = (ListView) findViewById(R.id.listListView);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);

		collectTitleTextView = (TextView) findViewById(R.id.collectTitleTextView);
		collectDesTextView = (TextView) findViewById(R.id.collectDesTextView);
		collectInfoTextView = (TextView) findViewById(R.id.collectInfoTextView);

		collectEntity = new CollectEntity();
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		collectDetailList = new ArrayList<CollectDetailEntity>();

		collectDetailAdapter = new CollectDetailAdapter(CollectDetailActivity.this, mHandler, collectDetailList, listListView);
		listListView.setAdapter(collectDetailAdapter);
		// The extras must be read before initData, because the background task builds its request
		// from collectId.
		collectId = getIntent().getIntExtra("collectId", 0);
		collectFlag = getIntent().getBooleanExtra("collectFlag", false);

		page = getIntent().getIntExtra("page", 0);
		initViews();
		initClicks();
		initData();
	}

	private void initViews() {
		// The share button is hidden here, so the click listener set in initClicks has no visible
		// target unless it is shown again.
		shareImageView.setVisibility(View.GONE);
	}

	private void initClicks() {
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("collect", "tt");
				// The extra passed on carries the same true value that triggered this branch.
				if (collectFlag) {
					Intent intent = new Intent();
					intent.putExtra("collectFlag", collectFlag);
					intent.setClass(getApplicationContext(), CollectsActivity.class);
					CollectDetailActivity.this.startActivity(intent);
				}
				CollectDetailActivity.this.finish();

			}
		});

		listListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the first row is the collection header
				if (position == 0) {
					return;
				}
				// The position indexes the data source directly, because the header row is element
				// 0 of that same list.
				final CollectDetailEntity collectDetailEntity = collectDetailAdapter.getDataSource()
						.get(position);

				int type = collectDetailEntity.getModuleType();
				Intent intent = new Intent();
				final int recordId = collectDetailEntity.getRecordId();

				// Types without a case, such as 6 or 7, have no target class, so the tap is
				// ignored.
				switch (type) {
				case 1:
					intent.setClass(getApplicationContext(), HotelDetailActivity.class);
					intent.putExtra("recordId", recordId);
					break;
				case 2:
					intent.setClass(getApplicationContext(), RestaurantDetailActivity.class);
					intent.putExtra("recordId", recordId);
					break;
				case 3:
					intent.setClass(getApplicationContext(), AttractionDetailActivity.class);
					intent.putExtra("recordId", recordId);
					break;
				case 4:
					intent.setClass(getApplicationContext(), ShoppingDetailActivity.class);
					intent.putExtra("recordId", recordId);
					break;
				case 5:
					intent.setClass(getApplicationContext(), ActivityDetailActivity.class);
					intent.putExtra("recordId", recordId);
					break;
				// Type 8 is a place rather than an item within one, so the record itself becomes
				// the current place in preferences. Its coordinates are cleared, and the
				// location-guess and foreign flags are set to false, before the main screen opens.
				case 8:
					intent.setClass(getApplicationContext(), NoSlideMainActivity.class);
					commonPreferenceDAO.setSlideNum(0);
					commonPreferenceDAO.setSlideNeedFresh(true);
					commonPreferenceDAO.setPlaceId(collectDetailEntity.getRecordId() + "");
					commonPreferenceDAO.setPlaceName(collectDetailEntity.getName());
					commonPreferenceDAO.setLatitude("");
					commonPreferenceDAO.setLongitude("");
					commonPreferenceDAO.setIsSupposeLocation(false);
					commonPreferenceDAO.setIsForeign(false);
					break;
				default:
					return;
				}
				// For every handled type except 8, when the page extra was 0 the current place is
				// switched to the item's own place. For example, a restaurant with placeId 12
				// stores "12" and that place's name.
				if (page == 0 && type != 8) {
					commonPreferenceDAO.setSlideNum(0);
					commonPreferenceDAO.setSlideNeedFresh(true);
					commonPreferenceDAO.setPlaceId(collectDetailEntity.getPlaceId() + "");
					commonPreferenceDAO.setPlaceName(collectDetailEntity.getPlaceName());

				}
				CollectDetailActivity.this.startActivity(intent);

			}
		});
		shareImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goShare();
			}
		});
	}

	private void initData() {
		// The loading overlay and its looping frame animation stay up until the handler receives
		// COLLECTCOMMENT.
		processRelativeLayout.setVisibility(View.VISIBLE);
		progressImageView.setBackgroundResource(R.anim.process_anim);
		collectAnimaition = (AnimationDrawable) progressImageView.getBackground();
		collectAnimaition.setOneShot(false);
		collectAnimaition.start();
		httpManager.submit(new Runnable() {

			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					collectEntity = travelService.invokeCollect(collectId + "");

				} catch (ServiceException e) {
					e.printStackTrace();
					// Toasts are posted to mHandler so they run off the worker thread.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(CollectDetailActivity.this.getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(CollectDetailActivity.this.getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
							return;
						}
					});

				} finally {
					// The finally block runs after success and after either caught exception.
					// Because collectEntity starts non-null, the message is still sent after a
					// failure unless invokeCollect returned null.
					if (collectEntity != null) {
						handler.sendEmptyMessage(COLLECTCOMMENT);
					}
				}

			}
		});

	}

	/**
	 * Created during field initialisation, so this Handler is bound to the thread that constructs
	 * the activity, and its work runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint({ "NewApi", "HandlerLeak", "DefaultLocale" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECTCOMMENT:
				processRelativeLayout.setVisibility(View.GONE);
				if (collectAnimaition != null) {
					collectAnimaition.stop();
				}
				// collectDetailList is replaced by the fetched list, then the adapter is handed
				// the new reference.
				collectDetailList = collectEntity.getCollectDetailEntities();
				// the collection itself becomes the header row of the list
				CollectDetailEntity collectDetailEntity = new CollectDetailEntity();
				collectDetailEntity.setCover(collectEntity.getCover());
				collectDetailEntity.setTitle(collectEntity.getTitle());
				collectDetailEntity.setDesc(collectEntity.getDesc());
				collectDetailEntity.setInfo(collectEntity.getInfo());
				collectDetailEntity.setName(collectEntity.getName());
				// Inserting at index 0 makes the collection the header row that the click listener
				// skips. getShareView likewise reads collectEntity's list from index 1.
				collectDetailList.add(0, collectDetailEntity);
				collectDetailAdapter.setDataSource(collectDetailList);
				collectDetailAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Builds the share image from a freshly inflated layout rather than the visible screen. The
	 * layout is filled with the collection's cover, name, description and info plus its first
	 * item, then measured, laid out and captured through the drawing cache.
	 */
	private Bitmap getShareView() {
		final LayoutInflater inflater = getLayoutInflater();
		View collectDetailShareView = inflater.inflate(R.layout.collect_detail_share_view, null);
		ImageView backImageView = (ImageView) collectDetailShareView.findViewById(R.id.backImageView);
		ImageView shareImageView = (ImageView) collectDetailShareView.findViewById(R.id.shareImageView);
		ImageView titleDividerImageView = (ImageView) collectDetailShareView.findViewById(R.id.titleDividerImageView);
		ImageLoadView collectImageLoadView = (ImageLoadView) collectDetailShareView.findViewById(R.id.collectImageLoadView);

		RelativeLayout nameRelativeLayout = (RelativeLayout) collectDetailShareView.findViewById(R.id.nameRelativeLayout);
		RelativeLayout scoreRelativeLayout = (RelativeLayout) collectDetailShareView.findViewById(R.id.scoreRelativeLayout);

		TextView collectTitleTextView = (TextView) collectDetailShareView.findViewById(R.id.collectTitleTextView);
		TextView collectDesTextView = (TextView) collectDetailShareView.findViewById(R.id.collectDesTextView);
		TextView collectInfoTextView = (TextView) collectDetailShareView.findViewById(R.id.collectInfoTextView);
		TextView titleTextView = (TextView) collectDetailShareView.findViewById(R.id.titleTextView);
		TextView parentTextView = (TextView) collectDetailShareView.findViewById(R.id.parentTextView);
		TextView scoreTextView = (TextView) collectDetailShareView.findViewById(R.id.scoreTextView);
		ImageLoadView coverImageLoadView = (ImageLoadView) collectDetailShareView.findViewById(R.id.coverImageLoadView);
		ScrollView contentShareScrollView = (ScrollView) collectDetailShareView.findViewById(R.id.contentShareScrollView);
		String collectImageUrl = collectEntity.getCover();

		// An OutOfMemoryError while setting the placeholder cover is swallowed, so the share image
		// is still built.
		try {
			coverImageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch (OutOfMemoryError e) {
		}

		if (!TextUtils.isEmpty(collectImageUrl)) {
			coverImageLoadView.setImageUrl(collectImageUrl, mHandler);
		}
		collectTitleTextView.setText(collectEntity.getName());
		collectDesTextView.setText(collectEntity.getDesc());
		collectInfoTextView.setText(collectEntity.getInfo());
		// Long info text is capped at five lines and ends in an ellipsis.
		collectInfoTextView.setMaxLines(5);
		collectInfoTextView.setEllipsize(TruncateAt.END);

		nameRelativeLayout.setVisibility(View.GONE);
		backImageView.setVisibility(View.GONE);

		shareImageView.setVisibility(View.GONE);

		ArrayList<CollectDetailEntity> detailEntities = collectEntity.getCollectDetailEntities();
		// More than one element is needed because index 0 is the collection header, so index 1 is
		// the first real item, labelled "Top1".
		if (detailEntities.size() > 1) {
			CollectDetailEntity collectDetailEntity = detailEntities.get(1);
			int i = 1;
			String title = "Top" + i + "  " + collectDetailEntity.getName();
			titleTextView.setText(title);
			String parent = collectDetailEntity.getParent();
			if (TextUtils.isEmpty(parent)) {
				titleDividerImageView.setVisibility(View.GONE);
				parentTextView.setVisibility(View.GONE);
			} else {
				titleDividerImageView.setVisibility(View.VISIBLE);
				parentTextView.setVisibility(View.VISIBLE);
				parentTextView.setText(parent);
			}
			int moduleType = collectDetailEntity.getModuleType();
			// Place entries (type 8) have no score row. Other types show review count and score,
			// e.g. 35 and 4.5 give "35人去过/4.5分".
			if (moduleType == 8) {
				scoreRelativeLayout.setVisibility(View.GONE);
			} else {
				scoreRelativeLayout.setVisibility(View.VISIBLE);
				String score = collectDetailEntity.getReviewCount() + "人去过/" + collectDetailEntity.getScore() + "分";
				scoreTextView.setText(score);
			}
			int width = windowWidth;
			// The item image is requested at full window width and 180dp, converted to pixels for
			// this device.
			int height = DensityUtil.dip2px(getApplicationContext(), 180);
			if (!TextUtils.isEmpty(collectDetailEntity.getCover())) {
				String imagePath = ImageUtils.converImageUrl(width, height, "f", collectDetailEntity.getCover());
				collectImageLoadView.setImageUrl(imagePath, handler);
			} else {
				collectImageLoadView.setImageResource(R.drawable.hot_city);
			}
		}
		int widthSpec = 0;
		int heightSpec = 0;
		try {
			// MeasureSpec.UNSPECIFIED is 0, so this first pass measures with a 256-pixel hint and
			// no constraint mode. Any exception it throws is ignored.
			contentShareScrollView.measure(MeasureSpec.makeMeasureSpec(512 >> 1, widthSpec), MeasureSpec.makeMeasureSpec(512 >> 1, heightSpec));
		} catch (Exception e) {
		}

		widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The second unconstrained pass lets the scroll view report the full size of its content,
		// and that size is what gets laid out and captured.
		contentShareScrollView.measure(widthSpec, heightSpec);

		// A view that was never attached has no bounds, so it is laid out here at its measured
		// size before drawing.
		contentShareScrollView.layout(0, 0, contentShareScrollView.getMeasuredWidth(), contentShareScrollView.getMeasuredHeight());

		contentShareScrollView.buildDrawingCache();
		// getDrawingCache can return null when no cache could be built, which goShare checks for
		// before converting to bytes.
		Bitmap bitmap = contentShareScrollView.getDrawingCache();

		return bitmap;

	}

	/**
	 * Repeats the back button's logic: reopen the collections list when collectFlag is set, then
	 * finish.
	 */
	public void goBack() {
		if (collectFlag) {
			Intent intent = new Intent();
			intent.putExtra("collectFlag", collectFlag);
			intent.setClass(getApplicationContext(), CollectsActivity.class);
			CollectDetailActivity.this.startActivity(intent);
		}
		CollectDetailActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Unlike the back button, this path opens CollectsActivity without a collectFlag extra. It
		// returns true to consume the key; every other key, or back without collectFlag, falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && collectFlag) {
			Intent intent = new Intent(this, CollectsActivity.class);
			startActivity(intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void goShare() {
		Bitmap bitmap = getShareView();
		// A 200 by 200 thumbnail is cut from the full share bitmap and sent as a separate extra
		// alongside the full image.
		Bitmap thumb = ProcessImageUtil.cutThumb(bitmap, 200, 200);
		byte[] imageData = null;
		byte[] imageDataWX = null;

		if (bitmap != null) {
			imageData = bmpToByteArray(bitmap, true);
		}
		if (thumb != null) {
			imageDataWX = bmpToByteArray(thumb, true);
		}
		Intent intent = new Intent();
		intent.putExtra("imageData", imageData);
		intent.putExtra("imageDataWX", imageDataWX);
		intent.putExtra("page", 7);
		// The share screen also receives the page value 7 and the collection's name, read from the
		// fetched collectEntity.
		intent.putExtra("name", collectEntity.getName());
		intent.setClass(this, ShareActivity.class);
		this.startActivity(intent);
	}

}

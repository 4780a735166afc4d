/*
 * Shows the detail screen for one attraction. onCreate reads the cached attraction row for the
 * intent's "recordId" and then starts two background tasks on httpManager. The first fetches item
 * info, or reads a serialized entity from the intent when offline with a download; the second
 * fetches review tags. The tasks never touch views themselves: they post to mHandler or send
 * what-codes to the inner handler, whose HOTELCOMMENT branch fills the title, cover, counts and
 * review list from baseMapEntity. Favourite toggling keeps a local FavourDAO row in step with the
 * server for logged-in users, and clicks open the review, photo, share and map screens.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailReviewLabelAdapter;
import com.travel.koubei.adapter.SiteReviewAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ProcessImageUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.NoScrollListview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import com.travel.koubei.activity.main.review.ReviewActivity;

/**
 * Uses views and state inherited from DetailBaseActivity (phoneRelativeLayout, mapImg,
 * hotelCollect, hotelShare, isCollect, isConnect, isDownload, httpManager, mHandler) alongside its
 * own fields.
 */
public class AttractionDetailActivity extends DetailBaseActivity {
	private AlertDialog alertDialog;
	/**
	 * Written and read only inside the background add-favourite task, which checks it in its
	 * finally block.
	 */
	private boolean isCollectSuccess = false;
	private AttractionDAO attractionDAO;
	private CommonPreferenceDAO commonPreferenceDAO;
	private FavourDAO favourDAO;
	private AttractionEntity attractionEntity;
	private TextView commentmoreTextView;
	private BaseMapEntity baseMapEntity;
	private NoScrollListview siteReviewListView;
	private TextView reviewTitleTextView;
	/**
	 * Site names taken from the item info's site review entries, passed to ReviewActivity as
	 * "siteName".
	 */
	private ArrayList<String> sitenameList;
	private SiteReviewAdapter siteReviewAdapter;
	private String sessionId;
	/**
	 * Same intent extra as attractionId, kept as an int for the DAO queries, which turn it into a
	 * string argument.
	 */
	private int recordId;
	private RelativeLayout photoRelativeLayout;
	private TextView photoTextView;
	private int windowWidth;
	/**
	 * Filled by HOTELCOMMENT with four entries in this order: overall review count, positive,
	 * neutral, negative; passed to ReviewActivity as "reviewCount".
	 */
	private ArrayList<Integer> reviewCountList;
	private RelativeLayout commentmoreRelativeLayout;
	private LinearLayout hotelcommentLinearLayout;
	private LinearLayout siteLinearLayout;
	private RelativeLayout hotelinternetLinearLayout;
	private boolean isInForeign = false;

	private NoScrollGridView reviewLabelGridView;
	private ArrayList<ReviewLabelEntity> reviewLabelList;
	private DetailReviewLabelAdapter detailReviewLabelAdapter;
	private String hotelname = "";
	private String countryId = "";
	private String attractionId;
	private String contact;
	/**
	 * What-codes for the inner handler; background tasks send them so the UI and DB follow-up runs
	 * on the handler's thread.
	 */
	private final int HOTELCOMMENT = 0;
	private final int HOTELCOLLECT = 1;
	private final int HOTELDELETECOLLECT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.older_detail_view);
		activityName = "AttractionDetailActivity";
		page = 2;
		// module is reused as the service module argument, as the FavourEntity module, and in the
		// review tag file name.
		module = "attraction";
		moduleName = "景点";
		super.onCreate(savedInstanceState);
		baseMapEntity = new BaseMapEntity();
		commentmoreTextView = (TextView) findViewById(R.id.commentmoreTextView);
		reviewTitleTextView = (TextView) findViewById(R.id.reviewTitleTextView);
		coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
		photoRelativeLayout = (RelativeLayout) findViewById(R.id.photoRelativeLayout);
		commentmoreRelativeLayout = (RelativeLayout) findViewById(R.id.commentmoreRelativeLayout);
		hotelinternetLinearLayout = (RelativeLayout) findViewById(R.id.hotelinternetLinearLayout);
		siteLinearLayout = (LinearLayout) findViewById(R.id.siteLinearLayout);
		hotelcommentLinearLayout = (LinearLayout) findViewById(R.id.hotelcommentLinearLayout);
		siteReviewListView = (NoScrollListview) findViewById(R.id.siteReviewListView);
		reviewLabelGridView = (NoScrollGridView) findViewById(R.id.reviewLabelGridView);
		infoRelativeLayout = (RelativeLayout) findViewById(R.id.infoRelativeLayout);
		photoTextView = (TextView) findViewById(R.id.photoTextView);
		infoTextView = (TextView) findViewById(R.id.infoTextView);
		labelTextView = (TextView) findViewById(R.id.labelTextView);

		// Both adapters start empty and are filled later from the handler or a posted runnable
		// once the network results arrive.
		siteReviewAdapter = new SiteReviewAdapter(this, mHandler,
				new ArrayList<ReviewEntity>());

		reviewLabelList = new ArrayList<ReviewLabelEntity>();
		detailReviewLabelAdapter = new DetailReviewLabelAdapter(
				getApplicationContext(), mHandler, reviewLabelList);
		siteReviewListView.setAdapter(siteReviewAdapter);
		reviewLabelGridView.setAdapter(detailReviewLabelAdapter);
		sitenameList = new ArrayList<String>();
		reviewCountList = new ArrayList<Integer>();
		attractionDAO = new AttractionDAO(getApplicationContext());
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		commonPreferenceDAO = new CommonPreferenceDAO(this);
		favourDAO = new FavourDAO(this);
		// A missing extra gives 0, so attractionId becomes "0" and recordId 0.
		attractionId = String.valueOf(getIntent().getIntExtra("recordId", 0));
		recordId = getIntent().getIntExtra("recordId", 0);
		isInForeign = commonPreferenceDAO.getIsForeign();
		attractionEntity = new AttractionEntity();
		Location location = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
		// Replaces the placeholder entity; when no row is cached this can be null, and
		// HOTELCOMMENT then builds and inserts one from the fetched data.
		attractionEntity = attractionDAO.getOne(null, "id = ?",
				new String[] { recordId + "" });
		// initData and initReviewLabelData only submit tasks, so initViews runs before any result
		// arrives and the content views are filled afterwards.
		initData();
		initReviewLabelData();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wraps the current entity in a one-element list and draws its map marker 2000 ms after
		// resume; the entity is captured at resume time.
		final ArrayList<AttractionEntity> list = new ArrayList<AttractionEntity>();
		list.add(attractionEntity);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initMarker(list, 9, isInForeign, 1);
			}
		}, 2000);

	}

	private void initViews() {
		if (attractionEntity != null) {

			initBaseViews(attractionEntity);
		}

		phoneRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showExitGameAlert();
				phoneStartTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getApplicationContext(), "jingxdianh");
			}
		});
		mapImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpToDetailMap();

			}
		});

		addressRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpToDetailMap();

			}
		});
		commentmoreTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes -1 instead of a label grid position, which the grid click further down
				// passes.
				gotoReviewActivity(-1);

			}
		});

		// A stored row counts as collected only when its state is not STATE_DELETE, because a
		// logged-out removal marks the row instead of deleting it.
		FavourEntity entity = favourDAO.getOne(null, "recordId = ?",
				new String[] { recordId + "" });
		if ((entity != null) && (entity.getRecordId() == recordId)
				&& (entity.getState() != FavourEntity.STATE_DELETE)) {
			isCollect = true;
			hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
		}
		hotelCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The session id is refreshed only for a logged-in user; the logged-out branches
				// never use it.
				boolean isLogin = commonPreferenceDAO.isLogined();
				if (isLogin) {
					sessionId = commonPreferenceDAO.getSessionId();
				}

				// Logged-out toggles change only the local row and icon at once; logged-in toggles
				// call the server, and the icon and row change later through HOTELDELETECOLLECT or
				// HOTELCOLLECT.
				if (isCollect) {
					if (!isLogin) {

						updateCollectDB(FavourEntity.STATE_DELETE);
						isCollect = false;
						setTop();
					} else {
						deleteCollect();
						commonPreferenceDAO.setIsCollectFresh(true);
					}

				} else {
					if (!isLogin) {
						addCollectDB(FavourEntity.STATE_LOCAL);
						hotelCollect
								.setImageResource(R.drawable.hotel_detail_collect_click);
						collectSuccess();
						isCollect = true;

						showCollectDialog(false);

					} else {
						commonPreferenceDAO.setIsCollectFresh(true);

						addCollect();

					}

				}
				MobclickAgent.onEvent(getApplicationContext(), "jingxshou");
			}
		});
		coverImageLoadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The gallery opens only when the fetched info reports more than one photo; the
				// Chinese name is preferred, with the plain name as fallback.
				if ((baseMapEntity != null)
						&& (baseMapEntity.getPhotoCount() > 1)) {
					String hotelNameString = attractionEntity.getNameCn();
					if (TextUtils.isEmpty(hotelNameString)) {
						hotelNameString = attractionEntity.getName();
					}
					Intent intent = new Intent();
					intent.putExtra("recordId", attractionEntity.getId());
					intent.putExtra("hotelName", hotelNameString);
					intent.putExtra("page", 2);
					intent.setClass(AttractionDetailActivity.this,
							PhotoPageActivity.class);
					startActivity(intent);
					MobclickAgent
							.onEvent(getApplicationContext(), "jingxtu");
				}

			}
		});
		hotelShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cover view's drawing cache is captured into a bitmap before the cache is
				// disabled again.
				coverImageLoadView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(coverImageLoadView
						.getDrawingCache());
				coverImageLoadView.setDrawingCacheEnabled(false);

				if (bitmap != null && attractionEntity != null) {
					// The full bitmap and a 200 by 200 thumbnail are each turned into byte arrays
					// and passed to ShareActivity as "imageData" and "imageDataWX".
					Bitmap thumbBmp = ProcessImageUtil
							.cutThumb(bitmap, 200, 200);
					byte[] imagedata = null;
					byte[] imagedataWX = null;
					if (bitmap != null) {
						imagedata = bmpToByteArray(bitmap, true);
					}
					if (thumbBmp != null) {
						imagedataWX = bmpToByteArray(thumbBmp, true);
					}
					Intent intent = new Intent();
					intent.putExtra("imageData", imagedata);
					intent.putExtra("imageDataWX", imagedataWX);
					intent.putExtra("page", 2);
					intent.putExtra("score", attractionEntity.getScore());
					String hotelname = attractionEntity.getNameCn();
					if (TextUtils.isEmpty(hotelname)) {
						hotelname = attractionEntity.getName();
					}
					intent.putExtra("name", hotelname);
					intent.putExtra("module", "attraction");
					// Here recordId is sent as the string form of the id, whereas the photo intent
					// above sends the entity's int id.
					intent.putExtra("recordId", attractionId);
					intent.setClass(AttractionDetailActivity.this,
							ShareActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "jingxfen");
				}

			}
		});
		reviewLabelGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {

						gotoReviewActivity(position);
					}
				});

	}

	@Override
	protected void gotoReviewActivity(int label) {
		// Nothing opens when no attraction row exists yet; otherwise isGotoReview is set before
		// ReviewActivity starts.
		if (attractionEntity == null) {
			return;
		}

		isGotoReview = true;
		String hotelNameString = attractionEntity.getNameCn();
		if (TextUtils.isEmpty(hotelNameString)) {
			hotelNameString = attractionEntity.getName();
		}
		Intent intent = new Intent();
		intent.putExtra("hotelId", attractionId);
		intent.putExtra("hotelName", hotelNameString);
		intent.putExtra("label", label);
		intent.putExtra("module", "attraction");
		intent.putStringArrayListExtra("siteName", sitenameList);
		intent.putIntegerArrayListExtra("reviewCount", reviewCountList);
		intent.putParcelableArrayListExtra("REVIEW_LABEL", reviewLabelList);
		intent.setClass(AttractionDetailActivity.this, ReviewActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(getApplicationContext(), "jingxdian");

	}

	/**
	 * Deletes any existing row for this recordId before inserting, so these calls leave one row
	 * per record; the entity id is copied only when an attraction row is loaded.
	 */
	private void addCollectDB(int state) {

		FavourEntity entity = new FavourEntity();
		if (attractionEntity != null) {
			entity.setId(attractionEntity.getId());
		}
		entity.setRecordId(recordId);
		entity.setModule(module);
		entity.setState(state);
		deleteCollectDB();
		favourDAO.insert(entity);

	}

	private void deleteCollectDB() {

		favourDAO.delete("recordId = ?", new String[] { recordId + "" });

	}

	/**
	 * Marks the stored row as STATE_DELETE and keeps it, which the check in initViews reads as not
	 * collected; an update failure is swallowed.
	 */
	private void updateCollectDB(int state) {

		FavourEntity favourEntity = favourDAO.getOne(null, "recordId = ?",
				new String[] { recordId + "" });
		favourEntity.setState(FavourEntity.STATE_DELETE);

		try {
			favourDAO.update(favourEntity, "recordId = ?", new String[] { recordId
					+ "" });
		} catch (Exception e) {
		}

	}

	/**
	 * Runs the server delete on the worker; a ServiceException shows the collect-fail toast and
	 * any other exception shows the network toast, both posted to mHandler.
	 */
	private void deleteCollect() {

		httpManager.submit(new Runnable() {

			@Override
			public void run() {

				try {
					TravelService travelService = new TravelService();
					travelService.invokeDeleteFavour(sessionId, module,
							recordId + "");
					// HOTELDELETECOLLECT is sent only after the server call succeeds, so the
					// local row is kept when it fails.
					handler.sendEmptyMessage(HOTELDELETECOLLECT);
				} catch (ServiceException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							ToastUtil.show(
									AttractionDetailActivity.this,
									getResources().getString(
											R.string.hotel_detail_intent_collect_fail));
						}
					});

					return;
				} catch (Exception e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							ToastUtil.show(AttractionDetailActivity.this,
									R.string.network_bad);
						}
					});

					return;
				}

			}
		});

	}

	/**
	 * Reads the session id on the calling thread before the task is submitted, so the worker uses
	 * the value current at click time.
	 */
	private void addCollect() {
		sessionId = commonPreferenceDAO.getSessionId();

		httpManager.submit(new Runnable() {

			@Override
			public void run() {

				isCollectSuccess = false;
				try {
					TravelService travelService = new TravelService();
					// The field is cleared above, so only this call's result reaches the finally
					// check below.
					isCollectSuccess = travelService.invokeAddFavour(sessionId,
							module, recordId + "");
				} catch (ServiceException e) {
					final String msg = e.getMessage();
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							// The service message "already favoured" gets its own toast; every
							// other service error shows the generic collect-fail text.
							if (msg.equals("already favoured")) {
								ToastUtil
										.show(AttractionDetailActivity.this,
												getResources()
														.getString(
																R.string.hotel_detail_intent_alcollect));
							} else {
								ToastUtil
										.show(AttractionDetailActivity.this,
												getResources()
														.getString(
																R.string.hotel_detail_intent_collect_fail));
							}
						}
					});

				} catch (Exception e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							ToastUtil.show(AttractionDetailActivity.this,
									R.string.network_bad);
						}
					});

				} finally {
					// The finally block runs after both catch branches too, but only a true result
					// from invokeAddFavour leads to HOTELCOLLECT.
					if (isCollectSuccess) {
						collectSuccess();
						handler.sendEmptyMessage(HOTELCOLLECT);

					}
				}

			}
		});

	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the activity, so
	 * these cases run on the UI thread even when sent from httpManager tasks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HOTELCOMMENT: {

				// With no cached row, any row with this id is deleted and a new AttractionEntity
				// copied from the fetched baseMapEntity is inserted, so later screens and
				// onResume's marker have data.
				if (attractionEntity == null) {
					attractionEntity = new AttractionEntity();
					attractionDAO.delete("id = ?",
							new String[] { recordId + "" });
					attractionEntity.setId(baseMapEntity.getId());
					attractionEntity.setCover(baseMapEntity.getCover());
					attractionEntity.setName(baseMapEntity.getName());
					attractionEntity.setNameCn(baseMapEntity.getNameCn());
					attractionEntity.setPrice(baseMapEntity.getPrice());
					attractionEntity.setContact(baseMapEntity.getContact());
					attractionEntity.setLat(baseMapEntity.getLat());
					attractionEntity.setLng(baseMapEntity.getLng());
					attractionEntity.setScore(baseMapEntity.getScore());
					attractionEntity.setAddress(baseMapEntity.getAddress());
					attractionEntity
							.setReviewCount(baseMapEntity.getReviewCount());
					attractionDAO.insert(attractionEntity);
				}

				setTitle(baseMapEntity.getNameCn(), baseMapEntity.getName());
				int width = windowWidth;
				int height = 300;

				// Online, the cover URL is built for the window width and a height of 300; offline
				// with a download, the file name after the last "/" is looked up under
				// USER_TRIP_PATH, so a cover of "a/b/c.jpg" loads "c.jpg" when that file exists.
				if (isConnect) {

					if (!TextUtils.isEmpty(baseMapEntity.getCover())) {
						String url = ImageUtils.converImageUrl(width, height,
								"f", baseMapEntity.getCover());
						coverImageLoadView.setTag(url);
						coverImageLoadView.setImageUrl(url, mHandler);
					} else {
						coverImageLoadView
								.setImageResource(R.drawable.default_view);
					}
				} else {

					if (isDownload && (baseMapEntity != null)) {
						String path = baseMapEntity.getCover();
						String fileName = path.substring(path
								.lastIndexOf("/") + 1);
						String fullpath = ApiConstant.USER_TRIP_PATH
								+ File.separator + fileName;
						File file = new File(fullpath);
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(fullpath);
							coverImageLoadView.setImageBitmap(bitmap);
						}

					}
				}
				if (baseMapEntity.getPhotoCount() > 1) {
					String photoCount = baseMapEntity.getPhotoCount() + "";
					photoRelativeLayout.setVisibility(View.VISIBLE);
					photoTextView.setText(photoCount + "张");
				}
				int greatecount = baseMapEntity.getPositionReviewCount();
				int goodcount = baseMapEntity.getNeutralReviewCount();
				int badcount = baseMapEntity.getNegativeReviewCount();
				// The total is the sum of the three sentiment counts: 5 positive, 3 neutral and 2
				// negative give 10, and with 3 reviews attached the "more" row shows because 10 >
				// 3 > 0; with no reviews attached it stays hidden.
				int totalcount = greatecount + goodcount + badcount;
				int reReviewCount = baseMapEntity.getReviewEntity().size();
				if ((totalcount > reReviewCount) && (reReviewCount > 0)) {
					commentmoreRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					commentmoreRelativeLayout.setVisibility(View.GONE);
				}
				setScoreAndReview(baseMapEntity.getScore(), totalcount);

				setBaseContent(baseMapEntity, 0, baseMapEntity.getPrice(), "");
				reviewTitleTextView
						.setText(getResources().getString(
								R.string.detail_review_bef)
								+ totalcount
								+ getResources().getString(
										R.string.detail_review_end));
				// These four values are appended, not replaced, each time HOTELCOMMENT is handled.
				reviewCountList.add(baseMapEntity.getReviewCount());
				reviewCountList.add(greatecount);
				reviewCountList.add(goodcount);
				reviewCountList.add(badcount);
				// The review sections show only when online and the total is above zero; the
				// attached reviews then go to the list adapter.
				if ((totalcount > 0) && isConnect) {

					hotelcommentLinearLayout.setVisibility(View.VISIBLE);
					hotelinternetLinearLayout.setVisibility(View.VISIBLE);
					siteLinearLayout.setVisibility(View.VISIBLE);
					ArrayList<ReviewEntity> reviewEntities = baseMapEntity
							.getReviewEntity();
					siteReviewAdapter.setDataSource(reviewEntities);
					siteReviewAdapter.notifyDataSetChanged();
					setScroll();

				} else {
					hotelcommentLinearLayout.setVisibility(View.GONE);
					hotelinternetLinearLayout.setVisibility(View.GONE);
					siteLinearLayout.setVisibility(View.GONE);
				}

				break;

			}

			// Saves the row as STATE_NET and shows the collect dialog only on the first collect,
			// clearing the preference flag so it is not shown again.
			case HOTELCOLLECT: {

				hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
				addCollectDB(FavourEntity.STATE_NET);
				isCollect = true;
				boolean isFirst = commonPreferenceDAO.getFirstCollect();
				if (isFirst) {
					showCollectDialog(true);
					commonPreferenceDAO.setFirstCollect(false);
				}
				break;

			}

			// For a logged-in removal the local row is deleted outright rather than marked.
			case HOTELDELETECOLLECT: {
				deleteCollectDB();
				isCollect = false;
				setTop();
				break;

			}

			}

		}

	};

	private void initData() {

		httpManager.submit(new Runnable() {

			@Override
			public void run() {

				// Online, HOTELCOMMENT is sent from the else branch when the entity has no site
				// list and from finally when it has one, so a successful fetch sends it once
				// either way.
				if (isConnect) {

					try {
						TravelService travelService = new TravelService();
						countryId = commonPreferenceDAO.getCountryId();
						baseMapEntity = travelService.invokeItemInfo(
								attractionId, module, countryId);
						if (baseMapEntity.getSiteReviewsEntity() != null) {
							for (SiteReviewsEntity sitename : baseMapEntity
									.getSiteReviewsEntity()) {
								sitenameList.add(sitename.getSiteName());
							}
						} else {
							handler.sendEmptyMessage(HOTELCOMMENT);
						}

					} catch (ServiceException e) {
						return;

					} catch (Exception e) {
						e.printStackTrace();

						mHandler.post(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(AttractionDetailActivity.this,
										R.string.network_bad,
										Toast.LENGTH_SHORT).show();
							}
						});

					} finally {

						if (baseMapEntity.getSiteReviewsEntity() != null) {
							handler.sendEmptyMessage(HOTELCOMMENT);
						}

					}

				} else {

					// Offline, data comes only from the intent's "entity" extra when isDownload is
					// set, and HOTELCOMMENT is sent only when that entity has a site list.
					if (isDownload) {
						baseMapEntity = (BaseMapEntity) getIntent()
								.getSerializableExtra("entity");
						if (baseMapEntity.getSiteReviewsEntity() != null) {
							for (SiteReviewsEntity sitename : baseMapEntity
									.getSiteReviewsEntity()) {
								sitenameList.add(sitename.getSiteName());
							}
							handler.sendEmptyMessage(HOTELCOMMENT);
						}

					}

				}

			}
		});

	}

	private void initReviewLabelData() {

		httpManager.submit(new Runnable() {

			@Override
			public void run() {

				try {
					// Deletes a stored tag file before fetching; with module "attraction" the path
					// is the external storage directory plus "mta/attractionreviewtags.txt".
					String FilePath = null;
					FilePath = Environment.getExternalStorageDirectory()
							+ File.separator + "mta" + File.separator
							+ module + "reviewtags.txt";
					File file = new File(FilePath);
					if (file.exists() && file.isFile()) {
						file.delete();
					}
					TravelService travelService = new TravelService();
					countryId = commonPreferenceDAO.getCountryId();
					reviewLabelList = travelService.invokeReviewTags(
							attractionId, module);

				} catch (ServiceException e) {
					return;

				} catch (Exception e) {
					e.printStackTrace();

					mHandler.post(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(AttractionDetailActivity.this,
									R.string.network_bad, Toast.LENGTH_SHORT)
									.show();
						}
					});

				} finally {
					// When tags were found, they are applied on mHandler after 100 ms, which also
					// shows hotelinternetLinearLayout and calls setScroll.
					if (reviewLabelList.size() > 0) {
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								detailReviewLabelAdapter
										.setDataSource(reviewLabelList);
								detailReviewLabelAdapter.notifyDataSetChanged();
								hotelinternetLinearLayout
										.setVisibility(View.VISIBLE);
								setScroll();
							}
						}, 100);

					}

				}

			}
		});

	}

	@Override
	protected void addUmeng() {
		// Records this screen's analytics event for the base class.
		MobclickAgent.onEvent(getApplicationContext(), "jingxxing");
	}

	@Override
	protected void onStop() {
		super.onStop();
		endTime = System.currentTimeMillis();
		// The elapsed milliseconds since the base class's startTime are cast to int and recorded
		// as the screen's duration event.
		int time = (int) (endTime - startTime);
		MobclickAgent.onEventDuration(getApplicationContext(),
				"jingdianTime", time);
	}

	protected boolean isMapShow = false;

	/**
	 * Coordinates are parsed from the fetched strings; a parse failure leaves 0, and the map opens
	 * only when both are non-zero, so lat "39.9" with an empty lng does nothing.
	 */
	private void jumpToDetailMap() {
		double lat = 0;
		double lng = 0;
		try {
			lat = Double.valueOf(baseMapEntity.getLat());
			lng = Double.valueOf(baseMapEntity.getLng());
		} catch (Exception e) {
		}
		if ((lat != 0.0) && (lng != 0.0)) {
			String hotelNameString = baseMapEntity.getNameCn();
			if (TextUtils.isEmpty(hotelNameString)) {
				hotelNameString = baseMapEntity.getName();
			}
			// The address row turns grey as click feedback and is reset to the normal background
			// 100 ms after the map activity starts.
			addressRelativeLayout.setBackgroundColor(Color.parseColor("#c4c4c4"));

			Intent intent = new Intent();
			intent.putExtra("attractionId", recordId);
			intent.putExtra("isInForeign", isInForeign);
			intent.putExtra("module", 3);
			intent.putExtra("adress", hotelNameString);
			intent.setClass(AttractionDetailActivity.this,
					AttractionDetailMapActivity.class);
			startActivity(intent);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					addressRelativeLayout.setBackgroundColor(getResources()
							.getColor(R.color.service_detail_background));
				}
			}, 100L);

			// isMapShow flips on each successful jump.
			isMapShow = !isMapShow;
			MobclickAgent.onEvent(getApplicationContext(), "jingxdi");
		}
	}

}

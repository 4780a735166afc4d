/*
 * Shows a paged list of rental reviews for one company, filtered either by a rating tab (all,
 * great, good, bad) or by a review label passed in through the intent. Each fetch runs on
 * httpManager in the background. It calls TravelService.invokeRentalReviews and writes the rows
 * into a local table: allReviewDAO for the all tab, or reviewsDAO with a state number for a rating
 * tab. It then posts MESSAGE_ALL, and the UI-thread handler re-reads that table for the current
 * tab and gives the rows to the adapter, so the database carries data from the worker to the list.
 * Both threads touch isLoading, isClear, isHasData and currentPage, and these fields order the
 * refresh, load-more and display steps.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RentalReviewListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.AllReviewDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ReviewDAO;
import com.travel.koubei.service.entity.BaseReviewEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

/**
 * 租车点评列表
 */
public class RentalReviewActivity extends BaseActivity {

	/** 滑块 */
	private ImageView tabSliderImageView;
	/** 用来显示处理进度 */
	private ImageView progressImageView;
	/** 点评引导 */
	private ImageView reviewGuideImageView;
	/** 快速回到顶部 */
	private ImageButton kuaisuImageButton;
	/** 点评列表展示的处理进度布局 */
	private RelativeLayout processRelativeLayout;
	/** TITLE 公司名称或酒店名称 */
	private TextView hotelNameTextView;
	/** TITLE 返回按钮区域 */
	private RelativeLayout backRelativeLayout;
	/** 全部点评 */
	private TextView Tab_All;
	/** 很好 */
	private TextView Tab_Great;
	/** 一般 */
	private TextView Tab_Good;
	/** 很差 */
	private TextView Tab_Bad;
	/** XLISTVIEW */
	private XListView allreviewListView;

	/** 点评标签对象集合 */
	private ArrayList<ReviewLabelEntity> labelList;
	/** 点评列表对象集合 */
	private ArrayList<ReviewEntity> allreviewList;
	/** 所有点评 DAO */
	private AllReviewDAO allReviewDAO;
	/** 按分值查询点评信息 DAO */
	private ReviewDAO reviewsDAO;
	/** BaseReviewEntity */
	private BaseReviewEntity baseReviewEntity;
	/** 系统参数设置数据访问对象 */
	private CommonPreferenceDAO commonPreferenceDAO;
	/** 点评列表适配器 */
	private RentalReviewListAdapter allreviewListAdapter;
	/** 用来显示加载进度 */
	private AnimationDrawable placeAnimaition;

	/** 是否需要清空重新加载 */
	private boolean isClear = true;
	/** 是否正在加载中 */
	private boolean isLoading = false;// 是否正在加载
	/** 下拉刷新数据 */
	private boolean isOnRefresh = false;
	/** 是否还有数据 */
	private boolean isHasData = true;
	/** 全部点评标识 */
	private final int TAB_ALL = 0;
	/** GREAT标识 */
	private final int TAB_GREAT = 1;
	/** GOOD标识 */
	private final int TAB_GOOD = 2;
	/** BAD标识 */
	private final int TAB_BAD = 3;
	/** 消息 全部点评消息 */
	private final int MESSAGE_ALL = 0;
	/** 点评总数 */
	private int reviewCount = 0;

	/** 上一次切换的TAB页 */
	private int preTabIndex = 0;
	/** 当前切换的TAB页 */
	private int currentTabIndex = 0;
	/** 标签序号 */
	private int labePos = -1;
	/** 全部点评 当前页 */
	private int currentPage = 1;
	/** 标签ID */
	private String reviewTag = "";
	/** 点评种类 */
	private String reviewKind = "";
	/** ALL */
	private String goodAll = "";
	/** GOOD_GREAT */
	private String goodGreate = "3";
	/** GOOD_GOOD */
	private String goodGood = "2";
	/** GOOD_BAD */
	private String goodBad = "1";
	/** 排序规则 */
	private String order = "chinese";
	/** 国家ID */
	private String countryId = "";

	/** 公司ID */
	private int companyId;

	/** 酒店ID */
	private String hotelId;

	/** 标签的ID编号的集合对象 */
	private ArrayList<Integer> idList;
	/** 标签的名字集合 */
	private ArrayList<String> tagList;
	/** 标签的属性集合对象 */
	private ArrayList<Integer> propertyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activityName is assigned before super.onCreate, so it already holds this class's simple
		// name when BaseActivity's onCreate runs.
		activityName = RentalReviewActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_view);
		tabSliderImageView = (ImageView) findViewById(R.id.tabSliderImageView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		reviewGuideImageView = (ImageView) findViewById(R.id.reviewGuideImageView);
		kuaisuImageButton = (ImageButton) findViewById(R.id.kuaisuImageButton);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.reviewprocessRelativeLayout);

		backRelativeLayout = (RelativeLayout) findViewById(R.id.backRelativeLayout);
		hotelNameTextView = (TextView) findViewById(R.id.hotelName);
		Tab_All = (TextView) findViewById(R.id.Tab_All);
		Tab_Great = (TextView) findViewById(R.id.Tab_Great);
		Tab_Good = (TextView) findViewById(R.id.Tab_Good);
		Tab_Bad = (TextView) findViewById(R.id.Tab_Bad);
		allreviewListView = (XListView) findViewById(R.id.allreviewListView);
		labelList = new ArrayList<ReviewLabelEntity>();
		allreviewList = new ArrayList<ReviewEntity>();
		allReviewDAO = new AllReviewDAO(getApplicationContext());
		reviewsDAO = new ReviewDAO(getApplicationContext());
		baseReviewEntity = new BaseReviewEntity();
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		allreviewListView.setXListViewListener(xlistener);

		// Missing extras fall back to 0 or -1. A label of -1 means no label filter, so the list
		// opens on the all tab. If idList, tagList or propertyList is null, no labels are built.
		reviewCount = getIntent().getIntExtra("reviewCount", 0);
		companyId = getIntent().getIntExtra("companyId", 0);
		hotelId = getIntent().getStringExtra("hotelId");
		labePos = getIntent().getIntExtra("label", -1);
		idList = getIntent().getIntegerArrayListExtra("idList");
		tagList = getIntent().getStringArrayListExtra("tagList");
		propertyList = getIntent().getIntegerArrayListExtra("propertyList");
		countryId = commonPreferenceDAO.getCountryId();
		// initViews must run before onRefreshData, because onRefreshData uses the adapter that
		// initViews creates.
		initViews();
		initClicks();
		onRefreshData();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// The guide image is shown only on the first visit, because the preference is turned off
		// as soon as the image is displayed.
		if (commonPreferenceDAO.getReviewGuideShow()) {
			reviewGuideImageView.setVisibility(View.VISIBLE);
			commonPreferenceDAO.setReviewGuideShow(false);
		}
		if (reviewCount > 0) {
			hotelNameTextView.setText(getResources().getString(
					R.string.review_title)
					+ "(" + reviewCount + ")");
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The slider is one quarter of the screen width, one tab wide; for example, 1080 px gives
		// 270 px. setCurrentTab relies on this when it moves the slider by whole multiples of its
		// own width.
		windowWidth = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
		lParams.width = windowWidth / 4;
		tabSliderImageView.setLayoutParams(lParams);

		// The three lists are parallel: entry i of each describes the same label. idList's size
		// drives the loop, so tagList and propertyList need at least as many entries.
		if (idList != null && tagList != null && propertyList != null) {
			for (int i = 0; i < idList.size(); i++) {
				ReviewLabelEntity entity = new ReviewLabelEntity();
				entity.setId(idList.get(i));
				entity.setName(tagList.get(i));
				entity.setProperty(propertyList.get(i));
				labelList.add(entity);
			}
		}
		// The labels are reordered before labePos is used, so labePos indexes the reordered list,
		// not the order the intent delivered.
		initLabel();
		if (labePos >= 0) {
			try {
				// If labePos is past the end, the exception is swallowed, reviewTag stays empty
				// and the list loads without a label filter.
				ReviewLabelEntity entity = labelList.get(labePos);
				reviewTag = String.valueOf(entity.getId());
				tabSliderImageView.setVisibility(View.INVISIBLE);
			} catch (Exception e) {

			}
		} else {
			// setCurrentTab returns at once here because preTabIndex already equals TAB_ALL, so
			// the all tab's color is set on the next line instead.
			setCurrentTab(TAB_ALL);
			Tab_All.setTextColor(getGreenColor());
			tabSliderImageView.setVisibility(View.VISIBLE);
		}

		allreviewListAdapter = new RentalReviewListAdapter(RentalReviewActivity.this,
				mHandler, allreviewList, labelList, labePos);
		allreviewListView.setAdapter(allreviewListAdapter);
	}

	/**
	 * 初始化标签
	 */
	private void initLabel() {
		// Moves labels with property 1 to the front and puts all others after them, keeping each
		// group's relative order; for example, properties [0, 1, 0, 1] become [1, 1, 0, 0].
		// labelList is rebuilt in place rather than replaced.
		int count = labelList.size();
		ReviewLabelEntity entity;
		ArrayList<ReviewLabelEntity> reviewGoodlList = new ArrayList<ReviewLabelEntity>();
		ArrayList<ReviewLabelEntity> reviewBadList = new ArrayList<ReviewLabelEntity>();
		for (int i = 0; i < count; i++) {
			entity = labelList.get(i);
			if (entity.getProperty() == 1) {
				reviewGoodlList.add(entity);
			} else {
				reviewBadList.add(entity);
			}
		}
		labelList.clear();
		labelList.addAll(reviewGoodlList);
		for (ReviewLabelEntity review : reviewBadList) {
			labelList.add(review);
		}
	}

	private void initClicks() {
		reviewGuideImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the guide hides it only for this visit; the preference was already
				// cleared in initViews.
				reviewGuideImageView.setVisibility(View.GONE);
			}
		});
		backRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RentalReviewActivity.this.finish();
			}
		});
	}

	/**
	 * 下拉刷新数据
	 */
	private void onRefreshData() {
		// isLoading is set on the UI thread before submitting and cleared only in the handler, so a
		// second request cannot start until MESSAGE_ALL has been handled.
		if (!isLoading) {
			isLoading = true;
			// Turns load-more back on, since the handler turns it off when a page comes back short
			// or empty.
			allreviewListView.setIsLoadMore(true);
			// Clears the current tab's cached rows before page 1 is fetched. The handler reads
			// back the whole table for the tab, so rows from an earlier filter would otherwise
			// appear with the new ones.
			delete();
			if (!isOnRefresh) {
				allreviewListAdapter.setDataSource(new ArrayList<ReviewEntity>(), true);
				allreviewListAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
			// When the adapter reports exactly one row, the progress layout with a looping frame
			// animation is shown; the handler hides it again.
			if (allreviewListAdapter.getCount() == 1) {
				allreviewListView.setFooterState(XListView.FOOTER_HIDDEN);
				allreviewListAdapter.setDataSource(new ArrayList<ReviewEntity>(), true);
				allreviewListAdapter.notifyDataSetChanged();
				processRelativeLayout.setVisibility(View.VISIBLE);
				progressImageView
						.setBackgroundResource(R.anim.process_anim);
				placeAnimaition = (AnimationDrawable) progressImageView
						.getBackground();
				placeAnimaition.setOneShot(false);
				placeAnimaition.start();
			}
			// Page 1 is always requested here with a page size of 10, and the handler's
			// multiple-of-ten test depends on that size.
			currentPage = 1;
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						ArrayList<ReviewEntity> rstList = new ArrayList<ReviewEntity>();
						rstList = service.invokeRentalReviews(
								String.valueOf(companyId), hotelId, 10, 1,
								order, "", reviewKind, reviewTag, countryId);
						insert(rstList);
					} catch (ServiceException ex) {
						/** 没有数据 */
						if (ex.getErrorCode() == 0) {
							// Error code 0 means the server had no reviews. Other ServiceException
							// codes end without a toast.
							ToastUtil.threadShow(RentalReviewActivity.this, mHandler,
									R.string.no_data);
						}
						return;
					} catch (Exception e) {
						ToastUtil.threadShow(RentalReviewActivity.this, mHandler,
								R.string.network_bad);
						return;
					} finally {
						// finally runs on every path, including the returns above, so MESSAGE_ALL
						// is always sent and the handler always resets isLoading. Without it, one
						// failed request would block every later refresh and load-more.
						handler.sendEmptyMessage(MESSAGE_ALL);
						isClear = true;
					}

				}
			});
		}
	}

	/**
	 * 获取更多数据
	 */
	private void onLoadMoreData() {
		// Uses the same isLoading guard as onRefreshData, so a load-more cannot overlap a refresh
		// and a refresh cannot overlap a load-more.
		if (!isLoading) {
			isLoading = true;
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						ArrayList<ReviewEntity> rstList = new ArrayList<ReviewEntity>();
						// currentPage is incremented only after the request succeeds, so a failed
						// request does not advance the page counter.
						rstList = service.invokeRentalReviews(String.valueOf(companyId), hotelId,
								10, currentPage + 1, order, "",
								reviewKind, reviewTag, countryId);
						// For example, with currentPage at 1 the request asks for page 2, and
						// currentPage becomes 2 here.
						currentPage++;
						insert(rstList);
					} catch (ServiceException ex) {
						/** 没有数据 */
						if (ex.getErrorCode() == 0) {
							// isHasData set to false forces FOOTER_NO_MORE in the handler even
							// when the cached row count is a multiple of ten.
							isHasData = false;
							ToastUtil.threadShow(RentalReviewActivity.this, mHandler,
									R.string.no_more_data);
						}
						return;
					} catch (Exception e) {
						ToastUtil.threadShow(RentalReviewActivity.this, mHandler,
								R.string.network_bad);
						return;
					} finally {
						handler.sendEmptyMessage(MESSAGE_ALL);
						// A load-more leaves isClear false, so the handler passes the re-read rows
						// to the adapter with the clear flag off; a refresh passes true.
						isClear = false;
					}

				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				// Runs on the UI thread after every request, whether it succeeded or failed.
				allreviewListView.stopRefresh();
				allreviewListView.stopLoadMore();
				processRelativeLayout.setVisibility(View.GONE);
				allreviewListView.setVisibility(View.VISIBLE);
				// The back-to-top button appears only once currentPage exceeds 2, that is, after
				// at least two successful load-mores.
				if (currentPage > 2) {
					kuaisuImageButton.setVisibility(View.VISIBLE);
				} else {
					kuaisuImageButton.setVisibility(View.GONE);
				}
				ArrayList<ReviewEntity> reviewlist = new ArrayList<ReviewEntity>();
				// The state values 1, 2 and 3 match those that insert stamps for each rating tab.
				// They are local tags, separate from the reviewKind strings sent to the server:
				// the great tab sends "3" but caches its rows under state 1.
				switch (currentTabIndex) {
				case TAB_ALL:
					reviewlist = allReviewDAO.query(null, " cityType = ?",
							new String[] { String.valueOf(GpsUtil.CITY_TYPE) }, null);
					break;
				case TAB_GREAT:
					reviewlist = reviewsDAO.query(null, " state = ?",
							new String[] { "1" }, null);
					break;
				case TAB_GOOD:
					reviewlist = reviewsDAO.query(null, " state = ?",
							new String[] { "2" }, null);
					break;
				case TAB_BAD:
					reviewlist = reviewsDAO.query(null, " state = ?",
							new String[] { "3" }, null);
					break;
				}
				// The count covers the whole cached table, so it includes every page loaded so
				// far. No rows gives FOOTER_NO_DATA. A count that is not a multiple of ten means
				// the last page came back short: 25 rows leaves a remainder of 5, so load-more
				// stops with FOOTER_NO_MORE, while 20 rows keeps load-more on.
				int hotelCountDB = reviewlist.size();
				if (hotelCountDB <= 0) {
					allreviewListView.setFooterState(XListView.FOOTER_NO_DATA);
					allreviewListView.setIsLoadMore(false);
				} else if (hotelCountDB % 10 > 0 || !isHasData) {
					allreviewListView.setFooterState(XListView.FOOTER_NO_MORE);
					allreviewListView.setIsLoadMore(false);
				}
				// isHasData is reset once it has been read, so it affects only the response that
				// set it.
				isHasData = true;
				allreviewListAdapter.setDataSource(reviewlist, isClear);
				allreviewListAdapter.notifyDataSetChanged();
				// isLoading is cleared only here, after the adapter has the new rows, which
				// releases the guard set in onRefreshData or onLoadMoreData.
				isLoading = false;
				isOnRefresh = false;
				break;
			default:
				break;
			}
		}
	};

	private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView listView) {
		}

		@Override
		public void onLoadMore(XListView listView) {
			switch (listView.getId()) {
			case R.id.allreviewListView:
				onLoadMoreData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the worker thread. Rows for a rating tab are stamped with state 1, 2 or 3 before
	 * they are inserted, so the handler's query for the same tab finds them.
	 */
	private void insert(ArrayList<ReviewEntity> rstList) {
		switch (currentTabIndex) {
		case TAB_ALL:
			allReviewDAO.insert(rstList);
			break;
		case TAB_GREAT:
			for (ReviewEntity entity : rstList) {
				entity.setState(1);
			}
			reviewsDAO.insert(rstList);
			break;
		case TAB_GOOD:
			for (ReviewEntity entity : rstList) {
				entity.setState(2);
			}
			reviewsDAO.insert(rstList);
			break;
		case TAB_BAD:
			for (ReviewEntity entity : rstList) {
				entity.setState(3);
			}
			reviewsDAO.insert(rstList);
			break;
		}
	}

	/**
	 * Uses the same tab-to-state mapping as insert and the handler, so each rating tab removes
	 * only its own rows.
	 */
	private void delete() {
		switch (currentTabIndex) {
		case TAB_ALL:
			allReviewDAO.delete("", new String[] {});
			break;
		case TAB_GREAT:
			reviewsDAO.delete("state = ?", new String[] { "1" });
			break;
		case TAB_GOOD:
			reviewsDAO.delete("state = ?", new String[] { "2" });
			break;
		case TAB_BAD:
			reviewsDAO.delete("state = ?", new String[] { "3" });
			break;
		}
	}

	/**
	 * setCurrentTab runs before onRefreshData, so the delete and insert in that refresh already
	 * use the new tab. Choosing a tab drops any label filter: reviewTag is cleared and the
	 * adapter's checked label is reset to -1.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.Tab_All) {
			setCurrentTab(TAB_ALL);
			reviewKind = goodAll;
		}
		if (v.getId() == R.id.Tab_Great) {
			setCurrentTab(TAB_GREAT);
			reviewKind = goodGreate;
		}
		if (v.getId() == R.id.Tab_Good) {
			setCurrentTab(TAB_GOOD);
			reviewKind = goodGood;
		}
		if (v.getId() == R.id.Tab_Bad) {
			setCurrentTab(TAB_BAD);
			reviewKind = goodBad;
		}
		reviewTag = "";
		labePos = -1;
		tabSliderImageView.setVisibility(View.VISIBLE);
		allreviewListAdapter.setCheckItem(labePos);
		allreviewListAdapter.notifyDataSetChanged();
		onRefreshData();
	}

	/**
	 * Clears both filters and returns to the all tab. The all tab's color is set here because
	 * setCurrentTab does not recolor when TAB_ALL is already the previous tab, as happens after
	 * chekLabel has grayed every tab.
	 */
	public void chekLabelAll() {
		setCurrentTab(TAB_ALL);
		Tab_All.setTextColor(getGreenColor());
		reviewKind = goodAll;
		reviewTag = "";
		labePos = -1;
		tabSliderImageView.setVisibility(View.VISIBLE);
		allreviewListAdapter.setCheckItem(labePos);
		allreviewListAdapter.notifyDataSetChanged();
		onRefreshData();
	}

	/**
	 * position indexes labelList after the reordering. A label filter replaces the rating filter:
	 * reviewKind is emptied and every tab is grayed. currentTabIndex stays unchanged, so rows are
	 * cached and read under whichever tab was current.
	 */
	public void chekLabel(int position) {
		ReviewLabelEntity entity = labelList.get(position);
		reviewTag = String.valueOf(entity.getId());
		reviewKind = "";
		Tab_All.setTextColor(getBlackColor());
		Tab_Good.setTextColor(getBlackColor());
		Tab_Bad.setTextColor(getBlackColor());
		Tab_Great.setTextColor(getBlackColor());
		// clearAnimation removes the offset that fillAfter kept before the slider is hidden.
		tabSliderImageView.clearAnimation();
		tabSliderImageView.setVisibility(View.INVISIBLE);
		onRefreshData();
	}

	private void setCurrentTab(int tabIndex) {
		// When the requested tab equals the previous one, neither the colors nor the slider
		// change.
		if (tabIndex == preTabIndex) {
			return;
		}
		currentTabIndex = tabIndex;
		View tabAll = findViewById(R.id.Tab_All);
		View tabGreat = findViewById(R.id.Tab_Great);
		View tabGood = findViewById(R.id.Tab_Good);
		View tabBad = findViewById(R.id.Tab_Bad);
		switch (tabIndex) {
		case TAB_ALL:
			((TextView) tabAll).setTextColor(getGreenColor());
			((TextView) tabGreat).setTextColor(getBlackColor());
			((TextView) tabGood).setTextColor(getBlackColor());
			((TextView) tabBad).setTextColor(getBlackColor());
			break;
		case TAB_GREAT:
			((TextView) tabAll).setTextColor(getBlackColor());
			((TextView) tabGreat).setTextColor(getGreenColor());
			((TextView) tabGood).setTextColor(getBlackColor());
			((TextView) tabBad).setTextColor(getBlackColor());
			break;
		case TAB_GOOD:
			((TextView) tabAll).setTextColor(getBlackColor());
			((TextView) tabGreat).setTextColor(getBlackColor());
			((TextView) tabGood).setTextColor(getGreenColor());
			((TextView) tabBad).setTextColor(getBlackColor());
			break;
		case TAB_BAD:
			((TextView) tabAll).setTextColor(getBlackColor());
			((TextView) tabGreat).setTextColor(getBlackColor());
			((TextView) tabGood).setTextColor(getBlackColor());
			((TextView) tabBad).setTextColor(getGreenColor());
			break;
		}
		// X offsets are multiples of the slider's own width, which is a quarter of the screen, so
		// tab n sits n widths from the left. For example, going from tab 0 to tab 2 slides across
		// half the screen in 300 ms, and fillAfter holds the end position.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				preTabIndex, Animation.RELATIVE_TO_SELF, tabIndex, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		ani.setFillAfter(true);
		ani.setDuration(300);
		tabSliderImageView.startAnimation(ani);

		// Stored last, so the next animation starts where this one ended.
		preTabIndex = tabIndex;
	}

	private int getGreenColor() {
		// Color of the selected tab's text.
		return Color.parseColor("#3ad2a2");
	}

	private int getBlackColor() {
		// Color of the unselected tabs' text.
		return Color.parseColor("#a3a3a3");
	}

}

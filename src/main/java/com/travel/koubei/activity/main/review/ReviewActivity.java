/*
 * Shows a paged list of reviews for one record, filtered either by one of four rating tabs or by a
 * label picked from a grid that sits in the list header. onCreate builds the views, creates the
 * presenter in initData, and that triggers the first load. Tab and label clicks call into the
 * presenter, and the presenter answers through the IReviewView methods, which drive the waiting
 * layout and the list's refresh and load-more state. A tab and a label are never active together:
 * picking a label clears the tab highlight and hides the slider, and picking a tab unchecks the
 * label.
 */
package com.travel.koubei.activity.main.review;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.ReviewLabelAdapter;
import com.travel.koubei.adapter.recycler.ReviewAdapter;
import com.travel.koubei.adapter.sitereview.presentation.ui.ITranslateView;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends NewBaseActivity implements IReviewView, View.OnClickListener {

	/**
	 * Underline that slides under the active tab; its visibility also tells setCurrentTab whether
	 * a tab or a label is the active filter.
	 */
	private ImageView tabSliderImageView;

	private XRecyclerView recyclerView;
	private WaitingLayout waitingLayout;

	private LinearLayoutManager layoutManager;

	private ReviewAdapter adapter;
	private ReviewPresenter presenter;

	private Animation kindUp, kindDown;
	// 标签栏
	private TextView tv_review_tag;
	private ReviewLabelAdapter reviewLabelAdapter;
	/**
	 * Index 0 to 3 of the highlighted tab, also used as the slider's start offset, in slider
	 * widths, for the next animation.
	 */
	private int preTabIndex = 0;
	private View kuaisuImageButton;
	private TextView tab_All, tab_Great, tab_Good, tab_Bad;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_list_view);
		activityName = "评论列表";
		// Created before the views are wired because both getHeadView and setCurrentTab use it.
		reviewLabelAdapter = new ReviewLabelAdapter(this, new ArrayList<ReviewLabelEntity>());
		// Views must be found before initView and initClick use them, and initData must follow
		// initView because it adds the header to the already configured list and starts a load
		// whose results go to the adapter.
		findViewById();
		initView();
		initClick();
		initAnimation();
		initData();
		initTab(getIntent().getIntegerArrayListExtra("reviewCount"));
	}

	private void initClick() {
		tab_All.setOnClickListener(this);
		tab_Great.setOnClickListener(this);
		tab_Good.setOnClickListener(this);
		tab_Bad.setOnClickListener(this);
		kuaisuImageButton.setOnClickListener(this);
	}

	/**
	 * Expects the counts in the order all, great, good, bad; a null or short list throws inside
	 * the try, and every count not yet read stays 0, e.g. a list of two values fills only All and
	 * Great.
	 */
	private void initTab(List<Integer> reviewCounts){
		int All = 0;
		int Great = 0;
		int Good = 0;
		int Bad = 0;
		try{
			All = reviewCounts.get(0);
			Great = reviewCounts.get(1);
			Good = reviewCounts.get(2);
			Bad = reviewCounts.get(3);
		}catch(Exception e){
			e.printStackTrace();
		}
		tab_All.setText(getTabText(getString(R.string.review_title_all), All));
		tab_Great.setText(getTabText(getString(R.string.review_title_great), Great));
		tab_Good.setText(getTabText(getString(R.string.review_title_good), Good));
		tab_Bad.setText(getTabText(getString(R.string.review_title_bad), Bad));

	}
	/**
	 * Appends the count after a space and shrinks only that tail, e.g. "All" and 12 give "All 12"
	 * with the span covering " 12" at 12dp converted to pixels.
	 */
	private SpannableStringBuilder getTabText(String tab, int count){
		String tabString = tab+" "+count;
		SpannableStringBuilder styleBad = new SpannableStringBuilder(tabString);
		// EXCLUSIVE_INCLUSIVE means text appended later at the end also takes the smaller size.
		styleBad.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this,12)), tab.length(), tabString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置数字部分的字体大小
		return styleBad;
	}

	private void initAnimation() {
		kindUp = AnimationUtils.loadAnimation(this, R.anim.tagbar_show);
		kindDown = AnimationUtils.loadAnimation(this, R.anim.tagbar_hind);
	}

	/**
	 * A "label" extra of -1 (or none) starts on the All filter; otherwise that label index in
	 * REVIEW_LABEL is preselected, so it must be a valid index into that list.
	 */
	private void initData() {
		String hotelId = getIntent().getStringExtra("hotelId");
		String module = getIntent().getStringExtra("module");
		int pos = getIntent().getIntExtra("label", -1);
		List<ReviewLabelEntity> reviews = getIntent().getParcelableArrayListExtra("REVIEW_LABEL");
		// The header is built before the presenter exists; its click handler only reads presenter
		// when a label is tapped.
		recyclerView.addHeaderView(getHeadView(reviews, pos));
		presenter = new ReviewPresenter(this, module, hotelId);
		if(pos == -1){
			presenter.selectType(ReviewPresenter.ReviewType.All);
		}else{
			clearTab();
			ReviewLabelEntity entity = reviews.get(pos);
			presenter.selectTag("" + entity.getId(), entity.getTag());
		}
	}
	private void initView(){
		adapter = new ReviewAdapter(recyclerView);
		adapter.setOnTranslateListener(new ReviewAdapter.OnTranslateListener() {
			@Override
			public void onTranslate(String id, String value, ITranslateView itv) {
				presenter.translate(id, value, itv);
			}
		});
		recyclerView.setAdapter(adapter);
		// The layout manager is kept in a field so the scroll listener can query visible
		// positions.
		recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
		recyclerView.setOnRefreshListener(new XRecyclerView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				adapter.reset();
				presenter.refresh();
			}
		});
		recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener(){
			@Override
			public void onLoadMore() {
				presenter.loadMore();
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Shows the tag text once the first visible position is past 1 and hides it when
				// back at 0 or 1; the visibility checks stop the animation from restarting on
				// every scroll event, and the presenter ignores both calls when no label is
				// selected.
				int first = layoutManager.findFirstVisibleItemPosition();
				boolean show = first > 1 && ReviewActivity.this.tv_review_tag.getVisibility() != View.VISIBLE;
				if(show){
					presenter.showLabel();
				}else{
					boolean hide = first <= 1 && ReviewActivity.this.tv_review_tag.getVisibility() == View.VISIBLE;
					if(hide){
						presenter.hideLabel();
					}
				}
				int last = layoutManager.findLastVisibleItemPosition();
				// The jump-back button appears once the last visible position reaches 21, e.g.
				// last 20 keeps it invisible and 21 shows it.
				int visible = 21;
				if(last >= visible){
					kuaisuImageButton.setVisibility(View.VISIBLE);
				}else{
					kuaisuImageButton.setVisibility(View.INVISIBLE);
				}
			}

		});
		waitingLayout.setPostColor(R.color.review_back);
		// After a failed first load shows the no-network state, restarting reloads page 1 with
		// whatever filter is current.
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener(){
			@Override
			public void onRestart() {
				adapter.reset();
				presenter.firstLoad();
			}
		});
		// One quarter of the screen per tab, so RELATIVE_TO_SELF offsets in whole slider widths
		// land on tab slots, e.g. a 1080 px screen gives 270 px and tab 2 sits 540 px from the
		// left.
		ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
		lParams.width = ScreenUtils.getScreenWidth(this)/4;
		tabSliderImageView.setLayoutParams(lParams);
	}

	private void findViewById() {
		recyclerView = (XRecyclerView) findView(R.id.recyclerView);
		waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
		tv_review_tag = (TextView) findView(R.id.tv_review_tag);
		tab_All = (TextView) findView(R.id.Tab_All);
		tab_Great = (TextView) findView(R.id.Tab_Great);
		tab_Good = (TextView) findView(R.id.Tab_Good);
		tab_Bad = (TextView) findView(R.id.Tab_Bad);
		tabSliderImageView = (ImageView) findView(R.id.tabSliderImageView);
		kuaisuImageButton = findViewById(R.id.kuaisuImageButton);
	}

	/**
	 * The label grid is hidden when the list is empty. Tapping the checked label unchecks it and
	 * falls back to the All tab; tapping another label checks it, clears the tabs and loads by
	 * that tag.
	 */
	private View getHeadView(final List<ReviewLabelEntity> reviewLabelList, final int pos) {
		View convertView = LayoutInflater.from(this).inflate(R.layout.review_list_item_label, null);
		NoScrollGridView reviewLabelGridView = (NoScrollGridView) convertView.findViewById(R.id.reviewLabelGridView);
		if (reviewLabelList.size() > 0) {
			reviewLabelAdapter.setList(reviewLabelList);
			reviewLabelGridView.setVisibility(View.VISIBLE);
			reviewLabelGridView.setAdapter(reviewLabelAdapter);
			reviewLabelAdapter.setCheckItem(pos);
			reviewLabelAdapter.notifyDataSetChanged();
			reviewLabelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					recyclerView.reset();
					EventManager.getInstance().onEvent(ReviewActivity.this, "review_normal_label");
					adapter.reset();
					if (reviewLabelAdapter.getCheckPos() == position) {
						reviewLabelAdapter.setCheckItem(-1);
						reviewLabelAdapter.notifyDataSetChanged();
						// clearTab ran when this label was picked, so the slider is invisible and
						// setCurrentTab's early return does not fire; the All filter is loaded.
						setCurrentTab(0);
					} else {
						clearTab();
						reviewLabelAdapter.setCheckItem(position);
						reviewLabelAdapter.notifyDataSetChanged();
						ReviewLabelEntity entity = reviewLabelList.get(position);
						presenter.selectTag("" + entity.getId(), entity.getTag());
					}
				}
			});
		} else {
			reviewLabelGridView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void postWaiting() {
		waitingLayout.postLoading();
	}

	@Override
	public void waitingClosed() {
		waitingLayout.successfulLoading();
	}

	@Override
	public void noWifi() {
		waitingLayout.showNoWifi();
	}

	@Override
	public void loadMoreFailed() { recyclerView.loadMoreError(); }

	/**
	 * An empty list replaces the old data so reviews from the previous filter do not stay on
	 * screen.
	 */
	@Override
	public void listEmpty() {
		adapter.setDatas(new ArrayList<ReviewEntity>());
	}

	@Override
	public void listNoMore() {
		recyclerView.noMoreLoading();
	}

	@Override
	public void listData(List list) {
		adapter.setDatas(list);
		recyclerView.loadMoreComplete();
	}

	@Override
	public void listMoreData(List list) {
		adapter.addMoreDatas(list);
		recyclerView.loadMoreComplete();
	}

	@Override
	public void stopRefresh() {
		recyclerView.refreshComplete();
	}

	@Override
	public void refreshFailed() {
		recyclerView.refreshError();
	}

	@Override
	public void showLabel(String s) {
		tv_review_tag.setText(s);
		tv_review_tag.startAnimation(kindUp);
		tv_review_tag.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLabel() {
		tv_review_tag.startAnimation(kindDown);
		tv_review_tag.setVisibility(View.GONE);
	}
	/**
	 * Returns early only when the same tab is tapped while the slider shows; with a label active
	 * the slider is hidden, so tapping even tab 0 (preTabIndex after clearTab) still reloads.
	 */
	private void setCurrentTab(int tabIndex){
		if (tabIndex == preTabIndex && tabSliderImageView.getVisibility() == View.VISIBLE)
			return;
		reviewLabelAdapter.setCheckItem(-1);
		reviewLabelAdapter.notifyDataSetChanged();
		recyclerView.reset();
		// c1 marks the selected tab and c2 the rest; clearTab uses the same c2.
		int c1 = Color.parseColor("#3ad2a2");
		int c2 = Color.parseColor("#a3a3a3");
		// Tab_Great maps to ReviewType.Good ("good"), Tab_Good to Neutral ("mid") and Tab_Bad to
		// Bad ("bad"); the map tags the analytics event with that type.
		Map<String,String> map = new HashMap<>();
		switch (tabIndex){
			case 0:
				tab_All.setTextColor(c1);
				tab_Great.setTextColor(c2);
				tab_Good.setTextColor(c2);
				tab_Bad.setTextColor(c2);
				map.put("type","all");
				EventManager.getInstance().onEvent(this,"review_top_label",map);
				presenter.selectType(ReviewPresenter.ReviewType.All);

				break;
			case 1:
				tab_All.setTextColor(c2);
				tab_Great.setTextColor(c1);
				tab_Good.setTextColor(c2);
				tab_Bad.setTextColor(c2);
				map.put("type","good");
				EventManager.getInstance().onEvent(this,"review_top_label",map);
				presenter.selectType(ReviewPresenter.ReviewType.Good);
				break;
			case 2:
				tab_All.setTextColor(c2);
				tab_Great.setTextColor(c2);
				tab_Good.setTextColor(c1);
				tab_Bad.setTextColor(c2);
				map.put("type","mid");
				EventManager.getInstance().onEvent(this,"review_top_label",map);
				presenter.selectType(ReviewPresenter.ReviewType.Neutral);
				break;
			case 3:
				tab_All.setTextColor(c2);
				tab_Great.setTextColor(c2);
				tab_Good.setTextColor(c2);
				tab_Bad.setTextColor(c1);
				map.put("type","bad");
				EventManager.getInstance().onEvent(this,"review_top_label",map);
				presenter.selectType(ReviewPresenter.ReviewType.Bad);
				break;
		}
		tabSliderImageView.setVisibility(View.VISIBLE);
		// Animates from the old slot to the new one in slider widths, e.g. tab 1 to tab 3 runs
		// from 1.0 to 3.0; fillAfter keeps the slider at the end offset because its layout
		// position never changes.
		float fromX = preTabIndex;

		TranslateAnimation ani = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromX,
				TranslateAnimation.RELATIVE_TO_SELF, tabIndex,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		ani.setFillAfter(true);
		ani.setDuration(300);
		tabSliderImageView.startAnimation(ani);
		// Stored only after the animation is built, since the old value is its start point.
		preTabIndex = tabIndex;
	}

	/**
	 * Used when a label becomes the filter: every tab gets the plain color, clearAnimation drops
	 * the fillAfter offset, and preTabIndex returns to 0 so the next tab animation starts from the
	 * first slot.
	 */
	private void clearTab(){
		int c2 = Color.parseColor("#a3a3a3");
		tab_All.setTextColor(c2);
		tab_Great.setTextColor(c2);
		tab_Good.setTextColor(c2);
		tab_Bad.setTextColor(c2);
		tabSliderImageView.clearAnimation();
		tabSliderImageView.setVisibility(View.INVISIBLE);
		preTabIndex = 0;
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.kuaisuImageButton:
				// Scrolls to position 1, not 0.
				recyclerView.scrollToPosition(1);
				break;

			case R.id.Tab_All:
				setCurrentTab(0);
				break;
			case R.id.Tab_Great:
				setCurrentTab(1);
				break;
			case R.id.Tab_Good:
				setCurrentTab(2);
				break;
			case R.id.Tab_Bad:
				setCurrentTab(3);
				break;
		}
	}
}

/*
 * Shows the review list for one rental company, with four rating tabs, an optional grid of review
 * tags in the list header, pull-to-refresh, paging and a back-to-top button. onCreate reads the
 * company id, review count and tag list from the launching intent and wires the widgets. It then
 * builds a RentalReviewPresenter, whose selectType(All) triggers the first load. User actions (tab
 * taps, tag taps, refresh, load-more, scrolling, translate requests) go to the presenter, which
 * calls back through the IReviewView methods; these forward to WaitingLayout, XRecyclerView and
 * ReviewAdapter. Tabs and tags are exclusive filters: picking a tag resets every tab's colour and
 * hides the slider, and picking a tab unchecks any tag.
 */
package com.travel.koubei.activity.main.review;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RentalReviewActivity extends NewBaseActivity implements IReviewView,View.OnClickListener {

    private XRecyclerView recyclerView;
    private WaitingLayout waitingLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Assigned only in initData, which onCreate runs last; the listeners set up earlier in
     * initView dereference it when they fire.
     */
    private RentalReviewPresenter presenter;

    private ReviewAdapter adapter;
    /**
     * Floating bar showing the selected tag's name once the list has scrolled past the header;
     * toggled by showLabel and hideLabel.
     */
    private TextView tv_review_tag;

    /**
     * Slider under the tabs, one quarter of the screen wide; setCurrentTab moves it and clearTab
     * hides it while a tag filter is active.
     */
    private ImageView tabSliderImageView;
    private TextView tab_All;
    private TextView tab_Great;
    private TextView tab_Good;
    private TextView tab_Bad;

    /**
     * Back-to-top button, visible only once the list has scrolled far enough (see the scroll
     * listener).
     */
    private View kuaisuImageButton;

    private Animation kindUp;
    private Animation kindDown;
    /**
     * Index 0-3 of the tab the slider currently sits under; starts at 0 (All), and clearTab resets
     * it to 0.
     */
    private int preTabIndex;
    
    /**
     * Stays null when the intent supplied no tags, so setCurrentTab checks it before use.
     */
    private ReviewLabelAdapter reviewLabelAdapter;
    
    /**
     * Order matters: views must be found before initView and initClick use them, and initData runs
     * last because it creates the presenter and starts loading. A missing reviewCount extra
     * defaults to 0, which leaves the title without a count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_list_view);
        activityName="租车评论列表";
        findViewById();
        initView();
        initTitle(getIntent().getIntExtra("reviewCount",0));
        initClick();
        initAnimation();
        initData();
    }
    
    private void initClick() {
    	tab_All.setOnClickListener(this);
    	tab_Great.setOnClickListener(this);
    	tab_Good.setOnClickListener(this);
    	tab_Bad.setOnClickListener(this);
    	kuaisuImageButton.setOnClickListener(this);
    }

	private void initTitle(int count) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleView);
        // The count is appended in parentheses only when positive, e.g. 12 gives the title plus
        // "(12)", while 0 gives the bare title.
        titleBar.setTitle(getResources().getString(R.string.review_title) +( count>0?"("+count+")":""));
    }

    /**
     * Enter and exit animations for the tag bar, loaded once and reused on every show and hide.
     */
    private void initAnimation() {
        kindUp = AnimationUtils.loadAnimation(this, R.anim.tagbar_show);
        kindDown = AnimationUtils.loadAnimation(this, R.anim.tagbar_hind);
    }

    private void initData() {
        String companyId = getIntent().getStringExtra("companyId");
        //标签列表
        List<ReviewLabelEntity> reviewLabelList = getIntent().getParcelableArrayListExtra("REVIEW_LABEL");
        
        //添加标签头部
        recyclerView.addHeaderView(getHeadView(reviewLabelList));

        // Creating the presenter and selecting All clears type and tag and performs the first load
        // behind the waiting screen.
        presenter = new RentalReviewPresenter(RentalReviewActivity.this, companyId);
        presenter.selectType(RentalReviewPresenter.ReviewType.All);
    }

    /**
     * Wires the adapter, layout manager and list callbacks, and sizes the tab slider.
     */
    private void initView() {
        adapter = new ReviewAdapter(recyclerView);
        // Translate taps go through the presenter, which caches results per review id.
        adapter.setOnTranslateListener(new ReviewAdapter.OnTranslateListener() {
            @Override
            public void onTranslate(String id, String text, ITranslateView view) {
                presenter.translate(id, text, view);
            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(new XRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is reset before presenter.refresh(), which reloads page 1 with the
                // current type and tag.
                adapter.reset();
                presenter.refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager
                        .findFirstVisibleItemPosition();
                // Positions 0 and 1 both count as the top; anything further down counts as
                // scrolled past.
                boolean isTop = firstVisibleItem <= 1;
                
                // The label is toggled only on a change of state: shown when scrolled away and
                // currently hidden, hidden when back at the top and currently visible. Repeated
                // onScrolled calls therefore do not restart the animation, and the presenter
                // ignores both requests when no tag is selected.
                boolean isShowLabel = !isTop && tv_review_tag.getVisibility() != View.VISIBLE;

                if (isShowLabel) { //显示评论标签栏
                	presenter.showLabel();
                }else {
	                boolean isHideLabel = isTop && tv_review_tag.getVisibility() == View.VISIBLE;
	                if (isHideLabel) {//隐藏评论标签栏
	                    presenter.hideLabel();
	                }
                }

                //回到顶部按钮显示
                int OVER_COUNT = 21;
                int lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // E.g. a last visible position of 21 or more shows the button and 20 hides it
                // again; INVISIBLE keeps its layout space.
                if (lastVisibleItem >= OVER_COUNT) {
                    kuaisuImageButton.setVisibility(View.VISIBLE);
                } else {
                    kuaisuImageButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        waitingLayout.setPostColor(R.color.review_back);
        // Retry after a failed first load resets the adapter and reloads page 1 with the same
        // filters and the waiting screen.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                adapter.reset();
                presenter.firstLoad();
            }
        });
        final ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
        // Each of the four tabs takes a quarter of the screen, so the slider's own width equals
        // one tab width; setCurrentTab relies on this for its animation.
        lParams.width = ScreenUtils.getScreenWidth(this) / 4;
        tabSliderImageView.setLayoutParams(lParams);
    }

    /**
     * Binds the views used elsewhere; must run before initView and initClick.
     */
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
     * Builds the list header holding the tag grid; with an empty list the grid is hidden with no
     * padding and no label adapter is created.
     */
    private View getHeadView(final List<ReviewLabelEntity> reviewLabelList){
    	View convertView  = LayoutInflater.from(this).inflate(R.layout.review_list_item_label,null);
        NoScrollGridView reviewLabelGridView =  (NoScrollGridView) convertView.findViewById(R.id.reviewLabelGridView);

        if (reviewLabelList.size() > 0){
            reviewLabelAdapter = new ReviewLabelAdapter(this, reviewLabelList);
            reviewLabelGridView.setVisibility(View.VISIBLE);
            reviewLabelGridView.setAdapter(reviewLabelAdapter);
            reviewLabelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// List and adapter are reset before any filter change so the new results
					// replace the old ones.
					recyclerView.reset();
					adapter.reset();
					
					// Tapping the already checked tag unchecks it and falls back to the All tab;
					// setCurrentTab(0) proceeds because clearTab hid the slider earlier.
					if(reviewLabelAdapter.getCheckPos() == position){//评论标签点击2次取消
						reviewLabelAdapter.setCheckItem(-1);
						reviewLabelAdapter.notifyDataSetChanged();
						setCurrentTab(0);

					}else{
						// Picking a different tag clears the tab highlight and slider, then
						// filters by that tag, which also clears the rating type in the presenter.
						clearTab();
						reviewLabelAdapter.setCheckItem(position);
						reviewLabelAdapter.notifyDataSetChanged();

						ReviewLabelEntity entity = reviewLabelList.get(position);
	                	// The numeric id is sent as a string, and the tag text is kept for the
	                	// floating label.
	                	presenter.selectTag(entity.getId()+"",entity.getTag());
					}
				}
			});
        } else {
            reviewLabelGridView.setPadding(0, 0, 0, 0);
            reviewLabelGridView.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * This method and the ones after it up to refreshFailed turn presenter callbacks into
     * WaitingLayout, XRecyclerView and adapter calls.
     */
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
    public void loadMoreFailed() {
        recyclerView.loadMoreError();
    }

    @Override
    public void listEmpty() {
        // An empty result sets an empty list instead of leaving the previous filter's items on
        // screen.
        adapter.setDatas(new ArrayList<>());
    }

    @Override
    public void listNoMore() {
        recyclerView.noMoreLoading();
    }

    /**
     * Both listData and listMoreData end with loadMoreComplete, so the list's load-more state is
     * cleared whether the page replaced or extended the items.
     */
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

    /**
     * The animation starts before the view becomes visible; hideLabel uses GONE, so the bar takes
     * no space while hidden.
     */
    @Override
    public void showLabel(String tag) {
        tv_review_tag.setText(tag);
        tv_review_tag.startAnimation(kindUp);
        tv_review_tag.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLabel() {
        tv_review_tag.startAnimation(kindDown);
        tv_review_tag.setVisibility(View.GONE);
    }

    /**
     * Selects rating tab 0-3 in the order onClick uses (All, Great, Good, Bad) and reloads. It
     * does nothing when that tab is already selected and the slider is showing, so re-tapping the
     * current tab is ignored; after a tag was chosen the slider is hidden, so even the same index
     * runs again.
     */
    private void setCurrentTab(int position) {
    	if((position !=preTabIndex) || tabSliderImageView.getVisibility() !=View.VISIBLE){
    		// 无标签时没有标签适配器
    		if (reviewLabelAdapter != null) {
    			reviewLabelAdapter.setCheckItem(-1);
    			reviewLabelAdapter.notifyDataSetChanged();
    		}
    		recyclerView.reset();
	        // grey marks the selected tab and white the rest.
	        int grey = Color.parseColor("#3ad2a2");
	        int white = Color.parseColor("#a3a3a3");
	        // Tabs map to presenter types in order: 0 All, 1 Good, 2 Neutral, 3 Bad.
	        switch (position) {
	            case 0: {
	                tab_All.setTextColor(grey);
	                tab_Great.setTextColor(white);
	                tab_Good.setTextColor(white);
	                tab_Bad.setTextColor(white);
	
	                presenter.selectType(RentalReviewPresenter.ReviewType.All);
	                break;
	            }
	            case 1: {
	                tab_All.setTextColor(white);
	                tab_Great.setTextColor(grey);
	                tab_Good.setTextColor(white);
	                tab_Bad.setTextColor(white);
	
	                presenter.selectType(RentalReviewPresenter.ReviewType.Good);
	                break;
	            }
	            case 2: {
	                tab_All.setTextColor(white);
	                tab_Great.setTextColor(white);
	                tab_Good.setTextColor(grey);
	                tab_Bad.setTextColor(white);
	
	                presenter.selectType(RentalReviewPresenter.ReviewType.Neutral);
	                break;
	            }
	            case 3: {
	                tab_All.setTextColor(white);
	                tab_Great.setTextColor(white);
	                tab_Good.setTextColor(white);
	                tab_Bad.setTextColor(grey);
	
	                presenter.selectType(RentalReviewPresenter.ReviewType.Bad);
	                break;
	            }
	        }
	        tabSliderImageView.setVisibility(View.VISIBLE);
	        // With RELATIVE_TO_SELF the X values are multiples of the slider's width, i.e. whole
	        // tabs: moving from 1 to 3 slides from one to three slider widths right of its layout
	        // position.
	        Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, preTabIndex,
	                Animation.RELATIVE_TO_SELF, position,
	                Animation.RELATIVE_TO_SELF, 0,
	                Animation.RELATIVE_TO_SELF, 0);
	        // Fill-after keeps the slider at the end offset, since its layout position stays at
	        // tab 0.
	        ani.setFillAfter(true);
	        ani.setDuration(300);
	        tabSliderImageView.startAnimation(ani);
	
	        // Stored last so the next move starts from where this one ends.
	        preTabIndex = position;
    	}
    }

    /**
     * Used when a tag is picked: no tab is highlighted, and the slider's animation is cleared
     * (dropping its fill-after offset) and the slider hidden. The index is reset so it matches the
     * slider's layout position.
     */
    private void clearTab() {
        int white = Color.parseColor("#a3a3a3");
        tab_All.setTextColor(white);
        tab_Great.setTextColor(white);
        tab_Good.setTextColor(white);
        tab_Bad.setTextColor(white);

        tabSliderImageView.clearAnimation();
        tabSliderImageView.setVisibility(View.INVISIBLE);
        preTabIndex = 0;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kuaisuImageButton:
			// Position 1 rather than 0, matching the scroll listener's treatment of positions 0
			// and 1 as the top.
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

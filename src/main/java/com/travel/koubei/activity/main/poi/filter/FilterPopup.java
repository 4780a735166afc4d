/*
 * Shows a full-screen filter popup for a point-of-interest list and turns the user's picks into a
 * FilterBean. drawView is the entry point: it clears the previous selections and stores the bean
 * and location parameters. draw then either lays out tag sections already held in the bean or
 * requests them through getTagsFromNet, whose callback builds sections with setGridList and
 * renders them with addGridView. Score, distance, hotel price and star controls are restored from
 * the bean and shown only for the modules that use them. The OK button copies the current state
 * back into the bean and hands it to onFilterOk before the popup closes, while the title button
 * clears everything.
 */
package com.travel.koubei.activity.main.poi.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemTagsBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.widget.SeekBarPressure;
import com.travel.koubei.widget.tagflow.FlowLayout;
import com.travel.koubei.widget.tagflow.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * POI列表的筛选弹窗
 */
public abstract class FilterPopup implements View.OnClickListener {
    /*单选多选控件个数*/
    public static final int ITEM_COUNT = 8;
    // 单选多选控件数据，最终组成PopupView上边的grid view项
    private List<FilterBean.GridItem> gridItems;
    /*自定义popupwindow*/
    private PopupWindow popupWindow;
    /**
     * Inflated content of the popup; most view lookups in this class go through this field rather
     * than through a passed-in view.
     */
    private View rootView;
    private TextView tvTitle;
    /*popup上的控件*/
    protected ScrollView scrollview;
    /**
     * Holds one inflated section per grid item; addGridView empties and refills it.
     */
    private LinearLayout llContainer;
    /*popup的位置*/
    private View view;

    /*score*/
    private SeekBar scoreSeekBar;
    private TextView tvScore;
    private TextView tvScoreEnd;
    /*distance*/
    private View distanceView;
    private SeekBar distanceSeekBar;
    /**
     * Distance choices in meters, indexed by the distance seek bar position. Index 0 (20000) means
     * no distance filter: its labels are blank, and it is saved whenever the distance bar is
     * hidden.
     */
    private final int[] distances = new int[]{20000, 15000, 5000, 2000, 500};
    private TextView tvDistance;
    private TextView tvDistanceEnd;
    /*hotel*/
    private SeekBarPressure seekBarPressure;
    /**
     * Price-bar positions that mean the full range, set in showPrice to 1 and 5; any other handle
     * position marks the filter as used.
     */
    private double maxProgress;
    private double minProgress;
    /**
     * The five star toggles, index i standing for i+1 stars. limit is selected whenever at least
     * one star is, and clicking it while selected clears them all.
     */
    private View[] stars;
    private View limit;

    //恢复、存储、传递数据时使用
    private FilterBean filterBean = new FilterBean();
    /**
     * Whether the price and star rows are showing; in this class they are set true only by
     * showPrice and showStar, which draw calls for the hotel module.
     */
    protected boolean isShowPrice;
    protected boolean isShowStar;
    /**
     * Copied from drawView; decides whether distance is shown, reset and saved.
     */
    private boolean isShowDistance;
    // 恢复用的变量
    private FilterItemAdapter[] adapters;
    /**
     * Per-section selected tags built by getCheckLists; null until addGridView sizes it, which
     * getCheckLists uses as its readiness check.
     */
    private List<ItemtagsEntity>[] checkLists;
    /**
     * Per-section selected positions; may be the array held in filterBean, in which case
     * getCheckLists updates that array in place.
     */
    private Set<Integer>[] checkPosLists;
    private TagFlowLayout[] tagFlowLayouts;
    // 是否选择过过滤信息
    private boolean isFilter;
    /**
     * Formats kilometers with one decimal, e.g. 500 m becomes 0.5.
     */
    private DecimalFormat formatter = new DecimalFormat("0.0");
    /**
     * Current price bounds as strings, rewritten by setPriceText on each price-bar change and set
     * directly to 0 and 2000 on reset.
     */
    private String lowPrice;
    private String highPrice;

    private Context mContext;
    /**
     * Rental tag lists by section index 0..7, reallocated on each drawView and filled by initTags
     * and initTagsWithList.
     */
    private List<ItemtagsEntity>[] itemTagsGroup;
    // 从网络获取筛选条件需要的参数
    protected double currLat, currLng;//用来得到网络的tag列表
    /**
     * Request parameters for TravelApi.itemtags, set in drawView before draw runs.
     */
    protected String placeId;
    protected String countryId;

    /**
     * Builds the popup once; drawView refreshes its content for each showing. The passed view is
     * kept as the anchor for showAsDropDown.
     */
    public FilterPopup(final Context context, final View view) {
        this.view = view;
        mContext = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.popup_view_poi_filter, null);
        // Tapping the background area closes the popup, which reaches onDismissed through the
        // dismiss listener.
        rootView.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Must run after rootView is assigned, because initViews reads most views from the field
        // rather than from its parameter.
        initViews(rootView);
        // Full-screen popup; the true argument makes it focusable.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from the background, the OK button or elsewhere,
                // reaches the subclass here.
                FilterPopup.this.onDismissed();
            }
        });

        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View view) {
        scrollview = (ScrollView) view.findViewById(R.id.scrollMain);
        llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
        tvTitle = (TextView) view.findViewById(R.id.filterTitle);
        // The OK button and the title share this class's onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.okTitleImageButton).setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        /*score*/
        scoreSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        tvScore = (TextView) rootView.findViewById(R.id.priceTextView);
        tvScoreEnd = (TextView) rootView.findViewById(R.id.priceEndTextView);
        // Updates the score labels on every change but marks the filter only for user drags, so
        // setProgress calls from initScore and resetData don't count as a choice.
        scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setScoreText(progress, tvScore, tvScoreEnd);
                if (fromUser) {
                    checkTitle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        /*distance*/
        distanceView = rootView.findViewById(R.id.distanceView);
        distanceSeekBar = (SeekBar) rootView.findViewById(R.id.distanceSeekBar);
        tvDistance = (TextView) rootView.findViewById(R.id.distanceTextView);
        tvDistanceEnd = (TextView) rootView.findViewById(R.id.distanceEndTextView);
        /*hotel相关*/
        seekBarPressure = (SeekBarPressure) rootView.findViewById(R.id.seek);
        // Stars and limit get their click listeners later, in showStar.
        stars = new View[5];
        stars[0] = rootView.findViewById(R.id.starImageButton1);
        stars[1] = rootView.findViewById(R.id.starImageButton2);
        stars[2] = rootView.findViewById(R.id.starImageButton3);
        stars[3] = rootView.findViewById(R.id.starImageButton4);
        stars[4] = rootView.findViewById(R.id.starImageButton5);
        limit = rootView.findViewById(R.id.starImageButton6);
    }

    // 根据filterBean绘制筛选项
    public void draw() {
        // gridItems comes from the bean, so a bean that already went through a fetch is rendered
        // without another request.
        gridItems = filterBean.getGridItems();
        // For rental, a list of fewer than eight sections with a non-empty supplier list is
        // rebuilt; this branch skips the distance, price and star setup.
        if ("rental".equals(filterBean.getModule())
                && gridItems != null && gridItems.size() < 8 && filterBean.getSupplierNameList() != null
                && filterBean.getSupplierNameList().size() != 0) {//租车筛选项数据不足时重新获取
            getTagsFromNet();
        } else {
            if (gridItems == null) {//没有数据时加载底部tag列表
                getTagsFromNet();
            } else {
                addGridView();
            }
            /*按需显示距离*/
            if (isShowDistance) {
                showDistance();
            }
            // The price bar is first put at full range (positions 1 and 5) and the stars cleared,
            // then showPrice and showStar reapply the bean's saved values.
            if ("hotel".equals(filterBean.getModule())) {
                seekBarPressure.setProgressLow(caculatelowPrice("2000"));
                seekBarPressure.setProgressHigh(caculatehighPrice("0"));
                lowPrice = "0";
                highPrice = "2000";
                for (View star : stars) {
                    star.setSelected(false);
                }
                limit.setSelected(false);
                showPrice();
                showStar();
            } else {
                // Other modules hide the price and star rows and mark them as not shown.
                isShowPrice = false;
                rootView.findViewById(R.id.priceView).setVisibility(View.GONE);
                isShowStar = false;
                rootView.findViewById(R.id.starView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests tags for the current module; results arrive through request. Rental needs no server
     * data, so it calls the callback directly with an empty bean and the grid is built
     * synchronously. A module outside these cases sends nothing, and a null module throws
     * NullPointerException, as any switch on a null String does.
     */
    private void getTagsFromNet() {
        switch (filterBean.getModule()) {
            case "hotel":
                TravelApi.itemtags(placeId, "hotel", currLat + "", currLng + "", countryId, request);
                break;
            case "shopping":
                TravelApi.itemtags(placeId, "shopping", currLat + "", currLng + "", countryId, request);
                break;
            case "activity":
                TravelApi.itemtags(placeId, "activity", currLat + "", currLng + "", countryId, request);
                break;
            case "restaurant":
                TravelApi.itemtags(placeId, "restaurant", currLat + "", currLng + "", countryId, request);
                break;
            case "attraction":
                TravelApi.itemtags(placeId, "attraction", currLat + "", currLng + "", countryId, request);
                break;
            case "rental":
                request.onSuccess(new ItemTagsBean());
                break;
        }
    }

    /**
     * @param filterBean
     * @param placeId
     * @param currLat      用来得到网络的tag列表
     * @param currLng      用来得到网络的tag列表
     * @param isShowDistance 是否显示距离
     */
    public void drawView(FilterBean filterBean, String placeId, double currLat, double currLng, String countryId, boolean isShowDistance) {
        // Scrolls back to the top, then resetData clears the old selections while filterBean and
        // isShowDistance still hold the previous showing's values.
        scrollview.fullScroll(ScrollView.FOCUS_UP);
        resetData();
        // Fresh rental tag storage for buildGridItems. Dropping adapters and checkLists makes
        // getCheckLists skip saving until addGridView runs again.
        itemTagsGroup = new List[ITEM_COUNT];
        adapters = null;
        checkLists = null;
        System.gc();
        // These fields must be set before draw, which reads the module, the bean's grid and the
        // request parameters.
        this.filterBean = filterBean;
        this.placeId = placeId;
        this.currLat = currLat;
        this.currLng = currLng;
        this.countryId = countryId;
        this.isShowDistance = isShowDistance;
        draw();
        initScore();
        // 切换到租车页面时隐藏score、distance等top项
        if ("rental".equals(filterBean.getModule())) {
            // Rental hides the llView block; every other module shows it again, since the popup
            // instance is reused across showings.
            hideTop();
        } else {
            showTop();
        }
        popupWindow.showAsDropDown(view);
        onShow();
    }

    private void initScore() {
        if (!"rental".equals(filterBean.getModule())) {
            scoreSeekBar.setMax(10);
            // The saved score must be empty or an integer string; it becomes the bar position
            // 0..10, e.g. "7" sets progress 7 and marks the filter. Non-numeric text throws
            // NumberFormatException.
            int score = TextUtils.isEmpty(filterBean.getScore()) ? 0 : Integer.parseInt(filterBean.getScore());
            scoreSeekBar.setProgress(score);
            if (score != 0) {
                checkTitle();
            }
            setScoreText(score, tvScore, tvScoreEnd);
        }
    }

    /**
     * 0 means no score filter and blanks both labels; 10 shows the number with the
     * hotel_filter_score_low text; 1..9 show the number with the middle text, e.g. 6 gives "6".
     */
    private void setScoreText(int progress, TextView tvScore, TextView tvScoreEnd) {
        /*设置score得分文本*/
        if (progress == 0) {
            tvScore.setText("");
            tvScoreEnd.setText("");
        } else if (progress == 10) {
            tvScore.setText("10");
            tvScoreEnd.setText(mContext.getString(R.string.hotel_filter_score_low));
        } else {
            tvScore.setText(progress + "");
            tvScoreEnd.setText(mContext.getString(R.string.hotel_filter_score_middle));
        }
    }

    /**
     * Positions the bar on the saved distance by matching it against distances; e.g. 5000 gives
     * progress 2 and the label 5.0. A value missing from the table leaves the bar and labels
     * untouched but still marks the filter, since only 20000 counts as unfiltered.
     */
    private void showDistance() {
        distanceView.setVisibility(View.VISIBLE);
        distanceSeekBar.setMax(distances.length - 1);
        int distance = filterBean.getDistance();
        for (int i = 0; i < distances.length; i++) {
            if (distance == distances[i]) {
                distanceSeekBar.setProgress(i);
                setDistanceText(distance, tvDistance, tvDistanceEnd);
                break;
            }
        }
        if (distance != distances[0]) {
            checkTitle();
        }
        // The listener is set again on each call, replacing the previous one; it maps the bar
        // position back through distances.
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setDistanceText(distances[progress], tvDistance, tvDistanceEnd);
                if (fromUser) {
                    checkTitle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 20000 blanks both labels; any other value is shown in kilometers, e.g. 2000 becomes 2.0.
     */
    private void setDistanceText(int distance, TextView tvDistance, TextView tvDistanceEnd) {
        if (distance == distances[0]) {
            tvDistance.setText("");
            tvDistanceEnd.setText("");
        } else {
            tvDistance.setText(formatter.format(distance / 1000.0));
            tvDistanceEnd.setText(mContext.getString(R.string.hotel_filter_distance_above));
        }
    }

    private void hideTop() {
        rootView.findViewById(R.id.llView).setVisibility(View.GONE);
    }

    private void showTop() {
        rootView.findViewById(R.id.llView).setVisibility(View.VISIBLE);
    }

    /**
     * 根据不同的模块设置不同的筛选标题以及对应的标签值，返回对应的gridItems
     *
     * @param itemTags 已经从网络获取到的tags，租车模块不使用此数据
     */
    private List<FilterBean.GridItem> setGridList(List<ItemtagsEntity> itemTags) {
        // Turns fetched tags into sections by module, all multi-select except rental. An unknown
        // module yields an empty list, so addGridView shows no sections.
        List<FilterBean.GridItem> gridItems = new ArrayList<>();
        switch (filterBean.getModule()) {
            case "hotel":
                List<ItemtagsEntity> itemtagCategory = new ArrayList<>();
                List<ItemtagsEntity> itemtagTag = new ArrayList<>();
                List<ItemtagsEntity> itemtagFacility = new ArrayList<>();
                // Each tag goes to a bucket by type; any type other than hotelCategory and
                // hotelTag lands in the facility list. A tag with a null type throws here.
                for (ItemtagsEntity entity : itemTags) {
                    if (entity.getType().equals("hotelCategory")) {
                        itemtagCategory.add(entity);
                    } else if (entity.getType().equals("hotelTag")) {
                        itemtagTag.add(entity);
                    } else {
                        itemtagFacility.add(entity);
                    }
                }
                // Sections are added as tags, facilities, then categories, which fixes their
                // indexes in checkLists and checkPosLists.
                FilterBean.GridItem gridItem = new FilterBean.GridItem();
                gridItem.setIsSingle(false);
                gridItem.setTitle(mContext.getString(R.string.hotel_filter_label_title1));
                gridItem.setTags(itemtagTag);
                gridItems.add(gridItem);

                FilterBean.GridItem gridItem2 = new FilterBean.GridItem();
                gridItem2.setIsSingle(false);
                gridItem2.setTitle(mContext.getString(R.string.hotel_filter_label_title2));
                gridItem2.setTags(itemtagFacility);
                gridItems.add(gridItem2);

                FilterBean.GridItem gridItem3 = new FilterBean.GridItem();
                gridItem3.setIsSingle(false);
                gridItem3.setTitle(mContext.getString(R.string.hotel_filter_label_title0));
                gridItem3.setTags(itemtagCategory);
                gridItems.add(gridItem3);
                break;
            case "shopping":
            case "activity":
            case "attraction":
                // These modules show all fetched tags in one section.
                FilterBean.GridItem gridItem4 = new FilterBean.GridItem();
                gridItem4.setIsSingle(false);
                gridItem4.setTitle(mContext.getString(R.string.hotel_filter_label_title0));
                gridItem4.setTags(itemTags);
                gridItems.add(gridItem4);
                break;
            case "restaurant":
                List<ItemtagsEntity> restaCategory = new ArrayList<>();
                List<ItemtagsEntity> restaCharacter = new ArrayList<>();
                // Restaurant tags split into restaurantCategory and every other type, shown in
                // that order.
                for (ItemtagsEntity entity : itemTags) {
                    if (entity.getType().equals("restaurantCategory")) {
                        restaCategory.add(entity);
                    } else {
                        restaCharacter.add(entity);
                    }
                }
                FilterBean.GridItem gridItem5 = new FilterBean.GridItem();
                gridItem5.setIsSingle(false);
                gridItem5.setTitle(mContext.getString(R.string.hotel_policy_tip));
                gridItem5.setTags(restaCategory);
                gridItems.add(gridItem5);

                FilterBean.GridItem gridItem6 = new FilterBean.GridItem();
                gridItem6.setIsSingle(false);
                gridItem6.setTitle(mContext.getString(R.string.hotel_filter_label_title0));
                gridItem6.setTags(restaCharacter);
                gridItems.add(gridItem6);
                break;
            case "rental":
                // Rental ignores the fetched tags and builds eight single-choice sections from
                // resources and the supplier names.
                gridItems = buildGridItems(filterBean.getSupplierNameList());
                break;
        }
        return gridItems;
    }

    /**
     * 添加gridItems中数据到界面上，添加前对gridItems的标签为空的项进行去除，并将被去除的位置记录到filterBean中
     */
    private void addGridView() {
        // Starts from an empty container so repeated calls don't stack sections.
        llContainer.removeAllViews();
        //记录被移除项的原始位置
        List<Integer> removeList = new ArrayList<>();
        // count walks the original indexes while i walks the shrinking list. After a removal i is
        // stepped back so the item that shifted into its place is checked too; e.g. tag sizes [3,
        // 0, 0, 5] give removeList [1, 2] and leave two sections.
        int count = 0;
        for (int i = 0; i < gridItems.size(); i++) {
            if (gridItems.get(i).getTags() == null || gridItems.get(i).getTags().size() == 0) {
                gridItems.remove(i);
                removeList.add(count);
                i = i - 1;
            }
            count++;
        }
        // Removed positions are recorded only the first time; a bean that already has a removeList
        // keeps it.
        if (filterBean.getRemoveList() == null) {
            filterBean.setRemoveList(removeList);
        }
        int size = gridItems.size();
        adapters = new FilterItemAdapter[size];
        checkLists = new List[size];
        // Saved positions from the bean restore earlier choices; without them a new empty array
        // sized to the section count is used.
        checkPosLists = filterBean.getCheckPosLists();
        if (checkPosLists == null) {
            checkPosLists = new Set[size];
        }
        tagFlowLayouts = new TagFlowLayout[size];
        for (int i = 0; i < size; i++) {
            FilterBean.GridItem gridItem = gridItems.get(i);
            View vgrid = LayoutInflater.from(mContext).inflate(R.layout.popup_view_filter_item, null);
            TextView tvtip = (TextView) vgrid.findViewById(R.id.comLabTextView);
            tvtip.setText(gridItem.getTitle());
            tagFlowLayouts[i] = (TagFlowLayout) vgrid.findViewById(R.id.com_tag_layout);
            // Single-choice sections allow one selected tag; the others pass -1.
            if (gridItem.isSingle()) {
                tagFlowLayouts[i].setMaxSelectCount(1);
            } else {
                tagFlowLayouts[i].setMaxSelectCount(-1);
            }
            // Both listeners do nothing; selections are read from the layout only when OK is
            // pressed, so picking a tag does not set isFilter.
            tagFlowLayouts[i].setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return false;
                }
            });
            tagFlowLayouts[i].setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                }
            });
            adapters[i] = new FilterItemAdapter(mContext, gridItem.getTags());
            tagFlowLayouts[i].setAdapter(adapters[i]);
            // A section with any restored selection marks the filter as used.
            if (checkPosLists != null) {
                if (checkPosLists[i] != null) {
                    adapters[i].setSelectedList(checkPosLists[i]);
                    if (checkPosLists[i].size() > 0) {
                        checkTitle();
                    }
                }
            }
            // Sections with more than 15 tags start collapsed and get an all/withdraw toggle.
            if (gridItem.getTags().size() > 15) {
                View ivLabelAll = vgrid.findViewById(R.id.labelAll);
                ivLabelAll.setVisibility(View.VISIBLE);
                TextView tvLabel = (TextView) vgrid.findViewById(R.id.tvLabel);
                adapters[i].setIsHide(true);
                ivLabelAll.setOnClickListener(new OnLabelClickListener(adapters[i], tvLabel, vgrid.findViewById(R.id.ivLabel)));
            }
            llContainer.addView(vgrid);
        }
    }

    /**
     * 设置点击全部或者收起的监听
     */
    private class OnLabelClickListener implements View.OnClickListener {
        /**
         * Label texts for the two states; onClick compares the shown text with all to decide which
         * way to switch.
         */
        private final String all = mContext.getString(R.string.all);
        private final String withDraw = mContext.getString(R.string.withdraw);
        private FilterItemAdapter adapter;
        private TextView textView;
        private View ivTag;

        public OnLabelClickListener(FilterItemAdapter adapter, TextView textView, View ivTag) {
            this.adapter = adapter;
            this.textView = textView;
            this.ivTag = ivTag;
        }

        @Override
        public void onClick(View v) {
            // Showing all means collapsed: expand, switch the text to withdraw and select the
            // icon; otherwise collapse and restore the all text.
            if (all.equals(textView.getText().toString())) {
                textView.setText(withDraw);
                ivTag.setSelected(true);
                adapter.setIsHide(false);
            } else {
                textView.setText(all);
                ivTag.setSelected(false);
                adapter.setIsHide(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title clears the choices and the filter flag. OK saves the state, reports it, then
        // dismisses, so onFilterOk always runs before onDismissed.
        switch (v.getId()) {
            case R.id.filterTitle:
                uncheckTitle();
                resetData();
                break;
            case R.id.okTitleImageButton:
                transportDataToFragment();
                onFilterOk(filterBean);
                popupWindow.dismiss();
                break;
        }
    }

    protected abstract void onFilterOk(FilterBean filterBean);

    /**
     * Called on every dismissal, including right after onFilterOk.
     */
    protected abstract void onDismissed();

    /**
     * Popup显示后的回调
     */
    protected abstract void onShow();

    /**
     * 网络得到数据后的回调，根据tags构建gridItems，存入filterBean并添加到界面
     */
    protected RequestCallBack<ItemTagsBean> request = new RequestCallBack<ItemTagsBean>() {
        @Override
        public void onSuccess(ItemTagsBean itemTagsBean) {
            // The built sections are stored in the bean, so later draw calls reuse them instead of
            // fetching. For rental the tags are not read, which is why the empty bean from
            // getTagsFromNet is enough.
            gridItems = setGridList(itemTagsBean.getTags());
            filterBean.setGridItems(gridItems);
            addGridView();
        }

        // On failure nothing is built: the container keeps any sections from an earlier showing,
        // while adapters and checkLists stay null, so OK saves no tag choices.
        @Override
        public void onException(Throwable e) {
        }
    };

    /**
     * 标记已选择过滤条件
     */
    protected void checkTitle() {
        // Only ever set to true here; it is cleared only by the title button, not by drawView or
        // resetData.
        isFilter = true;
    }

    /**
     * 标记未选择过滤条件
     */
    private void uncheckTitle() {
        isFilter = false;
    }

    /**
     * 清空已选择的数据
     */
    private void resetData() {
        // Bars are moved with setProgress, so the score and distance listeners see fromUser false
        // and do not mark the filter; tag selections are cleared through each adapter.
        if (isShowDistance) {
            distanceSeekBar.setProgress(0);
        }
        if (!"rental".equals(filterBean.getModule())) {
            scoreSeekBar.setProgress(0);
        }
        if (adapters != null) {
            for (FilterItemAdapter adapter : adapters) {
                adapter.setSelectedList(new HashSet<Integer>());
            }
        }
        // Price goes back to positions 1 and 5 (0 to 2000), with lowPrice and highPrice set
        // directly to match, and all stars and limit are deselected.
        if ("hotel".equals(filterBean.getModule())) {
            seekBarPressure.setProgressLow(caculatelowPrice("2000"));
            seekBarPressure.setProgressHigh(caculatehighPrice("0"));
            lowPrice = "0";
            highPrice = "2000";
            for (View star : stars) {
                star.setSelected(false);
            }
            limit.setSelected(false);
        }
    }

    /**
     * 点击ok时将数据放入到filterBean中
     */
    private void transportDataToFragment() {
        // Tag choices first, then score (always "0" for rental), distance from the bar or the
        // unfiltered 20000, and for hotel the price and stars.
        getCheckLists();
        filterBean.setScore("rental".equals(filterBean.getModule()) ? "0" : (scoreSeekBar.getProgress() + ""));
        filterBean.setDistance(isShowDistance ? distances[distanceSeekBar.getProgress()] : distances[0]);
        if ("hotel".equals(filterBean.getModule())) {
            filterBean.setLowPrice(lowPrice);
            // An upper price of 2000 is saved as an empty string, and the field itself is changed
            // too.
            if ("2000".equals(highPrice)) {
                highPrice = "";
            }
            filterBean.setHighPrice(highPrice);
            // getStarString also stores the star list in the bean, which showStar reads on the
            // next showing.
            filterBean.setStarCount(getStarString());
        }
    }

    /**
     * 点击OK的时候将选中的FilterItem分别放入对应的List中
     */
    private void getCheckLists() {
        // checkLists不为null说明addGridView完毕了
        if (checkLists != null) {
            // Selected positions are read from each TagFlowLayout and mapped to tags of the same
            // section; e.g. positions {0, 2} give that section's first and third tags, in the
            // set's iteration order.
            for (int i = 0; i < checkLists.length; i++) {
                checkLists[i] = new ArrayList<>();
                checkPosLists[i] = tagFlowLayouts[i].getSelectedList();
                Iterator<Integer> it = checkPosLists[i].iterator();
                while (it.hasNext()) {
                    int pos = it.next();
                    checkLists[i].add(gridItems.get(i).getTags().get(pos));
                }
            }
            // Both arrays are stored so the next addGridView can restore the positions.
            filterBean.setCheckLists(checkLists);
            filterBean.setCheckPosLists(checkPosLists);
        }
    }

    /**
     * Needs itemTagsGroup allocated by drawView and at least eight entries in
     * rental_filter_titles.
     */
    private List<FilterBean.GridItem> buildGridItems(List<String> supplierNames) {
        List<FilterBean.GridItem> gridItems = new ArrayList<>();
        String[] filterTitles = mContext.getResources().getStringArray(R.array.rental_filter_titles);
        /*标题（从0~7，共8个）*/
        initTags(0, R.array.rental_tag_vehicle);
        initTags(1, R.array.rental_tag_transmission);
        initTags(2, R.array.rental_tag_seat);
        // The supplier section comes from the names passed in; if they are null the slot stays
        // null, and addGridView drops that section as empty.
        initTagsWithList(3, supplierNames);
        initTags(4, R.array.rental_tag_price);
        initTags(5, R.array.rental_tag_service);
        initTags(6, R.array.rental_tag_pay);
        initTags(7, R.array.rental_tag_distance);
        // Every rental section is single-choice and titled by the same index in the titles array.
        for (int i = 0; i < ITEM_COUNT; i++) {
            FilterBean.GridItem gridItem = new FilterBean.GridItem();
            gridItem.setTitle(filterTitles[i]);
            List<ItemtagsEntity> itemTags = itemTagsGroup[i];
            gridItem.setTags(itemTags);
            gridItem.setIsSingle(true);
            gridItems.add(gridItem);
        }
        return gridItems;
    }

    /**
     * Each entry must read "name_id" with an integer id; e.g. "abc_12" gives name abc and id 12. A
     * missing underscore throws ArrayIndexOutOfBoundsException and a non-integer id throws
     * NumberFormatException. An index outside 0..7 or a null list is ignored.
     */
    private void initTagsWithList(int index, List<String> list) {
        if ((index >= 0 && index < ITEM_COUNT) && list != null) {
            List<ItemtagsEntity> itemTags = new ArrayList<>();
            itemTagsGroup[index] = itemTags;
            for (String tagName : list) {
                ItemtagsEntity itemtags = new ItemtagsEntity();
                String[] split = tagName.split("_");
                itemtags.setId(Integer.parseInt(split[1]));
                itemtags.setName(split[0]);
                itemTags.add(itemtags);
            }
        }
    }

    /**
     * Same parsing as initTagsWithList, but the entries come from a string-array resource.
     */
    private void initTags(int index, int item) {
        if (index >= 0 && index < ITEM_COUNT) {
            List<ItemtagsEntity> itemTags = new ArrayList<>();
            itemTagsGroup[index] = itemTags;
            String[] tagNames = mContext.getResources().getStringArray(item);
            for (String tagName : tagNames) {
                ItemtagsEntity itemtags = new ItemtagsEntity();
                String[] split = tagName.split("_");
                itemtags.setId(Integer.parseInt(split[1]));
                itemtags.setName(split[0]);
                itemTags.add(itemtags);
            }
        }
    }

    /**
     * True once a non-default value was restored or a choice made through the score, distance,
     * price or star controls, until the title is tapped.
     */
    public boolean isFilter() {
        return isFilter;
    }

    public List<FilterBean.GridItem> getGridItems() {
        return gridItems;
    }
    /**
     * 设置价格seekbar
     */
    private void showPrice() {
        // Saved bounds default to 0 and 2000 when empty. The bar uses an inverted scale of
        // positions 1..5 where position p means price 2000-500*(p-1), so the low handle is placed
        // from the high price and the high handle from the low price.
        isShowPrice = true;
        rootView.findViewById(R.id.priceView).setVisibility(View.VISIBLE);
        String low = filterBean.getLowPrice();
        String high = filterBean.getHighPrice();
        low = TextUtils.isEmpty(low) ? "0" : low;
        high = TextUtils.isEmpty(high) ? "2000" : high;
        // Full range: caculatelowPrice("2000") is 1 and caculatehighPrice("0") is 5.
        minProgress = caculatelowPrice("2000");
        maxProgress = caculatehighPrice("0");
        if (!low.equals("0") || !high.equals("2000")) {//有一个不相等就是选中状态
            checkTitle();
        }
        // E.g. low "500", high "1500": progressLow = (2000-1500)/500+1 = 2 and progressHigh =
        // (2000-500)/500+1 = 4; setPriceText maps them back to 1500 and 500. A high price of 0 or
        // less gives position 0 here.
        double progressLow = caculatelowPrice(high);
        seekBarPressure.setProgressLow(progressLow);
        double progressHigh = caculatehighPrice(low);
        seekBarPressure.setProgressHigh(progressHigh);
        final TextView top = (TextView) rootView.findViewById(R.id.priceTop);
        final TextView bottomLow = (TextView) rootView.findViewById(R.id.pricelowTextView);
        final TextView bottomHigh = (TextView) rootView.findViewById(R.id.pricehighTextView);
        setPriceText(progressLow, progressHigh, top, bottomLow, bottomHigh);
        seekBarPressure.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh, int mprogressLow, int mprogressHigh, double maxValue, double minValue) {
                setPriceText(progressLow, progressHigh, top, bottomLow, bottomHigh);
                // Any handle away from 1 or 5 marks the filter; unlike the score and distance bars
                // there is no user-only check.
                if (progressLow != minProgress || progressHigh != maxProgress) {
                    checkTitle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBarPressure seekBarPressure) {
                //手指动的时候，scrollview不拦截触摸事件
                scrollview.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBarPressure seekBarPressure) {
                //手指停止的时候，scrollview恢复拦截触摸事件
                scrollview.requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    /**
     * Converts positions back to prices, shows them and rewrites lowPrice and highPrice. Because
     * the scale is inverted, lowPrice comes from the high handle and highPrice from the low one.
     * Positions 1 and 5 give 2000 and 0 and blank the summary; otherwise it shows the currency
     * sign, low price, a dash and high price.
     */
    private void setPriceText(double progressLow, double progressHigh, TextView top, TextView bottomLow, TextView bottomHigh) {
        double lowpriceShap = caculatelow(progressLow);
        double highpriceShap = caculatehigh(progressHigh);
        String money = mContext.getString(R.string.RMB_char);
        bottomLow.setText(money + ((int) lowpriceShap));
        bottomHigh.setText(money + ((int) highpriceShap));
        lowPrice = "" + (int) highpriceShap;
        highPrice = "" + (int) lowpriceShap;
        if (lowpriceShap == 2000 && highpriceShap == 0) {
            top.setText("");
        } else {
            top.setText("" + money + lowPrice + " — " + highPrice);
        }
    }

    /**
     * 设置评星星级
     */
    private void showStar() {
        // Each star toggles itself, marks the filter and sets limit to whether any star is now
        // selected.
        isShowStar = true;
        rootView.findViewById(R.id.starView).setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                checkTitle();
                boolean select = false;
                for (View star : stars) {
                    if (star.isSelected()) {
                        select = true;
                        break;
                    }
                }
                limit.setSelected(select);
            }
        };
        // Saved star counts are 1..5 and select stars[star-1]; a value outside that range throws
        // ArrayIndexOutOfBoundsException. A non-empty list also selects limit and marks the
        // filter.
        List<Integer> starList = filterBean.getStarList();
        if(starList != null){
            for (int star : starList) {
                stars[star - 1].setSelected(true);
                limit.setSelected(true);
            }
            if(starList.size() > 0){
                checkTitle();
            }
        }
        for (View star : stars) {
            star.setOnClickListener(listener);
        }
        // Tapping a selected limit clears all stars; tapping it when unselected does nothing.
        // Neither case changes isFilter.
        limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    for (View star : stars) {
                        star.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * Maps a price to its bar position (2000-p)/500+1, e.g. "1500" gives 2 and "2000" gives 1. A
     * price of 0 or less, an empty string or unparsable text gives 0.0 rather than 5.
     */
    private double caculatelowPrice(String price) {
        Double lowprice = 0.0;
        if (!TextUtils.isEmpty(price)) {
            try {
                lowprice = Double.parseDouble(price);
            } catch (Exception e) {
            }
        }
        return lowprice <= 0.0 ? 0.0 : ((2000 - lowprice) / 500 + 1);
    }

    /**
     * Converts an upper price bound into a position on the same inverted scale. For example "0"
     * gives 2000/500+1 = 5 and "1500" gives 2. Anything at or above 2000 is clamped to 1.0, and
     * empty or unparsable input falls back to 0, which gives 5.0.
     */
    private double caculatehighPrice(String price) {
        Double highprice = 0.0;
        if (!TextUtils.isEmpty(price)) {
            try {
                highprice = Double.parseDouble(price);
            } catch (Exception e) {
            }
        }
        return highprice >= 2000 ? 1.0 : ((2000 - highprice) / 500 + 1);
    }

    /**
     * Inverse of the position mapping: position p gives 2000-500*(p-1), e.g. 2 gives 1500 and 1
     * gives 2000.
     */
    private double caculatelow(double price) {
        return price == 1 ? 2000 : 2000 - 500 * (price - 1);
    }

    /**
     * Same inverse for the high handle, e.g. 4 gives 500 and 5 gives 0.
     */
    private double caculatehigh(double price) {
        return price == 5 ? 0 : 2000 - 500 * (price - 1);
    }

    /**
     * Builds a comma list of selected star counts, e.g. stars 2 and 4 give "2,4", and stores the
     * same counts as the bean's star list; with none selected it returns an empty string and
     * stores an empty list.
     */
    private String getStarString() {
        StringBuffer buffer = new StringBuffer();
        List<Integer> starList = new ArrayList<>();
        for (int i = 0; i < stars.length; i++) {
            if (stars[i].isSelected()) {
                buffer.append(i + 1).append(",");
                starList.add(i + 1);
            }
        }
        // Drops the trailing comma left by the loop.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        filterBean.setStarList(starList);
        return buffer.toString();
    }

}

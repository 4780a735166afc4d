/*
 * Runs a filter screen whose starting state comes from the FilterBean, place and coordinates in
 * the launching intent. initData shows label groups from the bean's cached grid items, or asks the
 * subclass to fetch tags and builds the groups in the callback, which also caches them in the
 * bean. Subclasses supply the groups, the request and any extra controls. Controls call
 * markChanged when they start away from their defaults or when the user moves a bar, taps a label
 * or turns the switch on. Tapping the title clears everything, and OK writes the choices back into
 * the bean and returns it with result code 111.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.serviceList.FilterBean;
import com.travel.koubei.activity.main.serviceList.FilterBean.GridItem;
import com.travel.koubei.adapter.LabelAdapter;
import com.travel.koubei.bean.ItemTagsBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.widget.MyNewSwitch;
import com.travel.koubei.widget.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面基类
 */
public abstract class BaseFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected so subclasses can stop it from intercepting touches while one of their controls is
     * dragged.
     */
    protected ScrollView scrollView;

    private LinearLayout container;

    private TextView titleView;

    protected MyNewSwitch filterSwitch;
    /**
     * Set only by setupSwitch; while false, filterSwitch stays null and applyFilters writes
     * reservable 0.
     */
    protected boolean switchEnabled;

    private SeekBar priceSeekBar;
    /**
     * Not read in this class; HotelFilterActivity sets it when it shows its price range.
     */
    protected boolean priceEnabled;

    private SeekBar distanceSeekBar;
    /**
     * Comes from the intent's isShowDistance extra, default true; when false the distance bar is
     * never set up and applyFilters writes distanceValues[0].
     */
    private boolean distanceEnabled;

    protected boolean starEnabled;

    /**
     * Maximum distances indexed by distance bar position; position 0, the largest value, is
     * treated as no distance filter.
     */
    private final int[] distanceValues = new int[] { 20000, 15000, 5000, 2000, 500 };

    /**
     * labelAdapters, itemClickListeners and selectedItems hold one slot per label group in
     * gridItems order and are recreated on each buildLabelGroups call.
     */
    private LabelAdapter[] labelAdapters;

    private AdapterView.OnItemClickListener[] itemClickListeners;

    private List<ItemtagsEntity>[] selectedItems;

    /**
     * Created on the first buildLabelGroups call and filled by collectSelection; non-null entries
     * are reapplied to the adapters when groups are built.
     */
    private List<Integer>[] selectedIds;

    private List<GridItem> gridItems;

    /**
     * True while the title shows selectedColor; read through isChanged.
     */
    private boolean changed;

    /***
     * 标签数据请求回调
     */
    protected HttpAsync httpCallback;

    protected String placeId;
    protected double lat;
    protected double lng;
    protected String countryId;

    private final String unselectedColor = "#828282";
    private final String selectedColor = "#4ACCA6";

    /**
     * Used for the distance text, not the score.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.0");

    protected FilterBean filterBean;

    /**
     * The callback is built in the constructor so it already exists when onCreate reaches initData
     * and requestData. httpStart and exception do nothing, so a failed fetch leaves the screen
     * with no label groups.
     */
    public BaseFilterActivity() {
        httpCallback = new HttpAsync() {

            @Override
            public void httpStart() {}

            @Override
            public void loadSuccess(BaseEntity result) {

                ItemTagsBean bean = (ItemTagsBean) result;

                gridItems = buildFilterItems(bean.getTags());

                // Caching the groups in filterBean lets a later screen opened with this bean skip
                // requestData, since initData only requests when getGridItems is null.
                filterBean.setGridItems(gridItems);

                // buildLabelGroups drops groups with no tags from gridItems before inflating the
                // rest.
                buildLabelGroups();
            }

            @Override
            public void exception() {}

        };
    }

    /***
     * 创建筛选项
     *
     * 因为不同service的筛选项不同，所以子类创建
     */
    protected abstract List<GridItem> buildFilterItems(List<ItemtagsEntity> tags);

    /***
     * 请求标签数据、只在filterBean的gridItems为null时调用
     *
     * 因为不同service的请求参数不同，所以子类重写
     */
    protected abstract void requestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        // Missing lat or lng default to 0.0, and a missing isShowDistance extra shows the distance
        // bar.
        filterBean = (FilterBean) getIntent().getSerializableExtra("filterBean");
        placeId = getIntent().getStringExtra("placeId");
        lat = getIntent().getDoubleExtra("lat", 0.0);
        lng = getIntent().getDoubleExtra("lng", 0.0);
        countryId = getIntent().getStringExtra("countryId");
        distanceEnabled = getIntent().getBooleanExtra("isShowDistance", true);

        // Views must be bound before initData, because buildLabelGroups adds to container and
        // markChanged recolors titleView. A subclass's initData override runs here, inside
        // super.onCreate, before the subclass's own onCreate code continues.
        bindViews();
        initData();
        setupPriceBar();
        bindClickListeners();
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollMain);
        container = (LinearLayout) findViewById(R.id.llContainer);
        titleView = (TextView) findViewById(R.id.filterTitle);
    }

    private void bindClickListeners() {
        findViewById(R.id.cancelTitleImageButton).setOnClickListener(this);
        findViewById(R.id.okTitleImageButton).setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelTitleImageButton:
                finish();
                break;
            case R.id.okTitleImageButton:
                applyFilters();

                Intent intent = new Intent();
                intent.putExtra("filterBean", filterBean);
                // Returns the updated bean under the same "filterBean" key it was read from;
                // cancel finishes without setting a result.
                setResult(111, intent);

                finish();
                break;
            case R.id.filterTitle:
                // markUnchanged runs first; the resets that follow move the bars programmatically
                // (fromUser false) and turn the switch off, and none of these make this class's
                // listeners call markChanged.
                markUnchanged();
                resetFilters();
                break;

            default:
                break;
        }
    }

    /**
     * The score bar runs from 0 to 10 and is skipped for the "rental" module, leaving priceSeekBar
     * null; applyFilters and resetFilters repeat the same module check before touching it.
     */
    private void setupPriceBar() {
        if (!"rental".equals(filterBean.getModule())) {
            priceSeekBar = (SeekBar) findViewById(R.id.seekbar);
            priceSeekBar.setMax(10);

            final TextView priceText = (TextView) findViewById(R.id.priceTextView);
            final TextView priceEndText = (TextView) findViewById(R.id.priceEndTextView);

            priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updatePriceText(progress, priceText, priceEndText);

                    // Only user drags mark a change; the setProgress calls below and in
                    // resetFilters report fromUser false.
                    if (fromUser) {
                        markChanged();
                    }
                }

            });

            int progress;
            // An empty score counts as 0. Non-numeric text throws NumberFormatException here.
            if (TextUtils.isEmpty(filterBean.getScore())) {
                progress = 0;
            } else {
                progress = Integer.parseInt(filterBean.getScore());
            }
            priceSeekBar.setProgress(progress);
            // The listener ignores programmatic progress, so a non-zero saved score marks the
            // title here.
            if (progress != 0) {
                markChanged();
            }
            // Called directly because setProgress does not notify the listener when the value is
            // unchanged, as with a saved score of 0.
            updatePriceText(progress, priceText, priceEndText);
        }
    }

    /**
     * Progress 0 clears both texts; 10 shows "10" with hotel_filter_score_low; 1 to 9 show the
     * number with hotel_filter_score_middle.
     */
    private void updatePriceText(int progress, TextView priceText, TextView priceEndText) {
        if (progress == 0) {
            priceText.setText("");
            priceEndText.setText("");
        } else if (progress == 10) {
            priceText.setText("10");
            priceEndText.setText(getResources().getString(R.string.hotel_filter_score_low));
        } else {
            priceText.setText("" + (progress));
            priceEndText.setText(getResources().getString(R.string.hotel_filter_score_middle));
        }
    }

    /**
     * Public and overridden by subclasses, which call super first and then add their own controls;
     * it runs once, from onCreate.
     */
    public void initData() {
        gridItems = filterBean.getGridItems();
        // Null means the tags were never fetched for this bean; the groups are then built in the
        // request callback, so buildLabelGroups may run after onCreate returns.
        if (gridItems == null) {
            requestData();
        } else {
            buildLabelGroups();
        }

        if (distanceEnabled) {
            setupDistanceBar();
        }
    }

    protected void hideLlView() {
        findViewById(R.id.llView).setVisibility(View.GONE);
    }

    /**
     * Subclasses call this from initData. A saved reservable value of 1 starts the switch checked
     * and marks a change.
     */
    protected void setupSwitch() {
        switchEnabled = true;
        filterSwitch = (MyNewSwitch) findViewById(R.id.filter_switch);
        findViewById(R.id.orderView).setVisibility(View.VISIBLE);
        filterSwitch.setChecked(filterBean.getReservable() == 1 ? true : false);
        if (filterBean.getReservable() == 1) {
            markChanged();
        }
        filterSwitch.setOnCheckedChangeListener(new MyNewSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(MyNewSwitch compoundButton, boolean isChecked) {
                // Turning the switch off does not clear the changed state.
                if (isChecked) {
                    markChanged();
                }
            }
        });
    };

    private void setupDistanceBar() {
        findViewById(R.id.distanceView).setVisibility(View.VISIBLE);

        distanceSeekBar = (SeekBar) findViewById(R.id.distanceSeekBar);
        final TextView distanceText = (TextView) findViewById(R.id.distanceTextView);
        final TextView distanceEndText = (TextView) findViewById(R.id.distanceEndTextView);

        // One position per distanceValues entry, 0 to 4.
        distanceSeekBar.setMax(distanceValues.length - 1);

        // Finds the saved maximum distance in the table, e.g. 5000 gives position 2. A value not
        // in the table leaves the bar where it is and its text unset, but still marks a change
        // because it differs from distanceValues[0].
        int dis = filterBean.getMaxDistance();
        for (int i = 0; i < distanceValues.length; i++) {
            int element = distanceValues[i];
            if (dis == element) {
                distanceSeekBar.setProgress(i);
                updateDistanceText(dis, distanceText, distanceEndText);
                break;
            }
        }
        if (dis != distanceValues[0]) {
            markChanged();
        }

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions map back to table values, so position 4 gives 500.
                int dis = distanceValues[progress];
                updateDistanceText(dis, distanceText, distanceEndText);

                if (fromUser) {
                    markChanged();
                }
            }

        });
    }

    /**
     * The default, distanceValues[0], clears both texts; other values show dis / 1000 with one
     * decimal (2000 as "2.0") and the hotel_filter_distance_above string.
     */
    private void updateDistanceText(int dis, TextView distanceText, TextView distanceEndText) {
        if (dis == distanceValues[0]) {
            distanceText.setText("");
            distanceEndText.setText("");
        } else {
            distanceText.setText(priceFormat.format(dis / 1000d));
            distanceEndText.setText(getResources().getString(R.string.hotel_filter_distance_above));
        }
    }

    /**
     * Inflates one label section per non-empty group into container; it runs from initData with
     * cached groups or from the fetch callback.
     */
    private void buildLabelGroups() {
        // Removes empty groups in place; i-- re-checks the index the next group shifted into.
        for (int i = 0; i < gridItems.size(); i++) {
            if (gridItems.get(i).getTags().size() == 0) {
                gridItems.remove(i);
                i--;
            }
        }

        int count = gridItems.size();

        labelAdapters = new LabelAdapter[count];
        itemClickListeners = new AdapterView.OnItemClickListener[count];
        selectedItems = new List[count];
        // selectedIds is kept when it already exists, so selections collected earlier are
        // reapplied below.
        if (selectedIds == null) {
            selectedIds = new List[count];
        }

        for (int i = 0; i < count; i++) {
            GridItem grid = gridItems.get(i);

            View label = getLayoutInflater().inflate(R.layout.no_scroll_gridview_item, null);
            TextView labelTitleTextView = (TextView) label.findViewById(R.id.comLabTextView);
            labelTitleTextView.setText(grid.getName());
            NoScrollGridView gridView = (NoScrollGridView) label.findViewById(R.id.comLabGridView);

            // A group whose selected flag is true gets labels that toggle; otherwise a tap picks a
            // single label. Either listener marks a change.
            if (grid.isSelected()) {
                itemClickListeners[i] = new MultiChoiceClickListener();
            } else {
                itemClickListeners[i] = new SingleChoiceClickListener();
            }

            gridView.setOnItemClickListener(itemClickListeners[i]);

            labelAdapters[i] = new LabelAdapter(this, (ArrayList<ItemtagsEntity>)grid.getTags());
            // Reapplies earlier selections; a non-empty one marks the title changed.
            if (selectedIds[i] != null) {
                labelAdapters[i].setSelectedIds((ArrayList<Integer>) selectedIds[i]);

                if(selectedIds[i].size() > 0) {
                    markChanged();
                }
            }

            gridView.setAdapter(labelAdapters[i]);

            // Groups with more than 15 tags get the expand toggle row; the adapter starts with
            // setExpanded(true) and the toggle flips it along with the row's text.
            if (grid.getTags().size() > 15) {
                View labelAll = label.findViewById(R.id.labelAll);
                labelAll.setVisibility(View.VISIBLE);
                TextView tvLabel = (TextView) label.findViewById(R.id.tvLabel);

                labelAdapters[i].setExpanded(true);
                labelAll.setOnClickListener(new LabelToggleClickListener(labelAdapters[i], tvLabel));
            }

            container.addView(label);

        }
    }

    /***
     * 收集标签选中项，把选中项对应的数据保存到filterBean
     */
    private void collectSelection() {
        // selectedItems is null until buildLabelGroups has run, e.g. when OK is tapped before the
        // tag request returns; the bean's tag groups are then left as they were.
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.length; i++) {
                List<ItemtagsEntity> curSelectedItems = new ArrayList<>();
                // Selected ids are positions in the adapter's item list, so each indexes curItems
                // directly; ids [0, 2] pick the first and third tags.
                List<Integer> curSelectedIds = labelAdapters[i].getSelectedIds();
                this.selectedIds[i] = curSelectedIds;

                List<ItemtagsEntity> curItems = labelAdapters[i].getItems();

                for (Integer id : curSelectedIds) {
                    curSelectedItems.add(curItems.get(id));
                }

                this.selectedItems[i] = curSelectedItems;
            }

            // Stores one list of chosen tags per group, in group order.
            filterBean.setTagGroups(selectedItems);
        }
    }

    /**
     * Public and extended by HotelFilterActivity, which calls it before writing its own fields.
     * Writes reservable 1 only when the switch was set up and is checked, score "0" for the rental
     * module or the bar position otherwise, and the chosen distance, or distanceValues[0] when the
     * distance bar is hidden.
     */
    public void applyFilters() {
        collectSelection();
        filterBean.setReservable(switchEnabled ? (filterSwitch.isChecked() ? 1 : 0) : 0);
        filterBean.setScore("rental".equals(filterBean.getModule()) ? "0"
                : ("" + priceSeekBar.getProgress()));
        filterBean.setMaxDistance(distanceEnabled ? distanceValues[distanceSeekBar.getProgress()] : distanceValues[0]);
    }

    /**
     * Colors the title with selectedColor to show that some filter differs from its default;
     * markUnchanged restores unselectedColor.
     */
    protected void markChanged() {
        titleView.setTextColor(Color.parseColor(selectedColor));
        changed = true;
    }

    protected void markUnchanged() {
        titleView.setTextColor(Color.parseColor(unselectedColor));
        changed = false;
    }

    /**
     * Returns each control to its default: distance position 0, score 0, switch off and no
     * selected labels. Each guard matches the condition under which that control was set up, since
     * controls that were never set up are null.
     */
    protected void resetFilters() {
        if (distanceEnabled) {
            distanceSeekBar.setProgress(0);
        }
        if (!"rental".equals(filterBean.getModule())) {
            priceSeekBar.setProgress(0);
        }
        if (switchEnabled) {
            filterSwitch.setChecked(false);
        }

        // This is skipped if it runs before the label groups are built, while labelAdapters is
        // still null.
        if (labelAdapters != null) {
            for (LabelAdapter adapter : labelAdapters) {
                adapter.clearSelection();
            }
        }
    }

    /**
     * Public accessor for the changed state; not read in this class.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Used for groups whose selected flag is false; selectSingle receives the tapped position.
     */
    private class SingleChoiceClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LabelAdapter adapter = (LabelAdapter) parent.getAdapter();
            adapter.selectSingle(position);

            markChanged();
        }
    }

    private class MultiChoiceClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LabelAdapter adapter = (LabelAdapter) parent.getAdapter();
            adapter.toggleSelection(position);

            markChanged();
        }
    }

    /**
     * Toggles a long label group between its two setExpanded states and swaps the row text between
     * the all and withdraw strings.
     */
    private class LabelToggleClickListener implements View.OnClickListener {

        private final String allLabel = getString(R.string.all);
        private final String withdrawLabel = getString(R.string.withdraw);

        private LabelAdapter adapter;
        private TextView labelView;

        public LabelToggleClickListener(LabelAdapter adapter, TextView labelView) {
            this.adapter = adapter;
            this.labelView = labelView;
        }

        @Override
        public void onClick(View view) {
            // The current text decides the direction: the all string switches to withdraw with
            // setExpanded(false), and any other text switches back with setExpanded(true).
            if (allLabel.equals(labelView.getText().toString())) {
                labelView.setText(withdrawLabel);
                adapter.setExpanded(false);
            } else {
                labelView.setText(allLabel);
                adapter.setExpanded(true);
            }
        }
    }

    /**
     * Returns the groups after empty ones were removed, or null while no groups are known yet.
     */
    public List<GridItem> getGridItems() {
        return gridItems;
    }

}

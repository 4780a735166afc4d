/*
 * Shows the rooms a hotel supplier offers for a chosen stay and leads the user toward booking one.
 * onCreate reads the hotel, supplier and date extras, initViews builds a guest summary that
 * depends on the supplier, and initData asks TravelApi for rooms; the shared callback fills the
 * list through setRoomsAdapter. Tapping a row fills the detail panel, and ordering goes through
 * gotoNext, which for suppliers other than agoda re-queries the single product before gotoActivity
 * either routes to login or calls onLoginSuccess to open the booking form. The guest popups and
 * the calendar result rewrite the shared rooms, adults, children and date fields, set isFirst and
 * reload.
 */
package com.travel.koubei.activity.order.hotel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.adapter.recycler.HotelOrderAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.NumberSelector;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HotelOrderActivity extends BaseActivity implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private HotelOrderAdapter adapter;

    /**
     * Summary labels used by the agoda and elong layouts. first_num_text and second_num_text also
     * serve as the source the agoda and elong popups read their starting values from.
     */
    private TextView tag_title;
    private TextView first_num_text;
    private TextView first_num_tag;
    private TextView second_num_text;
    private TextView second_num_tag;
    /**
     * Clickable header that opens the date calendar.
     */
    private RelativeLayout tag;
    /**
     * Overlay showing one room's details. While it is visible the title bar buttons are hidden,
     * and back or cancel closes it.
     */
    private RelativeLayout detailLayout;
    private TextView startTime;
    private TextView endTime;
    /**
     * Full-screen progress overlay. Its image's background is cast to AnimationDrawable, so the
     * layout must give progressImageView an animation-list background or the cast throws.
     */
    private RelativeLayout processRelativeLayout;
    private ImageView progressImageView;
    private TextView orderBtn;
    private ImageView cancel;
    private AnimationDrawable animation;

    private RelativeLayout blank_layout;

    private TitleBar titleBar;

    /**
     * One popup instance, built lazily by whichever show method runs first. supplierNameEn never
     * changes after onCreate, so onClick always routes to the same show method and only one
     * variant is ever built.
     */
    private PopupWindow setPopupWindow;//弹框
    private NumberSelector firstSelector;//人数，房间数
    private NumberSelector secondSelector;
    private NumberSelector thrSelector;//只有孩童数

    /**
     * When true, the next list request shows the full-screen progress overlay; onFinish clears it.
     * Pull-to-refresh leaves it false, so that path relies on the list's own refresh indicator,
     * while popup submits and date changes set it back to true before reloading.
     */
    private boolean isFirst = true;

    /**
     * Defaults to 0 when the extra is absent.
     */
    private int hotelId;
    private String supplierNameCn;
    private String supplierNameEn;
    private String nameString;
    private String timeIn;
    private String timeOut;

    /**
     * Guest counts are kept as strings because they go straight into TextViews and the API call.
     * Whenever they are parsed with Integer.valueOf or parseInt, they must stay numeric. Defaults
     * are 0 children, 1 room and 2 adults.
     */
    private String children = "0";
    private String rooms = "1";
    private String adults = "2";

    private DecimalFormat df;

    private TwoColumnTable table;

    /**
     * Rooms from the most recent successful list request.
     */
    private List<RoomsBean.RoomsEntity> list;

    private CommonPreferenceDAO preferenceDAO;

    /**
     * The room the user is acting on. A row click or order click sets it, gotoNext may replace it
     * with the re-queried entity, and onLoginSuccess sends it on.
     */
    private RoomsBean.RoomsEntity roomsEntity;

    private TextView haoqiaoRooms;
    private TextView haoqiaoAdults;
    private TextView haoqiaoChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order);
        activityName = "酒店预订--房型选择";
        // Fields must be filled before initViews, which branches on supplierNameEn and reads
        // timeIn and timeOut. Views must exist before initData, because the request callback
        // touches them. Without extras the screen closes at once.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            supplierNameCn = bundle.getString("supplier_name_cn");
            supplierNameEn = bundle.getString("supplier_name_en");
            hotelId = bundle.getInt("jump_to_platform_id", 0);
            nameString = bundle.getString("jump_to_platform_name");
            timeIn = bundle.getString("jump_to_platform_timein");
            timeOut = bundle.getString("jump_to_platform_timeout");

            preferenceDAO = new CommonPreferenceDAO(this);

            initViews();
            initData();
        } else {
            finish();
        }
    }

    /**
     * Creates the adapter and its two click listeners only on the first call; later calls only
     * replace the data. The order button's position is used directly, while the row-click position
     * is reduced by one before the lookup, so the two callbacks count rows differently.
     */
    private void setRoomsAdapter(List<RoomsBean.RoomsEntity> list) {
        if (adapter == null) {
            adapter = new HotelOrderAdapter(recyclerView);
            adapter.setOnOrderClickListner(new HotelOrderAdapter.OnOrderListner() {
                @Override
                public void onOrderClick(int position) {
                    roomsEntity = adapter.getItem(position);
                    gotoNext();
                }
            });
            adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                @Override
                public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                    roomsEntity = adapter.getItem(position-1);
                    initDetail(roomsEntity);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setDatas(list);
    }

    private void initViews() {
        detailLayout = (RelativeLayout) findView(R.id.detail_layout);
        blank_layout = (RelativeLayout) findView(R.id.blank_layout);

        blank_layout.setOnClickListener(this);

        tag_title = (TextView) findView(R.id.tag_title);
        first_num_text = (TextView) findView(R.id.first_num_text);
        first_num_tag = (TextView) findView(R.id.first_num_tag);
        second_num_text = (TextView) findView(R.id.second_num_text);
        second_num_tag = (TextView) findView(R.id.second_num_tag);

        table = (TwoColumnTable) findView(R.id.table);
        // Agoda shows a total-people and room count, elong shows adults and children, and any
        // other supplier swaps in a separate layout with three counters for rooms, adults and
        // children.
        if ("agoda".equalsIgnoreCase(supplierNameEn)) {
            //agoda
            tag_title.setText(R.string.days_in_num);
            first_num_tag.setText(R.string.days_in_people);
            first_num_text.setText(adults);
            second_num_tag.setText(R.string.days_in_rooms);
            second_num_text.setText(rooms);
        } else if ("elong".equalsIgnoreCase(supplierNameEn)) {
            //elong
            tag_title.setText(R.string.days_in_num_avg);
            first_num_tag.setText(R.string.days_in_adults);
            first_num_text.setText(adults);
            second_num_tag.setText(R.string.days_in_children);
            second_num_text.setText(children);
        } else {
            //好巧
            findViewById(R.id.normal_layout).setVisibility(View.GONE);
            findViewById(R.id.haoqiao_layout).setVisibility(View.VISIBLE);

            haoqiaoRooms = (TextView) findViewById(R.id.rooms_num);
            haoqiaoAdults = (TextView) findViewById(R.id.adults_num);
            haoqiaoChildren = (TextView) findViewById(R.id.children_num);

            haoqiaoRooms.setText(rooms);
            haoqiaoAdults.setText(adults);
            haoqiaoChildren.setText(children);
        }

        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh reloads with the current counts and dates. isFirst is not reset, so no
        // full-screen overlay appears.
        recyclerView.setOnRefreshListener(new XRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });



        tag = (RelativeLayout) findView(R.id.tag);
        tag.setOnClickListener(this);

        titleBar = (TitleBar) findViewById(R.id.titleView);
        titleBar.setTitle(nameString);

        startTime = (TextView) findViewById(R.id.hotel_start_time);
        endTime = (TextView) findViewById(R.id.hotel_end_time);


        processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
        progressImageView = (ImageView) findView(R.id.progressImageView);

        // Drops the first five characters of each date for a shorter label. Both values must be
        // non-null and at least five characters long, or substring throws.
        startTime.setText(timeIn.substring(5));
        endTime.setText(timeOut.substring(5));

        processRelativeLayout = (RelativeLayout) findView(R.id.processRelativeLayout);
        progressImageView = (ImageView) findView(R.id.progressImageView);

        orderBtn = (TextView) findView(R.id.order_btn);
        cancel = (ImageView) findView(R.id.cancel);

        cancel.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
    }

    /**
     * Adds a row only when the list exists and both key and value pass StringUtils.isEmpty as
     * non-empty, so missing room fields leave no blank rows.
     */
    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items != null && !StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(key, value));
        }
    }

    /**
     * Builds the detail rows for one room and shows the overlay. The title bar buttons are hidden
     * to match the overlay, and the cancel click and onBackPressed restore them.
     */
    private void initDetail(RoomsBean.RoomsEntity entity) {
        //标题
        titleBar.hideAllButtons(true);
        List<TwoColumnTable.Item> items = new ArrayList<>();
        addItem(items, getString(R.string.dialog_name), entity.getRoomName());

        // Tax and fees are summed into one extra amount and added to the base price. Example:
        // price 100, tax 3.5 and fees 1.25 give taxAndFee 4.75 and totalPrice 104.75, which are
        // formatted as "4.75" and "104.75".
        double taxAndFee = entity.getTax() + entity.getFees();
        double totalPrice = entity.getPrice() + taxAndFee;
        if (df == null) {
            // Locale.US keeps the decimal separator a dot, so the formatted text always parses
            // back into BigDecimal. With pattern "0.00", a total of 100 becomes "100.00".
            df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        }
        BigDecimal totleDecimalTax = new BigDecimal(df.format(taxAndFee));
        BigDecimal totleDecimal = new BigDecimal(df.format(totalPrice));
        // With no tax or fees, the price row shows only the total; otherwise a second string
        // format also shows the tax portion.
        if (taxAndFee == 0) {
            addItem(items, getString(R.string.dialog_price), getString(R.string.rooms_tax_fees, totleDecimal.toString()));
        } else {
            addItem(items, getString(R.string.dialog_price), getString(R.string.rooms_tax_fees_, totleDecimal.toString(), totleDecimalTax.toString()));
        }

        List<RoomsBean.RoomsEntity.SurchargesEntity> surchargesEntities = entity.getSurcharges();
        if (surchargesEntities != null && surchargesEntities.size() >= 1) {
            StringBuilder sb = new StringBuilder();
            // Each surcharge is labelled with a letter from its list position (0 gives 'A', 2
            // gives 'C') and marked by whether its charge type is "mandatory", compared ignoring
            // case. Letters follow the index, not a separate counter.
            for (int i = 0; i < surchargesEntities.size(); i++) {
                RoomsBean.RoomsEntity.SurchargesEntity child = surchargesEntities.get(i);
                if ("mandatory".equalsIgnoreCase(child.getCharge())) {
                    sb.append((char)(i + 65)).append(". ").append(child.getName()).append("")
                            .append(child.getInclusive()).append(getString(R.string.need_pay_before)).append("\n");
                } else {
                    sb.append((char)(i + 65)).append(". ").append(child.getName()).append("")
                            .append(child.getInclusive()).append(getString(R.string.not_pay_before)).append("\n");
                }

            }
            // Removes the trailing newline left by the last entry.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            addItem(items, getString(R.string.dialog_extra), sb.toString());
        }

        // A maximum of 0 or less is treated as unknown and left out.
        if (entity.getMaxPersonNum() > 0) {
            addItem(items, getString(R.string.dialog_max_people), entity.getMaxPersonNum()+"");
        }
        addItem(items, getString(R.string.dialog_breakfast), entity.getBreakfast());
        addItem(items, getString(R.string.dialog_service), entity.getFacility());
        addItem(items, getString(R.string.dialog_internet), entity.getInternet());
        addItem(items, getString(R.string.dialog_tips), Html.fromHtml(entity.getProductDesc()).toString());
        addItem(items, getString(R.string.dialog_cancel_tips), entity.getCancellationDesc());

        table.setItems(items);
        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared callback for the full room-list request. The overlay is shown and hidden only when
     * isFirst is set, and a failure replaces the list with an empty one so rooms from an earlier
     * stay or guest count are not left on screen.
     */
    private RequestCallBack<RoomsBean> request = new RequestCallBack<RoomsBean>() {
        @Override
        public void onStart() {
            if (isFirst) {
                processRelativeLayout.setVisibility(View.VISIBLE);
                animation = (AnimationDrawable) progressImageView.getBackground();
                animation.start();
            }
        }

        @Override
        public void onSuccess(RoomsBean result) {
            list = result.getRooms();
            setRoomsAdapter(list);
            // All rooms arrive in one response, so paging is switched off before the refresh
            // indicator is closed.
            recyclerView.noMoreLoading();
            recyclerView.refreshComplete();
        }

        @Override
        public void onException(Throwable t) {
            recyclerView.refreshError();
            setRoomsAdapter(new ArrayList<RoomsBean.RoomsEntity>());
        }

        @Override
        public void onFinish() {
            if (isFirst) {
                // Clearing the flag here makes later pull-to-refresh loads skip the overlay until
                // a caller sets it again.
                isFirst = false;
                processRelativeLayout.setVisibility(View.GONE);
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    };

    private void initData() {
        // The empty product id asks for every room. gotoNext sends a real product id to fetch a
        // single room.
        TravelApi.getHotelRooms(hotelId, supplierNameEn, timeIn, timeOut, "", rooms, adults, children, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag:
                startCalendar();
                break;
            case R.id.blank_layout:
                // Picks the popup by supplier, matching the layout initViews chose.
                if ("agoda".equalsIgnoreCase(supplierNameEn)) {
                    showAgodaPopup();
                } else if ("elong".equalsIgnoreCase(supplierNameEn)) {
                    showElongPopup();
                } else {
                    showHaoqiaoPopup();
                }
                break;
            case R.id.cancel:
                detailLayout.setVisibility(View.GONE);
                titleBar.hideAllButtons(false);
                break;
            // Relies on roomsEntity having been set by an earlier row click that opened the detail
            // panel.
            case R.id.order_btn:
                gotoNext();
                break;
        }
    }

    /**
     * Opens the calendar with request code 0 and the current dates. onActivityResult accepts only
     * that code.
     */
    private void startCalendar() {
        Intent intent = new Intent(this, HotelCalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("jump_to_platform_name", nameString);
        bundle.putString("jump_to_platform_timein", timeIn);
        bundle.putString("jump_to_platform_timeout", timeOut);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Guest popup for agoda: the first selector is the room count and the second is total people.
     * It keeps rooms no greater than people.
     */
    private void showAgodaPopup() {
        if (setPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_window_hotel_rooms, null);
            // Width -1 is ViewGroup.LayoutParams.MATCH_PARENT. The height is half of windowHeight.
            setPopupWindow = new PopupWindow(view,
                    -1, windowHeight / 2, true);//第二个参数必须设置 第三个参数一定要设为true
            // 设置动画
            setPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

            setPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Undoes the dimming applied when the popup is shown, on every kind of dismiss.
            setPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView firstTextView = (TextView) view.findViewById(R.id.first_text);
            TextView scondTextView = (TextView) view.findViewById(R.id.second_text);

            title.setText(R.string.all_people_setting);
            firstTextView.setText(R.string.all_rooms_setting);
            scondTextView.setText(R.string.all_adults_setting);

            firstSelector = (NumberSelector) view.findViewById(R.id.first_selector);
            firstSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
                @Override
                public void onNumberChange(View view, int currentNumber) {
                    // Rooms may not exceed people. Example: with 2 people, raising rooms to 3
                    // resets rooms to 2.
                    if (currentNumber > secondSelector.getNum()) {
                        T.showShort(HotelOrderActivity.this, R.string.all_setting_tips1);
                        firstSelector.setValue(secondSelector.getNum());
                        return;
                    }
                }
            });

            secondSelector = (NumberSelector) view.findViewById(R.id.second_selector);
            secondSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
                @Override
                public void onNumberChange(View view, int currentNumber) {
                    // People may not fall below rooms. Example: with 2 rooms, lowering people to 1
                    // resets people to 2.
                    if (currentNumber < firstSelector.getNum()) {
                        T.showShort(HotelOrderActivity.this, R.string.all_setting_tips2);
                        secondSelector.setValue(firstSelector.getNum());
                        return;
                    }
                }
            });

            View submit = view.findViewById(R.id.bottom_sure);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The labels are swapped against the selectors on purpose: first_num_text
                    // shows people (second selector) and second_num_text shows rooms (first
                    // selector), matching initViews.
                    first_num_text.setText("" + secondSelector.getNum());
                    second_num_text.setText("" + firstSelector.getNum());
                    adults = "" + secondSelector.getNum();
                    rooms = "" + firstSelector.getNum();
                    isFirst = true;
                    initData();
                    setPopupWindow.dismiss();
                }
            });
        }
        // Selectors are reseeded from the labels on every show, so edits made before a dismiss
        // without submit are discarded.
        firstSelector.setValue(Integer.valueOf(second_num_text.getText().toString()));
        secondSelector.setValue(Integer.valueOf(first_num_text.getText().toString()));

        setPopupWindow.setOutsideTouchable(false);// 这个一定要设为false
        setPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopupWindow.showAtLocation((View) findViewById(R.id.main_activity), Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is open.
        backgroundAlpha(0.4f);
    }


    /**
     * Guest popup for elong: the first selector is adults and the second is children. There is no
     * cross-check between them, and the room count is not changed.
     */
    private void showElongPopup() {
        if (setPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_window_hotel_rooms, null);
            setPopupWindow = new PopupWindow(view,
                    -1, windowHeight / 2, true);//第二个参数必须设置 第三个参数一定要设为true
            // 设置动画
            setPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

            setPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            setPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView firstTextView = (TextView) view.findViewById(R.id.first_text);
            TextView scondTextView = (TextView) view.findViewById(R.id.second_text);

            title.setText(R.string.per_people_setting);
            firstTextView.setText(R.string.per_adults_setting);
            scondTextView.setText(R.string.per_children_setting);

            firstSelector = (NumberSelector) view.findViewById(R.id.first_selector);
            firstSelector.setNeedMaxNum(false);

            secondSelector = (NumberSelector) view.findViewById(R.id.second_selector);
            secondSelector.setNeedMaxNum(false);

            View submit = view.findViewById(R.id.bottom_sure);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    first_num_text.setText("" + firstSelector.getNum());
                    second_num_text.setText("" + secondSelector.getNum());
                    adults = "" + firstSelector.getNum();
                    children = "" + secondSelector.getNum();
                    isFirst = true;
                    initData();
                    setPopupWindow.dismiss();
                }
            });
        }
        // Seeded from the labels, so unsaved edits from an earlier dismissal are dropped.
        firstSelector.setValue(Integer.valueOf(first_num_text.getText().toString()));
        secondSelector.setValue(Integer.valueOf(second_num_text.getText().toString()));

        setPopupWindow.setOutsideTouchable(false);// 这个一定要设为false
        setPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopupWindow.showAtLocation((View) findViewById(R.id.main_activity), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.4f);
    }


    /**
     * Guest popup for other suppliers, with a third row made visible for children. It writes
     * rooms, adults and children together.
     */
    private void showHaoqiaoPopup() {
        if (setPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_window_hotel_rooms, null);
            setPopupWindow = new PopupWindow(view,
                    -1, windowHeight / 2, true);//第二个参数必须设置 第三个参数一定要设为true
            // 设置动画
            setPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

            setPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            setPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    backgroundAlpha(1);
                }
            });

            // The layout keeps the third selector row hidden unless this variant turns it on.
            view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView firstTextView = (TextView) view.findViewById(R.id.first_text);
            TextView scondTextView = (TextView) view.findViewById(R.id.second_text);
            TextView thrTextView = (TextView) view.findViewById(R.id.thr_text);

            title.setText(R.string.haoqiao_hotel_setting);
            firstTextView.setText(R.string.all_rooms_setting);
            scondTextView.setText(R.string.per_adults_setting);
            thrTextView.setText(R.string.per_children_setting);

            firstSelector = (NumberSelector) view.findViewById(R.id.first_selector);
            firstSelector.setNeedMaxNum(false);

            secondSelector = (NumberSelector) view.findViewById(R.id.second_selector);
            secondSelector.setNeedMaxNum(false);

            thrSelector = (NumberSelector) view.findViewById(R.id.thr_selector);
            thrSelector.setNeedMaxNum(false);

            View submit = view.findViewById(R.id.bottom_sure);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are updated before the labels and initData, so the reload sends the
                    // new counts.
                    rooms = "" + firstSelector.getNum();
                    adults = "" + secondSelector.getNum();
                    children = "" + thrSelector.getNum();
                    haoqiaoRooms.setText(rooms);
                    haoqiaoAdults.setText(adults);
                    haoqiaoChildren.setText(children);
                    isFirst = true;
                    initData();
                    setPopupWindow.dismiss();
                }
            });
        }
        // Unlike the other two popups, this one seeds from the fields rather than from label text.
        firstSelector.setValue(Integer.valueOf(rooms));
        secondSelector.setValue(Integer.valueOf(adults));
        thrSelector.setValue(Integer.valueOf(children));

        setPopupWindow.setOutsideTouchable(false);// 这个一定要设为false
        setPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopupWindow.showAtLocation((View) findViewById(R.id.main_activity), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.4f);
    }

    /**
     * Sets the whole window's alpha: 0.4 while a popup is open and 1 when it is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Agoda books the room from the list directly. Other suppliers first re-query with the room's
     * product id and book the first room returned, or show a message if none comes back. A
     * RetZeroException shows the shortage message; other failures show nothing here.
     */
    private void gotoNext() {
        if ("agoda".equalsIgnoreCase(supplierNameEn)) {
            gotoActivity(roomsEntity);
        } else {
            TravelApi.getHotelRooms(hotelId, supplierNameEn, timeIn, timeOut, roomsEntity.getProductId(), rooms, adults, children, new RequestCallBack<RoomsBean>(){
                @Override
                public void onStart() {
                    // Shown unconditionally, unlike the list request, because this request has no
                    // pull-to-refresh indicator.
                    processRelativeLayout.setVisibility(View.VISIBLE);
                    animation = (AnimationDrawable) progressImageView.getBackground();
                    animation.start();
                }

                @Override
                public void onSuccess(RoomsBean result) {
                    if (result.getRooms() != null && result.getRooms().size() > 0) {
                        roomsEntity = result.getRooms().get(0);
                        if (roomsEntity.getMaxPersonNum() == 0) {
                            // A room with no person limit gets the chosen adult count.
                            roomsEntity.setMaxPersonNum(Integer.valueOf(adults));
                        }
                        gotoActivity(roomsEntity);
                    } else {
                        T.show(HotelOrderActivity.this, R.string.order_status_2_);
                    }
                }

                @Override
                public void onException(Throwable t) {
                    if (t instanceof RetZeroException) {
                        //retZero异常
                        T.show(getString(R.string.shortage_housing));
                    }
                }

                @Override
                public void onFinish() {
                    processRelativeLayout.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.stop();
                    }
                }

                @Override
                public boolean isMsgToast() {
                    return false;
                }
            });
        }
    }

    @Override
    public void onLoginSuccess(Intent intent) {
        Intent mIntent = new Intent(this, HotelOrderBlankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("jump_to_platform_id", hotelId);
        bundle.putString("jump_to_platform_name", nameString);
        bundle.putString("jump_to_platform_timein", timeIn);
        bundle.putString("jump_to_platform_timeout", timeOut);
        bundle.putString("supplier_name_en", supplierNameEn);
        bundle.putString("supplier_name_cn", supplierNameCn);
        bundle.putInt("totalPerson", Integer.valueOf(adults));
        bundle.putInt("roomNum", Integer.parseInt(rooms));
        bundle.putInt("children", Integer.parseInt(children));
        bundle.putSerializable("jump_to_rooms", roomsEntity);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * Records an "order_hotel_blank" event tagged with the supplier's Chinese name, then checks
     * the stored session id. An empty id sends the user to login through IntentUtils; otherwise
     * the booking form opens at once. onLoginSuccess reads the roomsEntity field, not this
     * parameter.
     */
    private void gotoActivity(RoomsBean.RoomsEntity roomsEntity) {
        HashMap<String, String> event = new HashMap<>();
        event.put("siteName", supplierNameCn);
        EventManager.getInstance().onEvent(this, "order_hotel_blank", event);
        if (TextUtils.isEmpty(preferenceDAO.getSessionId())){
            Intent intent = new Intent(this, LoginActivity.class);
            IntentUtils.gotoLogin(this, intent);
        } else {
            onLoginSuccess(new Intent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the calendar request (code 0) returning result code 1 carries new dates.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String mTimeIn = bundle.getString("jump_to_platform_timein");
                String mTimeOut = bundle.getString("jump_to_platform_timeout");
                // Reloads only when a date actually changed. Re-selecting the same stay keeps the
                // current list without a request.
                if (!timeIn.equals(mTimeIn) || !timeOut.equals(mTimeOut)) {
                    timeIn = mTimeIn;
                    timeOut = mTimeOut;
                    startTime.setText(timeIn.substring(5));
                    endTime.setText(timeOut.substring(5));
                    isFirst = true;
                    initData();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the detail overlay and restores the title bar buttons, the same way
        // cancel does, and leaves the screen only when the overlay is hidden.
        if (detailLayout.getVisibility() == View.VISIBLE){
            detailLayout.setVisibility(View.GONE);
            titleBar.hideAllButtons(false);
        } else {
            super.onBackPressed();
        }
    }
}

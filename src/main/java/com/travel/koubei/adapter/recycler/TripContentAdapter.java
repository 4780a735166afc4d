/*
 * Builds one RecyclerView list for a trip itinerary out of five stacked elements: a cover row, one
 * header row per day, hotel rows, place rows and a closing row. Each element's getParentPosition
 * turns an index in its own data list into a flat adapter position, using per-day place and hotel
 * counts that setPlaceCountOfDays rebuilds from the lists passed in. Every update method therefore
 * resets those counts and the element data before it calls a notify method. Clicks, swipes and the
 * cover switch read values back from view tags written in fillData and forward them to optional
 * listener interfaces, which do nothing when unset. The adapter tracks open swipe rows so at most
 * one stays open, and its attach and detach hooks report the empty height left below a short list.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.IActivityName;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.adapter.tripcontent.bean.TipBean;
import com.travel.koubei.base.recycleradapter.RecyclerViewHolder;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecyclerAdapterElement;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecylerViewAdapter;
import com.travel.koubei.base.recycleradapter.helper.ItemTouchHelperAdapter;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.SP;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.SlideSwitch;
import com.travel.koubei.widget.SmallCalendar;
import com.travel.koubei.widget.SwipeItemLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TripContentAdapter extends ComplexRecylerViewAdapter implements ItemTouchHelperAdapter ,IActivityName{
    private DayElement dayElement;
    private HotelElement hotelElement;
    private PlaceElement placeElement;

    private String name;
    private String citys;
    private String cover;

    /**
     * Per-day tallies indexed by day minus one: places, hotels, and a 0/1 flag for a morning
     * (non-night) hotel; every getParentPosition reads them, so they must match the element data.
     */
    private List<Integer> placeCountOfDays;
    private List<Integer> hotelCountOfDays;
    private List<Integer> morningHotelOfDays;
    /**
     * Parses the day header date built as year + "." + date, so getDate is expected in "MM.dd"
     * form.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
    private List<DayBean> days;
    private OnChangeListener onChangeListener;
    private OnDayClickListener onDayClickListener;
    private OnDisallowClickListener onDisallowClickListener;
    private OnHotelListener onHotelListener;
    private OnPlaceListener onPlaceListener;
    private OnSwitchChangeListener onSwitchChangeListener;
    private OnJumpDetailListener onJumpDetailListener;
    private OnScreenHeightChangeListener onScreenHeightChangeListener;
    /**
     * Cover switch state, read from and written to SP under "TRIP_CONTENT_OPEN"; it defaults to
     * true when nothing is stored.
     */
    private boolean isOpen = true;
    /**
     * Colour value 0 is fully transparent; it is used for the day header background when the day
     * is collapsed or has no items.
     */
    private int transparent = 0;
    private int solidGreen = Color.parseColor("#CFEFE4");
    private int transparentGreen = Color.parseColor("#333AD2A2");
    private int grey = Color.parseColor("#F4F4F4");

    /**
     * Usable list height in pixels; bottomHeight is the last value sent to the screen-height
     * listener, so a repeated value is not sent again.
     */
    private int screenHeight;
    private int bottomHeight;

    /**
     * Applied to each row's SwipeItemLayout only when the row is bound, so changing it affects
     * rows bound afterwards.
     */
    public boolean isSwipe = true;

    /**
     * Compared against the entity's traffic mode string to pick the traffic icon; any other mode
     * leaves the icon as it was last bound.
     */
    final String DRIVING = "DRIVING";
    final String TRANSIT = "TRANSIT";
    final String WALKING = "WALKING";

    /**
     * Swipe rows currently open and their flat positions; the swipe delegates and
     * closeOpenedSwipeItemLayoutWithAnim keep both lists in step.
     */
    private List<SwipeItemLayout> mOpenedSil;
    private List<Integer> mOpenedPos;

    public TripContentAdapter(RecyclerView recyclerView, final List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels, String name, String citys, String cover) {
        super(recyclerView);
        isOpen = (boolean) SP.get(mContext, "TRIP_CONTENT_OPEN", true);
        // Screen height minus the status bar minus 49.5dp; changeHeight caps the summed row
        // heights at this value.
        screenHeight = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusHeight(mContext) - DensityUtil.dip2px(mContext,49.5f);
        bottomHeight = 0;
        placeCountOfDays = new ArrayList<>();
        hotelCountOfDays = new ArrayList<>();
        morningHotelOfDays = new ArrayList<>();
        // The counts must exist before the elements are added, because every element's
        // getParentPosition reads them.
        setPlaceCountOfDays(days, places, hotels);
        mOpenedSil = new ArrayList<>();
        mOpenedPos = new ArrayList<>();

        if (days != null && days.size() > 0) {
            // The first day is marked not swappable; an empty or null list skips this.
            days.get(0).setIsSwapable(false);
        }

        this.days = days;

        // One "THE END" TipBean list backs both the cover and the closing element, so each of them
        // has exactly one row.
        List<TipBean> end = new ArrayList<>();
        TipBean et = new TipBean().setTitle("THE END");
        end.add(et);

        this.name = name;
        this.citys = citys;
        this.cover = cover;

        // 封面
        ComplexRecyclerAdapterElement<TipBean> coverElement = new ComplexRecyclerAdapterElement<TipBean>(R.layout.user_trip_item_cover) {

            // The cover is always the first flat row.
            @Override
            protected int getParentPosition(int childPosition) {
                return 0;
            }

            @Override
            protected void fillData(ViewHolderHelper setter, int position, TipBean entity) {
                setter.setText(R.id.trip_name,TripContentAdapter.this.name);
                setter.setText(R.id.trip_city_name,TripContentAdapter.this.citys);
                imageLoader.setHotCityImage(setter.getImageView(R.id.cover),TripContentAdapter.this.cover);
                // The switch is rebound on every cover bind, so setOpen followed by
                // notifyItemChanged(0) updates its state.
                SlideSwitch sw = (SlideSwitch) setter.getView(R.id.switchShrink);
                sw.setOn(isOpen);
                sw.setOnStateChangedListener(onSwitchClickListener);
            }
        };

        coverElement.setDatas(end);
        // Elements are added in the order cover, day, hotel, place, end; flat positions still come
        // from each element's own getParentPosition.
        addElement(coverElement);


        // 天数
        dayElement = new DayElement(days);
        addElement(dayElement);

        // 酒店
        hotelElement = new HotelElement(hotels);
        addElement(hotelElement);

        // 地点
        placeElement = new PlaceElement(places);
        addElement(placeElement);

        // 结尾
        ComplexRecyclerAdapterElement<TipBean> end1 = new ComplexRecyclerAdapterElement<TipBean>(R.layout.user_trip_end_item_view) {
            // The end row follows every day header, hotel and place, plus one for the cover; for
            // example, 2 days, 1 hotel and 3 places give 2 + 1 + 3 + 1 = 7, the last of 8 rows.
            @Override
            protected int getParentPosition(int childPosition) {
                return dayElement.getSize() + 1 + placeElement.getSize() + hotelElement.getSize();
            }

            @Override
            protected void fillData(ViewHolderHelper setter, int position, TipBean entity) {
                setter.setText(R.id.itemTitleTextView, entity.getTitle());
                ((TextView) setter.getView(R.id.itemTitleTextView)).getPaint().setFakeBoldText(true);
                // The end row shows only its bottom mask, so the column drawn through the list
                // ends here.
                setter.hideView(R.id.topMask);
                setter.showView(R.id.bottomMask);
            }
        };

        end1.setDatas(end);
        addElement(end1);
    }

    /**
     * Resets all three tallies to one zero per day, then counts each place and hotel under its
     * 1-based day; a day value outside 1..days.size() throws from List.set.
     */
    private void setPlaceCountOfDays(List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels) {
        placeCountOfDays.clear();
        hotelCountOfDays.clear();
        morningHotelOfDays.clear();
        for (int i = 0; i < days.size(); i++) {
            placeCountOfDays.add(0);
            hotelCountOfDays.add(0);
            morningHotelOfDays.add(0);
        }

        // Places must be ordered by day for PlaceElement.getParentPosition, which adds the global
        // child index to these counts.
        for (PlaceBean placeBean : places) {
            UserTripContentEntity entity = placeBean.getEntity();
            int day = entity.getDay();
            placeCountOfDays.set(day - 1, placeCountOfDays.get(day - 1) + 1);
        }

        for (HotelBean placeBean : hotels) {
            UserTripContentEntity entity = placeBean.getEntity();
            int day = entity.getDay();
            hotelCountOfDays.set(day - 1, hotelCountOfDays.get(day - 1) + 1);
            // A day is flagged as having a morning hotel if any of its hotels is not a night
            // hotel; the flag is 0 or 1, never a count.
            if (!placeBean.isNight()) {
                morningHotelOfDays.set(day - 1, 1);
            }
        }

        int sum = 0;
        for (int i = 0; i < days.size(); i++) {
            sum++;
            sum += placeCountOfDays.get(i);
            sum += hotelCountOfDays.get(i);
        }

    }

    /**
     * Only forwards the drag positions to the change listener; returning false tells the touch
     * helper that the adapter itself moved nothing.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (onChangeListener != null) {
            onChangeListener.onChange(fromPosition, toPosition);
        }
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public String getActivityName() {
        return "行程规划--行程单页";
    }


    /**
     * Receives drag moves from onItemMove; positions are flat adapter positions.
     */
    public interface OnChangeListener {
        void onChange(int fromPosition, int toPosition);

        void onChangeConfig(int day);
    }

    /**
     * onDelete receives the 1-based day number taken from the delete button's tag, and onShrink
     * receives that day with the requested collapsed state.
     */
    public interface OnDayClickListener {
        void onDelete(int position);

        void onShrink(int day, boolean shouldShrink);
    }

    /**
     * Returning true blocks the day toggle and the place change and delete buttons.
     */
    public interface OnDisallowClickListener {
        boolean onDisallowClick();
    }

    /**
     * Called with true when the cover switch is turned off, meaning the days should collapse.
     */
    public interface OnSwitchChangeListener {
        void onSwitchChange(boolean shouldShrink);
    }

    /**
     * Receives the height in pixels left below the last row, between 0 and screenHeight.
     */
    public interface OnScreenHeightChangeListener {
        void onScreenHeightChange(int bottomHeight);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public void setOnDisallowClickListener(OnDisallowClickListener onDisallowClickListener) {
        this.onDisallowClickListener = onDisallowClickListener;
    }

    /**
     * Toggles a day header between collapsed and expanded; nothing happens without a day listener
     * or when the disallow listener returns true.
     */
    private View.OnClickListener onDayButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onDayClickListener == null) {
                return;
            }
            if (onDisallowClickListener == null || !onDisallowClickListener.onDisallowClick()) {//如果不允许操作则直接返回
                int day = (int) view.getTag(R.id.tag_value);
                // The day comes from the tag set in DayElement.fillData and is 1-based, so it is
                // shifted to index the days list and the tallies.
                boolean shouldShrink = !days.get(day - 1).isShrink();
                // Expanding is always forwarded, but a day with no places and no hotels is never
                // collapsed; for example, an expanded day 3 with zero of each gives shouldShrink
                // true and both counts 0, so onShrink is not called.
                if (!shouldShrink || placeCountOfDays.get(day - 1) != 0 || hotelCountOfDays.get(day - 1) != 0) {
                    onDayClickListener.onShrink(day, shouldShrink);
                }
            }
        }
    };

    /**
     * Swipe-row delete for a whole day: open rows are closed with animation before the listener
     * gets the day.
     */
    private View.OnClickListener onDayDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onDayClickListener == null) {
                return;
            }
            // The day number is stored as the view's plain tag, not under R.id.tag_value, in
            // DayElement.fillData.
            int day = (int) view.getTag();
            closeOpenedSwipeItemLayoutWithAnim();
            onDayClickListener.onDelete(day);
        }
    };

    /**
     * position is the hotel's index in the hotel list; pOfParent is its flat adapter position.
     */
    public interface OnHotelListener {
        void onChange(int position);

        void onDelete(int position, int pOfParent);

        /**
         * Stored under tag_value_2 on the change and delete buttons to tell the shared click
         * listener which callback to call.
         */
        enum Action {
            Change, Delete
        }

    }

    public void setOnHotelListener(OnHotelListener onHotelListener) {
        this.onHotelListener = onHotelListener;
    }

    private View.OnClickListener onHotelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (onHotelListener == null) {
                return;
            }
            // tag_value holds the index in the hotel list and tag_value_2 holds the Action, both
            // written in HotelElement.fillData.
            int position = (int) view.getTag(R.id.tag_value);
            OnHotelListener.Action action = (OnHotelListener.Action) view.getTag(R.id.tag_value_2);
            switch (action) {
                case Change:
                    onHotelListener.onChange(position);
                    break;
                case Delete:
                    // Only the delete button carries the flat position under tag_position.
                    int pOfParent = (int) view.getTag(R.id.tag_position);
                    onHotelListener.onDelete(position, pOfParent);
                    break;
            }
        }
    };

    /**
     * Hotel rows: a morning hotel sits directly under its day header and a night hotel is the last
     * row of its day.
     */
    private class HotelElement extends ComplexRecyclerAdapterElement<HotelBean> {
        public HotelElement(List<HotelBean> entitys) {
            super(R.layout.user_trip_normal_item_new);
            setDatas(entitys);
        }

        /**
         * Flat position = day + 1 + the count of rows before this hotel within the day columns;
         * day headers before it are covered by day and the cover by the 1.
         */
        @Override
        protected int getParentPosition(int childPosition) {
            HotelBean hotelBean = getItem(childPosition);
            UserTripContentEntity entity = hotelBean.getEntity();
            int day = entity.getDay();

            int count = 0;
            // Night hotel: counts all rows of earlier days and of its own day, then subtracts one
            // so it lands on the day's last slot. Example: day 1 with a morning hotel, 2 places
            // and a night hotel has counts 2 + 2 = 4, minus 1 = 3, so 1 + 1 + 3 = 5, after header
            // 1, hotel 2 and places 3 and 4.
            if (getItem(childPosition).isNight()) {
                for (int i = 0; i < day; i++) {
                    count += placeCountOfDays.get(i);
                    count += hotelCountOfDays.get(i);
                }
                count--;
            } else {
                // Morning hotel: counts only earlier days' rows, giving the slot right after the
                // day header; on day 1 this is 1 + 1 + 0 = 2.
                for (int i = 0; i < day - 1; i++) {
                    count += placeCountOfDays.get(i);
                    count += hotelCountOfDays.get(i);
                }
            }

            return day + 1 + count;
        }

        @Override
        protected void fillData(ViewHolderHelper setter, int position, HotelBean item) {
            setter.setImageResource(R.id.itemTypeImageView, R.drawable.trip_icon_hotel);
            UserTripContentEntity entity = item.getEntity();

            // 中文名
            String name_cn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
            // Hidden with INVISIBLE rather than GONE, so the row keeps its layout when there is no
            // name.
            if (TextUtils.isEmpty(name_cn)) {
                setter.setVisibility(R.id.itemTitleTextView, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.itemTitleTextView, View.VISIBLE);
                setter.setText(R.id.itemTitleTextView, name_cn);
            }

            // 英文名
            String name_en = StringUtils.getLanguageString(entity.getName(), "");
            // The second line is hidden when it would repeat the first name.
            if (name_en.equals(name_cn)) name_en = null;

            if (TextUtils.isEmpty(name_en)) {
                setter.setVisibility(R.id.itemTitleTextViewEn, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.itemTitleTextViewEn, View.VISIBLE);
                setter.setText(R.id.itemTitleTextViewEn, name_en);
            }


            // 评价
            String reviewRatingString = "";
            String score = entity.getScore();
            ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating(0);
            // The rating bar was reset to 0 above, so a recycled row shows no stars when this
            // entity has no score.
            if (!TextUtils.isEmpty(score)) {
                score = StringUtils.initScore(score);
                // The plural unit is used above 1.0, so a score of exactly 1.0 takes the singular
                // unit.
                if (Double.parseDouble(score) > 1.0) {
                    reviewRatingString += score + mContext.getString(R.string.unit_points);
                } else {
                    reviewRatingString += score + mContext.getString(R.string.unit_point);
                }

                try {
                    double scoredouble = Double.valueOf(score);
                    // The 10-point score is halved, and the fraction left over is scaled by 0.72
                    // so the partial star fits the bar's star spacing. Example: 8.5 gives 4.25, so
                    // 4 + 0.25 × 0.72 = 4.18 stars; a parse failure leaves the bar at 0.
                    int scoreint =(int)(scoredouble / 2);
                    double fScore =((scoredouble / 2) -scoreint)*0.72; //设置评分条星星之间的间隔
                    scoredouble = scoreint + fScore;
                    RatingBar reviewRatingBar = (RatingBar) setter.getView(R.id.reviewRatingBar);
                    reviewRatingBar.setRating((float) scoredouble);
                } catch (Exception e) {
                }
            }

            // 评论数
            int count = 0;
            // A review count that will not parse is shown as 0.
            try {
                count = Integer.parseInt(entity.getReviewCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The count is appended after the score with "/" when a score exists; counts of 0 or 1
            // take the singular unit.
            if (count > 1) {
                if (TextUtils.isEmpty(reviewRatingString)) {
                    reviewRatingString += count + mContext.getString(R.string.unit_reviews);
                } else {
                    reviewRatingString += "/" + count + mContext.getString(R.string.unit_reviews);
                }
            } else {
                if (TextUtils.isEmpty(reviewRatingString)) {
                    reviewRatingString += count + mContext.getString(R.string.unit_review);
                } else {
                    reviewRatingString += "/" + count + mContext.getString(R.string.unit_review);
                }
            }
            setter.setText(R.id.reviewTextView, reviewRatingString);


            // Morning hotels use the hint colour and night hotels the normal title colour.
            if (!item.isNight()) {
                setter.setTextColor(R.id.itemTitleTextView, ColorUtils.getTripHint());
            } else {
                setter.setTextColor(R.id.itemTitleTextView, ColorUtils.getTripTitle());
            }

            // 图片
            ImageView imageView = setter.getImageView(R.id.cover);
            // The cover URL is cached in the view's tag so a rebind with the same URL does not
            // load the image again.
            Object tag = imageView.getTag(R.id.tag_value);
            if (tag == null || !tag.equals(entity.getCover())) {
                imageView.setTag(R.id.tag_value, entity.getCover());
                imageLoader.setHotelImage(imageView, entity.getCover());
            }

            // Hotels always use the change and delete back panel, never the single-delete panel
            // used by activities and shopping.
            setter.goneView(R.id.other_back);

            View front = setter.getView(R.id.front);
            front.setTag(R.id.tag_value, entity.getRecordId());
            // The front tags are read by onJumpDetailClickListener; hotels pass the fixed module
            // value 1 instead of an entity module type.
            front.setTag(R.id.tag_value_2, 1);
            front.setOnClickListener(onJumpDetailClickListener);


            View hotelChange = setter.getView(R.id.hotel_change);
            // The change and delete buttons carry the index in the hotel list, which becomes the
            // listener's position argument.
            hotelChange.setTag(R.id.tag_value, position);
            hotelChange.setTag(R.id.tag_value_2, OnHotelListener.Action.Change);
            hotelChange.setOnClickListener(onHotelClickListener);

            View hotelDelete = setter.getView(R.id.hotel_delete);
            hotelDelete.setTag(R.id.tag_value, position);
            hotelDelete.setTag(R.id.tag_value_2, OnHotelListener.Action.Delete);
            // The delete button also carries the flat position, computed now from the current
            // counts.
            hotelDelete.setTag(R.id.tag_position, getParentPosition(position));
            hotelDelete.setOnClickListener(onHotelClickListener);

            // 交通信息
            boolean isShowTraffic = isNextPlace(getParentPosition(position));
            // The traffic row is shown only when the next flat row is another hotel or place, so
            // the last item of a list never shows one.
            if (isShowTraffic) {
                // While traffic is hidden the row is hidden but not removed, unlike the
                // not-next-place case below.
                if (isHideTraffic) {
                    setter.hideView(R.id.rl_traffic_info);
                } else {
                    View viewById = setter.getView(R.id.traffic_touch_area);
                    viewById.setVisibility(View.VISIBLE);
                    viewById.setTag(R.id.tag_value, entity.getDay());
                    viewById.setTag(R.id.tag_value_2, entity.getTrafficMode());
                    // A hotel's traffic click always reports index 0 within its day.
                    viewById.setTag(R.id.tag_position, 0);
                    viewById.setOnClickListener(onTrafficClickListener);
                    setter.showView(R.id.rl_traffic_info);

                    TextView tvTrafficInfo = (TextView) setter.getView(R.id.tv_trafficInfo);
                    // Shows the loading text until the entity has traffic info.
                    if (!TextUtils.isEmpty(entity.getTrafficInfo())) {
                        tvTrafficInfo.setText(entity.getTrafficInfo());
                    } else {
                        tvTrafficInfo.setText(mContext.getString(R.string.traffic_loading));
                    }
                    switch (entity.getTrafficMode()) {
                        case DRIVING:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_car);
                            break;
                        case TRANSIT:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_bus);
                            break;
                        case WALKING:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_feed);
                            break;
                    }
                }
            } else {
                setter.goneView(R.id.rl_traffic_info);
            }

            // The same three-callback delegate is installed on every row type so the open-row
            // lists stay in step.
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) setter.getView(R.id.swipe_layout);
            swipeItemLayout.setSwipeAble(isSwipe);
            swipeItemLayout.setDelegate(new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    EventManager.getInstance().onEvent(TripContentAdapter.this, "trip_detail_left_slide");
                    closeOpenedSwipeItemLayoutWithAnim();
                    // Any other open row is closed first, so at most one row is recorded as open.
                    mOpenedSil.add(swipeItemLayout);
                    // The flat position is computed when the row opens and is what isItemOpened
                    // checks.
                    mOpenedPos.add(getParentPosition(position));
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    // Closing removes only this layout, but all recorded positions are cleared.
                    mOpenedSil.remove(swipeItemLayout);
                    mOpenedPos.clear();
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    // Starting to open a row clears positions and closes any row already open,
                    // before the opened callback records this one.
                    mOpenedPos.clear();
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });
        }

    }

    /**
     * position is the place's index in the place list; pOfParent is its flat adapter position.
     */
    public interface OnPlaceListener {
        void onChange(int position);

        void onDelete(int position, int pOfParent);
    }

    private View.OnClickListener onPlaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The disallow check runs before anything else; unlike the hotel listener, tags are
            // read even when no place listener is set.
            if (onDisallowClickListener != null && onDisallowClickListener.onDisallowClick()) {//如果不允许操作则直接返回
                return;
            }
            int position = (int) view.getTag(R.id.tag_value);
            // tag_value_2 is a Boolean here: true for either delete button, false for change.
            boolean isDelete = (boolean) view.getTag(R.id.tag_value_2);
            if (onPlaceListener != null) {
                if (isDelete) {
                    // The flat position is computed at click time from the current counts, not
                    // stored at bind.
                    int pOfParent = placeElement.getParentPosition(position);
                    onPlaceListener.onDelete(position, pOfParent);
                } else {
                    onPlaceListener.onChange(position);
                }
            }
        }
    };

    public interface OnShowTrafficListener {
        void onShowTraffic(int day, int position, String trafficMode);
    }

    private OnShowTrafficListener onShowTrafficListener;
    /**
     * Forwards the 1-based day, the item's index within that day and the traffic mode, all read
     * from tags written during bind.
     */
    private View.OnClickListener onTrafficClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int day = (int) view.getTag(R.id.tag_value);
            String trafficMode = (String) view.getTag(R.id.tag_value_2);
            int position = (int) view.getTag(R.id.tag_position);
            if (onShowTrafficListener != null) {
                onShowTrafficListener.onShowTraffic(day, position, trafficMode);
            }
        }
    };

    public void setOnPlaceListener(OnPlaceListener onPlaceListener) {
        this.onPlaceListener = onPlaceListener;
    }

    public void setOnShowTrafficListener(OnShowTrafficListener onShowTrafficListener) {
        this.onShowTrafficListener = onShowTrafficListener;
    }

    /**
     * Place rows share the hotel row layout and sit between a day's optional morning hotel and
     * optional night hotel.
     */
    private class PlaceElement extends ComplexRecyclerAdapterElement<PlaceBean> {

        public PlaceElement(List<PlaceBean> entitys) {
            super(R.layout.user_trip_normal_item_new);
            setDatas(entitys);
        }

        @Override
        protected int getParentPosition(int childPosition) {
            PlaceBean placeBean = getItem(childPosition);
            UserTripContentEntity entity = placeBean.getEntity();
            int day = entity.getDay();

            int count = 0;
            for (int i = 0; i < day - 1; i++) {
                count += hotelCountOfDays.get(i);
            }

            // Flat position = day headers up to this day + the cover + hotels of earlier days +
            // this day's morning hotel flag + the global place index, which already counts every
            // earlier place. Example: day 2, no morning hotel, first place at index 2, day 1 with
            // 2 hotels: 2 + 1 + 2 + 0 + 2 = 7, right after day 2's header at 6.
            return day + 1 + count + morningHotelOfDays.get(day - 1) + childPosition;
        }

        @Override
        protected void fillData(ViewHolderHelper setter, final int position, PlaceBean item) {
            UserTripContentEntity entity = item.getEntity();

            // 图片 + 类别
            ImageView imageView = setter.getImageView(R.id.cover);
            Object tag = imageView.getTag(R.id.tag_value);

            // The module type picks both the type icon and the image loader; any other type keeps
            // the image and icon already bound to the recycled view.
            if (entity.getModuleType() == UserTripContentEntity.MODULE_ATTRACTION) {//景点
                setter.setImageResource(R.id.itemTypeImageView, R.drawable.trip_icon_view);
                if (tag == null || !tag.equals(entity.getCover())) {
                    imageView.setTag(R.id.tag_value, entity.getCover());
                    imageLoader.setAttractionImage(imageView, entity.getCover());
                }
            } else if (entity.getModuleType() == UserTripContentEntity.MODULE_RESTAURANT) {//美食
                setter.setImageResource(R.id.itemTypeImageView, R.drawable.trip_icon_restaurants);
                if (tag == null || !tag.equals(entity.getCover())) {
                    imageView.setTag(R.id.tag_value, entity.getCover());
                    imageLoader.setFoodImage(imageView, entity.getCover());
                }
            } else if (entity.getModuleType() == UserTripContentEntity.MODULE_ACTIVITY) {//活动
                setter.setImageResource(R.id.itemTypeImageView, R.drawable.trip_icon_activity);
                if (tag == null || !tag.equals(entity.getCover())) {
                    imageView.setTag(R.id.tag_value, entity.getCover());
                    imageLoader.setActivityImage(imageView, entity.getCover());
                }
            } else if (entity.getModuleType() == UserTripContentEntity.MODULE_SHOPPING) {//购物
                setter.setImageResource(R.id.itemTypeImageView, R.drawable.trip_icon_shopping);
                if (tag == null || !tag.equals(entity.getCover())) {
                    imageView.setTag(R.id.tag_value, entity.getCover());
                    imageLoader.setShopImage(imageView, entity.getCover());
                }
            }

            // 中文名
            String name_cn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
            // Same name rules as hotel rows: an empty first name is made INVISIBLE and an equal
            // second name is hidden.
            if (TextUtils.isEmpty(name_cn)) {
                setter.setVisibility(R.id.itemTitleTextView, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.itemTitleTextView, View.VISIBLE);
                setter.setText(R.id.itemTitleTextView, name_cn);
            }

            // 英文名
            String name_en = StringUtils.getLanguageString(entity.getName(), "");
            if (name_en.equals(name_cn)) name_en = null;

            if (TextUtils.isEmpty(name_en)) {
                setter.setVisibility(R.id.itemTitleTextViewEn, View.INVISIBLE);
            } else {
                setter.setVisibility(R.id.itemTitleTextViewEn, View.VISIBLE);
                setter.setText(R.id.itemTitleTextViewEn, name_en);
            }

            // 评价
            String reviewRatingString = "";
            String score = entity.getScore();
            ((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating(0);
            // Scoring follows the hotel rows: plural unit above 1.0, and halved stars with the
            // fraction scaled by 0.72.
            if (!TextUtils.isEmpty(score)) {
                score = StringUtils.initScore(score);
                if (Double.parseDouble(score) > 1.0) {
                    reviewRatingString += score + mContext.getString(R.string.unit_points);
                } else {
                    reviewRatingString += score + mContext.getString(R.string.unit_point);
                }

                try {
                    double scoredouble = Double.valueOf(score);
                    int scoreint =(int)(scoredouble / 2);
                    double fScore =((scoredouble / 2) -scoreint)*0.72; //设置评分条星星之间的间隔
                    scoredouble = scoreint + fScore;
                    RatingBar reviewRatingBar = (RatingBar) setter.getView(R.id.reviewRatingBar);
                    reviewRatingBar.setRating((float) scoredouble);
                } catch (Exception e) {
                }
            }

            // 评论数
            int count = 0;
            // An unparsable review count is shown as 0 and takes the singular unit.
            try {
                count = Integer.parseInt(entity.getReviewCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (count > 1) {
                if (TextUtils.isEmpty(reviewRatingString)) {
                    reviewRatingString += count + mContext.getString(R.string.unit_reviews);
                } else {
                    reviewRatingString += "/" + count + mContext.getString(R.string.unit_reviews);
                }
            } else {
                if (TextUtils.isEmpty(reviewRatingString)) {
                    reviewRatingString += count + mContext.getString(R.string.unit_review);
                } else {
                    reviewRatingString += "/" + count + mContext.getString(R.string.unit_review);
                }
            }
            setter.setText(R.id.reviewTextView, reviewRatingString);


            // Activities and shopping show the other back panel with a single delete button; every
            // other type gets the change and delete pair.
            if (entity.getModuleType() == UserTripContentEntity.MODULE_ACTIVITY || entity.getModuleType() == UserTripContentEntity.MODULE_SHOPPING) {
                setter.showView(R.id.other_back);
                View other_delete = setter.getView(R.id.delete);
                other_delete.setTag(R.id.tag_value, position);
                other_delete.setTag(R.id.tag_value_2, true);
                other_delete.setOnClickListener(onPlaceClickListener);
            } else {
                setter.goneView(R.id.other_back);

                // 删除 + 更换
                View viewById = setter.getView(R.id.hotel_delete);
                // Change and delete share one listener and are told apart by the Boolean in
                // tag_value_2.
                viewById.setTag(R.id.tag_value, position);
                viewById.setTag(R.id.tag_value_2, true);
                viewById.setOnClickListener(onPlaceClickListener);

                viewById = setter.getView(R.id.hotel_change);
                viewById.setTag(R.id.tag_value, position);
                viewById.setTag(R.id.tag_value_2, false);
                viewById.setOnClickListener(onPlaceClickListener);
            }


            // The entity's real module type goes under tag_value_2 so the detail listener can tell
            // kinds apart.
            View viewById = setter.getView(R.id.front);
            viewById.setTag(R.id.tag_value, entity.getRecordId());
            viewById.setTag(R.id.tag_value_2, entity.getModuleType());
            viewById.setOnClickListener(onJumpDetailClickListener);

            // 交通信息
            boolean isNextPlace = isNextPlace(getParentPosition(position));
            // As for hotels, traffic shows only when the next flat row is a hotel or place.
            if (isNextPlace) {
                if (isHideTraffic) {
                    setter.hideView(R.id.rl_traffic_info);
                } else {
                    View rl_traffic_info = setter.getView(R.id.traffic_touch_area);
                    rl_traffic_info.setVisibility(View.VISIBLE);
                    rl_traffic_info.setTag(R.id.tag_value, entity.getDay());
                    rl_traffic_info.setTag(R.id.tag_value_2, entity.getTrafficMode());

                    // Counts the places on earlier days; this local days shadows the field and is
                    // only a number.
                    int days = 0;
                    for (int i = 0; i < entity.getDay() - 1; i++) {
                        days += placeCountOfDays.get(i);
                    }

                    // Converts the global place index to an index within the day, adding 1 when a
                    // morning hotel occupies slot 0. Example: day 2, place index 2, day 1 with 2
                    // places: 0 + 2 - 2 = 0 without a morning hotel, or 1 with one.
                    rl_traffic_info.setTag(R.id.tag_position, morningHotelOfDays.get(entity.getDay() - 1) + position - days);
                    rl_traffic_info.setOnClickListener(onTrafficClickListener);
                    setter.showView(R.id.rl_traffic_info);
                    TextView tvTrafficInfo = (TextView) setter.getView(R.id.tv_trafficInfo);
                    if (!TextUtils.isEmpty(entity.getTrafficInfo())) {
                        tvTrafficInfo.setText(entity.getTrafficInfo());
                    } else {
                        tvTrafficInfo.setText(mContext.getString(R.string.traffic_loading));
                    }
                    switch (entity.getTrafficMode()) {
                        case DRIVING:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_car);
                            break;
                        case TRANSIT:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_bus);
                            break;
                        case WALKING:
                            setter.setImageResource(R.id.imageTrafficIcon, R.drawable.trip_list_feed);
                            break;
                    }
                }
            } else {
                setter.goneView(R.id.rl_traffic_info);
            }

            // Swipe handling is identical to hotel rows, so opening any row closes the others.
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) setter.getView(R.id.swipe_layout);
            swipeItemLayout.setSwipeAble(isSwipe);
            swipeItemLayout.setDelegate(new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    EventManager.getInstance().onEvent(TripContentAdapter.this, "trip_detail_left_slide");
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                    mOpenedPos.add(getParentPosition(position));
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    mOpenedSil.remove(swipeItemLayout);
                    mOpenedPos.clear();
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    mOpenedPos.clear();
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });
        }

    }

    /**
     * module is the entity's module type, or 1 for hotels.
     */
    public interface OnJumpDetailListener {
        void onJumpDetail(String recordId,int module);
    }

    private View.OnClickListener onJumpDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String recordId = (String) v.getTag(R.id.tag_value);
            // Cast from the tag set at bind; both hotel and place rows set tag_value to the record
            // id and tag_value_2 to an int.
            int module = (int) v.getTag(R.id.tag_value_2);
            if (onJumpDetailListener != null) {
                onJumpDetailListener.onJumpDetail(recordId, module);
            }
        }
    };

    /**
     * One header row per day, followed by that day's hotels and places in the flat list.
     */
    private class DayElement extends ComplexRecyclerAdapterElement<DayBean> {
        public DayElement(List<DayBean> entitys) {
            super(R.layout.user_trip_day_item_view);
            setDatas(entitys);
        }

        /**
         * Flat position = rows of all earlier days + the cover + one header per earlier day.
         * Example: day 1 with 3 places and 1 hotel puts day 2 (index 1) at 4 + 1 + 1 = 6.
         */
        @Override
        protected int getParentPosition(int childPosition) {
            int count = 0;
            // childPosition equal to the number of days still works and gives the end row's
            // position; anything larger throws from the tally lists.
            for (int i = 0; i < childPosition; i++) {
                count += placeCountOfDays.get(i);
                count += hotelCountOfDays.get(i);
            }

            return count + 1 + childPosition;
        }

        @Override
        protected void fillData(final ViewHolderHelper setter, final int position, DayBean item) {
            // Checks whether the fixed city matches the second value of any of the day's city
            // pairs; a null fixed city never matches.
            boolean isCityIn = false;
            for (Pair<String, String> pair : item.getCityNames()) {
                if (item.getFixCity() != null && item.getFixCity().equals(pair.second)) {
                    isCityIn = true;
                    break;
                }
            }
            // 城市信息
            String cities = "";
            // If it matches, only the day's cities are shown; with no cities only the fixed city;
            // otherwise the two are joined with "-".
            if (isCityIn) {
                cities = item.getCities();
            } else if (TextUtils.isEmpty(item.getCities())) {
                cities = item.getFixCity();
            } else {
                cities = item.getCities() + "-" + item.getFixCity();
            }
            setter.setText(R.id.itemTitleTextView, "DAY" + item.getDay());
            setter.setText(R.id.itemCityTextView, cities);

            // 伸缩
            View viewById = setter.getView(R.id.transparentBtn);
            // The toggle button carries the 1-based day for onDayButtonClickListener.
            viewById.setTag(R.id.tag_value, item.getDay());
            viewById.setOnClickListener(onDayButtonClickListener);

            setter.showView(R.id.topMask);
            // A collapsed day shows the arrow unselected on grey; all masks are set on every bind
            // because views are recycled.
            if (item.isShrink()) {
                setter.showView(R.id.bottomDivider);
                setter.showView(R.id.arrow);
                setter.getView(R.id.arrow).setSelected(false);
                setter.getView(R.id.front).setBackgroundColor(transparent);
                setter.getView(R.id.topMask).setBackgroundColor(grey);
                setter.getView(R.id.bottomMask).setBackgroundColor(grey);
            } else {
                setter.hideView(R.id.bottomDivider);
                // An expanded day with no items looks like a collapsed one but hides the arrow,
                // since onDayButtonClickListener will not collapse an empty day.
                if (placeCountOfDays.get(position) + hotelCountOfDays.get(position) == 0) {
                    setter.hideView(R.id.arrow);
                    setter.showView(R.id.bottomDivider);
                    setter.getView(R.id.front).setBackgroundColor(transparent);
                    setter.getView(R.id.topMask).setBackgroundColor(grey);
                    setter.getView(R.id.bottomMask).setBackgroundColor(grey);
                } else {
                    setter.showView(R.id.arrow);
                    setter.getView(R.id.front).setBackgroundColor(transparentGreen);
                    setter.getView(R.id.topMask).setBackgroundColor(solidGreen);
                    setter.getView(R.id.bottomMask).setBackgroundColor(solidGreen);
                }
                // The arrow is selected on every expanded day, even when it is hidden.
                setter.getView(R.id.arrow).setSelected(true);
            }

            // Overrides the earlier showView, so only the first day shows its top mask.
            if (position == 0) {
                setter.showView(R.id.topMask);
            } else {
                setter.hideView(R.id.topMask);
            }
            SmallCalendar calendar = (SmallCalendar) setter.getView(R.id.calendar);
            try {
                // A date that fails to parse is logged and the calendar keeps whatever date the
                // recycled view had.
                calendar.setDate(df.parse(item.getYear() + "." + item.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 删除按钮
            View delete = setter.getView(R.id.delete);
            // Stored as the plain tag because onDayDeleteListener reads getTag() without a key.
            delete.setTag(item.getDay());
            delete.setOnClickListener(onDayDeleteListener);

            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) setter.getView(R.id.swipe_layout);
            swipeItemLayout.setSwipeAble(isSwipe);
            // Day headers use the same swipe delegate, so opening a day header closes any open
            // hotel or place row.
            swipeItemLayout.setDelegate(new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    EventManager.getInstance().onEvent(TripContentAdapter.this, "trip_detail_left_slide");
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                    mOpenedPos.add(getParentPosition(position));
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    mOpenedSil.remove(swipeItemLayout);
                    mOpenedPos.clear();
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    mOpenedPos.clear();
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });
        }
    }


    /**
     * Closes every recorded row with animation and empties both tracking lists; called before any
     * newly opened row is recorded and before a day is deleted.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
        mOpenedPos.clear();
    }


    /**
     * Matches flat positions recorded when a row was opened; the list is cleared on any close or
     * start of an opening.
     */
    public boolean isItemOpened(int position) {
        return mOpenedPos.contains(position);
    }


    /**
     * True only when the row after the given flat position is a hotel or place; day headers, the
     * end row or a null item give false.
     */
    private boolean isNextPlace(int place) {
        Object item = getItem(place + 1);
        if (item == null) {
            return false;
        } else {
            if (item instanceof HotelBean || item instanceof PlaceBean) {
                return true;
            } else {
                return false;
            }
        }
    }


    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }


    /**
     * The state argument is ignored: isOpen is flipped and persisted, and the listener gets the
     * inverse. Example: isOpen true becomes false, and onSwitchChange receives true, meaning
     * collapse.
     */
    private SlideSwitch.OnStateChangedListener onSwitchClickListener = new SlideSwitch.OnStateChangedListener() {
        @Override
        public void onStateChanged(boolean on) {
            isOpen = !isOpen;
            SP.put(mContext, "TRIP_CONTENT_OPEN", isOpen);
            if (onSwitchChangeListener != null)
                onSwitchChangeListener.onSwitchChange(isOpen ? false : true);
        }
    };

    public void setOnJumpDetailListener(OnJumpDetailListener onJumpDetailListener) {
        this.onJumpDetailListener = onJumpDetailListener;
    }

    /**
     * Replaces all day data and counts and rebinds everything; the counts must be reset before
     * notify, because binding reads them.
     */
    public void refresh(List<DayBean> dayBeans, List<PlaceBean> placeBeans, List<HotelBean> hotelBeans) {
        days = dayBeans;
        setPlaceCountOfDays(dayBeans, placeBeans, hotelBeans);
        dayElement.setDatas(dayBeans);
        placeElement.setDatas(placeBeans);
        hotelElement.setDatas(hotelBeans);
        notifyDataSetChanged();
    }


    /**
     * Collapses or expands one day with row animations: it measures the day's rows before and
     * after swapping in the new lists, which must already omit or include that day's items.
     */
    public void shrinkDay(int day, List<DayBean> dayBeans, List<PlaceBean> placeBeans, List<HotelBean> hotelBeans) {
        // s is the day header's flat position and d is the position after the day's rows, counted
        // from the old lists.
        int sParentPosition = dayElement.getParentPosition(day - 1);
        int dParentPosition = 0;
        try {
            dParentPosition = dayElement.getParentPosition(day);
        } catch (Exception e) {
            // Fallback used when the position lookup throws.
            dParentPosition = getItemCount() - 1;
        }

        days = dayBeans;
        setPlaceCountOfDays(dayBeans, placeBeans, hotelBeans);
        dayElement.setDatas(dayBeans);
        placeElement.setDatas(placeBeans);
        hotelElement.setDatas(hotelBeans);

        // e is the position after the day's rows counted from the new lists.
        int eParentPosition = 0;
        try {
            eParentPosition = dayElement.getParentPosition(day);
        } catch (Exception e) {
            eParentPosition = getItemCount() - 1;
        }
        // The header is rebound so its arrow and colours match the new state.
        notifyItemChanged(sParentPosition);
        // No rows before means the day was collapsed or empty, so the new rows are inserted;
        // otherwise the old rows are removed. Example: header at 1 with 3 rows gives d = 5, so
        // removing 5 - 1 - 1 = 3 rows from 2; expanding back gives 0 before and inserts 3 at 2.
        if (dParentPosition - sParentPosition - 1 == 0) {
            notifyItemRangeInserted(sParentPosition + 1, eParentPosition - sParentPosition - 1);
        } else {
            notifyItemRangeRemoved(sParentPosition + 1, dParentPosition - sParentPosition - 1);
        }


    }

    /**
     * Each attach, detach or recycle re-measures the empty space under the list.
     */
    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        changeHeight();
    }


    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        changeHeight();
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        changeHeight();
    }


    /**
     * Sums child heights only when every adapter item is attached as a child; otherwise height
     * stays 0, so the full screenHeight is reported.
     */
    private void changeHeight() {
        int lastPosition = getItemCount();
        int height = 0;
        if (lastPosition == mRecyclerView.getChildCount()) {
            for (int i = 0; i < lastPosition; i++) {
                height += mRecyclerView.getChildAt(i).getHeight();
            }
        }

        // Capped so the reported value is never negative. Example: screenHeight 1800 and rows
        // summing 1200 give 600.
        if (height > screenHeight)
            height = screenHeight;

        // Reports only when a listener is set and the value changed; bottomHeight is not updated
        // while no listener is set.
        if (bottomHeight != (screenHeight - height) && onScreenHeightChangeListener != null){
            bottomHeight = screenHeight - height;
            onScreenHeightChangeListener.onScreenHeightChange(screenHeight - height);
        }
    }

    public void setOnScreenHeightChangeListener(OnScreenHeightChangeListener onScreenHeightChangeListener) {
        this.onScreenHeightChangeListener = onScreenHeightChangeListener;
    }

    /**
     * Updates the cover fields first, so the full rebind in refresh shows them.
     */
    public void refresh(List<DayBean> dayBeans, List<PlaceBean> placeBeans, List<HotelBean> hotelBeans, String name, String citys, String cover) {
        this.name = name;
        this.citys = citys;
        this.cover = cover;

        refresh(dayBeans,placeBeans,hotelBeans);
    }

    /**
     * Data and counts are reset, then only a move animation runs between the two flat positions.
     */
    public void refreshPart(List<DayBean> dayBeans, List<PlaceBean> placeBeans, List<HotelBean> hotelBeans, int from, int to) {
        days = dayBeans;
        setPlaceCountOfDays(dayBeans, placeBeans, hotelBeans);
        dayElement.setDatas(dayBeans);
        placeElement.setDatas(placeBeans);
        hotelElement.setDatas(hotelBeans);
        notifyItemMoved(from, to);
    }

    /**
     * Data and counts are reset, then only the given flat position is reported removed, so the new
     * lists must differ by exactly that one row.
     */
    public void delete(List<DayBean> dayBeans, List<PlaceBean> placeBeans, List<HotelBean> hotelBeans, int pos) {
        days = dayBeans;
        setPlaceCountOfDays(dayBeans, placeBeans, hotelBeans);
        dayElement.setDatas(dayBeans);
        placeElement.setDatas(placeBeans);
        hotelElement.setDatas(hotelBeans);
        notifyItemRemoved(pos);
    }

    /**
     * position is an index within the day's rows, starting after the header; a collapsed day has
     * no rows to rebind. Example: header at 6 and position 0 rebind row 7.
     */
    public void refreshPlacePos(int day, int position) {
        DayBean dayBean = dayElement.getItem(day - 1);
        if (!dayBean.isShrink()) {
            int dayPosition = dayElement.getParentPosition(day - 1);
            notifyItemChanged(dayPosition + position +1);
        }
    }

    /**
     * Takes effect only when rows are next bound; nothing is notified here.
     */
    public void setHideTraffic(boolean hideTraffic) {
        isHideTraffic = hideTraffic;
    }

    /**
     * False until set; both fillData methods read it while binding traffic rows.
     */
    private boolean isHideTraffic;
    public void hideItemTraffic(int currentHeightPosition){
        // The index is a RecyclerView child index among attached views, not an adapter position.
        View pp = mRecyclerView.getChildAt(currentHeightPosition);
        View view = pp.findViewById(R.id.rl_traffic_info);
        if (view != null){
            if (view.getVisibility() == View.VISIBLE){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the day header's flat position for a 1-based day.
     */
    public int getDayPosition(int day){

        int position = dayElement.getParentPosition(day - 1);

        return position;
    }

    /**
     * Unlike the cover switch, this does not write SP; it rebinds the cover row so the switch
     * shows the new state.
     */
    public void setOpen(boolean open) {
        isOpen = open;
        notifyItemChanged(0);
    }
}

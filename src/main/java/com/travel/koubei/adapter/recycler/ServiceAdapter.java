/*
 * Lists either search results or rental cars in one RecyclerView, chosen by the type string:
 * "rental" selects the rental view type and the rental list, and any other value selects the
 * search list and the common layout. setType must be called before binding, and setSearchList and
 * setRentalList each clear the other list before notifying. Search rows combine tag-aware name
 * widths, rank, distance from a stored user location, a type-specific cover, score and review
 * count, a converted price and a styled review. All taps go to one OnServiceActionListener.
 */
package com.travel.koubei.adapter.recycler;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.SearchBean.SearchEntity;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.DistanceUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 1. 如何点击ITEM
 * 2. 渲染数据
 * 3. 处理距离文本
 * 4. 处理名称长度
 */
public class ServiceAdapter extends RecyclerView.Adapter {

    /**
     * The two view type codes are arbitrary distinct values; only their inequality matters to
     * onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_COMMON = 222;

    private static final int TYPE_RENTAL = 111;

    /**
     * Drives getItemCount, getItemViewType and the cover switch in bindSearchItem; the constructor
     * never sets it.
     */
    private String type;

    private Context context;
    private LayoutInflater inflater;
    private List<SearchEntity> searchList;
    private List<RentalItemBean> rentalList;

    /**
     * Stored by setUserLocation and compared against each item's coordinates when a distance is
     * shown.
     */
    private double userLat = 0.0d;
    private double userLng = 0.0d;

    private boolean hasLocation = false;
    private String distanceUnit;
    private boolean showRank;
    /**
     * maxWidth is the name column width for an untagged row, and contentWidth is recalculated on
     * each bind. The two tag widths are measured once and cached, with zero meaning not yet
     * measured.
     */
    private int maxWidth;
    private int contentWidth;
    private int reservableWidth;
    private int mustSeeWidth;

    /**
     * Supplies the selected currency code and exchange rate used to convert prices in
     * bindSearchItem.
     */
    private final UserDao currencyHelper;

    public ServiceAdapter(Context context) {
        this.searchList = new ArrayList<>();
        this.rentalList = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.currencyHelper = new UserDao(this.context);
        this.maxWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 143);
    }

    public void setUserLocation(double lat, double lng, String distanceUnit) {

        this.userLat = lat;
        this.userLng = lng;
        this.distanceUnit = distanceUnit;
        // A location of exactly (0, 0) counts as unknown: both coordinates zero give false, while
        // (31.2, 0) gives true. Rows with no known location hide the distance.
        hasLocation = userLat != 0 || userLng != 0;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later calls like clear act on the
     * caller's list; null empties the current rental list instead.
     */
    public void setRentalList(List<RentalItemBean> list) {
        this.searchList.clear();
        if (list != null) {
            this.rentalList = list;
        } else {
            this.rentalList.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Empties both lists in place, which also empties any list previously handed in through the
     * setters.
     */
    public void clear(){
        this.searchList.clear();
        this.rentalList.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Mirrors setRentalList: rental data is dropped, and the given list is kept by reference or,
     * for null, the current search list is emptied.
     */
    public void setSearchList(List<SearchEntity> list) {
        this.rentalList.clear();
        if (list != null) {
            this.searchList = list;
        } else {
            this.searchList.clear();
        }
        super.notifyDataSetChanged();
    }

    public SearchEntity getSearchEntity(int position) {
        return this.searchList.get(position);
    }

    public List<SearchEntity> getSearchList() {
        return this.searchList;
    }

    public List<RentalItemBean> getRentalList() {
        return this.rentalList;
    }

    public RentalItemBean getRentalItem(int pos) {
        return this.rentalList.get(pos);
    }

    /**
     * The list is appended in place. For example, with 10 old items and 5 new ones, the notified
     * range starts at 10 and covers 5 items.
     */
    public void appendSearchList(List<SearchEntity> list) {
        if (this.searchList != null) {
            this.searchList.addAll(this.searchList.size(), list);
            notifyItemRangeInserted(this.searchList.size() - list.size(), list.size());
        }
    }

    /**
     * Counts only the list matching the current type, so data loaded under one type reads as empty
     * until setType agrees.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if ("rental".equals(type)) {
            if (rentalList != null) count = rentalList.size();
        } else {
            if (searchList != null) count = searchList.size();
        }
        return count;
    }

    public boolean isShowRank() {
        return this.showRank;
    }

    public ServiceAdapter setShowRank(boolean showRank) {
        this.showRank = showRank;
        return this;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Every row has the same type, decided by the adapter-wide type string rather than by
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_COMMON;
        if ("rental".equals(type)) {
            viewType = TYPE_RENTAL;
        }
        return viewType;
    }

    /**
     * Ids equal positions, so they are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows carry their position as the plain view tag, set in bindSearchItem, and report it
     * through onItemClick.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (listener != null) listener.onItemClick(position);
        }
    };

    /**
     * Supplier sub-rows carry the parent row in tag_position and the supplier index in tag_value;
     * for example the first supplier of row 2 reports onSupplierClick(2, 0).
     */
    private View.OnClickListener onSupplierClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int parentPosition = (int) v.getTag(R.id.tag_position);
            int position = (int) v.getTag(R.id.tag_value);
            if (listener != null) listener.onSupplierClick(parentPosition, position);
        }
    };

    /**
     * Distance taps carry no position; the listener only learns that a distance label was tapped.
     */
    private View.OnClickListener onDistanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onDistanceClick();
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RENTAL) {
            return new RentalViewHolder(inflater.inflate(R.layout.rental_list_item, parent, false));
        } else {
            return new SearchViewHolder(inflater.inflate(R.layout.item_common_list_new, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_RENTAL) {
            bindRentalItem((RentalViewHolder) holder, position);
        } else {
            bindSearchItem((SearchViewHolder) holder, position);
        }
    }

    private void bindRentalItem(RentalViewHolder holder, int position) {
        RentalItemBean item = rentalList.get(position);
        // The first row hides the divider and every other row shows it, resetting whatever a
        // recycled holder carried.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(context, holder.imageView, item.getImgUrl(), R.drawable.hotel_bac, R.drawable.default_car, false);
        holder.nameText.setText(item.getVehicleName());
        // The type text joins vehicle class and transmission with " | ", then appends the seat_num
        // string formatted with the door count and seat count.
        holder.typeText.setText(item.getTypeStr() + " | " + item.getTransmission()+ " | "
                + context.getResources().getString(R.string.seat_num, String.valueOf(item.getDoor()), String.valueOf(item.getSeatNum())));
        //supplier item
        List<RentalItemBean.SupplierPrice> supplierList = item.getSupplierPriceList();
        RelativeLayout subItem;
        // Suppliers are rebuilt on each bind. Inflating with the container as parent but without
        // attaching keeps the layout's own parameters, and addView attaches each sub-row
        // afterward.
        holder.supplierContainer.removeAllViews();
        for (int i = 0; i < supplierList.size(); i++) {
            RentalItemBean.SupplierPrice price = supplierList.get(i);
            subItem = (RelativeLayout) inflater.inflate(R.layout.rental_supplier_item, holder.supplierContainer, false);
            subItem.setTag(R.id.tag_position, position);
            subItem.setTag(R.id.tag_value, i);
            subItem.setOnClickListener(onSupplierClickListener);
            ImageView ivSupplier = (ImageView) subItem.findViewById(R.id.labelImageLoadView);
            ImageLoader.getInstance().displayLogo(context, ivSupplier, price.getLogoUrl());
            TextView supplierPriceText = (TextView) subItem.findViewById(R.id.rentalPriceTextView);
            supplierPriceText.setText(Html.fromHtml(context.getResources().getString(R.string.rental_price, price.getPricePerDay())));
            holder.supplierContainer.addView(subItem);
        }
    }

    private void bindSearchItem(SearchViewHolder holder, int position) {
        // The position is stored as the root view's tag so the shared item listener can report it.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(onItemClickListener);

        //填充内容
        SearchEntity item = searchList.get(position);

        // 标签是动态显示的, 名称的最大宽度要减去正在显示的标签的宽度
        contentWidth = maxWidth;
        // Every bind resets the name width to the full budget before subtracting the visible tags,
        // so a recycled row does not keep a narrower limit.
        holder.nameCnText.setMaxWidth(contentWidth);

        if (item.getReservable() == 1) {
            if (reservableWidth == 0) {
                // getPaint -> TextPaint 是一个继承Paint的类, measureText 是Paint的方法, 计算绘制该文字所需要的宽度. 加上一些padding值.
                reservableWidth = (int) (holder.bookTag.getPaint().measureText(context.getString(R.string.icon_reservable)) + DensityUtils.dp2px(context, 15));
            }
            // Example: a 900 px budget with a 120 px reservable tag and a 100 px must-see tag
            // leaves 680 px for the name; either tag alone subtracts just its own width.
            contentWidth -= reservableWidth;
            holder.nameCnText.setMaxWidth(contentWidth);
            holder.bookTag.setVisibility(View.VISIBLE);
        } else {
            holder.bookTag.setVisibility(View.GONE);
        }
        if (item.getMustgo() == 1) {
            if (mustSeeWidth == 0) {
                mustSeeWidth = (int) (holder.mustSeeTag.getPaint().measureText(context.getString(R.string.must_see)) + DensityUtils.dp2px(context, 15));
            }
            contentWidth -= mustSeeWidth;
            holder.nameCnText.setMaxWidth(contentWidth);
            holder.mustSeeTag.setVisibility(View.VISIBLE);
        } else {
            holder.mustSeeTag.setVisibility(View.GONE);
        }

        //显示排名
        if (showRank) {
            // Rank is the one-based position, so the first row reads "Top 1".
            holder.rankText.setText("Top " + (position + 1));
            holder.rankText.setVisibility(View.VISIBLE);
        } else {
            holder.rankText.setVisibility(View.GONE);
        }

        //显示距离
        if (hasLocation) {
            //距离subTitle
            String distance =
                    DistanceUtils.formatDistance(Double.valueOf(DistanceUtils.getDistance(userLat, userLng, Double.valueOf(item.getLat()), Double.valueOf(item.getLng()))));
            // The distance is computed from the stored location and the item's latitude and
            // longitude strings. An empty formatted result hides the label with INVISIBLE, which
            // keeps its space in the row.
            if (TextUtils.isEmpty(distance)) {
                holder.distanceText.setVisibility(View.INVISIBLE);
            } else {
                holder.distanceText.setVisibility(View.VISIBLE);
                String distanceStr = context.getString(R.string.distance_string,distance,distanceUnit);
                holder.distanceText.setText(distanceStr);
            }
        } else {
            //位置未知时不显示距离
            holder.distanceText.setVisibility(View.INVISIBLE);
        }
        holder.distanceText.setOnClickListener(onDistanceClickListener);


        // Picks a cover loader by type; a non-null type outside these five cases loads no cover.
        switch (type) {
            case "activity":
                ImageLoader.getInstance().displayActivity(context, holder.coverImage, item.getCover());
                break;
            case "attraction":
                ImageLoader.getInstance().displayAttraction(context, holder.coverImage, item.getCover());
                break;
            case "hotel":
                ImageLoader.getInstance().displayHotel(context, holder.coverImage, item.getCover());
                break;
            case "restaurant":
                ImageLoader.getInstance().displayRestaurant(context, holder.coverImage, item.getCover());
                break;
            case "shopping":
                ImageLoader.getInstance().displayShopping(context, holder.coverImage, item.getCover());
                break;
        }

        // The main name falls back to the name field when name_cn is empty; with neither, the
        // label is made invisible.
        String name_cn = StringUtils2.firstNotEmpty(item.getName_cn(), item.getName());
        //中文名称
        if (TextUtils.isEmpty(name_cn)) {
            holder.nameCnText.setVisibility(View.INVISIBLE);
        } else {
            holder.nameCnText.setVisibility(View.VISIBLE);
            holder.nameCnText.setText(name_cn);
        }

        //英文名称
        String name_en = StringUtils2.firstNotEmpty(item.getName(), "");
        // The second line never repeats the first. If the name field is also what the main line
        // shows, for example when name_cn was empty and name was used there, the second line is
        // hidden.
        if (name_en.equals(name_cn)) name_en = null;
        if (TextUtils.isEmpty(name_en)) {
            holder.nameEnText.setVisibility(View.INVISIBLE);
        } else {
            holder.nameEnText.setVisibility(View.VISIBLE);
            holder.nameEnText.setText(name_en);
        }

        //评分
        String pointStr = "";
        String score = item.getScore();
        // The bar is reset to zero first, so a recycled row without a score shows no stars.
        holder.ratingBar.setRating(0);
        if (!TextUtils.isEmpty(score)) {
            String point = StringUtils2.formatScore(score);
            // The score is formatted first; values above 1 take the plural unit, and 1 or below
            // takes the singular one.
            if (Double.parseDouble(point) > 1) {//评分大于1，使用复数单位（点）
                pointStr = point + context.getString(R.string.unit_points);
            } else {
                pointStr = point + context.getString(R.string.unit_point);
            }

            try {//设置ratingbar
                double ratingValue = Double.valueOf(point);
                // A 10-point score becomes 5 stars, with the fraction scaled by 0.72. For example,
                // 7.6 gives 3 whole stars plus 0.8 × 0.72, which is 3.576. A parse error leaves
                // the bar at zero.
                int wholeStar = (int) (ratingValue / 2);
                double decimalStar = (ratingValue / 2) - wholeStar;
                float rating = (float) (wholeStar + 0.72 * decimalStar);
                holder.ratingBar.setRating(rating);
            } catch (Exception e) {

            }
        }

        //点评数量
        int reviewCount = item.getReviewCount();
        // The review count is appended to the score text after a slash, or stands alone when there
        // is no score, with the singular unit only for exactly one. For example, score 8.5 with 3
        // reviews gives "8.5", the points unit, "/3", then the reviews unit.
        if (reviewCount > 0) {
            if (reviewCount > 1) {//点评数量复数
                if (TextUtils.isEmpty(pointStr)) {
                    pointStr = reviewCount + context.getString(R.string.unit_reviews);
                } else {
                    pointStr += "/" + reviewCount + context.getString(R.string.unit_reviews);
                }
            } else {
                if (TextUtils.isEmpty(pointStr)) {
                    pointStr = reviewCount + context.getString(R.string.unit_review);
                } else {
                    pointStr += "/" + reviewCount + context.getString(R.string.unit_review);
                }
            }
        }
        // With neither a score nor reviews, the score label is removed from layout.
        if (TextUtils.isEmpty(pointStr)) {
            holder.scoreText.setVisibility(View.GONE);
        } else {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(pointStr);
        }

        //价格
        String price;
        // A missing, empty or "0" price hides the price block.
        if (TextUtils.isEmpty(item.getPrice()) || item.getPrice().equals("0")) {
            holder.priceLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            // For any selected currency other than CNY, the price is multiplied by the exchange
            // rate and rounded to two decimals. For example, 100 × 0.1453 gives 14.53, which is
            // shown right after the currency code.
            if (!"CNY".equals(currencyHelper.getCurrencyCode())) {
                float pRmb = Float.parseFloat(item.getPrice());
                float pCurrency = pRmb * currencyHelper.getExchangeRate();
                price = currencyHelper.getCurrencyCode() + Math.round(pCurrency * 100) / 100.0;
            } else {
                // In CNY the raw price string is shown after the RMB character with no rounding.
                price = context.getString(R.string.RMB_char) + item.getPrice();
            }
            holder.priceText.setText(context.getString(R.string.from_money, price));
        }

        //用户评论
        ReviewEntity reviewItem = item.getReview();
        if (reviewItem == null) {
            holder.reviewText.setVisibility(View.GONE);
        } else {
            holder.reviewText.setVisibility(View.VISIBLE);
            String author = reviewItem.getAuthor();
            String authorReview = reviewItem.getComment();

            // The text reads "author: comment". The color and italic spans cover the author plus
            // the colon, so for author "Li" they span the first three characters.
            SpannableStringBuilder ssb = new SpannableStringBuilder(author + ": " + authorReview);
            ForegroundColorSpan fcsBlack = new ForegroundColorSpan(context.getResources().getColor(R.color.blacktext));
            ssb.setSpan(fcsBlack, 0, author.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置作者名的前景色
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), 0, author.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置作者名为斜体
            holder.reviewText.setText(ssb);
        }
    }

    /**
     * One listener receives row taps, supplier taps and distance taps; each shared click listener
     * checks it for null first.
     */
    public interface OnServiceActionListener {
        void onItemClick(int position);

        void onSupplierClick(int position, int value);

        void onDistanceClick();
    }

    private OnServiceActionListener listener;

    public OnServiceActionListener getListener() {
        return listener;
    }

    public void setListener(OnServiceActionListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the child views of the common layout once per holder, so binds avoid repeated
     * lookups.
     */
    private class SearchViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootView;
        TextView bookTag;
        TextView rankText;
        TextView distanceText;
        TextView nameCnText;
        ImageView coverImage;
        TextView nameEnText;
        TextView priceText;
        TextView reviewText;
        TextView mustSeeTag;
        View priceLayout;
        TextView scoreText;
        RatingBar ratingBar;

        SearchViewHolder(View view) {
            super(view);
            this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
            this.bookTag = (TextView) view.findViewById(R.id.tagBook);
            this.rankText = (TextView) view.findViewById(R.id.rankText);
            this.distanceText = (TextView) view.findViewById(R.id.distanceTextView);
            this.nameCnText = (TextView) view.findViewById(R.id.nameTextCn);
            this.coverImage = (ImageView) view.findViewById(R.id.coverImage);
            this.nameEnText = (TextView) view.findViewById(R.id.nameTextEn);
            this.priceText = (TextView) view.findViewById(R.id.moneyTextView);
            this.reviewText = (TextView) view.findViewById(R.id.reviewTextView);
            this.mustSeeTag = (TextView) view.findViewById(R.id.tagMustSee);
            this.priceLayout = view.findViewById(R.id.moneyRelativeLayout);
            this.scoreText = (TextView) view.findViewById(R.id.scoreTextView);
            this.ratingBar = (RatingBar) view.findViewById(R.id.reviewRatingBar);
        }
    }

    /**
     * Does the same for the rental layout; the supplier container is refilled on each bind.
     */
    private class RentalViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView typeText;
        ImageView imageView;
        View divider;
        LinearLayout supplierContainer;

        RentalViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.rentalNameTextView);
            this.typeText = (TextView) view.findViewById(R.id.classTextView);
            this.imageView = (ImageView) view.findViewById(R.id.rentalImageLoadView);
            this.divider = view.findViewById(R.id.divider);
            this.supplierContainer = (LinearLayout) view.findViewById(R.id.llSupplier);
        }
    }
}

/*
 * Shows one kind of order at a time in a RecyclerView: hotel, product, or car orders, chosen by
 * whichever setter was called last. The chosen kind decides how many rows there are and which view
 * type each row gets; car orders split further into rental and transfer rows by which entity they
 * carry. onCreateViewHolder inflates a layout per view type, and onBindViewHolder hands each row
 * to a show method that fills the views and stores the order and a type code as view tags. One
 * shared click listener reads those tags back and forwards row and delete clicks to
 * OnOrderItemClickListener. Product rows cache their parsed options by position, and deleteOrder
 * keeps those caches aligned with the list.
 */
package com.travel.koubei.activity.order.orderlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.CarOrderListBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.ProductDetailBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows come from one of three lists; requestType selects the active
 * list, and the other lists are ignored until their setter is called again.
 */
public class OrderListAdapter extends RecyclerView.Adapter {

    private List<ProductOrderBean.OrderEntity> productList;
    /**
     * Per-position cache of parsed option entries for product orders, filled lazily by
     * showProductData and reset by setProductList.
     */
    private List<List<ProductDetailBean.ProductEntity.SaleitemsEntity>> saleList;
    private List<CarOrderListBean> carList;
    private List<OrderHotelBean.OrdersEntity> hotelList;
    /**
     * Per-position cache of option summary strings for product orders, such as "Adultx2,Childx1";
     * it is kept the same length as saleList.
     */
    private List<String> taocanList;

    /**
     * Used for string resources, image loading and inflating option rows.
     */
    private Context mContext;
    private LayoutInflater inflater;
    // 1: 酒店, 3: 产品, 4: 接送车/租车
    private int requestType;

    /**
     * Receives row and delete clicks; may stay null, in which case clicks are ignored.
     */
    private OnOrderItemClickListener onOrderItemClickListener;

    /**
     * No list is set yet, so requestType is 0 and getItemCount returns 0 until one of the setters
     * runs.
     */
    public OrderListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Returns the active product list itself, so changes made through it are seen by the adapter.
     */
    public List<ProductOrderBean.OrderEntity> getProductList() {
        return productList;
    }

    /**
     * Looks up a product order by list index; the bind code uses this to read the row being shown.
     */
    public ProductOrderBean.OrderEntity getProduct(int position) {
        return productList.get(position);
    }

    /**
     * Switching to products also clears both option caches, because their entries are indexed by
     * position in the previous list and would otherwise show options from other orders.
     */
    public void setProductList(List<ProductOrderBean.OrderEntity> productList) {
        requestType = 3;
        this.productList = productList;
        saleList = new ArrayList<>();
        taocanList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the mixed list of rental and transfer orders.
     */
    public List<CarOrderListBean> getCarList() {
        return carList;
    }

    /**
     * Looks up a car order by index; showRentalData and showCarData each read a different entity
     * from the result.
     */
    public CarOrderListBean getCar(int position) {
        return carList.get(position);
    }

    /**
     * A car list may hold both rental and transfer orders; getItemViewType picks the layout for
     * each item.
     */
    public void setCarList(List<CarOrderListBean> carList) {
        requestType = 4;
        this.carList = carList;
        notifyDataSetChanged();
    }

    /**
     * Returns the active hotel list itself.
     */
    public List<OrderHotelBean.OrdersEntity> getHotelList() {
        return hotelList;
    }

    /**
     * Looks up a hotel order by index for showHotelData.
     */
    public OrderHotelBean.OrdersEntity getHotel(int position) {
        return hotelList.get(position);
    }

    /**
     * Selects hotel mode; the product caches are left as they are because hotel rows never read
     * them.
     */
    public void setHotelList(List<OrderHotelBean.OrdersEntity> hotelList) {
        requestType = 1;
        this.hotelList = hotelList;
        notifyDataSetChanged();
    }

    /**
     * 从列表中删除订单
     */
    public void deleteOrder(int position) {
        // Removes from whichever list requestType selects, so the position must index the list
        // currently shown.
        switch (requestType) {
            case 1:
                hotelList.remove(position);
                break;

            case 4:
                carList.remove(position);
                break;

            case 3:
                productList.remove(position);
                // The caches are padded only up to rows that have been bound, so they may be
                // shorter than productList; the size checks prevent an out-of-range removal while
                // keeping later entries aligned with their orders.
                if (saleList.size() > position) {
                    saleList.remove(position);
                }
                if (taocanList.size() > position) {
                    taocanList.remove(position);
                }
                break;
        }
        // The notifications use position + 1 instead of the list index.
        notifyItemRemoved(position + 1);
        // Dividers are hidden only on the row bound at position 0, so when the first order goes, a
        // change notification is sent so the row that moves up can be rebound.
        if (position == 0 && getItemCount() > 0) {
            notifyItemChanged(1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // View types: 1 hotel, 2 rental, 3 product, 4 transfer. In car mode each item is checked:
        // one with a non-null rentalEntity gets 2, any other gets 4.
        switch (requestType) {
            case 1:
                type = 1;
                break;
            case 4: {
                CarOrderListBean carOrderListBean = carList.get(position);
                if (carOrderListBean.rentalEntity != null) {
                    type = 2;
                } else {
                    type = 4;
                }
                break;
            }
            case 3:
                type = 3;
                break;
            default:
                // With no list set, the value comes from the RecyclerView.Adapter default.
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each view type gets its own layout and holder class, and onBindViewHolder relies on this
        // pairing for its casts.
        switch (viewType) {
            case 1:
                View view1 = inflater.inflate(R.layout.fragment_myorder_hotel_items, parent, false);
                holder = new HotelViewHolder(view1);
                break;

            case 2:
                View view2 = inflater.inflate(R.layout.activity_myorder_rental_items, parent, false);
                holder = new RentalViewHolder(view2);
                break;

            case 4:
                View view3 = inflater.inflate(R.layout.item_myorder_transfer_item, parent, false);
                holder = new CarViewHolder(view3);
                break;

            case 3:
                View view4 = inflater.inflate(R.layout.fragment_myorder_product_items, parent, false);
                holder = new ProductViewHolder(view4);
                break;

            // Any other view type falls back to the hotel layout and holder.
            default:
                View defView = inflater.inflate(R.layout.fragment_myorder_hotel_items, parent, false);
                holder = new HotelViewHolder(defView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again from the position, so the holder cast below matches the
        // holder onCreateViewHolder made for that type.
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                showHotelData((HotelViewHolder) holder, position);
                break;

            case 3:
                showProductData((ProductViewHolder) holder, position);
                break;

            case 2:
                showRentalData((RentalViewHolder) holder, position);
                break;

            case 4:
                showCarData((CarViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set, or was set to null, counts as empty.
        int count = 0;
        switch (requestType) {
            case 1:
                if (hotelList != null) {
                    count = hotelList.size();
                }
                break;

            case 4:
                if (carList != null) {
                    count = carList.size();
                }
                break;

            case 3:
                if (productList != null) {
                    count = productList.size();
                }
                break;

            default:
                break;
        }
        return count;
    }

    /**
     * Fills a hotel row: cover image, dates, a night count from DateUtils, guest totals, prices,
     * status and click tags.
     */
    private void showHotelData(HotelViewHolder holder, int position) {
        OrderHotelBean.OrdersEntity ordersEntity = getHotel(position);
        OrderHotelBean.OrdersEntity.HotelEntity hotelEntity = ordersEntity.getHotel();
        holder.orderType.setText("酒店订单");
        SingleImageLoader.getInstance().setHotelImage(holder.image, hotelEntity.getCover());
        holder.hotel_time_in.setText(ordersEntity.getCheckInDate());
        holder.hotel_time_out.setText(ordersEntity.getCheckOutDate());
        String name = StringUtils.getLanguageString(hotelEntity.getName_cn(), hotelEntity.getName());
        holder.hotel_name.setText(name);
        // The count in the days_in text comes from DateUtils.getDay applied to the check-in and
        // check-out dates.
        holder.hotel_time.setText(mContext.getString(R.string.days_in,
                String.valueOf(DateUtils.getDay(ordersEntity.getCheckInDate(), ordersEntity.getCheckOutDate()))));

        String rooms = ordersEntity.getRooms();
        // The rooms text is read as records separated by "|", each with fields separated by ";".
        // Field 2 is added to the adult count and field 3 to the children count.
        String[] split = StringUtils.stringAnalytical(rooms, "|");
        int i, adults = 0, childrens = 0;
        for (i = 0; i < split.length; i++) {
            String[] split1 = StringUtils.stringAnalytical(split[i], ";");

            // A field that is missing or not a number is skipped for that record instead of
            // failing the bind. For example, "x;y;2;1|x;y;2" gives 4 adults and 1 child.
            try {
                adults += Integer.parseInt(split1[2]);
            } catch (Exception ignored) {
            }

            try {
                childrens += Integer.parseInt(split1[3]);
            } catch (Exception ignored) {
            }

        }
        // When no adult count could be read, the row still shows one adult.
        if (adults == 0) {
            adults = 1;
        }
        holder.hotel_people_no.setText(mContext.getString(R.string.days_adults_children,
                adults + "", childrens + ""));
        holder.hotel_order_time.setText(ordersEntity.getCTime());
        // The coupon price is a string here. When it parses to a value above 0, the template that
        // also shows the coupon is used; otherwise only the total is shown.
        if (Double.valueOf(ordersEntity.getCouponPrice()) > 0) {
            holder.hotel_total_price.setText(mContext.getString(R.string.order_all_price,
                    ordersEntity.getTotalPrice(), ordersEntity.getCouponPrice()));
        } else {
            holder.hotel_total_price.setText(mContext.getString(R.string.order_all_price2,
                    ordersEntity.getTotalPrice()));
        }
        holder.hotel_price.setText(mContext.getString(R.string.order_per_price, ordersEntity.getPrice()));

        //订单状态
        int status = ordersEntity.getStatus();
        // Status text, colour and background all come from OrderStatus for the same status code.
        holder.order_status.setText(OrderStatus.getStatus(status,mContext));
        holder.order_status.setTextColor(OrderStatus.getStatusColor(status,mContext));
        holder.order_status.setBackgroundResource(OrderStatus.getStatusBac(status,mContext));

        // Only the first row hides its divider, so no line appears above the list.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The plain tag holds the view type, which onClickListener uses to choose the callback;
        // the keyed tag holds the order object passed to it.
        holder.itemLayout.setTag(1);
        holder.itemLayout.setTag(R.id.item_layout, ordersEntity);
        holder.itemLayout.setOnClickListener(onClickListener);

        // Deletion is offered only for negative status codes. The delete button carries the
        // position, the kind "hotel" and the order id as tags for onClickListener.
        if (status >= 0) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.okSetTextView, position);
            holder.delete.setTag(R.id.order_delete, "hotel");
            holder.delete.setTag(ordersEntity.getId());
            holder.delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * Fills a product row. Its option entries are built on the first bind of the position and
     * cached, so later binds reuse them.
     */
    private void showProductData(ProductViewHolder holder, int position) {
        ProductOrderBean.OrderEntity productOrder = getProduct(position);
        String title = StringUtils.getLanguageString(
                productOrder.getProduct().getName_cn(), productOrder.getProduct().getName());

        if (!TextUtils.isEmpty(productOrder.getOptions())) {
            // Product options are parsed once per position and cached in saleList and taocanList.
            // The caches are padded with null up to this position, so rows may be bound in any
            // order; an entry is filled when its row is first bound.
            while (saleList.size() <= position) {
                saleList.add(null);
                taocanList.add(null);
            }
            // Each option record has four ";" fields: id, count, name and price. Options
            // "7;2;Adult;100|8;1;Child;50" give two entries and the summary "Adultx2,Childx1".
            if (saleList.get(position) == null) {
                StringBuilder strings = new StringBuilder();
                List<ProductDetailBean.ProductEntity.SaleitemsEntity> optionsList = new ArrayList<>();
                String[] options = StringUtils.stringAnalytical(productOrder.getOptions(), "|");
                for (String str : options) {
                    ProductDetailBean.ProductEntity.SaleitemsEntity optionsEntity = new ProductDetailBean.ProductEntity.SaleitemsEntity();
                    String[] split = StringUtils.stringAnalytical(str, ";");
                    optionsEntity.setId(split[0]);
                    optionsEntity.setNumber(Integer.parseInt(split[1]));
                    optionsEntity.setName(split[2]);
                    optionsEntity.setPrice(split[3]);
                    optionsList.add(optionsEntity);
                    strings.append(split[2]).append("x").append(split[1]).append(",");
                }
                // Each record leaves a trailing comma, and only the last one is removed.
                strings.deleteCharAt(strings.lastIndexOf(","));
                taocanList.set(position, strings.toString());
                saleList.set(position, optionsList);
            }
            // Recycled holders may still carry option rows from another order, so the container is
            // cleared before one row is added per cached option.
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.removeAllViews();

            List<ProductDetailBean.ProductEntity.SaleitemsEntity> optionsList = saleList.get(position);
            for (ProductDetailBean.ProductEntity.SaleitemsEntity itemsEntity : optionsList) {
                // Each option row shows the product title with the option name in brackets, and
                // that option's price in the order_per_price text.
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.fragment_myorder_product_items_item, null);
                ((TextView) view.findViewById(R.id.type))
                        .setText(title + "(" + itemsEntity.getName() + ")");
                ((TextView) view.findViewById(R.id.type_detail))
                        .setText(mContext.getString(R.string.order_per_price, itemsEntity.getPrice()));
                holder.linearLayout.addView(view);
            }
            holder.hotel_taocan.setVisibility(View.VISIBLE);
        } else {
            // Orders without options still get an empty list and empty summary at their position,
            // so the caches stay aligned for later rows and for deleteOrder.
            while (saleList.size() <= position) {
                saleList.add(null);
                taocanList.add(null);
            }
            if (saleList.get(position) == null) {
                saleList.set(position, new ArrayList<ProductDetailBean.ProductEntity.SaleitemsEntity>());
                taocanList.set(position, "");
            }
            holder.linearLayout.setVisibility(View.GONE);
            holder.hotel_taocan.setVisibility(View.GONE);
        }
        String date = productOrder.getDate();
        // This all-zero date is shown as the "unlimited" string.
        if ("0000-00-00".equals(date)) {
            date = mContext.getString(R.string.unlimited);
        }
        holder.hotel_time_in.setText(date);
        holder.hotel_order_time.setText(productOrder.getCTime());
        // Coupon and total are numbers here, so they are turned into text with String.valueOf
        // before going into the price template.
        if (productOrder.getCouponPrice() > 0) {
            holder.hotel_total_price.setText(mContext.getString(R.string.order_all_price,
                    String.valueOf(productOrder.getTotalPrice()), String.valueOf(productOrder.getCouponPrice())));
        } else {
            holder.hotel_total_price.setText(mContext.getString(R.string.order_all_price2,
                    String.valueOf(productOrder.getTotalPrice())));
        }
        // The summary text is set in both branches; rows without options receive "" while the view
        // is hidden.
        holder.hotel_taocan.setText(taocanList.get(position));

        //订单状态
        int status = productOrder.getStatus();
        holder.order_status.setText(OrderStatus.getStatus(status,mContext));
        holder.order_status.setTextColor(OrderStatus.getStatusColor(status,mContext));
        holder.order_status.setBackgroundResource(OrderStatus.getStatusBac(status,mContext));

        // The product cover goes into the row image; the divider and tags below follow the same
        // rules as hotel rows, with view type 3.
        SingleImageLoader.getInstance().setNormalImage(holder.hotel_image, productOrder.getProduct().getCover());
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.itemLayout.setTag(3);
        holder.itemLayout.setTag(R.id.item_layout, productOrder);
        holder.itemLayout.setOnClickListener(onClickListener);

        //订单类型
        switch (productOrder.getModule()) {
            case "activity":
                holder.orderType.setText("娱乐活动订单");
                break;
            case "attraction":
                holder.orderType.setText("景点门票订单");
                break;
            case "restaurant":
                holder.orderType.setText("美食订单");
                break;
            case "shopping":
                holder.orderType.setText("购物订单");
                break;
            case "visa":
                holder.orderType.setText("签证订单");
                break;
            case "wifi":
                holder.orderType.setText("Wi-Fi订单");
                break;
            case "insur":
                holder.orderType.setText("保险订单");
                break;
            case "pickup":
                holder.orderType.setText("当地专线订单");
                break;
            case "tour":
                holder.orderType.setText("一日游订单");
                break;
        }
        // The delete button gets the same tags as in hotel rows, with the kind "product".
        if (status >= 0) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.okSetTextView, position);
            holder.delete.setTag(R.id.order_delete, "product");
            holder.delete.setTag(productOrder.getId());
            holder.delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only called for view type 2, which getItemViewType gives only when rentalEntity is non-null,
     * so the order read here is not null.
     */
    private void showRentalData(RentalViewHolder holder, int position) {
        OrderDataBean.OrderBean order = getCar(position).rentalEntity;
        int orderStatus = order.getStatus();
        //设置订单状态
        holder.tvStatus.setText(OrderStatus.getStatus(orderStatus, mContext));
        holder.tvStatus.setTextColor(OrderStatus.getStatusColor(orderStatus, mContext));
        holder.tvStatus.setBackgroundResource(OrderStatus.getStatusBac(orderStatus, mContext));

        VehicleInfoBean vehicleInfo = order.getVehicleInfo();
        // The vehicle image is loaded with two drawables passed to SingleImageLoader.setImage.
        SingleImageLoader.getInstance().setImage(mContext, holder.image, vehicleInfo
                        .getImagePath(), R.drawable.hotel_bac, R.drawable.default_car,
                false);
        holder.tvCarName.setText(vehicleInfo.getVehicleName());
        RentInfoBean rentInfo = order.getRentInfo();
        // Place names go through StringUtils.getLanguageString with the Chinese and English
        // variants, as hotel and product names do.
        holder.tvPickUpPlace.setText(StringUtils.getLanguageString(rentInfo.getPickupNameCn(), rentInfo.getPickupNameEn()));
        holder.tvDropOffPlace.setText(StringUtils.getLanguageString(rentInfo.getDropoffNameCn(), rentInfo.getDropoffNameEn()));
        // Pick-up and drop-off are each shown as date and time joined by one space.
        holder.tvPickUpTime.setText(rentInfo.getPickupDate() + " " + rentInfo.getPickupTime());
        holder.tvDropOffTime.setText(rentInfo.getDropoffDate() + " " + rentInfo.getDropoffTime());
        holder.tvOrderTime.setText(order.getcTime());
        // The coupon price string is parsed to choose between the two price templates; the total
        // and the per-day price use the RMB fields.
        if (Double.valueOf(order.getCouponPrice()) > 0) {
            holder.tvPriceTotal.setText(mContext.getString(R.string.order_all_price,
                    order.getTotalPriceRMB(), order.getCouponPrice()));
        } else {
            holder.tvPriceTotal.setText(mContext.getString(R.string.order_all_price2,
                    order.getTotalPriceRMB()));
        }
        holder.tvPricePreDay.setText(mContext.getString(R.string.order_per_price,
                order.getUnitPriceRMB() + ""));

        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // View type 2 in the plain tag makes onClickListener pass the rental order to
        // onRentalClick.
        holder.itemLayout.setTag(2);
        holder.itemLayout.setTag(R.id.item_layout, order);
        holder.itemLayout.setOnClickListener(onClickListener);
        holder.orderType.setText("租车订单");

        // The delete button gets the same tags as in the other rows, with the kind "rental".
        if (orderStatus >= 0) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.okSetTextView, position);
            holder.delete.setTag(R.id.order_delete, "rental");
            holder.delete.setTag(order.getId());
            holder.delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * Used for car items without a rentalEntity; the row is filled from transferEntity.
     */
    private void showCarData(CarViewHolder holder, int position) {
        TransferOrderBean carOrder = getCar(position).transferEntity;
        holder.orderName.setText(carOrder.getName());
        holder.saleItemName.setText(carOrder.getCarDesc());
        holder.createTime.setText(carOrder.getcTime());
        holder.useTime.setText(carOrder.getServiceTime());
        // Coupon and total are numeric here and are turned into text for the price templates.
        if (carOrder.getCouponPrice() > 0) {
            holder.totalPrice.setText(mContext.getString(R.string.order_all_price,
                    String.valueOf(carOrder.getTotalPrice()), String.valueOf(carOrder.getCouponPrice())));
        } else {
            holder.totalPrice.setText(mContext.getString(R.string.order_all_price2,
                    String.valueOf(carOrder.getTotalPrice())));
        }
        SingleImageLoader.getInstance().setImage(mContext, holder.image, carOrder.getCover(),
                R.drawable.hotel_bac, R.drawable.default_car, false);
        holder.order_status.setText(OrderStatus.getStatus(carOrder.getStatus(),mContext));
        holder.order_status.setTextColor(OrderStatus.getStatusColor(carOrder.getStatus(),mContext));
        holder.order_status.setBackgroundResource(OrderStatus.getStatusBac(carOrder.getStatus(),mContext));

        // View type 4 in the plain tag makes onClickListener pass the transfer order to
        // onCarClick.
        holder.itemLayout.setTag(4);
        holder.itemLayout.setTag(R.id.item_layout, carOrder);
        holder.itemLayout.setOnClickListener(onClickListener);

        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Order types 1 to 4 each get their own label; any other value leaves the label unchanged.
        switch (carOrder.getOrderType()){
            case 1:
                holder.orderType.setText("接机订单");
                break;
            case 2:
                holder.orderType.setText("送机订单");
                break;
            case 3:
                holder.orderType.setText("定制包车订单");
                break;
            case 4:
                holder.orderType.setText("单次接送订单");
                break;
        }

        if (carOrder.getStatus() >= 0) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(R.id.okSetTextView, position);
            holder.delete.setTag(R.id.order_delete, "car");
            // The id is turned into a String because onClickListener casts the delete button's
            // plain tag to String.
            holder.delete.setTag(String.valueOf(carOrder.getId()));
            holder.delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * 接送车订单的ViewHolder
     */
    private static class CarViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        View delete;
        View divider;
        TextView orderType;
        ImageView image;
        TextView orderName;
        TextView saleItemName;
        TextView createTime;
        TextView useTime;
        TextView totalPrice;
        TextView order_status;

        /**
         * All lookups happen once, when the holder is created; recycled holders reuse them on
         * every bind.
         */
        public CarViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            delete = itemView.findViewById(R.id.order_delete);
            divider = itemView.findViewById(R.id.divider);
            orderType = (TextView) itemView.findViewById(R.id.order_type_tag);
            image = (ImageView) itemView.findViewById(R.id.image);
            orderName = (TextView) itemView.findViewById(R.id.orderName);
            saleItemName = (TextView) itemView.findViewById(R.id.saleItemName);
            createTime = (TextView) itemView.findViewById(R.id.createTime);
            useTime = (TextView) itemView.findViewById(R.id.useTime);
            totalPrice = (TextView) itemView.findViewById(R.id.totalPrice);
            order_status = (TextView) itemView.findViewById(R.id.order_status);
        }
    }


    /**
     * 租车订单的ViewHolder
     */
    private static class RentalViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        View delete;
        TextView orderType;
        ImageView image;
        TextView tvStatus;
        TextView tvCarName;
        TextView tvPickUpPlace;
        TextView tvDropOffPlace;
        TextView tvPickUpTime;
        TextView tvDropOffTime;
        TextView tvOrderTime;
        TextView tvPriceTotal;
        TextView tvPricePreDay;
        View divider;

        /**
         * Looks up every rental row view once, when the holder is created.
         */
        public RentalViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            delete = itemView.findViewById(R.id.order_delete);
            orderType = (TextView) itemView.findViewById(R.id.order_type_tag);
            image = (ImageView) itemView.findViewById(R.id.ivCar);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvCarName = (TextView) itemView.findViewById(R.id.tvCarName);
            tvPickUpPlace = (TextView) itemView.findViewById(R.id.tvPickUpPlace);
            tvDropOffPlace = (TextView) itemView.findViewById(R.id.tvDropOffPlace);
            tvPickUpTime = (TextView) itemView.findViewById(R.id.tvPickUpTime);
            tvDropOffTime = (TextView) itemView.findViewById(R.id.tvDropOffTime);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            tvPriceTotal = (TextView) itemView.findViewById(R.id.tvPriceTotal);
            tvPricePreDay = (TextView) itemView.findViewById(R.id.tvPricePreDay);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * 产品订单的ViewHolder
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        View delete;
        TextView orderType;
        LinearLayout linearLayout;
        TextView hotel_taocan;
        TextView hotel_time_in;
        TextView hotel_order_time;
        TextView hotel_total_price;
        TextView order_status;
        ImageView hotel_image;
        View divider;

        /**
         * Looks up every product row view once, when the holder is created.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            delete = itemView.findViewById(R.id.order_delete);
            orderType = (TextView) itemView.findViewById(R.id.order_type_tag);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.saleItems);
            hotel_taocan = (TextView) itemView.findViewById(R.id.hotel_taocan);
            hotel_time_in = (TextView) itemView.findViewById(R.id.hotel_time_in);
            hotel_order_time = (TextView) itemView.findViewById(R.id.hotel_order_time);
            hotel_total_price = (TextView) itemView.findViewById(R.id.hotel_total_price);
            order_status = (TextView) itemView.findViewById(R.id.order_status);
            hotel_image = (ImageView) itemView.findViewById(R.id.hotel_image);
            divider = itemView.findViewById(R.id.divider);

        }
    }

    /**
     * 酒店订单的ViewHolder
     */
    private static class HotelViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        View delete;
        ImageView image;
        TextView orderType;
        TextView hotel_time_in;
        TextView hotel_time_out;
        TextView hotel_name;
        TextView hotel_time;
        TextView hotel_people_no;
        TextView hotel_order_time;
        TextView hotel_total_price;
        TextView hotel_price;
        TextView order_status;
        View divider;

        /**
         * Looks up every hotel row view once; itemView and v are the same view after super(v).
         */
        public HotelViewHolder(View v) {
            super(v);
            itemLayout = v;
            delete = itemView.findViewById(R.id.order_delete);
            image = (ImageView) v.findViewById(R.id.hotel_image);
            orderType = (TextView) v.findViewById(R.id.order_type_tag);
            hotel_time_in = (TextView) v.findViewById(R.id.hotel_time_in);
            hotel_time_out = (TextView) v.findViewById(R.id.hotel_time_out);
            hotel_name = (TextView) v.findViewById(R.id.hotel_name);
            hotel_time = (TextView) v.findViewById(R.id.hotel_time);
            hotel_people_no = (TextView) v.findViewById(R.id.hotel_people_no);
            hotel_order_time = (TextView) v.findViewById(R.id.hotel_order_time);
            hotel_total_price = (TextView) v.findViewById(R.id.hotel_total_price);
            hotel_price = (TextView) v.findViewById(R.id.hotel_price);
            order_status = (TextView) v.findViewById(R.id.order_status);
            divider = v.findViewById(R.id.divider);
        }
    }

    /**
     * One listener serves every row root and delete button; the tags set during binding tell them
     * apart.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onOrderItemClickListener != null) {
                // The delete button is recognised by its view id. Its plain tag is the id string,
                // the order_delete key holds the kind, and the okSetTextView key holds the
                // position.
                if (v.getId() == R.id.order_delete) {
                    String id = (String) v.getTag();
                    String type = (String) v.getTag(R.id.order_delete);
                    int position = (int) v.getTag(R.id.okSetTextView);
                    onOrderItemClickListener.onDeleteClick(id, type, position);
                } else {
                    // For row clicks the plain tag is the view type (1 to 4), which chooses the
                    // callback and the type of the order object stored under the item_layout key.
                    int type = (int) v.getTag();
                    switch (type) {
                        case 1:
                            onOrderItemClickListener.onHotelClick(
                                    (OrderHotelBean.OrdersEntity) v.getTag(R.id.item_layout));
                            break;
                        case 2:
                            onOrderItemClickListener.onRentalClick(
                                    (OrderDataBean.OrderBean) v.getTag(R.id.item_layout));
                            break;
                        case 4:
                            onOrderItemClickListener.onCarClick(
                                    (TransferOrderBean) v.getTag(R.id.item_layout));
                            break;
                        case 3:
                            onOrderItemClickListener.onProductClick(
                                    (ProductOrderBean.OrderEntity) v.getTag(R.id.item_layout));
                            break;
                    }
                }
            }
        }
    };


    /**
     * May be set or replaced at any time, because the listener is read again on every click.
     */
    public void setOnOrderItemClickListener(OnOrderItemClickListener onOrderItemClickListener) {
        this.onOrderItemClickListener = onOrderItemClickListener;
    }

    /**
     * Callbacks for order rows and their delete buttons.
     */
    public interface OnOrderItemClickListener {

        /**
         * The type is one of "hotel", "product", "rental" or "car". The position is the one the
         * row was bound at, which deleteOrder expects.
         */
        void onDeleteClick(String id, String type, int position);

        /**
         * Called with the hotel order whose row was tapped.
         */
        void onHotelClick(OrderHotelBean.OrdersEntity orderBean);

        /**
         * Called with the rental order whose row was tapped.
         */
        void onRentalClick(OrderDataBean.OrderBean rentalOrder);

        /**
         * Called with the transfer order of a car row that has no rental entity.
         */
        void onCarClick(TransferOrderBean orderBean);

        /**
         * Called with the product order whose row was tapped.
         */
        void onProductClick(ProductOrderBean.OrderEntity orderBean);
    }

}

/*
 * Binds room offers into order rows with a cover image, name, description, a slash-joined amenity
 * line and a price with a currency prefix. Each row's order button is tagged with its position and
 * shares one click listener. That listener forwards the position to the OnOrderListner set through
 * setOnOrderClickListner, or does nothing if none is set.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.RoomsBean;

public class HotelOrderAdapter extends RecyclerViewAdapter<RoomsBean.RoomsEntity>{
  public HotelOrderAdapter(RecyclerView recyclerView) {
    super(recyclerView,R.layout.activity_hotel_order_items);
  }

  private OnOrderListner orderListner;
  @Override
  protected void fillData(ViewHolderHelper helper, int position, RoomsBean.RoomsEntity entity) {
    imageLoader.setHotelImage(helper.getImageView(R.id.order_image), entity.getCover());
    helper.setText(R.id.order_name, entity.getRoomName());
    helper.setText(R.id.order_detail, entity.getProductDesc());
    String breakfast = entity.getBreakfast();
    if (TextUtils.isEmpty(breakfast)) {
      breakfast = "";
    }
    String internet = entity.getInternet();
    if (TextUtils.isEmpty(internet)) {
      internet = "";
    } else {
      internet = "/" + internet;
    }
    String facility = entity.getFacility();
    if (TextUtils.isEmpty(facility)) {
      facility = "";
    } else {
      facility = "/" + facility;
    }
    helper.setText(R.id.order_price_detail, breakfast + internet + facility);
    helper.setText(R.id.order_price, mContext.getString(R.string.RMB_char) + entity.getPrice());
    // Boxed so the listener's (int) cast unboxes the Integer tag; the tag is rewritten on every
    // bind, so a recycled button reports its current position.
    helper.setTag(R.id.order_btn,Integer.valueOf(position));
    if(onClick==null){
      onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = (int)v.getTag();
          if(orderListner!=null){
            orderListner.onOrderClick(pos);
          }
        }
      };
    }
    helper.getView(R.id.order_btn).setOnClickListener(onClick);
  }

  public void setOnOrderClickListner(OnOrderListner l){
    orderListner = l;
  }

  public interface OnOrderListner{
    public void onOrderClick(int pos);
  }

  private View.OnClickListener onClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int pos = (int)v.getTag();
      if(orderListner!=null){
        orderListner.onOrderClick(pos);
      }
    }
  };
}

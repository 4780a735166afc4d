/*
 * Binds coupon entities from the CusAdapter list into recycled rows. Each row shows the value and,
 * when present, the description, expiry, usable scope and spend threshold, hiding each line whose
 * source is empty. In coupon-use mode a check mark follows selectedId: setSelectedId changes it
 * and forces a rebind, and binding records the matching entity for getSelectedEntity. When the
 * button is shown, a tap on a card hands that row's entity to the registered
 * OnModuleJudgeListener.
 */
package com.travel.koubei.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class CouponAdapter extends CusAdapter<CouponsBean.CouponsEntity> {

    /**
     * selected is fixed at construction and applied to every card alike; isUsingCoupon turns on
     * the check marks and isShowButton the use button and card taps.
     */
    private boolean selected = false, isUsingCoupon,isShowButton;
    /**
     * Empty means no coupon is chosen; each bound entity's id is compared against it.
     */
    private String selectedId = "";
    /**
     * Stays null if the matching row is never bound, for example when the id belongs to no item in
     * the list.
     */
    private CouponsBean.CouponsEntity couponsEntity = null;

    /**
     * Rebinds every row so the check mark follows the new id; the chosen entity is only updated
     * during binding. Passing the id already chosen clears the choice.
     */
    public void setSelectedId(String selectedId) {
        // A null argument throws here because equals is called on it; choosing "7" twice in a row
        // goes "" to "7" and back to "".
        this.selectedId = selectedId.equals(this.selectedId) ? "" : selectedId;
        couponsEntity = null;
        notifyDataSetChanged();
    }

    public CouponsBean.CouponsEntity getSelectedEntity() {
        return couponsEntity;
    }

    public CouponAdapter(Context context, List<CouponsBean.CouponsEntity> data, int pos, boolean isUsingCoupon,boolean isShowButton) {
        super(context, data);
        // Any nonzero pos puts every card's image and card view in the selected drawable state;
        // pos 0 leaves them all unselected.
        selected = pos != 0;
        this.isUsingCoupon = isUsingCoupon;
        this.isShowButton = isShowButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponsBean.CouponsEntity entity = getItem(position);
        L.e("------>>"+entity.getModule()+selectedId);
        ViewHolder holder;
        // Inflates a row and caches a ViewHolder only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_coupon_list_items, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setSelected(selected);
        holder.cardView.setSelected(selected);
        holder.price.setText(entity.getVal());
        // Each optional line is set visible or gone on both branches, because a recycled row may
        // still carry the visibility from its previous entity.
        if (TextUtils.isEmpty(entity.getDesc())) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(mContext.getString(R.string.coupon_desc, entity.getDesc()));
        }
        if (TextUtils.isEmpty(entity.getExpire())) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(mContext.getString(R.string.coupon_expire, entity.getExpire()));
        }
        String moduleCn = entity.getModuleCns();
        if (TextUtils.isEmpty(moduleCn)) {
            holder.useModule.setVisibility(View.GONE);
        } else {
            holder.useModule.setVisibility(View.VISIBLE);
            // An all-category scope with a non-empty product id list is shown as usable only for
            // specific goods; any other scope name is shown with the usable suffix appended.
            if ("全品类".equals(moduleCn) && !StringUtils.isEmpty(entity.getProductIds())) {
                holder.useModule.setText("· 特定商品可用");
            } else {
                holder.useModule.setText("· " + moduleCn + "可用");
            }
        }
        // A threshold of 0 hides the spend condition; otherwise threshold 100 and value 20 read as
        // 满100减20.
        if (Integer.valueOf(entity.getThreshold()) != 0) {
            holder.usePrice.setVisibility(View.VISIBLE);
            holder.usePrice.setText("· 满" + entity.getThreshold() + "减" + entity.getVal());
        } else {
            holder.usePrice.setVisibility(View.GONE);
        }
        if (isUsingCoupon) {
            holder.image_check.setVisibility(View.VISIBLE);
            // The check mark follows selectedId alone, so rebinding a row keeps the choice.
            if (entity.getId().equals(selectedId)) {
                holder.image_check.setSelected(true);
                couponsEntity = entity;
            } else {
                holder.image_check.setSelected(false);
            }
        } else {
            holder.image_check.setVisibility(View.GONE);
        }
        // The whole card, not only useButton, takes the tap; the entity rides on the card's tag so
        // one shared listener can tell which row was tapped.
        if(isShowButton){
            holder.useButton.setVisibility(View.VISIBLE);
            holder.cardView.setTag(R.id.tag_value, entity);
            holder.cardView.setOnClickListener(onUseClickListener);
        }else{
            holder.useButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shared by all rows; a tap on a card with no listener set through setOnModuleJudgeListener
     * throws, so set one before showing buttons.
     */
    private View.OnClickListener onUseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onModuleJudgeListener.onModuleJudge((CouponsBean.CouponsEntity) v.getTag(R.id.tag_value));
        }
    };

    private OnModuleJudgeListener onModuleJudgeListener;

    public void setOnModuleJudgeListener(OnModuleJudgeListener onModuleJudgeListener) {
        this.onModuleJudgeListener = onModuleJudgeListener;
    }

    public interface OnModuleJudgeListener {
        void onModuleJudge(CouponsBean.CouponsEntity entity);
    }

    /**
     * Caches the row's child views once per inflated row so rebinding skips the lookups.
     */
    class ViewHolder {
        ImageView image,image_check;
        CardView cardView;
        TextView tips, price, desc, useModule, usePrice, date;
        View useButton;

        ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.image);
            image_check = (ImageView) v.findViewById(R.id.image_check);
            tips = (TextView) v.findViewById(R.id.tips);
            price = (TextView) v.findViewById(R.id.price);
            desc = (TextView) v.findViewById(R.id.desc);
            useModule = (TextView) v.findViewById(R.id.use_module);
            usePrice = (TextView) v.findViewById(R.id.use_price);
            date = (TextView) v.findViewById(R.id.date);
            cardView = (CardView) v.findViewById(R.id.card_view);
            useButton = v.findViewById(R.id.useButton);
        }
    }
}

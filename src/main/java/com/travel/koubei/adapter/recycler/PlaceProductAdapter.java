/*
 * Binds product cards: a price with a smaller currency prefix, the localized name, an optional
 * block for the linked place with score and review text, a supplier line for wifi products, the
 * cover image, a struck-through original price when it is higher than the current one, and the
 * sold count. The place block is registered as a clickable child of each holder. The span, poi and
 * old price fields are scratch values overwritten on every bind.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.utils.StringUtils;

public class PlaceProductAdapter extends RecyclerViewAdapter<PlaceProductBean.ProductsBean> {

    private Spannable span;
    private PlaceProductBean.ProductsBean.PoiBean poiBean;
    private Spannable oldSpan;
    private String old;

    public PlaceProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_special_product_item);
    }


    @Override
    protected void setItemChildListener(ViewHolderHelper viewHolderHelper) {
        viewHolderHelper.setItemChildClickListener(R.id.layout);
    }


    @Override
    protected void fillData(ViewHolderHelper setter, int position, PlaceProductBean.ProductsBean entity) {

        setter.setText(R.id.new_price, mContext.getString(R.string.RMB_char)
                + " " + entity.getPrice())
                .setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));

        //景点信息
        poiBean = entity.getPoi();
        if (poiBean != null) {
            setter.setVisibility(R.id.layout,View.VISIBLE);
            setter.setText(R.id.sub_name, StringUtils.getLanguageString(poiBean.getName_cn(), poiBean.getName()))
                    .setText(R.id.tag, entity.getPoiTitle());
            // Chooses one of four texts: empty when both score and review count are zero, review
            // only, score only, or both.
            if (poiBean.getScore() == 0 && poiBean.getReviewCount() == 0) {
                setter.setText(R.id.score, "");
            } else if (poiBean.getScore() == 0 && poiBean.getReviewCount() != 0) {
                setter.setText(R.id.score, mContext.getString(R.string.place_product_review
                        , "" + poiBean.getReviewCount()));
            } else if (poiBean.getScore() != 0 && poiBean.getReviewCount() == 0) {
                setter.setText(R.id.score, mContext.getString(R.string.place_product_score
                        , "" + poiBean.getScore()));
            } else {
                setter.setText(R.id.score, mContext.getString(R.string.place_product_score_review
                        , "" + poiBean.getScore(), "" + poiBean.getReviewCount()));
            }
        } else {
            setter.setVisibility(R.id.layout,View.GONE);
        }

        //product source
        if ("wifi".equals(entity.getModule())) {
            setter.showView(R.id.supplier);
            setter.setText(R.id.supplier, mContext.getString(R.string.product_from, StringUtils.getLanguageString(entity.getSupplier().getName_cn(), entity.getSupplier().getName())));
        } else {
            setter.goneView(R.id.supplier);
        }


        //产品图片
        ImageView image = setter.getImageView(R.id.image);
        imageLoader.setNormalImage(image, entity.getCover());

        //价格字体修改
        span = new SpannableString(setter.getTextView(R.id.new_price).getText());
        span.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setter.setText(R.id.new_price, span);

        //原价是否高于现价
        if (Double.parseDouble(entity.getStrike_through_price()) > Double.parseDouble(entity.getPrice())) {
            setter.showView(R.id.old_price);

            TextView oldPrice = setter.getTextView(R.id.old_price);
            // setFlags replaces the paint's flags with the strike-through flag alone.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            old = mContext.getString(R.string.RMB_char) + " " + entity.getStrike_through_price();

            oldSpan = new SpannableString(old);
            // The prefix of the old price is shrunk to 10dp, smaller than that of the current
            // price.
            oldSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            oldPrice.setText(oldSpan);
        } else {
            setter.goneView(R.id.old_price);
        }

        // The sold count follows a fixed prefix written here, not read from the string resources.
        setter.setText(R.id.sold, "已售" + entity.getSold());
    }
}

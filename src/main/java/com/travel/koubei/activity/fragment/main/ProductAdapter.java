/*
 * Fills RecyclerView product rows with a cover image, a name chosen by language, the price, and a
 * struck-through original price. The original price is shown only when it is higher than the
 * current one. The module value is stored through a getter and setter and is not used when
 * binding.
 */
package com.travel.koubei.activity.fragment.main;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;

public class ProductAdapter extends RecyclerViewAdapter<MainInfoBean.PlaceBean.ProductsBean> {

    private String module;
    private String old;
    private Spannable oldSpan;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public ProductAdapter( RecyclerView view ) {
        super( view, R.layout.fragment_main_product_item );
    }
    @Override
    protected void fillData( ViewHolderHelper setter, int position, MainInfoBean.PlaceBean.ProductsBean entity ) {
        SingleImageLoader.getInstance().setNormalImage( setter.getImageView( R.id.image ), entity.getCover() );
        // Both name fields go to StringUtils.getLanguageString, which picks the one shown.
        setter.setText( R.id.text, StringUtils.getLanguageString( entity.getName_cn(), entity.getName() ) );
        setter.setText( R.id.price, mContext.getString( R.string.product_price, String.valueOf( entity.getPrice() ) ) );

        // Example: a strike-through price of 199 with a price of 149 shows the old price; equal or
        // lower values hide it. The explicit goneView is needed because recycled rows may still
        // show an earlier item's old price.
        if( entity.getStrike_through_price() > entity.getPrice() ){
            setter.showView( R.id.strike_price );
            TextView oldPrice = setter.getTextView( R.id.strike_price );
            // Sets the text paint's flags to the strike-through flag, so the old price is drawn
            // crossed out.
            oldPrice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
            oldPrice.setText( mContext.getString( R.string.product_price,
                String.valueOf( entity.getStrike_through_price() ) ) );
        }else{
            setter.goneView( R.id.strike_price );
        }

    }


}

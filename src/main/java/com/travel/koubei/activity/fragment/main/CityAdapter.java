/*
 * Binds nearby-city entries to list rows that show a cover image and one or two name labels. Each
 * inflated row stores its child views in a ViewHolder tag, so recycled rows skip findViewById. The
 * Constants.IS_ZH flag decides whether the Chinese name, the other name or both are shown.
 */
package com.travel.koubei.activity.fragment.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class CityAdapter extends CusAdapter<MainInfoBean.PlaceBean.NearCitysBean> {

    public CityAdapter( Context context, List<MainInfoBean.PlaceBean.NearCitysBean> data ){
        super( context, data );
    }

    @Override
    public View getView( int position, View view, ViewGroup viewGroup ) {
        ViewHolder holder;
        // A null view means there is no recycled row to reuse, so a row is inflated and its holder
        // is attached; otherwise the holder saved in the tag is reused.
        if( view == null ) {
            view = LayoutInflater.from( mContext ).inflate( R.layout.fragment_main_city_item, viewGroup, false );
            holder = new ViewHolder( view );
            view.setTag( holder );
        } else {
            holder = ( ViewHolder ) view.getTag();
        }
        MainInfoBean.PlaceBean.NearCitysBean entity = getItem( position );
        SingleImageLoader.getInstance().setNormalImage( holder.iv, entity.getCover() );
        // In Chinese mode, an item with both names puts name_cn in tvCn and name in tvEn. An item
        // with only one of them shows that name in tvCn and hides tvEn.
        if( Constants.IS_ZH ){
            if( !StringUtils.isEmpty( entity.getName_cn() ) && !StringUtils.isEmpty( entity.getName() ) ){
                holder.tvCn.setText( entity.getName_cn() );
                holder.tvEn.setText( entity.getName() );
                holder.tvEn.setVisibility( View.VISIBLE );
            }else if( !StringUtils.isEmpty( entity.getName_cn() ) ){
                // Hiding is undone by the branch above, so a recycled row that hid tvEn shows it
                // again when a later item has both names.
                holder.tvEn.setVisibility( View.GONE );
                holder.tvCn.setText( entity.getName_cn() );
            }else if( !StringUtils.isEmpty( entity.getName() ) ){
                holder.tvEn.setVisibility( View.GONE );
                holder.tvCn.setText( entity.getName() );
            }
        }else{
            // Outside Chinese mode tvEn is always hidden, and tvCn shows only the plain name.
            holder.tvEn.setVisibility( View.GONE );
            if( !StringUtils.isEmpty( entity.getName() ) ){
                holder.tvCn.setText( entity.getName() );
            }
        }

        return view;
    }

    /**
     * Holds the three child views looked up once per inflated row, so that binding a recycled row
     * only sets values.
     */
    class ViewHolder {
        ImageView iv;
        TextView tvCn;
        TextView tvEn;

        ViewHolder( View view ) {
            iv = ( ImageView ) view.findViewById( R.id.image );
            tvCn = ( TextView ) view.findViewById( R.id.text_cn );
            tvEn = ( TextView ) view.findViewById( R.id.text_en );
        }
    }
}

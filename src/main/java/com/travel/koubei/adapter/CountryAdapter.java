/*
 * Renders country rows with a cover image and names, and optionally a check mark for countries in
 * a caller-supplied list. getView reuses rows through a ViewHolder stored in the view's tag. When
 * checking is enabled, setCheckedPosList must be called before the list draws, because getView
 * calls contains on that list; setCheckedPosList also redraws.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

public class CountryAdapter extends CusAdapter<CountryEntity> {
    private boolean isEnableChecked;
    private List<CountryEntity> checkedPosList;

    public CountryAdapter(Context context, List<CountryEntity> dataList) {
        super(context, dataList);
    }

    public void setEnableChecked(boolean isEnableChecked) {
        this.isEnableChecked = isEnableChecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_country_detail_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With IS_ZH true the upper text is the Chinese name and the lower one the default name;
        // otherwise the default name goes in the upper text and the lower view is gone.
        if (Constants.IS_ZH) {
            holder.nameCn.setText(getItem(position).getName_cn());
            holder.name.setText(getItem(position).getName());
        } else {
            holder.nameCn.setText(getItem(position).getName());
            holder.name.setVisibility(View.GONE);
        }
        SingleImageLoader.getInstance().setNormalImage(holder.image, getItem(position).getCover());

        // When checking is disabled the mark's visibility is left as the layout or a previous bind
        // set it.
        if(isEnableChecked){
            // Membership uses CountryEntity's equals, so the list holds entities, not positions.
            // INVISIBLE keeps the mark's space in the layout.
            if(checkedPosList.contains(getItem(position))){
                holder.checkMark.setVisibility(View.VISIBLE);
            }else{
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void setCheckedPosList(List<CountryEntity> checkedPosList) {
        this.checkedPosList = checkedPosList;
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView image;
        TextView nameCn;
        TextView name;
        View checkMark;

        ViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.image);
            nameCn = (TextView) v.findViewById(R.id.name_cn);
            name = (TextView) v.findViewById(R.id.name);
            checkMark = v.findViewById(R.id.checkMark);
        }
    }
}

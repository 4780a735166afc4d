/*
 * Renders the charter itinerary, one CharterPlayBean per row using item_charter_play. Each row
 * gets a day label and a text built from its city and its type code. The bean's enable flag sets
 * the row's enabled state and background. A disabled first row of type 1 is drawn as a half-day
 * city tour with no day label.
 */
package com.travel.koubei.activity.transfer.charter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.utils.StringUtils;

public class CharterPlayAdapter extends RecyclerViewAdapter<CharterPlayBean> {
    public CharterPlayAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_charter_play);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, CharterPlayBean charterPlayBean) {
        // The city label stays null when the row has no city; otherwise
        // StringUtils.getLanguageString builds it from the city's two name fields.
        String city = null;
        if (charterPlayBean.city != null) {
            city = StringUtils.getLanguageString(charterPlayBean.city.getName_cn(), charterPlayBean.city.getName());
        }
        TextView day = helper.getTextView(R.id.day);
        TextView item = helper.getTextView(R.id.item);
        // Disabled rows turn off the item view and make both backgrounds transparent, while
        // enabled rows get opaque white. Both branches set colours because row views are recycled.
        if (charterPlayBean.isEnable) {
            helper.getConvertView().setEnabled(true);
            day.setBackgroundColor(0xFFFFFFFF);
            item.setBackgroundColor(0xFFFFFFFF);
        } else {
            helper.getConvertView().setEnabled(false);
            day.setBackgroundColor(0x0);
            item.setBackgroundColor(0x0);
        }
        // Special first row: when row 0 is disabled and has type 1, the day label is blank and the
        // text is the city followed by a fixed half-day wording.
        if (position == 0 && !charterPlayBean.isEnable && charterPlayBean.type == 1) {
            day.setText("");
            item.setText(city + "半日包车，市内游玩");
        } else {
            // The day label counts from 1, so position 2 shows 第3天. A row without a city gets
            // empty item text.
            day.setText("第" + (position + 1) + "天");
            if (city == null) {
                item.setText("");
            } else {
                // type: 1 in the city, 2 around the city, 3 staying in the city
                switch (charterPlayBean.type) {
                    case 1:
                        item.setText(city + "市内游玩");
                        break;
                    case 2:
                        item.setText(city + "周边游玩");
                        break;
                    case 3:
                        item.setText("住在" + city);
                        break;
                }
            }
        }
    }
}

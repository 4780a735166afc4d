/*
 * Builds the preference screen content from Android string-array resources whose names are put
 * together at run time. getData picks the title from the mode name. getItemBean then resolves each
 * card's array and splits its entries into name/value items.
 */
package com.travel.koubei.activity.newtrip.preference.repository;

import android.content.Context;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class AllItemsRepositoryImpl implements IObjectSyncRepository {
    private String name;
    private Context context;

    public AllItemsRepositoryImpl(String name) {
        this.name = name;
        this.context = MtaTravelApplication.getInstance();
    }

    @Override
    public Object getData() {
        String title;
        // A switch on a String throws NullPointerException for null, so name must be non-null; the
        // presenter passes an empty string instead.
        switch (name) {
            case "attraction":
                title = context.getString(R.string.preference_attraction);
                break;
            case "hotel":
                title = context.getString(R.string.preference_hotel);
                break;
            case "restaurant":
                title = context.getString(R.string.preference_restaurant);
                break;
            default:
                title = context.getString(R.string.preference_setting);
                break;
        }
        PreferItemBean bean = getItemBean(name);
        bean.title = title;
        return bean;
    }

    private PreferItemBean getItemBean(String name) {
        String[] cards;
        String prefix;
        String pkgName = context.getPackageName();
        // Whole-trip mode uses eight fixed cards, read from resources new_preference1 to
        // new_preference8.
        if (TextUtils.isEmpty(name) || name.equals("edit")) {
            prefix = "new_preference";
            cards = new String[8];
            for (int i = 1; i < 9; i++) {
                cards[i - 1] = i + "";
            }
        } else {
            // Single mode first reads an index array, for example new_single_hotel, whose entries
            // are card suffixes; card x is then read from new_single_hotel_x.
            prefix = "new_single_" + name;
            int id = context.getResources().getIdentifier(prefix, "array", pkgName);

            cards = context.getResources().getStringArray(id);
            prefix += "_";
        }
        PreferItemBean itemBean = new PreferItemBean();
        List<PreferItemBean.PreferCardBean> cardBeans = new ArrayList<>();
        itemBean.cardBeans = cardBeans;
        for (String card : cards) {
            // A name with no matching resource gives identifier 0, for which getStringArray throws
            // Resources.NotFoundException.
            int id = context.getResources().getIdentifier(prefix + card, "array", pkgName);
            String[] items = context.getResources().getStringArray(id);

            // first entry is the card's subtitle, the rest are "name_value" items
            PreferItemBean.PreferCardBean cardBean = new PreferItemBean.PreferCardBean();
            // Each card array needs at least one entry, because index 0 is always read as the
            // subtitle.
            cardBean.subTitle = items[0];
            List<PreferItemBean.CardItem> cardValues = new ArrayList<>();
            for (int j = 1; j < items.length; j++) {
                String item = items[j];
                PreferItemBean.CardItem cardValue = new PreferItemBean.CardItem();
                // Only the first two pieces are kept: "a_b_c" gives name a and value b. split
                // drops trailing empty strings, so an entry whose only underscore is at the end
                // has no second piece and throws.
                if (item.contains("_")) {
                    String[] split = item.split("_");
                    cardValue.name = split[0];
                    cardValue.value = split[1];
                } else {
                    cardValue.name = item;
                    cardValue.value = "";
                }
                cardValues.add(cardValue);
            }
            cardBean.cardItems = cardValues;
            cardBeans.add(cardBean);
        }
        return itemBean;
    }
}

/*
 * Shows a bottom pop-up where the user edits an ordered list of selected cities and sees a live
 * count subtitle. The caller supplies the list and a country count through setList, then adds
 * cities one at a time with addBean or in bulk with addBeans; each change redraws the
 * TripCitySelector and scrolls to the last entry. Add and confirm taps are forwarded to an
 * OnDialogClickListener, and getList turns the current selection back into id-only PlaceEntity
 * objects.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.TripCitySelector;

import java.util.ArrayList;
import java.util.List;

public class SelectCityDialog extends BottomPopDialog implements View.OnClickListener {
    private OnDialogClickListener onDialogClickListener;
    private List<CitySelectBean> list;
    private TripCitySelector selector;
    private int countryCount;

    public SelectCityDialog(Context mContext, Window window, Handler handler) {

        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_day, null);
        selector = (TripCitySelector) root.findViewById(R.id.selector);
        TextView subTitle = (TextView) root.findViewById(R.id.subTitle);

        // Rebuilds the subtitle from the stored countryCount and the selector's city and remaining
        // counts each time the selector reports a change.
        selector.onCountChangeListener = new TripCitySelector.OnCountChangeListener() {
            @Override
            public void onCountChange(int cityCount, int remain) {
                subTitle.setText(mContext.getString(R.string.select_city_count, String.valueOf(countryCount), String.valueOf(cityCount), String.valueOf(remain)));
            }
        };

        root.findViewById(R.id.add).setOnClickListener(this);
        root.findViewById(R.id.sure).setOnClickListener(this);
        root.findViewById(R.id.cancel).setOnClickListener(this);

        // Stores the pop-up in the dialog field used by the BottomPopDialog parent.
        dialog = new BottomPopUpWindow(root, window, LinearLayout.LayoutParams.MATCH_PARENT, handler);
    }

    public void setOnDismissListener(BottomPopUpWindow.OnDismissListener listener) {
        dialog.onDismissListener = listener;
    }

    /**
     * Skips a city whose id string already exists in the list, so repeated picks keep a single
     * entry and do not scroll.
     */
    public void addBean(CitySelectBean bean) {
        for (CitySelectBean citySelectBean : list) {
            if (bean.getId().equals(citySelectBean.getId())) {
                return;
            }
        }
        list.add(bean);
        selector.setList(list);
        selector.smoothScrollToPosition(list.size() - 1);
    }

    /**
     * Converts numeric place ids to strings and starts each city at 1 day; unlike addBean, these
     * are appended without checking for duplicate ids.
     */
    public void addBeans(List<PlaceEntity> list) {
        for (PlaceEntity placeEntity : list) {
            CitySelectBean bean = new CitySelectBean();
            bean.setId(placeEntity.getId() + "");
            bean.setName(placeEntity.getName());
            bean.setName_cn(placeEntity.getName_cn());
            bean.setDays(1);
            this.list.add(bean);
        }
        selector.setList(this.list);
        selector.smoothScrollToPosition(this.list.size() - 1);
    }

    /**
     * Adopts the caller's list object itself, so later additions here also change the caller's
     * list, and getList and onClick read it.
     */
    public void setList(List<CitySelectBean> list, int count) {
        countryCount = count;
        this.list = list;
        selector.setList(list);
    }

    /**
     * Updates the count read by the subtitle callback, then asks the selector to run its count
     * change.
     */
    public void setCountryCount(int count) {
        countryCount = count;
        selector.changeCount();
    }

    public SelectCityDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // All three buttons act only once a listener is set, including cancel's dismiss.
        if (onDialogClickListener != null) {
            if (v.getId() == R.id.add) {
                onDialogClickListener.onAddOther();
            } else if (v.getId() == R.id.cancel){
                dismiss();
            } else {
                // Any other click, here the sure button, hands back the current list with its
                // edited day counts.
                onDialogClickListener.onSure(list);
            }
        }
    }

    public interface OnDialogClickListener {
        void onAddOther();

        void onSure(List<CitySelectBean> list);
    }

    /**
     * Parses each id string back to an int and sets nothing else on the new PlaceEntity.
     */
    public List<PlaceEntity> getList() {
        List<PlaceEntity> list1 = new ArrayList<>();
        for (CitySelectBean citySelectBean : list) {
            PlaceEntity placeEntity = new PlaceEntity();
            placeEntity.setId(Integer.parseInt(citySelectBean.getId()));
            list1.add(placeEntity);
        }
        return list1;
    }
}

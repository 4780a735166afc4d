/*
 * A full-screen drop-down popup lists order options over an adapter that starts empty. A tapped
 * row reports its position and title to the subclass's onSelected, then closes the popup. The rows
 * come either from drawView, which loads one entry and shows the popup below the anchor view, or
 * from setSupportOrder, which loads two entries and preselects the second without showing
 * anything. Every dismissal, from the backdrop or from a row, goes through onDismissed, and onShow
 * runs after each drawView.
 */
package com.travel.koubei.activity.main.poi.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.travel.koubei.R;
import com.travel.koubei.adapter.SortAdapter;
import com.travel.koubei.bean.SortBean;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderPopup {

    private PopupWindow popupWindow;
    private ListView listView;
    private SortAdapter sortAdapter;
    private View view;
    private Context mContext;

    public OrderPopup(Context context, View parentView) {
        this.view = parentView;
        mContext = context;
        View pRootView = LayoutInflater.from(context).inflate(R.layout.popup_poi_view_sort, null);
        // Tapping the backdrop view closes the popup, which also fires onDismissed through the
        // dismiss listener.
        pRootView.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView = (ListView) pRootView.findViewById(R.id.sortItemListView);
        // The adapter starts with no rows and a selection of -1, and the methods below fill it
        // later.
        sortAdapter = new SortAdapter(context, new ArrayList<SortBean>(), -1);
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current adapter list, so 1 can only be the entry with id
                // "1" after setSupportOrder has loaded it.
                onSelected(position, sortAdapter.getItem(position).getTitle());
                popupWindow.dismiss();
            }
        });
        // A focusable, full-screen window. With outside touch turned off, the backdrop's click
        // listener is the touch path that closes it.
        popupWindow = new PopupWindow(pRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
        popupWindow.setOutsideTouchable(false);
        // The popup gets a non-null background drawable, which PopupWindow uses when it handles
        // back-key dismissal.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected void onDismissed() {
    }

    protected void onShow() {
    }

    /**
     * This replaces whatever list is loaded with a single entry whose id is "0", marks pos as
     * selected and opens the popup below the anchor view. A list set earlier by setSupportOrder is
     * therefore lost.
     */
    public void drawView(int pos) {
        List<SortBean> listSort = new ArrayList<>();
        SortBean sortBean1 = new SortBean("全部", "", "0");
        listSort.add(sortBean1);
        sortAdapter.setList(listSort);
        sortAdapter.setSelectPos(pos);
        popupWindow.showAsDropDown(view);
        onShow();
    }

    /**
     * This loads two entries with ids "0" and "1" and selects index 1. It neither shows the popup
     * nor calls onShow.
     */
    public void setSupportOrder() {
        List<SortBean> listSort = new ArrayList<>();
        SortBean sortBean1 = new SortBean("全部", "", "0");
        listSort.add(sortBean1);

        SortBean sortBean2 = new SortBean("支持预订", "", "1");
        listSort.add(sortBean2);
        sortAdapter.setList(listSort);
        sortAdapter.setSelectPos(1);
    }

    /**
     * Receives the tapped row's index in the current list and its title.
     */
    protected abstract void onSelected(int pos, String title);

}

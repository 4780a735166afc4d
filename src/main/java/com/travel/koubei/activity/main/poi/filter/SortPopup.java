/*
 * A full-screen drop-down popup lists sort options built from three parallel string-array
 * resources. Rows are then trimmed by whether a location is available and by module. A tapped row
 * reports its id, its index and a "title(order)" label to the subclass's onSelected, then closes
 * the popup. Each dismissal goes through onDismissed, and onShow runs after each drawView.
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

public abstract class SortPopup {

    private PopupWindow popupWindow;
    private ListView listView;
    private SortAdapter sortAdapter;
    private View view;
    private Context mContext;

    public SortPopup(Context context, View parentView) {
        this.view = parentView;
        mContext = context;
        View pRootView = LayoutInflater.from(context).inflate(R.layout.popup_poi_view_sort, null);
        pRootView.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView = (ListView) pRootView.findViewById(R.id.sortItemListView);
        // The adapter starts empty with selection -1, and drawView supplies the rows each time the
        // popup opens.
        sortAdapter = new SortAdapter(context, new ArrayList<SortBean>(), -1);
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label joins the title and the order in parentheses. For example, title "A"
                // with order "B" gives "A(B)". The first argument is the row's id string.
                onSelected(sortAdapter.getItem(position).getId(), position, sortAdapter.getItem(position).getTitle() + "(" + sortAdapter.getItem(position).getOrder() + ")");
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
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected void onDismissed() {
    }

    protected void onShow() {
    }

    /**
     * The three arrays are read at the same index i, so new_sort_order and new_sort_id must each
     * have at least as many items as new_sort_title.
     */
    public void drawView(String module, boolean isLocation, int pos) {
        String[] titles = mContext.getResources().getStringArray(R.array.new_sort_title);
        String[] order = mContext.getResources().getStringArray(R.array.new_sort_order);
        String[] ids = mContext.getResources().getStringArray(R.array.new_sort_id);
        List<SortBean> listSort = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            SortBean sortBean = new SortBean(titles[i], order[i], ids[i]);
            listSort.add(sortBean);
        }
        // Without a location, the entry at index 1 is removed and every later entry moves up one
        // place. This runs before the module trim, so for example 5 entries become 4 here and then
        // 3 for "attraction".
        if (!isLocation) {
            listSort.remove(1);
        }
        // module must be non-null, because switching on a null String throws. "hotel",
        // "restaurant" and any unlisted module keep every row, while "attraction", "shopping" and
        // "activity" drop the last one.
        switch (module) {
            case "hotel": {

                break;
            }
            case "attraction": {
                listSort.remove(listSort.size() - 1);
                break;
            }
            case "restaurant": {

                break;
            }
            case "shopping": {
                listSort.remove(listSort.size() - 1);
                break;
            }
            case "activity": {
                listSort.remove(listSort.size() - 1);
                break;
            }
        }
        sortAdapter.setList(listSort);
        // pos indexes the list after both removals, so callers must count positions in the trimmed
        // list.
        sortAdapter.setSelectPos(pos);
        popupWindow.showAsDropDown(view);
        onShow();
    }


    /**
     * value is the chosen row's id, pos is its index in the trimmed list and title is the combined
     * label.
     */
    protected abstract void onSelected(String value, int pos, String title);

}

/*
 * Offers a drop-down list of key/label pairs in a full-screen pop-up anchored below topView, with
 * the key equal to the stored module shown as selected. Subclasses supply onSelected, onDismissed
 * and onShow; picking a row reports its key and label, marks it selected and dismisses, and every
 * dismissal path ends in onDismissed through the pop-up's dismiss listener. showWithDatas swaps in
 * a new list and selection before showing.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.utils.ScreenUtils;

import java.util.List;

public abstract class ServiceTypePopup {
    private PopupWindow popupWindow;
    private View topView;
    private TypeAdapter typeAdapter;

    public static final int DURATION_START = 200;
    public static final int DURATION_END = 200;

    /**
     * The module argument is the key to show as selected initially.
     */
    public ServiceTypePopup(Context context, String module, View topView, List<Pair<String, String>> list) {
        this.topView = topView;

        View root = LayoutInflater.from(context).inflate(R.layout.popuo_product_type, null);
        // Tapping the background or the list frame closes the pop-up, so any tap outside a row
        // dismisses it.
        root.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.list_view);

        FrameLayout layout = (FrameLayout) root.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        typeAdapter = new TypeAdapter(context, list);
        typeAdapter.setSelected(module);
        listView.setAdapter(typeAdapter);

        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Caps the list frame at half the screen height; for example, a 1920-pixel-high screen
        // gives 960.
        lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.5);
        layout.setLayoutParams(lp);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pair<String, String> pair = typeAdapter.getItem(position);
                // The subclass is told first, then the row is marked selected and the pop-up is
                // dismissed, which also calls onDismissed.
                onSelected(pair.first, pair.second);
                typeAdapter.setSelected(pair.first);
                popupWindow.dismiss();
            }
        });

        // Matches the parent in both directions so the background view can catch taps; the final
        // true makes the pop-up focusable.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showWithDatas(String module, List<Pair<String, String>> list) {
        // Replaces both the rows and the selected key before showing, so the list never shows the
        // old selection.
        typeAdapter.setDatas(module, list);
        show();
    }

    public void show() {
        // onShow runs right after the pop-up is placed below topView.
        popupWindow.showAsDropDown(topView);
        onShow();
    }

    public void setSelected(String key) {
        typeAdapter.setSelected(key);
    }

    protected abstract void onSelected(String key, String value);

    protected abstract void onDismissed();

    protected abstract void onShow();

    class ViewHolder {
        TextView tv;
        ImageView iv;
        View line;

        ViewHolder(View root) {
            tv = (TextView) root.findViewById(R.id.text);
            iv = (ImageView) root.findViewById(R.id.image);
            line = root.findViewById(R.id.line);
        }
    }

    private class TypeAdapter extends CusAdapter<Pair<String, String>> {
        @Override
        public int getCount() {
            return super.getCount();
        }

        public void setSelected(String key) {
            // The selected key compared against each row's first value in getView.
            module = key;
            notifyDataSetChanged();
        }

        private String module;

        public TypeAdapter(Context mContext, List<Pair<String, String>> list) {
            super(mContext, list);
        }

        public void setDatas(String module, List<Pair<String, String>> list) {
            this.module = module;
            setData(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a row only when no recycled view exists, then reuses the ViewHolder stored
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_city_choose_item_2, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv.setText((CharSequence) getItem(position).second);
            try {
                // A null key throws here, and the catch below draws that row unselected, the same
                // as a non-matching key.
                if (getItem(position).first.equals(module)) {
                    vh.tv.setSelected(true);
                    vh.iv.setVisibility(View.VISIBLE);
                } else {
                    vh.tv.setSelected(false);
                    vh.iv.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                vh.tv.setSelected(false);
                vh.iv.setVisibility(View.GONE);
            }

            // Hides the divider under the last row only, so rows never end with a trailing line.
            if (position == getCount() - 1) {
                vh.line.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}

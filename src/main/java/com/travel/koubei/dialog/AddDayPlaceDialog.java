/*
 * Builds a bottom sheet with one line of text for each AddableDayBean. The protected constructor
 * inflates the layout, wires cancel, and fills listView and okView for subclasses such as the
 * hotel sheet. The public constructor hides OK and makes a row tap close the sheet and report that
 * day. Both constructors set the dialog field of BottomPopDialog, so show and dismiss work once
 * either returns.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.List;

/**
 * Bottom sheet of a trip's days to add the chosen places to: each row names the day, its cities
 * and how many places it holds, the suggested day is marked; a tap reports that day (1-based).
 */
public class AddDayPlaceDialog extends BottomPopDialog {
    /**
     * Exposed to subclasses, which replace its item click listener and choice mode.
     */
    protected ListView listView;
    protected View okView;

    public AddDayPlaceDialog(Context context, Window window, Handler handler, final List<AddableDayBean> days, final OnDayClickListener onDayClickListener) {
        this(context, window, handler, days);
        // A row tap alone picks the day, so no confirm step is needed and OK is hidden.
        okView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                onDayClickListener.onDayClick(days.get(position).getDay());
            }
        });
    }

    protected AddDayPlaceDialog(final Context context, Window window, Handler handler, final List<AddableDayBean> days) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_add_day, null);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okView = root.findViewById(R.id.ok);
        listView = (ListView) root.findViewById(R.id.listView);
        // Without a field id, ArrayAdapter needs item_add_day's root to be a TextView and binds
        // each bean's toString into it; getView then replaces that text.
        listView.setAdapter(new ArrayAdapter<AddableDayBean>(context, R.layout.item_add_day, days) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AddableDayBean bean = getItem(position);
                // Example: day 3 holding 4 places reads as which_day for 3, then the name
                // getLanguageString picks from nameCn and name, then add_day_place_count for 4,
                // joined by two spaces, with add_day_recommend appended when isRecommend.
                String text = context.getString(R.string.which_day, bean.getDay()) + "  "
                        + StringUtils.getLanguageString(bean.getNameCn(), bean.getName()) + "  "
                        + context.getString(R.string.add_day_place_count, bean.getPlaces().size());
                if (bean.isRecommend()) {
                    text += context.getString(R.string.add_day_recommend);
                }
                ((TextView) view).setText(text);
                return view;
            }
        });
        // The sheet height is 360 dp converted to pixels for this device; handler is passed to
        // BottomPopUpWindow as is.
        dialog = new BottomPopUpWindow(root, window, DensityUtil.dip2px(context, 360), handler);
    }

    public interface OnDayClickListener {
        void onDayClick(int day);
    }
}

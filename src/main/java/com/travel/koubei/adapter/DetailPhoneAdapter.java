/*
 * Lists phone numbers, each row a TextView reading the detail_phone_dialog_title string, a space
 * and the number.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;

import java.util.Arrays;
import java.util.List;

public class DetailPhoneAdapter extends CommonBaseAdapter<String> {

    public DetailPhoneAdapter(Context context, String[] data) {
        // Arrays.asList wraps the array without copying, and the list it returns has a fixed size.
        super(context,Arrays.asList(data));
    }

    /** The older detail screens' form: the handler is not needed, the numbers come as a list. */
    public DetailPhoneAdapter(Context context, android.os.Handler handler, List<String> data) {
        // Converts the list to an array so both forms go through one constructor.
        this(context, data.toArray(new String[data.size()]));
    }

    @Override
    protected void drawView(int position, ViewSetter setter, String item) {
        ((TextView) setter.getConvertView()).setText(mContext.getResources().getString(R.string.detail_phone_dialog_title) + " " + item);
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.detail_phone_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        return null;
    }
}

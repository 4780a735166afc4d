/*
 * Fills a list of face pictures: each entity's cover string is taken as the name of a drawable in
 * this app's package, resolved to a resource id and shown in the row's ImageView.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.ChangeFaceEntity;

import java.util.ArrayList;
import java.util.List;

public class ChangeFaceAdapter extends CommonBaseAdapter<ChangeFaceEntity> {
    private String packageName;

    public ChangeFaceAdapter(Context context, ArrayList<ChangeFaceEntity> mList) {
        super(context, mList);
        // Read once here, so each row's lookup reuses it.
        packageName = context.getApplicationInfo().packageName;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, ChangeFaceEntity item) {
        ImageView imageView = (ImageView) setter.getConvertView();
        String mLabelImageString = item.getCover();
        // getIdentifier returns 0 when no drawable has that name.
        int resID = mContext.getResources().getIdentifier(mLabelImageString, "drawable", packageName);
        imageView.setImageResource(resID);
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.user_info_change_face_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        return null;
    }

}

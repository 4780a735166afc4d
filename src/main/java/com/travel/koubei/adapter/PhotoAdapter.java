/*
 * Binds each photo entry to a grid cell and loads the entry's URL into it, center-cropped, through
 * the shared image loader.
 */
package com.travel.koubei.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.http.image.SingleImageLoader;

/**
 * 照片墙
 */
public class PhotoAdapter extends RecyclerViewAdapter<PhotoBean.PhotosEntity> {

    public PhotoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.photo_grid_view);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolder, int position, PhotoBean.PhotosEntity model) {
        // The cast requires the root view of photo_grid_view to be the ImageView itself, since no
        // child view is looked up.
        SingleImageLoader.getInstance().setNormalImage((ImageView) viewHolder.getConvertView(), model.getUrl(), ImageView.ScaleType.CENTER_CROP);
    }
}

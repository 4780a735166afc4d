/*
 * Shows a list of photos as ViewPager pages, each page a PhotoView loaded from the photo's URL and
 * fitted to the view. The adapter keeps the list it was given rather than a copy, so setDataSource
 * and addData change the caller's list too. Neither of them notifies the pager, so callers call
 * notifyDataSetChanged afterwards. A tap on any photo sends an empty message with what 4 to the
 * supplied Handler.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.entity.Info;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.widget.PhotoView;

import java.util.List;

public class BrowserPageAdapter extends PagerAdapter {
    private Context context;
    private List<PhotoBean.PhotosEntity> photoList;
    private Handler mHandler;

    public BrowserPageAdapter(Context context, List<PhotoBean.PhotosEntity> photoList, Handler mHandler, Info info) {
        this.context = context;
        this.photoList = photoList;
        this.mHandler = mHandler;
    }
    public void setDataSource(List<PhotoBean.PhotosEntity> photoList){
        // Because clear runs first, passing the list returned by getDataSource would leave it
        // empty.
        this.photoList.clear();
        this.photoList.addAll(photoList);
    }

    public void addData(List<PhotoBean.PhotosEntity> photoList){
        this.photoList.addAll(photoList);
    }

    public List<PhotoBean.PhotosEntity> getDataSource(){
        return this.photoList;
    }


    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        PhotoBean.PhotosEntity photo = photoList.get(position);
        // Inflated without a parent and then added to the container below, since PagerAdapter
        // leaves adding the page view to instantiateItem.
        View view = LayoutInflater.from(context).inflate(R.layout.browser_page_item_view, null);
        PhotoView browserItemImageLoadView = (PhotoView) view.findViewById(R.id
                .browserItemImageLoadView);
        SingleImageLoader.getInstance().setNormalImage(browserItemImageLoadView, photo.getUrl(),
                ImageView.ScaleType.FIT_CENTER);
        browserItemImageLoadView.enable();
        browserItemImageLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.sendEmptyMessage(4);
            }
        });
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The key is the view returned by instantiateItem, so it can be removed directly.
        viewGroup.removeView((View) object);
    }
}

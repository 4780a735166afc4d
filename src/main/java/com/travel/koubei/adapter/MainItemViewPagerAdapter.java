/*
 * Pages a fixed list of ready views: instantiateItem adds the view for a position to the pager's
 * container, and destroyItem takes it out again when the pager drops that page.
 */
package com.travel.koubei.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views (the pages of module tiles on the home screen).
 */
public class MainItemViewPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public MainItemViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view can have only one parent, so it must be removed here before the same instance can
        // be added again when the page comes back.
        container.removeView((View) object);
    }
}

/*
 * Shows the sections of one guide entry, passed serialized under "detail", as swipeable text pages
 * with one tab per section, each titled by its section title. onCreate inflates one page view per
 * section up front and hands the finished views to TextAdapter, which only attaches and detaches
 * them. The "position" extra picks the tab selected first. A single section hides the tab bar and
 * moves its title into the title bar. Each window focus change measures the tabs and picks fixed
 * or scrollable tabs.
 */
package com.travel.koubei.activity.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailContentActivity extends BaseActivity {
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private MainInfoBean.PlaceBean.DetailsBean entity;
    private int position;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_detail_content_view);
        entity = (MainInfoBean.PlaceBean.DetailsBean) getIntent().getSerializableExtra("detail");
        position = getIntent().getIntExtra("position", 0);
        activityName = "城市指南--指南内容";
        ((TitleView) findViewById(R.id.titleView)).setTitleName(entity.getTitle());
        mTabs = (TabLayout) findViewById(R.id.mTabs);
        mViewPager = (ViewPager) findViewById(R.id.tabsContent);
        List<MainInfoBean.PlaceBean.DetailsBean.SectionBean> list = entity.getSection();

        List<View> views = new ArrayList<>();
        // Views are inflated with the pager as parent but not attached, so the pager's layout
        // params apply while the adapter adds them later.
        for (MainInfoBean.PlaceBean.DetailsBean.SectionBean bean : list) {
            View view = getLayoutInflater().inflate(R.layout.activity_city_guide_detail_content, mViewPager, false);
            TextView tv = (TextView) view.findViewById(R.id.contentTextView);
            tv.setText(bean.getContent());
            views.add(view);
        }

        mViewPager.setAdapter(new TextAdapter(views, list));
        mTabs.setupWithViewPager(mViewPager);
        // Counted from 0 among the sections; for example, 2 selects the third section's tab.
        mTabs.getTabAt(position).select();
        if (list.size() == 1) {
            mTabs.setVisibility(View.GONE);
            ((TitleView) findViewById(R.id.titleView)).setTitleName(entity.getTitle() + " · " + list.get(0).getTitle()) ;
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // The measured width of the TabLayout's first child, its tab strip, is compared with the
        // screen width: if the tabs fit, they are fixed and fill the bar; otherwise they scroll.
        int with = mTabs.getChildAt(0).getMeasuredWidth();
        if (with <= ScreenUtils.getScreenWidth(this)) {
            mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabs.setTabMode(TabLayout.MODE_FIXED);
        }else {
            mTabs.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    class TextAdapter extends PagerAdapter {
        private List<View> views;
        private List<MainInfoBean.PlaceBean.DetailsBean.SectionBean> list;
        public TextAdapter(List<View> views, List<MainInfoBean.PlaceBean.DetailsBean.SectionBean> list) {
            this.views = views;
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getTitle();
        }
    }

}

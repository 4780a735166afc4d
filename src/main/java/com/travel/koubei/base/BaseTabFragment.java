/*
 * Hosts a tab strip over a swipeable pager whose pages are fragments supplied by a subclass.
 * onViewCreated finds the TabLayout and ViewPager in the inflated layout and then runs init. init
 * builds the pager adapter, adds one tab per title, links tabs and pager, attaches the optional
 * listener and jumps to the start page. The adapter sizes the shared fragments array from
 * getTabTitle and fills each slot lazily from getFragment, so getListFragment only sees pages that
 * have been built. setStartPage and setOnPageChangeListener must be called before the view is
 * created, because init reads them once.
 */
package com.travel.koubei.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.fragment.OnResultListener;

public abstract class BaseTabFragment extends BaseFragment {

	private SectionsPagerAdapter mSectionsPagerAdapter;
	protected TabLayout mTabs;
	protected ViewPager mViewPager;
	/**
	 * One slot per tab, allocated by the adapter constructor; a slot stays null until that page is
	 * first requested.
	 */
	public Fragment[] fragments;
	private TabLayout.OnTabSelectedListener onPageChangeListener;
	/**
	 * Page shown once init finishes; stays 0 unless setStartPage runs before onViewCreated.
	 */
	private int startPage;   //  设置开始显示在第几页

	public  BaseTabFragment (){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_tabstrip, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTabs = (TabLayout)view.findViewById(R.id.tabs);
		mViewPager = (ViewPager)view.findViewById(R.id.tabsContent);
		init();
	}

	/**
	 * Does nothing before onViewCreated has found the pager, and the position is not remembered
	 * for later.
	 */
	public void setViewPagerCurrentItem(int currentPosition){
		if (mViewPager != null) {
			mViewPager.setCurrentItem(currentPosition);
		}
	}
	public int getViewPagerCurrentItem(){
		return mViewPager.getCurrentItem();
	}
	/**
	 * 初始化相关操作
	 */
	public void init(){
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

		mViewPager.setAdapter(mSectionsPagerAdapter);

		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			mTabs.addTab(mTabs.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)));
		}
		// Binds tabs to the pager, so tapping a tab changes the page and swiping updates the
		// selected tab.
		mTabs.setupWithViewPager(mViewPager);

		if (onPageChangeListener!=null) {
			mTabs.addOnTabSelectedListener(onPageChangeListener);
		}
		setViewPagerCurrentItem(startPage);
	}

	/**
	 * Returns null for a page not built yet; a built fragment at pos must implement
	 * OnResultListener or the cast throws.
	 */
	public OnResultListener getListFragment(int pos){
		return (OnResultListener)fragments[pos];
	}

	protected abstract  Fragment getFragment(int pos);

	/**
	 * Its length sets the page count, and fragments is sized from it only once, so it must keep
	 * returning the same number of titles.
	 */
	protected abstract String[] getTabTitle();

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[getCount()];
		}

		@Override
		public Fragment getItem(int position) {
			// Caches each page so getFragment runs at most once per position for this adapter;
			// with 3 titles, asking for position 1 twice builds one fragment.
			Fragment fragment = fragments[position];
			if(fragment == null){
				fragment = getFragment(position);
				fragments[position] = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return getTabTitle().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getTabTitle()[position];
		}
	}

	/**
	 * Pairs a PageTransformer class with its simple class name, which toString returns as display
	 * text.
	 */
	private static final class TransformerItem {

		final Class<? extends ViewPager.PageTransformer> clazz;
		final String title;

		public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
			this.clazz = clazz;
			title = clazz.getSimpleName();
		}

		@Override
		public String toString() {
			return title;
		}
	}

	/**
	 * 设置页面改变之后的监听
	 */
	public void setOnPageChangeListener(TabLayout.OnTabSelectedListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
}

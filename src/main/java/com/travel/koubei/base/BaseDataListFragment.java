/*
 * Base for fragments that show a ListView filled from a subclass adapter, switching to a tips text
 * when the adapter is empty. Subclasses load data in getData, which initView calls before
 * getAdapter, so the adapter can be built from data already fetched. onViewCreated then attaches
 * the adapter and picks which of the two views is shown.
 */
package com.travel.koubei.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public abstract class BaseDataListFragment<T> extends AbstractFragment {
    protected ListView listView;
    protected CusAdapter<T> mAdapter;
    protected CommonPreferenceDAO preferenceDAO;
    protected Context mContext;
    protected TextView tips, bottomSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        preferenceDAO = new CommonPreferenceDAO(getActivity());
    }

    protected abstract void getData();

    protected abstract CusAdapter<T> getAdapter();

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_data_listview, container, false);
    }

    @Override
    public void initView(View rootView) {
        getData();
        listView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = getAdapter();
        tips = (TextView) rootView.findViewById(R.id.tips);
        bottomSure = (TextView) rootView.findViewById(R.id.bottom_sure);
        // The bottom button starts hidden here.
        bottomSure.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(mAdapter);
        // The empty check runs once, at view creation, so data that arrives later does not switch
        // between the list and the tips on its own.
        if (mAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            tips.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tips.setVisibility(View.GONE);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * Both overloads write to the tips view, so they only work after initView has found it; the
     * int form takes a string resource id.
     */
    protected void setTips(String tip) {
        tips.setText(tip);
    }

    protected void setTips(int tip) {
        tips.setText(tip);
    }

}

/*
 * onCreateView builds the root through getRootView, which by default falls back to createView, so
 * a subclass overrides either one. It then fills fragmentName from pageName if it is empty, and
 * runs initView only when a root exists. A login result that arrives in onActivityResult is passed
 * on to onLoginSuccess.
 */
package com.travel.koubei.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.IntentUtils;

/**
 * 页面 Fragment 的基类：getRootView 建立根视图（旧页面写 createView），initView 初始化其中的控件；
 * 登录返回时调用 onLoginSuccess。页面统计名为 fragmentName，旧页面写 pageName。
 */
public abstract class AbstractFragment extends BaseFragment {
    protected String pageName;
    protected SingleImageLoader imageLoader = SingleImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getRootView(inflater, container, savedInstanceState);
        // fragmentName is only filled when empty, so a subclass that sets it keeps its own value.
        // pageName must be set before the view is created, because it is copied at this point.
        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = pageName;
        }
        // If a fragment overrides neither getRootView nor createView, the root is null, initView
        // is skipped and the fragment has no view.
        if (rootView != null) {
            initView(rootView);
        }
        return rootView;
    }

    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void initView(View rootView) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, including a cancelled login, goes only to
        // super.
        if (requestCode == IntentUtils.LOGIN_REQUEST_CODE && resultCode == IntentUtils.LOGIN_RESULT_CODE) {
            onLoginSuccess(data);
        }
    }

    /**
     * 登录成功后回到本页面时调用
     */
    protected void onLoginSuccess(Intent data) {
    }
}

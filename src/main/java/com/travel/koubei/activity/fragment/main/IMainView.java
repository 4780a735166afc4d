/*
 * Callbacks a main-screen view implements so MainPresenter can report request start, loaded place
 * and topics, failure, a toast message and refreshed stories.
 */
package com.travel.koubei.activity.fragment.main;

import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.TopicBean;

import java.util.List;

public interface IMainView {

    void requestStart();

    void requestSuccess( MainInfoBean.PlaceBean place, List<TopicBean> topicsBean );

    void requestError();

    void showToast( int resId );

    void refreshStory( int count, List<StorysBean.StoryBean> storys );

}

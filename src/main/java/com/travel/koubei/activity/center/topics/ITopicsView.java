/*
 * Callbacks a topics presenter uses to fill the category and topic lists and to show the loading,
 * success and no-network states.
 */
package com.travel.koubei.activity.center.topics;

import com.travel.koubei.bean.TopicBean;

import java.util.List;

public interface ITopicsView {
    void setCategoryList(List<String> categoryList);
    void setTopicList(List<TopicBean> topicList);
    void startLoading();
    void loadingSuccess();
    void showNoWifi();
}

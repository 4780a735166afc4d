/*
 * Fetches all topic categories in one request and caches each category's topics by name, so later
 * category switches need no network. loadData builds its callback once and reuses it on reloads.
 * On success it clears the cache, refills it, sends the category names to the view and shows the
 * first category's topics. Any failure is shown as the no-network state.
 */
package com.travel.koubei.activity.center.topics;

import com.travel.koubei.bean.TopicBean;
import com.travel.koubei.bean.TopicCategorysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsPresenter {

    private ITopicsView mView;

    private RequestCallBack<TopicCategorysBean> requestCallBack;
    /**
     * Keyed by category name. If two categories share a name, the later one's topics win, and both
     * rows then show those topics.
     */
    private Map<String,List<TopicBean>> topicMap;

    public TopicsPresenter(ITopicsView mView) {
        this.mView = mView;
        topicMap = new HashMap<>();
    }

    public void loadData(){
        if(requestCallBack == null){
            requestCallBack = new RequestCallBack<TopicCategorysBean>() {
                @Override
                public void onStart() {
                    mView.startLoading();
                }

                @Override
                public void onSuccess(TopicCategorysBean topicCategorysBean) {
                    mView.loadingSuccess();
                    topicMap.clear();
                    List<TopicCategorysBean.CategoryBean> categorys = topicCategorysBean.getCategorys();
                    // Stays null when the response has no categories, and that null is passed to
                    // setTopicList.
                    List<TopicBean> showList = null;
                    List<String> categoryList = new ArrayList<>();

                    for (TopicCategorysBean.CategoryBean category : categorys) {
                        topicMap.put(category.getName(),category.getTopics());
                        if(showList == null){
                            showList = category.getTopics();
                        }
                        categoryList.add(category.getName());
                    }

                    mView.setCategoryList(categoryList);
                    mView.setTopicList(showList);

                }

                @Override
                public void onException(Throwable e) {
                    mView.showNoWifi();
                }
            };
        }

        TravelApi.topicCategorys(requestCallBack);

    }

    public void setCategory(String category){
        // A name that is not in the map yields null, which is passed on to the view.
        mView.setTopicList(topicMap.get(category));
    }
}

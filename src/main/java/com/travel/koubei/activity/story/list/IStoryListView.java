package com.travel.koubei.activity.story.list;

import com.travel.koubei.bean.StorysBean;

import java.util.List;

/**
 * Contract the presenter drives; every call comes from the presenter's request callbacks or its
 * page-closing logic, so each method is a view-state transition rather than a data query.
 */
public interface IStoryListView {

    /**
     * 设置封面
     *
     * @param url 封面url
     */
    void setCover(String url);


    /**
     * 设置数据
     *
     * @param list 数据列表
     */
    void setList(List<StorysBean.StoryBean> list);


    /**
     * 开始加载
     */
    void startLoading();

    /**
     * 结束加载
     */
    void finishLoading();

    /**
     * 加载失败
     */
    void loadingFailed();


    /**
     * 没有数据
     */
    void empty();


    /**
     * 结束加载更多
     */
    void completeLoading();


    /**
     * 刷新列表
     */
    void refreshList();


    /**
     * 加载更多失败
     */
    void loadMoreFailed();


    /**
     * 显示信息
     *
     * @param message 信息内容
     */
    void showToast(String message);


    /**
     * 点赞动画
     */
    void praiseAnimation();


    /**
     * 刷新入口页面
     */
    void refreshIndex();


    /**
     * 关闭页面
     */
    void finishPage();

}

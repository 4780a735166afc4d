/*
 * Callbacks a list view implements for paged loading: first page, appended pages, empty, end of
 * data, failures and no network.
 */
package com.travel.koubei.structure.presentation.ui;

import java.util.List;

/**
 * ListView 的基本操作
 */
public interface IBaseRefreshView {

    // 展示一个数据列表
    void listData(List data);

    void listMoreData(List data);

    void listEmpty();

    void listNoMore();

    void refreshFailed();

    void loadMoreFailed();

    void stopRefresh();

    void waitingClosed();

    void noWifi();
}

package com.travel.koubei.structure.presentation.ui;

import java.util.List;

/**
 * ListView 的基本操作
 *
 * @param <T> List 的 Item 对象
 */
public interface IBaseListView<T> {

    // 开始加载数据
    void startLoading();

    // 数据加载成功
    void successfulLoading();

    // 展示一个数据列表
    void showList(List<T> list);

    // 没有更多数据
    void showNoData();

    // 没有网络
    void showNoWifi();
}

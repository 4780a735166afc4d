/*
 * Declares the callbacks a presenter uses to drive the screen that imports saved favourites into a
 * trip: loading and empty states, the filtered favourites list and its check state, a confirmation
 * summary, the import result, the delete and add-day layouts, and locking of the confirm button.
 * ImportCollectActivity implements every one of them.
 */
package com.travel.koubei.activity.newtrip.collect;

import android.util.Pair;

import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.OptimizeNewDayBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface IImportCollectView {
    /**
     * 加载中
     */
    void startLoading();

    /**
     * 连接http成功时的处理
     */
    void successfulLoading();

    /**
     * 没有网络的时候
     */
    void noWifi();

    /**
     * 加载完成的处理
     */
    void postLoading();

    /**
     * 没数据的时候
     */
    void noData();

    /**
     * 设置view可以使用
     */
    void enableView();

    /**
     * 显示列表的时候
     *
     * @param list
     */
    void showList(List<FavourEntity> list);

    /**
     * 是不是全选
     *
     * @param withOut
     */
    void checkSelectBox(boolean withOut);

    /**
     * 设置没有选中的list
     *
     * @param list
     */
    void setCheckedList(List<FavourEntity> list);

    /**
     * Redraws every row of the list already shown, without handing over new data.
     */
    void refreshList();

    /**
     * 显示确认导入的dalog的时候
     *
     * @param list
     */
    void showConfirmLayout(List<Pair<Integer, String>> list);

    /**
     * 没有选中的时候
     */
    void noSelect();

    /**
     * 导入成功之后
     *
     * @param list
     */
    void importSuccess(List<List<UserTripContentEntity>> list);

    void editFinish();

    /**
     * 显示删除布局
     *
     * @param day      天数是第几天
     * @param list
     */
    void showDeleteLayout(int compat, int day, List<UserTripContentEntity> list);

    void showAddLayout(List<OptimizeNewDayBean> list);

    /**
     * Disables the confirm button; releaseButton is its counterpart.
     */
    void lockButton();

    void releaseButton();

    void showImportMuchDialog();
}

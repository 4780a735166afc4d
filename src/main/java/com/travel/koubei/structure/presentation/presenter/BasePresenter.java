package com.travel.koubei.structure.presentation.presenter;

/**
 * 所有页面 Presenter 的公共接口
 */
public interface BasePresenter {

    // 启动
    void resume();

    // 暂停和挂起
    void pause();

    // 结束
    void stop();

    // 销毁
    void destroy();

    // 错误
    void onError(String message);
}

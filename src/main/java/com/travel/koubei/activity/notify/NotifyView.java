/*
 * Callbacks NotifyPresenter uses to report a notification fetch starting, succeeding or failing.
 */
package com.travel.koubei.activity.notify;

import com.travel.koubei.bean.NotifyBean;

import java.util.List;

public interface NotifyView {

    public void notifyStart();

    public void notifySuccess(List<NotifyBean.NotifyEntity> list);

    public void notifyError();
}

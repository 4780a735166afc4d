/*
 * Lifecycle callbacks for one request: start, a typed success result, a failure, and finish.
 */
package com.travel.koubei.http.request;

/**
 * 请求监听器
 */
public interface IRequest<T> {
    void onStart();

    void onSuccess(T data);

    void onException(Throwable throwable);

    void onFinish();
}

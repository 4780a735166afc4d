/*
 * Base request callback that subclasses complete with onSuccess and onException. It supplies no-op
 * start and finish hooks, toast switches that default to on, a cache time rendered as a
 * Cache-Control value, and a cancel hook that forwards to a registered listener.
 */
package com.travel.koubei.http.request;

public abstract class RequestCallBack<T> implements IRequest<T> {
    //关闭本地缓存
    public static final int NO_CACHE = 0;
    //默认缓存时间10分钟
    public static final int DEFAULT_CACHE_TIME = 600;
    /**
     * RequestSubscriber's constructor sets this; until then it is null and cancelRequest does
     * nothing.
     */
    private OnRequestCancelLinstener onRequestCancelLinstener;
    private int cacheTime = DEFAULT_CACHE_TIME;

    /**
     * Returning true makes RequestSubscriber skip the item, so neither onSuccess nor onException
     * runs for it.
     */
    public boolean isSpecial(T t) {
        return false;
    }

    public boolean isToast() {
        return true;
    }

    /**
     * A value of 600 gives "public, max-age=600", and NO_CACHE (0) gives "no-cache".
     */
    public String getCacheTime() {
        return cacheTime == NO_CACHE ? "no-cache" : "public, max-age=" + cacheTime;
    }

    public RequestCallBack<T> setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    //每个接口是否Toast Msg，默认为true
    public boolean isMsgToast() {
        return true;
    }

    public void onStart() {

    }

    public void onFinish() {

    }

    public void setOnRequestCancelLinstener(OnRequestCancelLinstener linstener) {
        onRequestCancelLinstener = linstener;
    }

    public void cancelRequest() {
        if (onRequestCancelLinstener != null) onRequestCancelLinstener.onCancel();
    }


}

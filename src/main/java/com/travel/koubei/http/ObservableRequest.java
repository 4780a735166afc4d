/*
 * Wraps the network Observable of RxHttpAsync in one that looks up the url in HttpUtilsCache on
 * each subscribe. A hit is parsed and finished on the same subscriber, and a miss falls through to
 * the network. Caching applies only when it is enabled, a call is set and the method is GET. In
 * that case parseResponse stores a network answer whose ret is 1 before parsing it.
 */
package com.travel.koubei.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.BaseEntity;

import okhttp3.ResponseBody;
import retrofit2.Call;
import rx.Observable;
import rx.Subscriber;

/**
 * An {@link RxHttpAsync} that can keep GET answers: with setIsCache(true) a stored answer of the
 * same url is delivered without a network call, and each new answer of ret 1 is stored, as
 * HttpAsync does.
 */
public class ObservableRequest<E extends BaseEntity> extends RxHttpAsync<E> {

    private boolean isCache;

    public ObservableRequest<E> setIsCache(boolean isCache) {
        this.isCache = isCache;
        return this;
    }

    /**
     * Overridden only to return ObservableRequest, so chained calls can still reach setIsCache.
     */
    @Override
    public ObservableRequest<E> setEntityClass(Class<E> entityClass) {
        super.setEntityClass(entityClass);
        return this;
    }

    @Override
    public ObservableRequest<E> setCall(Call<ResponseBody> call) {
        super.setCall(call);
        return this;
    }

    private boolean cacheable() {
        return isCache && call != null && "GET".equalsIgnoreCase(call.request().method());
    }

    private boolean isOk(String result) {
        try {
            // Any exception while parsing or reading ret counts as not ok, so text that is not a
            // BaseEntity is never stored.
            return JSON.parseObject(result, BaseEntity.class).getRet() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void parseResponse(String result) {
        if (cacheable() && isOk(result)) {
            HttpUtilsCache.saveCache(MtaTravelApplication.getInstance(), call.request().url().toString(), result);
        }
        super.parseResponse(result);
    }

    @Override
    public Observable<E> toObservable() {
        final Observable<E> network = super.toObservable();
        return Observable.create(new Observable.OnSubscribe<E>() {
            @Override
            public void call(Subscriber<? super E> s) {
                String cached = cacheable()
                        ? HttpUtilsCache.getCache(MtaTravelApplication.getInstance(), call.request().url().toString())
                        : null;
                if (TextUtils.isEmpty(cached)) {
                    // unsafeSubscribe passes s to the network Observable without adding another
                    // safe wrapper; s is already the outer subscriber.
                    network.unsafeSubscribe(s);
                    return;
                }
                subscriber = s;
                url = call.request().url().toString();
                s.onStart();
                // Calls the parent's parseResponse and skips this class's override, so an answer
                // read from the cache is not stored again.
                ObservableRequest.super.parseResponse(cached);
                finishSubscriber();
            }
        });
    }
}

/*
 * Adapts an RxJava Subscriber to a RequestCallBack. Start, completion and errors are forwarded,
 * and each emitted item is sorted into success or failure by its BaseEntity ret field. Errors and
 * ret==0 replies may show a toast through the application context before the callback's
 * onException runs. The constructor registers the subscriber as the callback's cancel listener, so
 * cancelRequest on the callback unsubscribes it.
 */
package com.travel.koubei.http.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import rx.Subscriber;

public class RequestSubscriber<E> extends Subscriber<E> implements OnRequestCancelLinstener {
    private RequestCallBack<E> requestCallBack;
    private Context mContext;

    public RequestSubscriber(@NonNull RequestCallBack<E> requestCallBack) {
        this.requestCallBack = requestCallBack;
        requestCallBack.setOnRequestCancelLinstener(this);
        mContext = MtaTravelApplication.getInstance();
    }

    @Override
    public void onStart() {
        requestCallBack.onStart();
    }

    @Override
    public void onCompleted() {
        requestCallBack.onFinish();
    }

    @Override
    public void onError(Throwable throwable) {
        handleThrowable(throwable);
        // onFinish runs after onException, so the finishing hook follows both normal completion
        // and errors.
        requestCallBack.onFinish();
    }

    @Override
    public void onNext(E e) {
        // Unless isSpecial claims the item, E must be a BaseEntity subclass, or the cast throws
        // ClassCastException.
        if(!requestCallBack.isSpecial(e)){
            BaseEntity base = (BaseEntity) e;
            // A ret of 0 means failure, and any other value, negative ones included, counts as
            // success.
            if (base.getRet()== 0) {//ret == 0请求失败
                // A message toast needs a non-empty msg and both isToast and isMsgToast to be
                // true.
                if (!TextUtils.isEmpty(base.getMsg()) && requestCallBack.isToast() && requestCallBack.isMsgToast()) {
                    T.showLong(mContext,base.getMsg());
                }
                // A null or empty msg becomes an empty RetZeroException message.
                requestCallBack.onException(new RetZeroException(StringUtils.isEmpty(base.getMsg()) ? "" : base.getMsg()));
            } else {//ret != 0请求成功
                requestCallBack.onSuccess(e);
            }
        }
    }

    @Override
    public void onCancel() {
        // The guard keeps a repeated cancel from unsubscribing twice.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    /**
     * The whole stack trace text, causes included, is searched by substring in the order below,
     * and only the first match shows a toast. An exception that matches nothing shows no toast.
     * onException is reported either way, even when isToast is false.
     */
    private void handleThrowable(Throwable throwable) {
        throwable.printStackTrace();
        if (requestCallBack.isToast()) {
            try {
                String tag = analysisException(throwable);
                if (tag.indexOf("UnknownHostException") != -1) {
                    T.show(mContext, R.string.not_network);
                } else if (tag.indexOf("NoDataException") != -1) {
                    T.show(mContext, R.string.no_data);
                } else if (tag.indexOf("SocketException") != -1) {
                    T.show(mContext, R.string.time_out);
                } else if (tag.indexOf("SocketTimeoutException") != -1) {
                    T.show(mContext, R.string.time_out);
                } else if (tag.indexOf("ConnectTimeoutException") != -1) {
                    T.show(mContext, R.string.no_connections);
                } else if (tag.indexOf("HttpResponseException") != -1) {
                    T.show(mContext, R.string.http_response);
                }
            } catch (IOException e) {
                e.printStackTrace();
                T.show(mContext, R.string.error);
            }
        }
        requestCallBack.onException(throwable);
    }

    /**
     * Prints the stack trace into an in-memory buffer and returns it as a string in the platform
     * default charset. A null throwable gives null.
     */
    private String analysisException(Throwable throwable) throws IOException {
        if (throwable == null)
            return null;
        throwable.getMessage();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PrintStream ps = new PrintStream(baos);
            throwable.printStackTrace(ps);
        } finally {
            baos.close();
        }
        return baos.toString();
    }

}

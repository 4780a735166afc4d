package com.travel.koubei.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.httpnew.Cancelable;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.utils.LogUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * Rx + Retrofit
 */
public class RxHttpAsync<E extends BaseEntity> implements Cancelable {
    /**
     * Wraps a Retrofit call as an Rx Observable of parsed entities; each subscriber gets onStart,
     * then onNext or onError, then onCompleted.
     */
    private Observable<E> observable;
    private Context context;

    private boolean byteResponse;
    private boolean parseAsync = false;
    private boolean asyncDisabled = false;

    private boolean showToast = true;

    public RxHttpAsync setSkipRetCheck(boolean skipRetCheck) {
        this.skipRetCheck = skipRetCheck;
        return this;
    }

    private boolean skipRetCheck;
    Call<ResponseBody> call;
    Subscriber<? super E> subscriber;
    private Class<E> entityClass;

    String url;
    Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try
            {
                // In byte mode parseBytes receives the raw body; it does nothing here unless a
                // subclass overrides it.
                if(byteResponse) {
                    parseBytes(response.body().bytes());
                } else {
                    String resp = response.body().string();
                    LogUtils.info("--statusCode-->:"+response.code()+", url-->:"+url+", String responseString-->:" + resp);
                    parseResponse(resp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    subscriber.onError(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Runs after both success and failure, so onCompleted comes even after onError.
            finishSubscriber();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable error) {
            LogUtils.debug(error.getMessage());
            handleError(error);
            finishSubscriber();
        }
    };

    protected void parseBytes(byte[] bytes) {

    }

    public RxHttpAsync setByteResponse(boolean byteResponse) {
        this.byteResponse = byteResponse;
        return this;
    }

    public RxHttpAsync() {
        context = MtaTravelApplication.getContext();
    }

    public RxHttpAsync setParseAsync(boolean parseAsync) {
        this.parseAsync = parseAsync;
        return this;
    }

    public RxHttpAsync setEntityClass(Class<E> entityClass){
        this.entityClass = entityClass;
        return this;
    }

    public void cancelCall() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public RxHttpAsync setCall(Call<ResponseBody> call) {
        this.call = call;
        return this;
    }
    public RxHttpAsync setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public RxHttpAsync(boolean async) {
        this();
        parseAsync = async;
    }

    public static class RetZeroException extends Exception {

    }

    public void setAsyncDisabled(boolean asyncDisabled) {
        this.asyncDisabled = asyncDisabled;
    }

    public void finishSubscriber() {
        subscriber.onCompleted();
    }

    private void subscribe(Subscriber<? super E> subscriber) {
        this.subscriber = subscriber;
        // Without a call the subscriber never gets onStart or any other event.
        if (call == null) return;
        url = call.request().url().toString();
        if ("POST".equalsIgnoreCase(call.request().method())) {
            // POST requests are always enqueued on the callback path, whatever setParseAsync was
            // given.
            parseAsync = false;
            // Only the logged URL gets the form fields; the request itself is not changed. For
            // example, fields a=1 and b=x turn ".../path" into ".../path?a=1&b=x".
            url += buildQueryString(call.request());
        }
        LogUtils.debug("----url--->>:  " + url);
        // The background path runs the call synchronously inside an AsyncTask, so parsing and the
        // subscriber callbacks happen off the main thread.
        if(!byteResponse && parseAsync && !asyncDisabled) {
            new AsyncTask<Boolean, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    subscriber.onStart();
                }

                @Override
                protected Boolean doInBackground(Boolean... params) {
                    try
                    {
                        retrofit2.Response<ResponseBody> response = call.execute();
                        String resp = response.body().string();
                        LogUtils.info("--url-->:"+url+", String responseString-->:" + resp);
                        long l = System.currentTimeMillis();
                        parseResponse(resp);
                        LogUtils.debug("--parseResponse--" + (System.currentTimeMillis() - l));
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            subscriber.onError(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    finishSubscriber();
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {

                }
            }.execute();
        } else {
            if (!asyncDisabled) {
                asyncDisabled = false;
            }
            subscriber.onStart();
            call.enqueue(callback);
        }
    }

    private String buildQueryString(Request request) {
        try {
            // A POST body that is not a FormBody throws here and the catch returns "", so nothing
            // is added to the URL.
            FormBody b = (FormBody) request.body();
            int size = b.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                sb.append(b.encodedName(i)).append("=").append(URLDecoder.decode(b.encodedValue(i), "utf-8"));
                if (i < size - 1) {
                    sb.append("&");
                }
            }
            return sb.length() > 0 ? "?" + sb.toString() : "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private void handleError(Throwable error) {
        if (showToast) {
            try
            {
                // Exception types are found by searching the printed stack trace, so a matching
                // type anywhere in the cause chain counts. SocketTimeoutException already contains
                // "SocketException", so the earlier branch catches it first.
                String printString = stackTraceOf(error);
                if (printString.indexOf("UnknownHostException") != -1) {
                    ToastUtils.show(context,R.string.not_network);
                } else if (printString.indexOf("NoDataException") != -1) {
                    ToastUtils.show(context,R.string.no_data);
                } else if (printString.indexOf("SocketException") != -1) {
                    ToastUtils.show(context,R.string.time_out);
                } else if (printString.indexOf("SocketTimeoutException") != -1) {
                    ToastUtils.show(context,R.string.time_out);
                } else if (printString.indexOf("ConnectTimeoutException") != -1) {
                    ToastUtils.show(context,R.string.no_connections);
                } else if (printString.indexOf("HttpResponseException") != -1) {
                    ToastUtils.show(context,R.string.http_response);
                } else {
                    ToastUtils.show(context,R.string.error);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                ToastUtils.show(context,R.string.error);
            }
        }
        try {
            // onError always fires, whether or not a toast was shown.
            subscriber.onError(error);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private String stackTraceOf(Throwable error) throws IOException {
        String returnValue = null;
        if (error != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                error.printStackTrace(new PrintStream(baos));
            } finally {
                baos.close();
            }
            returnValue = baos.toString();
        }
        return returnValue;
    }

    protected void parseResponse(String result) {
        // An empty body reaches subscribers as onError with a null Throwable.
        if (StringUtils.isEmpty(result)) {
            subscriber.onError(null);
            return;
        }

        if (!"POST".equalsIgnoreCase(call.request().method())) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute();

        }

        E entity = null;
        try {
            long l = System.currentTimeMillis();
            entity = JSON.parseObject(result, entityClass);
            LogUtils.debug("---解析时间--->：" + (System.currentTimeMillis() - l));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // Parse failures reach the subscriber as a JSONException with an empty message,
                // not the original exception.
                subscriber.onError(new JSONException(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Without skipRetCheck only ret == 1 counts as success; any other value ends in
        // RetZeroException, after a toast of the server message when there is one.
        if (skipRetCheck) {
            subscriber.onNext(entity);
        } else if (entity.getRet() == 1) {
            subscriber.onNext(entity);
        } else if (!TextUtils.isEmpty(entity.getMsg())) {
            showError(entity.getMsg());
        } else {
        	subscriber.onError(new RetZeroException());
        }
    }

    public void showError(String msg) {
        if (showToast) {
            ToastUtils.show(context,msg);
        }
        // The subscriber gets RetZeroException even when the toast is turned off.
        subscriber.onError(new RetZeroException());
    }

    public Observable<E> toObservable() {
        // The request starts only when the Observable is subscribed. Each new subscription
        // replaces the stored subscriber, and a Retrofit call can be executed only once.
        observable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber)o);
            }
        });
        return observable;
    }

    @Override
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}

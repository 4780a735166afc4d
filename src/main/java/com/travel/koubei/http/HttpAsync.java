/*
 * Wraps a Retrofit Call<ResponseBody> with a URL-keyed string cache and sends each outcome to
 * abstract callbacks that subclasses implement. Callers chain the setters, including setCall, and
 * then call request(); if no call is set, request() does nothing. For a cached GET, a background
 * task reads the cache first. A hit is handled exactly like a network body, and a miss sets
 * onceNoCache and re-enters request() to reach the network. Network bodies are parsed into
 * entityClass by handleResult, which calls loadSuccess, handleMessage or exception. Failures go
 * through handleThrowable, and httpFinish follows every network response or failure but not a
 * cache hit.
 */
package com.travel.koubei.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.utils.LogUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;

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

/**
 * Http请求和缓存
 *
 */
public abstract class HttpAsync {

    /**
     * Used as the cache key; for POST it also carries the decoded form parameters, so it is more
     * than the request address.
     */
    private String url;
    private long startTime;// 记录请求时间
    private boolean useCache = false;//是否缓存
    /**
     * When true, any parsed body counts as success and is cached, whatever its ret value.
     */
    private boolean isSpecial;
    private boolean isFile;//是否是下载
    private Call<ResponseBody> call;
    private Class<? extends BaseEntity> entityClass = BaseEntity.class;// 实体bean
    /**
     * Once set true, for example after a cache miss, the cache read is skipped on every later
     * request() of this object; only setOnceNoCache(false) clears it.
     */
    private boolean onceNoCache = false;//缓存结果没有数据时必加这个
    private Context mContext;

    public HttpAsync setSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
        return this;
    }

    public HttpAsync setIsFile(boolean isFile) {
        this.isFile = isFile;
        return this;
    }

    public HttpAsync() {
        this.entityClass = BaseEntity.class;
        mContext = MtaTravelApplication.getInstance();
    }


    public HttpAsync setIsCache(boolean isCache) {
        this.useCache = isCache;
        return this;
    }

    /**
     * 设置entity
     */
    public HttpAsync setEntityClass(Class<? extends BaseEntity> entityClass) {
        this.entityClass = entityClass;
        return this;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public HttpAsync setCall(Call<ResponseBody> call) {
        this.call = call;
        return this;
    }

    /**
     * Turns off only the toasts; exception() is still called on every error path.
     */
    private boolean needErrorToast = true;

    public HttpAsync showToast(boolean toast) {
        needErrorToast = toast;
        return this;
    }

    public HttpAsync(boolean isCache) {
        this();
        this.useCache = isCache;
    }

    /**
     * 这次取消缓存
     */
    public void setOnceNoCache(boolean onceNoCache) {
        this.onceNoCache = onceNoCache;
    }

    /**
     * 开始请求入口
     */

    public void request() {
        request(true);
    }

    /**
     * Records startTime, then takes the URL from the call. A POST turns off useCache for this
     * object from then on and appends its form parameters to the URL.
     */
    private void request(boolean flag) {
        startTime = System.currentTimeMillis();
        if (mContext == null) {
            mContext = MtaTravelApplication.getInstance().getApplicationContext();
        }
        if (call != null) {
            url = call.request().url().toString();
            if ("POST".equalsIgnoreCase(call.request().method())) {
                useCache = false;
                url += getPostParams(call.request());
            }
            LogUtils.debug("----url--->>:  " + url);

            // File downloads never read the cache, and a cache hit reaches handleResult without
            // httpStart being called.
            if (!isFile && useCache && !onceNoCache) {// 先读取缓存
                AsyncTaskInstrumentation.execute(new CacheReadTask(), new Boolean[0]);
            } else {
                if (!onceNoCache) {
                    onceNoCache = false;
                }
                httpStart();
                call.enqueue(callback);
            }
        }
    }

    /**
     * For a FormBody with a=1 and b=x%20y this returns "?a=1&b=x y": names stay encoded while
     * values are URL-decoded. A non-form body, an empty form or a decode error gives "".
     */
    private String getPostParams(Request request) {
        String result = "";
        try {
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                StringBuilder bodyToString = new StringBuilder();
                int size = body.size();
                for (int i = 0; i < size; i++) {
                    bodyToString.append(body.encodedName(i)).append("=").append(URLDecoder.decode(body.encodedValue(i), "utf-8"));
                    if (i < size - 1) {
                        bodyToString.append("&");
                    }
                }
                if (bodyToString.length() > 0) {
                    result = "?" + bodyToString.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //请求开始
    public abstract void httpStart();

    //请求成功
    public abstract void loadSuccess(BaseEntity entity);

    //处理异常
    public abstract void exception();

    //请求结束
    public void httpFinish() {

    }

    /**
     * 处理请求结果
     */
    private Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String responseString = "";
            LogUtils.debug("----headers---->>:" + response.headers().toString());
            LogUtils.debug("----times---->>:" + (response.raw().sentRequestAtMillis() - response.raw().receivedResponseAtMillis()));
            try {
                if (isFile) {
                    handleFile(response.body().bytes());
                } else {
                    responseString = response.body().string();//byte转换成String
                    // Only GET bodies that pass isCacheable are saved. The write runs in the
                    // background while handleResult goes on with the same string.
                    if (!"POST".equalsIgnoreCase(call.request().method()) && isCacheable(responseString)) {
                        //save cache
                        AsyncTaskInstrumentation.execute(new CacheWriteTask(responseString), new Void[0]);
                    }
                    LogUtils.info("--statusCode-->:" + response.code() + ", url-->:" + url + ", String responseString-->:" + responseString);
                    handleResult(responseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception();
            }
            // Runs after success, after exception() and after file handling alike.
            httpFinish();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            LogUtils.debug(t.getMessage());
            handleThrowable(t);
            httpFinish();
        }
    };

    /**
     * Matches exception class names in the full stack trace text, causes included; the first name
     * found in this if-chain picks the toast, and exception() runs whether or not a toast is
     * shown.
     */
    final void handleThrowable(Throwable error) {
        if (needErrorToast) {
            try {
                String errorMsg = analysisException(error);
                if (errorMsg.indexOf("UnknownHostException") != -1) {
                    ToastUtils.show(mContext, R.string.not_network);
                } else if (errorMsg.indexOf("NoDataException") != -1) {
                    ToastUtils.show(mContext, R.string.no_data);
                } else if (errorMsg.indexOf("SocketException") != -1) {
                    ToastUtils.show(mContext, R.string.time_out);
                } else if (errorMsg.indexOf("SocketTimeoutException") != -1) {
                    ToastUtils.show(mContext, R.string.time_out);
                } else if (errorMsg.indexOf("ConnectTimeoutException") != -1) {
                    ToastUtils.show(mContext, R.string.no_connections);
                } else if (errorMsg.indexOf("HttpResponseException") != -1) {
                    ToastUtils.show(mContext, R.string.http_response);
                } else {
                    ToastUtils.show(mContext, R.string.error);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(mContext, R.string.error);
            }
        }
        exception();
    }

    /**
     * 解析异常
     *
     * @return 异常堆栈文本
     */
    private String analysisException(Throwable exception) throws IOException {
        if (exception == null) {
            return null;
        }

        String message;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            PrintStream printStream = new PrintStream(outputStream);
            exception.printStackTrace(printStream);
            message = outputStream.toString();
        } finally {
            outputStream.close();
        }
        return message;
    }

    /************************* 处理缓存 *********************************/

    /**
     * 本地缓存读取
     */
    class CacheReadTask extends AsyncTask<Boolean, String, String> {

        @Override
        protected String doInBackground(Boolean... params) {
            String str = HttpUtilsCache.getCache(mContext,url);
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            // A null or empty cache entry counts as a miss.
            if (!TextUtils.isEmpty(str)) {
                // 处理结果
                handleResult(str);
            } else {
                // 没有缓存时直接请求网络
                onceNoCache = true;
                // Because onceNoCache is now true, this second request() takes the network branch,
                // calls httpStart and enqueues the call.
                request();
            }
        }
    }

    /**
     * 本地缓存写入
     */
    class CacheWriteTask extends AsyncTask<Void, Void, Void> {
        private String str;

        CacheWriteTask(String str) {
            this.str = str;
        }

        @Override
        protected Void doInBackground(Void... params) {
            //存储
            HttpUtilsCache.saveCache(mContext,url, str);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Decides whether a network body is saved. isSpecial always saves it; otherwise the body must
     * parse into entityClass with ret equal to 1, and a parse failure means no save.
     */
    private boolean isCacheable(String result) {
        if (isSpecial) {
            return true;
        }
        try {
            BaseEntity entity = JSON.parseObject(result, entityClass);
            return entity != null && entity.getRet() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 处理结果
     */
    protected void handleResult(String result) {
        // Shared by the cache and network paths, so a cached body gets the same checks as a fresh
        // one.
        if (StringUtils2.isEmpty(result)) {
            exception();
            return;
        }
        BaseEntity baseEntity;
        try {
            long parseTime = System.currentTimeMillis();
            baseEntity = JSON.parseObject(result, entityClass);
            LogUtils.debug("---解析时间--->：" + (System.currentTimeMillis() - parseTime));
        } catch (Exception e) {
            e.printStackTrace();
            exception();
            return;
        }

        // A null parse result is replaced with a new BaseEntity, so the ret and msg checks below
        // do not dereference null.
        if (baseEntity == null) {
            baseEntity = new BaseEntity();
        }
        // Example: a parsed entity with ret 0 and msg "sold out" goes to handleMessage, which
        // toasts "sold out" and then calls exception(); with ret 0 and an empty msg, exception()
        // runs alone.
        if (isSpecial) {
            loadSuccess(baseEntity);
        } else if (baseEntity.getRet() == 1) {
            loadSuccess(baseEntity);
        } else if (!TextUtils.isEmpty(baseEntity.getMsg())) {
            handleMessage(baseEntity.getMsg());
        } else {
            exception();
        }
    }

    /**
     * Public so subclasses can replace the toast; the default still ends in exception().
     */
    public void handleMessage(String msg) {
        if (needErrorToast) {
            ToastUtils.show(mContext, msg);
        }
        exception();
    }

    /**
     * Receives the raw body when setIsFile(true) is set; the default ignores it, and file bodies
     * are never cached or passed to handleResult.
     */
    protected void handleFile(byte[] bytes) {
    }
}

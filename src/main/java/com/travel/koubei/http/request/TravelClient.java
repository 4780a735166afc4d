/*
 * Lazily builds one shared OkHttp client and Retrofit service for the app's API. Every request
 * passes through an interceptor that adds a User-Agent, sets Cache-Control to no-cache when
 * absent, and copies that same value onto the response. The interceptor also logs the URL, form
 * parameters, headers and elapsed time. Responses use a 10 MB disk cache, and Retrofit parses JSON
 * with FastJson and returns RxJava types. Client and service are static, so updateLocation can
 * rebuild the service on the current base URL with the same client.
 */
package com.travel.koubei.http.request;

import android.os.Environment;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.L;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class TravelClient {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance.
     * Without it, another thread could see a partly built object.
     */
    private static volatile TravelClient ourInstance;

    public static TravelClient getInstance() {
        if (ourInstance == null) {
            synchronized (TravelClient.class) {
                if (ourInstance == null) {
                    ourInstance = new TravelClient();
                }
            }
        }
        return ourInstance;
    }

    /**
     * The constructor assigns both fields, and updateLocation reassigns the service, so getService
     * returns whichever service was built last.
     */
    private static ITravelService travelService;
    private static OkHttpClient okHttpClient;

    private TravelClient() {
        Interceptor APPLICATION_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain)
                    throws IOException {
                Request request = chain.request();
                String cacheControl = request.header("Cache-Control");
                // With no caller header, the request explicitly asks for no-cache. A
                // caller-supplied header such as "public, max-age=600" is kept unchanged.
                if (cacheControl == null) {
                    cacheControl = "no-cache";
                    request = request.newBuilder()
                            .addHeader("User-Agent", MtaTravelApplication.USER_AGENT)
                            .addHeader("Cache-Control", cacheControl)
                            .build();
                } else {
                    request = request.newBuilder()
                            .addHeader("User-Agent", MtaTravelApplication.USER_AGENT)
                            .build();
                }

                long beigin = System.currentTimeMillis();
                L.e("okhttp_request_url", request.url() + getPostParams(request));
                L.e("okhttp_request_headers", request.headers().toString());
                // The response's Cache-Control is replaced with the request's value, so the caller
                // sees the policy it asked for rather than the server's.
                Response response = chain.proceed(request);
                response = response.newBuilder()
                        .removeHeader("Cache-Control")
                        .addHeader("Cache-Control", cacheControl)
                        .build();

                long end = System.currentTimeMillis();
                L.e("okhttp_response_url", response.request().url() + getPostParams(response.request()));
                L.e("okhttp_response_headers", response.headers().toString());
                // Milliseconds spent in the rest of the chain, measured around proceed.
                L.e("okhttp_time", (end - beigin));
                return response;
            }
        };

        Interceptor REWRITE_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain)
                    throws IOException {
                return chain.proceed(chain.request());
            }
        };
        String cacheDir;
        // Uses external storage under ktravel/cache when it is mounted, otherwise the app's
        // internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "ktravel" + File.separator + "cache" + File.separator;
        } else {
            cacheDir = MtaTravelApplication.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "cache" + File.separator;
        }

        File httpCacheDirectory = new File(cacheDir);
        if (!httpCacheDirectory.exists()) {
            httpCacheDirectory.mkdirs();
        }
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // Retries on connection failure and allows 20 seconds to connect. Read and write timeouts
        // stay at OkHttp's defaults.
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) // 失败重发
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(APPLICATION_INTERCEPTOR)
                .cache(cache)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(GpsUtil.MTA_DOMAIN)
                .build();

        travelService = retrofit.create(ITravelService.class);
    }

    /**
     * Builds a loggable query-style suffix from a POST form body. Anything else, an empty form, or
     * any exception gives an empty string.
     */
    private String getPostParams(Request request) {
        String body = "";
        try {
            if (request != null && request.body() instanceof FormBody) {
                FormBody fromBody = (FormBody) request.body();
                int size=fromBody.size();
                StringBuilder bodyBuffer = new StringBuilder();
                for (int i = 0; i <size; i++) {
                    // Names stay URL-encoded and only values are decoded, so fields city=1 and
                    // q=x%20y produce "city=1&q=x y".
                    bodyBuffer.append(fromBody.encodedName(i)).append("=").append(URLDecoder.decode(fromBody.encodedValue(i), "utf-8"));
                    if (i<size-1) {
                        bodyBuffer.append("&");
                    }
                }
                // Only a non-empty form sent by POST gets the leading "?", as in "?city=1&q=x y".
                if (bodyBuffer.length() > 0 && "POST".equalsIgnoreCase(request.method())) {
                    body = "?" + bodyBuffer.toString();
                } else
                    body = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return body;
        }
        return body;
    }

    private static class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Makes sure the singleton, and with it okHttpClient, exists before the client is reused.
     */
    public static void updateLocation() {
        if (okHttpClient == null) {
            getInstance();
        }
        // Same setup as the constructor, but it reads GpsUtil.MTA_DOMAIN again, so a changed
        // domain applies to services fetched afterwards.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(GpsUtil.MTA_DOMAIN)
                .build();

        travelService = retrofit.create(ITravelService.class);
    }

    /**
     * A reference kept from before updateLocation still uses the old base URL, while this returns
     * the newest service.
     */
    public ITravelService getService() {
        return travelService;
    }
}

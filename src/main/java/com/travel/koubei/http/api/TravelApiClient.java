/*
 * getInstance builds, once, an OkHttpClient and from it a Retrofit TravelApiService rooted at
 * BASE_URL. Every request made through that service passes the interceptor before it is sent.
 */
package com.travel.koubei.http.api;

import com.travel.koubei.activity.MtaTravelApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Lazily created singleton holding the client and the {@link TravelApiService} of TravelApi.
 */
public class TravelApiClient {

    public static final String BASE_URL = "https://www.trip-app.example/";

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private static volatile TravelApiClient instance;

    private final TravelApiService service;

    public static TravelApiClient getInstance() {
        if (instance == null) {
            synchronized (TravelApiClient.class) {
                if (instance == null) {
                    instance = new TravelApiClient();
                }
            }
        }
        return instance;
    }

    private TravelApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // USER_AGENT is read on each request, so a value set after startup applies
                        // from then on; while it is null, OkHttp's own User-Agent is sent.
                        if (MtaTravelApplication.USER_AGENT != null) {
                            request = request.newBuilder().header("User-Agent", MtaTravelApplication.USER_AGENT).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // No converter factory is added, so service methods get raw ResponseBody results, matching
        // the Call<ResponseBody> that ObservableRequest takes.
        service = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .build()
                .create(TravelApiService.class);
    }

    public TravelApiService getService() {
        return service;
    }
}

// Stand-in for zhy okhttputils: a GET built with get().url(..).build() runs on okhttp3 and its body is
// handed to the callback (callbacks arrive on okhttp's thread).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Never calls onBefore or onAfter, which okhttputils calls around each request, and does
         * not post the callbacks to the main thread as okhttputils does.
         */
        public void execute(final FileCallBack callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, e, 0);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + request.url());
                        }
                        callback.onResponse(callback.saveFile(response, 0), 0);
                    } catch (IOException e) {
                        callback.onError(call, e, 0);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}

// Stand-in for the OneAPM agent's OkHttp 2 interceptor: passes each request on, measuring nothing.
package com.blueware.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class OkHttp2Interceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

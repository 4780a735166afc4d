/*
 * Turns backend answers into objects for Retrofit. The body is read as text, returned as is for a
 * String, and parsed by fastjson for any other declared type.
 */
package com.travel.koubei.http.request;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter that parses answers with fastjson into the declared type; a String answer
 * is handed back as the body's text.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Null tells Retrofit that this factory does not convert ResponseBody, so raw answers are
        // left to Retrofit's own handling.
        if (type == ResponseBody.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    String body = value.string();
                    if (type == String.class) {
                        return body;
                    }
                    return JSON.parseObject(body, type);
                } finally {
                    value.close();
                }
            }
        };
    }
}

/*
 * One test asks FastJsonConverterFactory for converters by response type and checks three cases. A
 * bean class is parsed from JSON, String gets the body text unchanged, and ResponseBody gets no
 * converter at all.
 */
package com.travel.koubei.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

public class FastJsonConverterFactoryTest {

    /**
     * The public fields are named after the JSON keys, and the parser fills them without any
     * setters.
     */
    public static class Answer {
        public int ret;
        public String msg;
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void answersParseIntoTheDeclaredTypeOrStayText() throws Exception {
        FastJsonConverterFactory factory = FastJsonConverterFactory.create();
        // The "extra" key has no field in Answer, yet the conversion below still succeeds.
        String json = "{\"ret\":1,\"msg\":\"ok\",\"extra\":[1,2]}";

        // The Retrofit argument is null, and these calls accept that, as the test shows.
        Converter<ResponseBody, ?> beans = factory.responseBodyConverter(Answer.class, new Annotation[0], null);
        Answer answer = (Answer) beans.convert(body(json));
        assertEquals(1, answer.ret);
        assertEquals("ok", answer.msg);

        // the "ai" and "airoute" calls are declared as String and get the body as it came
        Converter<ResponseBody, ?> text = factory.responseBodyConverter(String.class, new Annotation[0], null);
        assertEquals(json, text.convert(body(json)));

        // raw bodies (downloads) are left to Retrofit's own converter
        assertNull(factory.responseBodyConverter(ResponseBody.class, new Annotation[0], null));
    }
}

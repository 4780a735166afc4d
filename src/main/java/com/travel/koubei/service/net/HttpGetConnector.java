/*
 * Fetches a GET response as an InputStream. The constructor turns the request into a URL once, and
 * getGetResponse opens a fresh HttpURLConnection per attempt, up to three attempts, with fixed
 * timeouts, gzip allowed and cache headers chosen by isCached. After a 200 reply it peeks at the
 * first two bytes and wraps the body in a GZIPInputStream only when they match the gzip signature.
 */
package com.travel.koubei.service.net;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.service.request.BaseGetRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpGetConnector extends BaseHttpGetConnector {

    private final int REPEATS = 3;

    private final int CONNECT_TIMEOUT = 5*1000;
    private final int READ_TIMEOUT = 10*1000;


    private boolean isCached = false;

    private HttpURLConnection connection = null;

    private URL url;

    private String urlStr;

    private HttpGetConnector() {

    }

    public HttpGetConnector(BaseGetRequest request, boolean isCached) {
        this.isCached = isCached;
        try {

            // A malformed URL is swallowed here and leaves url null. getGetResponse then fails
            // each attempt with a NullPointerException, which takes the runtime-failure retry path
            // and ends with a null result.
            this.urlStr = request.executeToREST();
            this.url = new URL(urlStr);
            Log.d("netlog", "url .... =" + url);
        } catch (MalformedURLException e) {

        }
    }

    @Override
    public InputStream getGetResponse() {
        int pos = 0;
        InputStream in = null;


        while (pos < REPEATS) {
            try {
                connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());

                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Accept-Encoding","gzip,deflate");
                // Without caching, the server is told to bypass caches; with caching, a response
                // up to 24*3600 = 86400 seconds (one day) past its freshness is accepted.
                if (!isCached) {
                    connection.addRequestProperty("Cache-Control","no-cache");
                } else {
                    int maxStale=24*3600;
                    connection.addRequestProperty("Cache-Control","max-stale="+maxStale);
                }
                // Any status other than 200 is raised as a RuntimeException so it takes the
                // retry-with-pause path below.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new RuntimeException();
                }

                in = connection.getInputStream();
                BufferedInputStream br = new BufferedInputStream(in);
                // Marking before the two-byte read lets reset rewind, so the stream handed back
                // still starts at its first byte whether or not it is gzip.
                br.mark(2);
                byte[] buffer = new byte[2];
                int test = br.read(buffer);
                br.reset();
                // test is -1 only for an empty body, which is returned unwrapped; a one-byte read
                // leaves buffer[1] at 0.
                if (test == -1) {
                    in = br;
                }
                else {
                    int headerData = getShort(buffer);
                    // 0x1f8b: gzip magic bytes
                    int gzipFlag = 8075;
                    if (headerData == gzipFlag) {
                        in = new GZIPInputStream(br);
                    } else {
                        in = br;
                    }
                }
                if (in == null) {
                    throw new RuntimeException();
                }
                // Setting pos to REPEATS ends the loop after a successful attempt.
                pos = REPEATS;
            } catch (IOException ioe) {
                pos++;
            } catch (RuntimeException rte) {
                pos++;
                try {
                    Thread.sleep(100L);
                }catch (InterruptedException ie) {
                    throw new RuntimeException();
                }
            } catch (Exception exp) {
                throw new RuntimeException();
            }

        }
        // After three failed attempts this can be null, so callers must check before reading.
        return in;
    }


    /**
     * Combines two bytes big-endian, masking the second to undo sign extension: 0x1F and 0x8B give
     * 0x1F00 | 0x8B = 8075. The first byte is not masked, so a first byte above 0x7F makes the
     * result negative and it never equals that flag.
     */
    private int getShort(byte[] data) {
        return data[0] << 8 | data[1] & 0xFF;
    }


}

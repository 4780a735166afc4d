/*
 * Sends a POST built by the request and returns the response body as an InputStream.
 * getPostResponse reuses one DefaultHttpClient and the same HttpPost for up to five attempts,
 * resetting timeouts and redirect handling each time, and requires status 200. Like the GET
 * connector, it peeks at the first two bytes to decide on gzip decoding, but if every attempt
 * fails it throws instead of returning null.
 */
package com.travel.koubei.service.net;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.service.request.BasePostRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpPostConnector extends BaseHttpPostConnector {

    private final int REPEATS = 5;
    private final int CONNECT_TIMEOUT = 5*1000;
    private final int READ_TIMEOUT = 10*1000;

    private HttpPost httpPost;

    /**
     * Keeps instances from being made without a request, which would leave httpPost null.
     */
    private HttpPostConnector() {

    }

    /**
     * The HttpPost is built once here, so an encoding failure in the request surfaces from the
     * constructor rather than from getPostResponse.
     */
    public HttpPostConnector(BasePostRequest request) throws UnsupportedEncodingException {
        this.httpPost = request.executeToEntity();
    }

    @Override
    public InputStream getPostResponse() {
        HttpResponse response = null;
        HttpClient httpClient = new DefaultHttpClient();
        InputStream in = null;
        int pos = 0;
        while (pos < REPEATS) {
            try {
                // Parameters are rebuilt on every attempt: 5 s to connect, a 10 s socket read
                // timeout, and redirects followed.
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
                HttpClientParams.setRedirecting(httpParams, true);
                httpPost.setParams(httpParams);
                httpPost.addHeader("Accept-Encoding", "gzip, deflate");
                response = HttpInstrumentation.execute(httpClient, httpPost);
                // A non-200 status becomes a RuntimeException and is retried after a 100 ms pause.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new RuntimeException();
                }
                in = response.getEntity().getContent();
                BufferedInputStream br = new BufferedInputStream(in);
                // Mark and reset around the two-byte peek keep the body intact for whichever
                // stream is returned.
                br.mark(2);
                byte[] buffer = new byte[2];
                int test = br.read(buffer);
                br.reset();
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

        // When all five attempts fail before a stream is obtained, the caller gets a
        // RuntimeException rather than null.
        if (in == null) {
            throw new RuntimeException();
        }
        return in;
    }


    /**
     * Same big-endian two-byte combination as in HttpGetConnector: 0x1F and 0x8B give 8075.
     */
    private int getShort(byte[] data) {
        return data[0] << 8 | data[1] & 0xFF;
    }

}

/*
 * Sends the share platforms' HTTP requests with HttpURLConnection and turns a stored account
 * string back into a Share. getData, postData and uploadFile all go through open, which sets a
 * 20-second connect and read timeout, and through read, which returns the body as UTF-8 text.
 * testSendImage only repacks its parameters for uploadFile. Any exception is printed and becomes
 * "". An HTTP error status still returns the error body, so an empty answer alone doesn't tell
 * failure from success.
 */
package com.travel.koubei.common.share;

import android.os.Bundle;
import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP calls of the share platforms, and the stored form of a bound account. Each call returns
 * the answer's body, "" when the call fails.
 */
public class ShareUils {

    private static final int TIMEOUT = 20 * 1000;

    /**
     * Reads back what Share.toString wrote, e.g. "uid:1|||accessToken:t|||userName:n|||...".
     */
    public static Share getDataToShare(String data) {
        Share share = new Share();
        // The separator is escaped because split takes a regular expression, where a bare | means
        // alternation and would split between every character.
        for (String field : data.split("\\|\\|\\|")) {
            // Fields are matched by prefix, and the first matching branch wins. Unknown fields are
            // skipped, and missing ones keep Share's defaults. A null data throws
            // NullPointerException.
            if (field.startsWith(Share.UID)) {
                share.uid = text(field.substring(Share.UID.length()));
            } else if (field.startsWith(Share.ACCESS_TOKEN)) {
                share.accessToken = text(field.substring(Share.ACCESS_TOKEN.length()));
            } else if (field.startsWith(Share.USER_NAME)) {
                share.userName = text(field.substring(Share.USER_NAME.length()));
            } else if (field.startsWith(Share.EXPIRES_TIME)) {
                share.expiresTime = number(field.substring(Share.EXPIRES_TIME.length()));
            } else if (field.startsWith(Share.BIND_TIME)) {
                share.bindTime = number(field.substring(Share.BIND_TIME.length()));
            } else if (field.startsWith(Share.IS_OPEN)) {
                // parseBoolean gives true only for "true" in any letter case, so anything else,
                // "null" included, reads as false.
                share.isOpen = Boolean.parseBoolean(field.substring(Share.IS_OPEN.length()));
            }
        }
        return share;
    }

    /** toString writes a null field as "null" */
    private static String text(String value) {
        // A genuine stored value of "null" therefore reads back as null too.
        return "null".equals(value) ? null : value;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // A missing or malformed time, such as "abc" or "null", reads as 0.
            return 0;
        }
    }

    public static String getData(String url) {
        try {
            HttpURLConnection connection = open(url);
            return read(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Form-encoded POST of the parameters.
     */
    public static String postData(String url, List<BasicNameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (BasicNameValuePair pair : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // For example, the pairs (a, "x y") and (b, null) give the body "a=x+y&b=",
                    // because URLEncoder writes a space as + and a null value is sent empty.
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The method and headers are set before getOutputStream because that call connects,
            // and changing request properties after connecting throws IllegalStateException.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Multipart POST of the text parameters and the picture as part "pic" (Sina's upload).
     */
    public static String testSendImage(String url, byte[] image, List<BasicNameValuePair> params, int shareType) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                // A Bundle keeps one value per key, so a repeated parameter name keeps only its
                // last value.
                bundle.putString(pair.getName(), pair.getValue());
            }
        }
        // The boundary mixes in the share type and the current time, so it is unlikely to appear
        // inside the text or picture bytes. The picture always goes as share.jpg with type
        // image/jpeg, whatever its bytes hold.
        return uploadFile(url, bundle, "pic", "share.jpg", "image/jpeg", image, "----ShareBoundary" + shareType + System.currentTimeMillis());
    }

    /**
     * Multipart POST: every string of params as a text part, then the bytes as file part
     * fileParam named fileName.
     */
    public static String uploadFile(String url, Bundle params, String fileParam, String fileName,
                                    String contentType, byte[] data, String boundary) {
        try {
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    // Each text part is "--boundary", a Content-Disposition line, a blank line and
                    // then the value's string form, with null sent as empty.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                            + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
                }
            }
            if (data != null) {
                // Only the last path segment is sent: "a/b/pic.jpg" gives "pic.jpg". A name
                // without a slash stays whole, because lastIndexOf returns -1. An empty or null
                // name becomes "file". Without data no file part is written at all.
                String name = TextUtils.isEmpty(fileName) ? "file" : fileName.substring(fileName.lastIndexOf('/') + 1);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParam
                        + "\"; filename=\"" + name + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
                out.write("\r\n".getBytes("UTF-8"));
            }
            // Multipart form data requires this closing delimiter, which is the boundary followed
            // by two extra dashes.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // From status 400 on, getInputStream throws, so the error stream is read instead and its
        // body is returned. That stream can be null, which yields "".
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        connection.disconnect();
        return buffer.toString("UTF-8");
    }
}

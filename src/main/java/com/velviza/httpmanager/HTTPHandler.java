/*
 * Builds one form-encoded request from an HttpRequest and runs it on the calling thread.
 * encodeParams turns the parameter list into a query string, and serverUrl may swap the URL's
 * base. The query then goes after the URL for GET, or into the body for every other type. read
 * turns the answer stream into text. I/O failures are reported through the response code rather
 * than thrown.
 */
package com.velviza.httpmanager;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request and waits for its answer, so it must run off the main thread. The answer is
 * a Bundle with the int "response_code" (-1 when no answer came) and the body under "data".
 */
public class HTTPHandler {
    /**
     * The setting that sends every request to another base, such as http://127.0.0.1:8080, in
     * place of the scheme and host written in the URL. Unset, URLs go as written.
     */
    public static final String SERVER_SETTING = "velviza.server";

    public static Bundle execute(HttpRequest request) {
        Bundle response = new Bundle();
        HttpURLConnection connection = null;
        try {
            String query = encodeParams(request.getParam());
            String url = serverUrl(request.getUrl());
            boolean isPost = request.getHttpRequestType() != HttpRequestType.GET;
            // A URL that already has a query gets &, so a GET to .../list?a=1 with b=2 goes to
            // .../list?a=1&b=2.
            if (!isPost && query.length() > 0)
                url += (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The single timeout value, in milliseconds, bounds both connecting and each read.
            connection.setConnectTimeout(request.getConnectionTimeOut());
            connection.setReadTimeout(request.getConnectionTimeOut());
            connection.setRequestMethod(isPost ? "POST" : "GET");
            if (isPost) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int responseCode = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, which can be null; in
            // that case the data is an empty string.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.putInt("response_code", responseCode);
            response.putString("data", in == null ? "" : read(in));
        } catch (IOException e) {
            Log.d("HTTPHandler", "execute : " + e.getMessage());
            // On failure the Bundle holds -1 and no data key.
            response.putInt("response_code", -1);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    static String serverUrl(String url) {
        String base = System.getProperty(SERVER_SETTING);
        if (base == null || base.isEmpty())
            return url;
        // Replaces the scheme and host, with any port, and keeps the path: with https, host h and
        // path /v1/x, the result is the base followed by /v1/x. A URL not starting with http or
        // https goes unchanged.
        return url.replaceFirst("^https?://[^/]+", base);
    }

    private static String encodeParams(ConnectionList params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params == null)
            return "";
        // Pairs with a null name are skipped and a null value is sent empty, so (q, a b) and (n,
        // null) give q=a+b&n=.
        for (VelvizaNameValuePair pair : params) {
            if (pair.getName() == null)
                continue;
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            body.write(buffer, 0, count);
        in.close();
        return body.toString("UTF-8");
    }
}

/*
 * Runs a GET on a new thread, retrying while no body arrives. It then posts code and body to the
 * response through the activity's runOnUiThread. Any non-200 status or exception counts as no
 * body.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET on a background thread; the answer goes to the response on the activity's UI thread.
 */
public class HttpTask {
    private final Activity activity;
    private final AsyncHttpResponse response;
    private String url;
    /**
     * Defaults to 0, which means one attempt.
     */
    private int retryTimes;

    public HttpTask(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Stops at the first body; with retryTimes 2 it makes up to 3 attempts.
                for (int i = 0; i <= retryTimes && body == null; i++) {
                    body = get();
                }
                // Code 1 with the body on success; code 0 with "" after every attempt failed.
                final int code = body == null ? 0 : 1;
                final String msg = body == null ? "" : body;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        response.getMsg(code, msg);
                    }
                });
            }
        }).start();
    }

    private String get() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each attempt waits up to 5 s to connect and 10 s to read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any status other than 200 is treated like a failure and can be retried.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            return body;
        } catch (Exception e) {
            LogUtil.e("http failed " + url, e);
            return null;
        }
    }
}

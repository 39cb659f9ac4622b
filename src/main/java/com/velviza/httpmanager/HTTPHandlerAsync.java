/*
 * Runs HTTPHandler.execute on a shared worker pool and posts the result back to the main looper,
 * where the request's callback receives the body.
 */
package com.velviza.httpmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velviza.apputil.OnHttpResponse;

import org.json.JSONException;

import java.text.ParseException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request off the main thread and hands the body to the request's callback, under its
 * callback reference name, on the main thread. execute returns at once, before any answer, so it
 * returns null.
 */
public class HTTPHandlerAsync {
    /**
     * One cached pool shared by all instances; it reuses idle threads and adds a thread when every
     * one is busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public String execute(final HttpRequest request) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bundle result = HTTPHandler.execute(request);
                // A failed request leaves no data key, so the callback receives a null body.
                final String body = result.getString("data");
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        OnHttpResponse callBack = request.getCallBack();
                        // Checked on the main thread; with no callback the result is dropped.
                        // Parse errors thrown by the callback are logged with its reference name.
                        if (callBack == null)
                            return;
                        try {
                            callBack.onHttpResponse(body, request.getCallBackReferenceName());
                        } catch (JSONException | ParseException e) {
                            Log.d("HTTPHandlerAsync", request.getCallBackReferenceName() + " : " + e.getMessage());
                        }
                    }
                });
            }
        });
        return null;
    }
}

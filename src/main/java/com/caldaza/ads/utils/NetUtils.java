/*
 * Sends asynchronous HTTP requests through NetService. Each call gets the service for a context,
 * sets whether requests are signed, builds the API with createService, and enqueues a POST, GET or
 * PUT, so the result arrives later on the callback. A missing callback is replaced by a shared
 * no-op, making the request fire-and-forget. Any failure while building or enqueuing is printed
 * rather than passed to the caller.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetUtils {

    /**
     * Ignores both success and failure; substituted whenever a caller passes no callback.
     */
    static Callback<ResponseBody> defaultCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

        }
    };

    public static void postAsync(Context context, String url, HashMap<String, String> data,
                             Callback<ResponseBody> responseCallback, boolean isSignatureRequests) throws Exception {
        try {
            if (TextUtils.isEmpty(url)) {
                // Caught by the catch below and only printed, so callers never receive it despite
                // the throws clause; getAsync and putAsync log and return instead.
                throw new Exception("URL request is empty");
            }
            if (responseCallback == null) {
                responseCallback = defaultCallback;
            }
            // Null data selects the post overload that takes only the URL.
            if (data != null) {
                NetService.getInstance(context).setSignRequests(isSignatureRequests)
                        .createService()
                        .post(url, data).enqueue(responseCallback);
            } else {
                NetService.getInstance(context).setSignRequests(isSignatureRequests)
                        .createService()
                        .post(url).enqueue(responseCallback);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST with no data and the no-op callback.
     */
    public static void postAsync(Context context, String url, boolean isSignatureRequests) throws Exception {
        postAsync(context, url, null, null, isSignatureRequests);
    }

    public static void getAsync(Context context, String url, Callback<ResponseBody> responseCallback, boolean isSignatureRequests) {
        try {
            if (TextUtils.isEmpty(url)) {
                Log.d("NetUtils", "getAsyc: URL request is empty");
                return;
            }
            if (responseCallback == null) {
                responseCallback = defaultCallback;
            }
            NetService.getInstance(context).setSignRequests(isSignatureRequests)
                    .createService()
                    .get(url).enqueue(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous PUT. Unlike postAsync, data is forwarded as is even when null; an empty URL is
     * logged and skipped.
     */
    public static void putAsync(Context context, String url, HashMap<String, String> data,
                            Callback<ResponseBody> responseCallback, boolean isSignatureRequests) {
        try {
            if (TextUtils.isEmpty(url)) {
                Log.d("NetUtils", "putAsyc: URL request is empty");
                return;
            }
            if (responseCallback == null) {
                responseCallback = defaultCallback;
            }
            NetService.getInstance(context)
                    .setSignRequests(isSignatureRequests)
                    .createService()
                    .put(url, data).enqueue(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

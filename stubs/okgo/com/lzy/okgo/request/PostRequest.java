/*
 * Stand-in for OkGo's PostRequest (see OkGo.java): an empty POST sent asynchronously through OkHttp, whose
 * reply body goes to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private final Request.Builder builder;

    public PostRequest(String url) {
        builder = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0]));
    }

    public PostRequest tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public PostRequest headers(HttpHeaders headers) {
        builder.headers(Headers.of(headers));
        return this;
    }

    public void execute(final StringCallback callback) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String body = response.body().string();
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(body, call, response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged under the OkGo tag and never reach the
                // callback, unlike OkGo, which reports them through the callback's onError.
                Log.e("OkGo", "request failed", e);
            }
        });
    }
}

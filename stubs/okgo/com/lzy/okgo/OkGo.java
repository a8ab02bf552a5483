/*
 * Stand-in for the OkGo network library (com.lzy.okgo), which no registry here serves: only the members
 * that the app calls, handing the real work to OkHttp.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

public class OkGo {
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}

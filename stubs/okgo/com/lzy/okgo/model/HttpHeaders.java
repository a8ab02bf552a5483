/*
 * Stand-in for OkGo's HttpHeaders (see OkGo.java): the headers of one request.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}

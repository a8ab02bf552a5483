/*
 * Carries the integer code and boolean data of an account-cancellation reply; there are only
 * getters and no setters.
 */
package com.norbedex.verbaltalk;

/**
 * 注销账号接口的返回 {"code":…,"data":…}
 */
public class CancelBean {
    private int code;
    private boolean data;

    public int getCode() {
        return code;
    }

    public boolean isData() {
        return data;
    }
}

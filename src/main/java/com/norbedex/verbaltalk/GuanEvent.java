package com.norbedex.verbaltalk;

/**
 * 关闭账号相关页面的事件
 */
public class GuanEvent {
}

package com.norbedex.verbaltalk.base.activity;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
}

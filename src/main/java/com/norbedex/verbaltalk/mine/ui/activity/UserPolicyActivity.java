/*
 * Shows the user agreement as plain text: the window title comes from the intent's "title" extra
 * and the only content is a code-built TextView holding R.string.user_agreement.
 */
package com.norbedex.verbaltalk.mine.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norbedex.verbaltalk.R;
import com.norbedex.verbaltalk.base.activity.BaseActivity;

/**
 * 用户协议
 */
public class UserPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView tv_content = new TextView(this);
        tv_content.setText(R.string.user_agreement);
        setContentView(tv_content);
    }
}

/*
 * Runs account cancellation. The user must type something into a field before the cancel button is
 * enabled, and a tap then sends an authorised POST to the cancellation endpoint. On a reply with
 * code 100 and a true data flag, it opens LoginActivity, blanks the stored access token and user
 * id, posts a sticky GuanEvent so subscribed screens close, and finishes. Any other reply leaves
 * the screen as it is.
 */
package com.norbedex.verbaltalk.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbedex.verbaltalk.CancelBean;
import com.norbedex.verbaltalk.GuanEvent;
import com.norbedex.verbaltalk.R;
import com.norbedex.verbaltalk.base.activity.BaseActivity;
import com.norbedex.verbaltalk.base.activity.LoginActivity;
import com.norbedex.verbaltalk.model.util.SPUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销账号
 */
public class LogOutActivity extends BaseActivity {

    private TextView tv_content;
    private TextView tv_out;
    private LinearLayout iv_back;
    private EditText et_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_log_out);
        initData();
    }

    protected void initData() {
        tv_content = findViewById(R.id.tv_content);
        tv_out = findViewById(R.id.tv_out);
        iv_back = findViewById(R.id.iv_back);
        et_out = findViewById(R.id.et_out);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, not content, so any single character enables the
                // button; each change updates the clickable flag and the background together.
                if (!et_out.getText().toString().equals("")) {
                    tv_out.setClickable(true);
                    tv_out.setBackgroundResource(R.drawable.out_click_bg);
                } else {
                    tv_out.setClickable(false);
                    tv_out.setBackgroundResource(R.drawable.out_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts disabled because the field begins empty and the watcher only runs on later edits.
        tv_out.setClickable(false);
        tv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked again at tap time, so the request is sent only with a
                // non-empty field, whatever the clickable flag says.
                if (!et_out.getText().toString().equals("")){
                    out();
                }
            }
        });
    }
    /**
     * 注销账号请求
     */
    private void out(){
        // Reads the stored token with an empty default and sends it as a Bearer Authorization
        // header.
        String token = SPUtils.get(this, "access_token", "").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization",  "Bearer " + token);
        // Tagging with the activity lets OkGo cancel this request by the same tag.
        OkGo.post("https://app-host.example/account/cancellation")
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("LogOutActivity",s);
                Gson gson = new Gson();
                // Parses the whole body as CancelBean; both a code of 100 and a true data value
                // are required before any local state is cleared.
                CancelBean cancelBean = gson.fromJson(s,CancelBean.class);
                if (cancelBean.getCode() == 100 && cancelBean.isData()){
                    //过去登录页重新登录
                    startActivity(new Intent(LogOutActivity.this,LoginActivity.class));
                    SPUtils.put(LogOutActivity.this,"access_token","");
                    SPUtils.put(LogOutActivity.this,"userId","");

                    // AboutActivity is subscribed to this event and closes on it, so only the
                    // login screen remains.
                    EventBus.getDefault().postSticky(new GuanEvent());
                    finish();
                }
            }
        });

    }
}

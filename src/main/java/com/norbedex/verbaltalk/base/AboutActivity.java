/*
 * Shows the about screen with the logo, name and version, plus entries to go back, log out or open
 * account cancellation. Logging out asks for confirmation, then opens LoginActivity, blanks the
 * three stored credential keys and posts a sticky GuanEvent before closing. The activity stays
 * registered with EventBus from onCreate to onDestroy and closes itself whenever a GuanEvent
 * arrives. That is also how a successful cancellation in LogOutActivity dismisses it.
 */
package com.norbedex.verbaltalk.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norbedex.verbaltalk.APKVersionCodeUtils;
import com.norbedex.verbaltalk.CircleBorderTransform;
import com.norbedex.verbaltalk.GuanEvent;
import com.norbedex.verbaltalk.R;
import com.norbedex.verbaltalk.base.activity.BaseActivity;
import com.norbedex.verbaltalk.base.activity.LoginActivity;
import com.norbedex.verbaltalk.model.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {
    ImageView iv_head;
    private TextView tv_name;
    private LinearLayout iv_back;
    private TextView tv_quit;
    private TextView tv_content;
    private TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_about);
        // Registering here and unregistering in onDestroy ties the subscription to the activity's
        // lifetime; without the unregister, EventBus would keep holding a finished activity.
        EventBus.getDefault().register(this);
        initData();
    }

    protected void initData() {
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        iv_back = findViewById(R.id.iv_back);
        tv_quit = findViewById(R.id.tv_quit);
        tv_content = findViewById(R.id.tv_content);
        tv_logout = findViewById(R.id.tv_logout);

        // The version label is "V " followed by the version name that APKVersionCodeUtils reads.
        tv_content.setText("V "+APKVersionCodeUtils.getVerName(this));
        tv_name.setText(R.string.app_name);
        // Center-crop runs first, then CircleBorderTransform with 5f and dark grey, so the logo is
        // scaled before the border transform is applied.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                //设置边框颜色
                .transform(new CircleBorderTransform(5f, Color.parseColor("#333333")));

        Glide.with(this).load(R.mipmap.logo).apply(options).into(iv_head);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation itself happens in LogOutActivity; this screen stays underneath and
                // closes when that screen posts GuanEvent.
                startActivity(new Intent(AboutActivity.this,LogOutActivity.class));
            }
        });
    }
    /**
     * 展示确认离开弹窗
     */
    private void showDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.out_dialog,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        AlertDialog dialog = builder.setView(dialogView).create();

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialogView.findViewById(R.id.tv_confirm);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        // Unlike the welcome dialog, tv_confirm here performs the logout and tv_cancel only closes
        // the dialog.
        tv_confirm.setText("确定");
        tv_cancel.setText("取消");


        tv_content.setText(Html.fromHtml("确定退出登录吗？"));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(v -> {
            //过去登录页重新登录
                startActivity(new Intent(this,LoginActivity.class));
                // Each credential key is overwritten with an empty string.
                SPUtils.put(this,"access_token","");
                SPUtils.put(this,"refresh_token","");
                SPUtils.put(this,"userId","");
                // postSticky delivers the event to every current subscriber, this activity
                // included. It also keeps the last event cached for subscribers that later
                // register for sticky delivery.
                EventBus.getDefault().postSticky(new GuanEvent());
                finish();
                dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * MAIN delivery makes finish() run on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GuanEvent event) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

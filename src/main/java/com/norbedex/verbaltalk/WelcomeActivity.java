/*
 * Shows the first-run agreement screen: the app name, a notice with two tappable stretches that
 * open the policy pages, and buttons to agree or refuse. Agreeing opens LoginActivity, stores
 * "first_open" as false through SPUtils and closes this screen. Refusing goes through a
 * confirmation dialog that can also close it. The tappable stretches are ClickableColorSpan
 * instances placed by fixed character offsets, so the notice text and those offsets must change
 * together.
 */
package com.norbedex.verbaltalk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norbedex.verbaltalk.base.activity.LoginActivity;
import com.norbedex.verbaltalk.mine.ui.activity.PrivacyStatementActivity;
import com.norbedex.verbaltalk.mine.ui.activity.UserPolicyActivity;
import com.norbedex.verbaltalk.model.util.SPUtils;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends FragmentActivity {

    private TextView tv_tong;
    private TextView tv_tui;
    private TextView tv_name;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initData();
    }

    protected void initData() {
        tv_tong = findViewById(R.id.tv_tong);
        tv_tui = findViewById(R.id.tv_tui);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);

        tv_name.setText(R.string.app_name);
        tv_tong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Login is started before the flag is saved and this screen is finished, so
                    // Back from login does not return here.
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    // Records the agreement by storing false under the "first_open" key.
                    SPUtils.put(WelcomeActivity.this,"first_open",false);
                    finish();
            }
        });
        tv_tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // The spans only react to taps because a LinkMovementMethod is set on the same view right
        // after.
        tv_content.setText(getClickableSpan());
        // 监听器超链接重要代码
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }
/**
 * Builds the notice and attaches two tap targets by index. Each setSpan covers start inclusive to
 * end exclusive, so 82,90 marks eight characters and 91,97 marks six. Any edit to the string
 * before those positions shifts the text under the spans, and the numbers must then be recounted.
 */
private SpannableString getClickableSpan(){
    String str="《隐私政策》中关于个人设备用户信息的收集和使用的说明。\n《隐私政策》中与第三方SDK类服务商数据共享、相关信息收集和使用说明.\n用户协议和险私政策说明:\n阅读完整的《用户服务协议》和《隐私政策》了解详细内容。";
    SpannableString spannableString = new SpannableString(str);

    //可以设置不同的部分具有不同的点击事件
    spannableString.setSpan(new ClickableColorSpan(2) {

        //该方法会在点击过后调用
        @Override
        public void onClick(View v) {
            // The first target opens UserPolicyActivity and passes its title in the "title" extra.
            Intent intent = new Intent(WelcomeActivity.this,UserPolicyActivity.class);
            intent.putExtra("title","用户注册协议");
            startActivity(intent);
        }
    },82,90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    //可以设置不同的部分具有不同的点击事件
    spannableString.setSpan(new ClickableColorSpan(2) {
        //该方法会在点击过后调用
        @Override
        public void onClick(View v) {
            // The second target opens PrivacyStatementActivity and passes the page address in the
            // "location" extra.
            Intent intent = new Intent(WelcomeActivity.this,PrivacyStatementActivity.class);
            intent.putExtra("location","https://app-host.example/file/LOVE/doc/yinsi.html");
            startActivity(intent);
        }
    },91,97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
}

    /**
     * 展示确认离开弹窗
     */
    private void showDialog(){
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.out_dialog,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this, R.style.MyDialog);
        AlertDialog dialog = builder.setView(dialogView).create();

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialogView.findViewById(R.id.tv_confirm);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        // Here tv_cancel is the button that leaves: it is labelled as refusing and exiting, while
        // tv_confirm is labelled as reconsidering and only closes the dialog.
        tv_cancel.setText("不同意并退出");
        tv_confirm.setText("我再想想");
        tv_content.setText(Html.fromHtml("若不同意，无法使用"));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish() keeps the dialog from outliving the activity that
                // owns its window.
                dialog.dismiss();
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Click span whose look depends on type. Types 0 and 1 draw dark grey without an underline,
     * and 2 draws light blue without an underline. Type 3 draws light blue, underlined, at text
     * size 20, and any other value leaves the paint unchanged. Subclasses supply onClick, and both
     * spans on this screen use type 2.
     */
    public abstract class ClickableColorSpan extends ClickableSpan {
        private int type;
        public ClickableColorSpan(int type){
            this.type = type;
        }
        @Override
        public void updateDrawState(TextPaint ds) {

            if (type == 0) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);//去除超链接的下划线
            }
            if (type == 1) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);//去除超链接的下划线
            }
            if (type == 2) {
                ds.setColor(Color.parseColor("#00BFFF"));
                ds.setUnderlineText(false);//去除超链接的下划线
            }
            if (type == 3) {
                ds.setColor(Color.parseColor("#00BFFF"));
                // TextPaint takes this size in pixels, so 20 is not scaled by screen density.
                ds.setTextSize(20);
                ds.setUnderlineText(true);
            }
        }
    }
}

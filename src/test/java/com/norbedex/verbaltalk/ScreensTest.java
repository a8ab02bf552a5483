/*
 * Robolectric tests that drive the welcome, policy, about and account-cancellation screens through
 * clicks, then check what those screens show, start, store and finish. A local HTTPS account
 * server runs as a separate process for the whole class and holds the live tokens "tok" and
 * "tok9", forgetting each token once it is cancelled. open() seeds the stored session for a
 * screen. idleUntil() pumps the main looper so replies posted from network threads can run.
 */
package com.norbedex.verbaltalk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbedex.verbaltalk.base.AboutActivity;
import com.norbedex.verbaltalk.base.LogOutActivity;
import com.norbedex.verbaltalk.base.activity.LoginActivity;
import com.norbedex.verbaltalk.mine.ui.activity.PrivacyStatementActivity;
import com.norbedex.verbaltalk.mine.ui.activity.UserPolicyActivity;
import com.norbedex.verbaltalk.model.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Native graphics make Canvas drawing write real pixels, which the round-logo test reads back with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private static Process server;

    /** The account service stand-in, holding the live tokens "tok" and "tok9". */
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs AccountServer.java as a single-file program on this JVM, passing the trust store
        // file and password as its keystore so this process's HTTPS calls trust the server,
        // followed by the live tokens.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AccountServer.java",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"),
                "tok", "tok9").redirectErrorStream(true).start();
        // Blocks until the server's first output line, which it prints only after it has started
        // on port 443, so tests never race the startup; any other line, such as an error from the
        // merged stderr, fails the class.
        assertEquals("listening on 443", new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Runs main-looper tasks in 10 ms steps until done holds or millis of wall-clock time pass,
     * then checks once more; callbacks posted from OkHttp or Glide threads only run while this
     * loop idles the looper.
     */
    private static boolean idleUntil(BooleanSupplier done, long millis) {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return done.getAsBoolean();
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start;
        // if nothing was started, intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The session keys are written only after setup(), so the screen's onCreate doesn't see them;
     * they are in place for later clicks and network calls.
     */
    private static <T extends Activity> T open(Class<T> screen, String token) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        SPUtils.put(activity, "access_token", token);
        SPUtils.put(activity, "refresh_token", "refresh");
        SPUtils.put(activity, "userId", "7");
        return activity;
    }

    /**
     * Clicks opener, checks the newest dialog's question and the chosen button's label, clicks
     * that button, and requires the dialog to be closed afterwards.
     */
    private static void answer(Activity activity, int opener, String question, int id, String label) {
        activity.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView answer = dialog.findViewById(id);
        assertEquals(label, answer.getText().toString());
        answer.performClick();
        assertFalse(dialog.isShowing());
    }

    /** The one link that covers exactly title in the consent text's last line. */
    private static ClickableSpan link(WelcomeActivity welcome, String title) {
        Spanned content = (Spanned) ((TextView) welcome.findViewById(R.id.tv_content)).getText();
        // Taking the last occurrence targets the closing sentence even if the same title appears
        // earlier in the text.
        int start = content.toString().lastIndexOf(title);
        // getSpans returns every span that overlaps the range, so the two checks below prove there
        // is exactly one link and that it starts and ends exactly on the title.
        ClickableSpan[] spans = content.getSpans(start, start + title.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(title, content.subSequence(content.getSpanStart(spans[0]), content.getSpanEnd(spans[0])).toString());
        return spans[0];
    }

    private static <T extends Activity> T followLink(String title, Class<T> screen) {
        WelcomeActivity welcome = open(WelcomeActivity.class, "tok");
        // Calls the span's onClick directly, as a tap would, then builds the target screen from
        // the intent it started so that the extras reach it.
        link(welcome, title).onClick(welcome.findViewById(R.id.tv_content));
        return Robolectric.buildActivity(screen, assertStarted(welcome, screen)).setup().get();
    }

    private static View content(Activity activity) {
        // The first child of the window's content frame is the view passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void welcomeShowsNameAndConsentWithTwoLinks() {
        WelcomeActivity welcome = open(WelcomeActivity.class, "tok");
        assertEquals(welcome.getString(R.string.app_name), text(welcome, R.id.tv_name));
        assertTrue(text(welcome, R.id.tv_content).endsWith("\n阅读完整的《用户服务协议》和《隐私政策》了解详细内容。"));
        // assertNotSame shows that the two titles carry separate span objects rather than one
        // shared link.
        assertNotSame(link(welcome, "《用户服务协议》"), link(welcome, "《隐私政策》"));
    }

    @Test
    public void agreeOpensLoginAndStoresFirstOpen() {
        WelcomeActivity welcome = open(WelcomeActivity.class, "tok");
        welcome.findViewById(R.id.tv_tong).performClick();
        assertStarted(welcome, LoginActivity.class);
        // Reads false only if first_open was written as Boolean false; the default true stands for
        // a key that was never written.
        assertEquals(false, SPUtils.get(welcome, "first_open", true));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void declineAsksAgainAndExitsOnlyOnExit() {
        WelcomeActivity welcome = open(WelcomeActivity.class, "tok");
        answer(welcome, R.id.tv_tui, "若不同意，无法使用", R.id.tv_confirm, "我再想想");
        assertFalse(welcome.isFinishing());
        answer(welcome, R.id.tv_tui, "若不同意，无法使用", R.id.tv_cancel, "不同意并退出");
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void agreementLinkOpensUserPolicy() {
        UserPolicyActivity policy = followLink("《用户服务协议》", UserPolicyActivity.class);
        assertEquals("用户注册协议", policy.getTitle().toString());
        assertEquals(policy.getString(R.string.user_agreement), ((TextView) content(policy)).getText().toString());
    }

    @Test
    public void privacyLinkLoadsPolicyAddress() {
        WebView web = (WebView) content(followLink("《隐私政策》", PrivacyStatementActivity.class));
        assertEquals("https://app-host.example/file/LOVE/doc/yinsi.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsNameVersionAndRoundLogoAndGoesBack() {
        AboutActivity about = open(AboutActivity.class, "tok");
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("V 1.0", text(about, R.id.tv_content));
        ImageView head = about.findViewById(R.id.iv_head);
        // Glide decodes and transforms the logo off the main thread and posts it back, so the test
        // idles up to 10 s for a BitmapDrawable to appear.
        assertTrue(idleUntil(() -> head.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap logo = ((BitmapDrawable) head.getDrawable()).getBitmap();
        int size = logo.getWidth();
        // The corner lies outside the circle and stays transparent, the point 2 px below the top
        // centre falls in the border ring, and the centre comes from the source image.
        assertEquals(Color.TRANSPARENT, logo.getPixel(0, 0));
        assertEquals(Color.parseColor("#333333"), logo.getPixel(size / 2, 2));
        assertEquals(Color.parseColor("#3F51B5"), logo.getPixel(size / 2, size / 2));
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void quitAsksThenEndsTheSession() {
        AboutActivity about = open(AboutActivity.class, "tok");
        answer(about, R.id.tv_quit, "确定退出登录吗？", R.id.tv_cancel, "取消");
        assertFalse(about.isFinishing());
        // Cancelling the dialog must leave the stored token as it was.
        assertEquals("tok", SPUtils.get(about, "access_token", ""));
        answer(about, R.id.tv_quit, "确定退出登录吗？", R.id.tv_confirm, "确定");
        assertStarted(about, LoginActivity.class);
        for (String key : new String[]{"access_token", "refresh_token", "userId"}) {
            // The "unset" default differs from "", so this shows the keys were rewritten as empty
            // strings rather than removed.
            assertEquals("", SPUtils.get(about, key, "unset"));
        }
        // A non-null return shows the quit posted a sticky GuanEvent, and removing it keeps it
        // from reaching later tests through the shared default EventBus.
        assertNotNull(EventBus.getDefault().removeStickyEvent(GuanEvent.class));
        assertTrue(about.isFinishing());
    }

    @Test
    public void cancelAccountOpensCancellation() {
        AboutActivity about = open(AboutActivity.class, "tok");
        about.findViewById(R.id.tv_logout).performClick();
        assertStarted(about, LogOutActivity.class);
    }

    /**
     * Any log line under the LogOutActivity tag is taken as a sign that a server reply was
     * handled.
     */
    private static boolean replied() {
        return !ShadowLog.getLogsForTag("LogOutActivity").isEmpty();
    }

    private static LogOutActivity type(LogOutActivity logOut, String text) {
        ((EditText) logOut.findViewById(R.id.et_out)).setText(text);
        return logOut;
    }

    private static void assertButton(TextView button, boolean enabled, String color) {
        assertEquals(enabled, button.isClickable());
        // Reads the background's single solid colour, so the button's background must be a
        // GradientDrawable.
        assertEquals(Color.parseColor(color), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void cancellationButtonFollowsTheFieldAndEmptySendsNothing() {
        LogOutActivity logOut = open(LogOutActivity.class, "tok9");
        TextView button = logOut.findViewById(R.id.tv_out);
        type(logOut, "注销");
        assertButton(button, true, "#E53935");
        type(logOut, "");
        assertButton(button, false, "#BBBBBB");
        button.performClick();
        // An empty field must send nothing, so no reply may be logged within 1.5 s.
        assertFalse(idleUntil(ScreensTest::replied, 1500));
        logOut.findViewById(R.id.iv_back).performClick();
        assertTrue(logOut.isFinishing());
    }

    @Test
    public void cancellationEndsALiveSessionOnly() {
        AboutActivity about = open(AboutActivity.class, "tok");
        // Opened after about, so both screens share one preferences file holding "tok".
        LogOutActivity logOut = open(LogOutActivity.class, "tok");
        type(logOut, "注销").findViewById(R.id.tv_out).performClick();
        assertTrue(idleUntil(logOut::isFinishing, 10000));
        assertStarted(logOut, LoginActivity.class);
        // The concatenation checks both keys at once: each must read back as "" (present but
        // empty), not as the "unset" default.
        assertEquals("", "" + SPUtils.get(logOut, "access_token", "unset") + SPUtils.get(logOut, "userId", "unset"));
        // Cancellation leaves the refresh token in place, unlike the quit flow, which clears it.
        assertEquals("refresh", SPUtils.get(logOut, "refresh_token", "unset"));
        assertTrue(about.isFinishing());

        // "tok" is no longer live.
        ShadowLog.reset();
        LogOutActivity again = open(LogOutActivity.class, "tok");
        type(again, "注销").findViewById(R.id.tv_out).performClick();
        // The server now answers code 401 for "tok", so the screen must stay open, start nothing
        // and keep its token.
        assertTrue(idleUntil(ScreensTest::replied, 10000));
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("tok", SPUtils.get(again, "access_token", ""));
    }
}

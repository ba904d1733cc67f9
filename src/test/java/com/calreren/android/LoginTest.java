/*
 * Robolectric tests of signing in, each run against a new StubServer with LoginActivity already
 * launched. Tests type into the activity's fields, tap its buttons, and read the SMS code from the
 * server's "sms" records instead of receiving it. They then check toasts, which activity is
 * started next, the user saved in SharedPreferences and AccountManager, and the records the server
 * keeps. The WeChat test feeds its account through system properties, which tearDown clears after
 * every test.
 */
package com.calreren.android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.ui.activity.BindPhoneActivity;
import com.calreren.android.ui.activity.LoginActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.SystemInterestActivity;
import com.calreren.android.view.WebActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = Screens.server();
        // Every test starts on a new login screen, so typed text and countdowns do not carry over.
        login = Screens.launch(LoginActivity.class);
    }

    @After
    public void tearDown() {
        // Clears the properties the WeChat test sets, so later tests get the default account
        // again.
        System.clearProperty("umeng.weixin.openid");
        System.clearProperty("umeng.weixin.iconurl");
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String codeFor(String phone) {
        // Reads the first code the server stored for the phone; without an earlier tap on the code
        // button there is no record and this throws.
        return server.state.find("sms", "user_phone", phone).get("verify_code").getAsString();
    }

    @Test
    public void smsCodeIsRefusedForAMissingOrMalformedNumberAndSentForAGoodOne() {
        // An empty number and a ten-digit number are both refused before any request, each with
        // its own toast.
        Screens.click(login, R.id.tv_code);
        assertEquals("手机号不能为空", Screens.toast());
        type(R.id.et_phone_num, "2380000000");
        Screens.click(login, R.id.tv_code);
        assertEquals(login.getString(R.string.str_phone_num_wrong), Screens.toast());

        type(R.id.et_phone_num, "13900000009");
        Screens.click(login, R.id.tv_code);
        Screens.waitFor(() -> login.getString(R.string.str_sms_code_send).equals(Screens.toast()));
        // A good number gets a six-digit code on the server, and the button switches to a
        // countdown ending in the seconds string.
        assertTrue(codeFor("13900000009").matches("\\d{6}"));
        assertTrue(((TextView) login.findViewById(R.id.tv_code)).getText().toString().endsWith(login.getString(R.string.str_seconds)));
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndSignsInANewUserToTheInterests() {
        type(R.id.et_phone_num, "13900000009");
        Screens.click(login, R.id.tv_code);
        // Picks a code that cannot match: 111111 if the stored code is 000000, else 000000.
        type(R.id.et_ver_code, "000000".equals(codeFor("13900000009")) ? "111111" : "000000");
        Screens.click(login, R.id.login_btn);
        Screens.waitFor(() -> "验证码错误".equals(Screens.toast()));

        type(R.id.et_ver_code, codeFor("13900000009"));
        Screens.click(login, R.id.login_btn);
        // A new user without interests lands on the interest picker after the login screen
        // finishes.
        Screens.waitFor(login::isFinishing);
        Screens.follow(SystemInterestActivity.class);
        UserInfoBean saved = (UserInfoBean) SharedPreferencesUtils.getBean(RuntimeEnvironment.getApplication(), "login");
        assertEquals("13900000009", saved.getUser_phone());
        // 15 days is 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms; the saved login time must be now
        // plus that, within one minute.
        long fifteenDays = 15 * 24 * 60 * 60 * 1000L;
        assertTrue(Math.abs(saved.getLoginSystemTime() - System.currentTimeMillis() - fifteenDays) < 60000);
        assertEquals(saved.getUser_id(), AccountManager.getInstance().getUserId());
    }

    @Test
    public void aUserWithInterestsGoesToTheMainScreen() {
        // 13800000001 belongs to user 1, who already has interests, so the main screen opens
        // instead.
        type(R.id.et_phone_num, "13800000001");
        Screens.click(login, R.id.tv_code);
        type(R.id.et_ver_code, codeFor("13800000001"));
        Screens.click(login, R.id.login_btn);
        Screens.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals(1, AccountManager.getInstance().getUserId());
    }

    /**
     * A platform button first asks for confirmation in a dialog; the sign-in starts only after its
     * confirm button.
     */
    private void confirmPlatform(int id) {
        Screens.click(login, id);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
    }

    @Test
    public void aBoundQqAccountSignsStraightIn() {
        confirmPlatform(R.id.login_qq);
        Screens.waitFor(login::isFinishing);
        assertEquals(1, AccountManager.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnboundWeChatAccountBindsAPhoneAndComesBackSignedIn() {
        // These properties give the WeChat account an openid not bound to any user and an icon on
        // the server's own host.
        System.setProperty("umeng.weixin.openid", "wx_new_9");
        System.setProperty("umeng.weixin.iconurl", StubServer.HOST + "/pics/avatar2.png");
        confirmPlatform(R.id.login_wechat);
        Intent bindIntent = Screens.nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindPhoneActivity bind = Screens.launch(BindPhoneActivity.class, bindIntent);
        ((EditText) bind.findViewById(R.id.et_phone_num)).setText("13900000008");
        Screens.click(bind, R.id.tv_code);
        Screens.waitFor(() -> bind.getString(R.string.str_sms_code_send).equals(Screens.toast()));
        EditText code = bind.findViewById(R.id.et_ver_code);
        // The bind screen does not fill in the code by itself, so the test has to type it.
        assertEquals("the user types the code the phone received", "", code.getText().toString());
        code.setText(codeFor("13900000008"));
        Screens.click(bind, R.id.bind_btn);
        assertTrue(bind.isFinishing());

        // The bind result is handed back to the login screen by hand, since the activities are
        // driven separately here; the login screen then signs in and finishes.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        Screens.waitFor(login::isFinishing);
        JsonObject user = server.state.find("users", "user_phone", "13900000008");
        // The server now has a user with the bound phone, the WeChat openid and weixin_bond "Y",
        // and it is the signed-in user with the WeChat nickname and icon.
        assertEquals("wx_new_9", user.get("wx_open_id").getAsString());
        assertEquals("Y", user.get("weixin_bond").getAsString());
        assertEquals(user.get("user_id").getAsInt(), AccountManager.getInstance().getUserId());
        assertEquals("weixin_name_1", AccountManager.getInstance().getUserInfoBean().getUser_nick());
        assertEquals(StubServer.HOST + "/pics/avatar2.png", AccountManager.getInstance().getUserInfoBean().getUser_pic1());
    }

    @Test
    public void termsAndPrivacyOpenInTheWebScreen() {
        // Each link starts WebActivity with a bundled asset URL in webview_url, and the web screen
        // loads exactly that URL.
        Screens.click(login, R.id.fwtk);
        Intent terms = Screens.nextStarted();
        assertEquals("file:///android_asset/fwtk.html", terms.getStringExtra("webview_url"));
        WebActivity web = Screens.launch(WebActivity.class, terms);
        assertEquals("file:///android_asset/fwtk.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Screens.click(login, R.id.yszc);
        assertEquals("file:///android_asset/yszc.html", Screens.nextStarted().getStringExtra("webview_url"));
    }

    @Test
    public void pickedInterestsAreSavedAndTheMainScreenOpens() {
        Screens.signIn(server, 3);
        SystemInterestActivity interests;
        // the stand-in answers nothing while its lock is held: confirming before the interests
        // arrive does nothing
        synchronized (server) {
            // Confirm is tapped while no interests have been loaded, so the screen must stay open.
            interests = Screens.launch(SystemInterestActivity.class);
            Screens.click(interests, R.id.confirm_btn);
            assertFalse(interests.isFinishing());
        }
        ViewPager pager = interests.findViewById(R.id.viewpager);
        // Once the lock is released the interests arrive on two pages; the clock is then moved on
        // so the first page's grid lays out its children.
        Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Screens.advance(100);
        RecyclerView grid = pager.findViewById(R.id.recyclerView);
        // Children 0 and 2 of the first page are saved in the order tapped, as 美食 then 海岛.
        Screens.click(grid.getChildAt(0));
        Screens.click(grid.getChildAt(2));
        Screens.click(interests, R.id.confirm_btn);
        Screens.waitFor(interests::isFinishing);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        List<String> saved = new ArrayList<>();
        for (JsonObject interest : server.state.where("user_interests", "user_id", 3)) {
            saved.add(interest.get("tag_name").getAsString());
        }
        assertEquals(Arrays.asList("美食", "海岛"), saved);
    }

    @Test
    public void closingTheInterestsGoesToTheMainScreen() {
        Screens.signIn(server, 3);
        SystemInterestActivity interests = Screens.launch(SystemInterestActivity.class);
        // Closing skips the choice: the main screen opens and user 3 has no interests saved.
        Screens.click(interests, R.id.close_btn);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(server.state.where("user_interests", "user_id", 3).isEmpty());
    }
}

/*
 * Drives the settings, account, feedback, about and profile-editing screens end to end under
 * Robolectric against a StubServer. Each test checks both what the screens show and what ends up
 * in the server's state tables. setUp signs user 1 in and seeds the preference keys that a
 * finished login leaves. Helpers such as openMe, openSettings and openProfileEdit then walk the
 * real navigation from the main screen, so each screen is reached through the intents the app
 * itself starts. Because replies arrive asynchronously, checks on server data poll with
 * Screens.waitFor rather than asserting at once.
 */
package com.calreren.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.ui.activity.AboutUsActivity;
import com.calreren.android.ui.activity.AccountSafeActivity;
import com.calreren.android.ui.activity.ChangePhoneActivity;
import com.calreren.android.ui.activity.FeedbackActivity;
import com.calreren.android.ui.activity.LoginActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.SettingActivity;
import com.calreren.android.ui.activity.SplashActivity;
import com.calreren.android.ui.activity.SystemInterestActivity;
import com.calreren.android.ui.activity.UserInfoEditActivity;
import com.calreren.android.utils.SPUtil;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.StubServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One application object per test instance; preferences, cache paths and the JPush checks all
     * go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp before every test; every assertion on stored data reads this server's
     * state tables.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Signing in with id 1 makes user 1 the current account, which user(), the user_id checks
        // and the seeded rows all assume.
        server = Screens.server();
        Screens.signIn(server, 1);
        // what a finished phone login (user 1 with QQ bound) leaves in the settings
        SPUtil.put(app, "shared_preferences_welcome", false);
        // The account screen test expects this number to be shown, and each bond flag of Y to read
        // as bound and N as unbound.
        SPUtil.put(app, "user_phone", "13800000001");
        SPUtil.put(app, "qq_bond", "Y");
        SPUtil.put(app, "weibo_bond", "N");
        SPUtil.put(app, "weixin_bond", "N");
    }

    private JsonObject user() {
        // The returned object is the stored row itself: tests remove keys from it, or remove it
        // from the users list, to change what the server answers next.
        return server.state.find("users", "user_id", 1);
    }


    /**
     * Replaces the whole field text in one call, which is how a test overwrites a wrong entry
     * before trying again.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void drainStarted() {
        // The loop ends only because nextStarted hands out each started intent once and then
        // returns null.
        while (Screens.nextStarted() != null) {
            // earlier screens' starts are not this step's
        }
    }

    /** The Me tab of the main screen. */
    private MainActivity openMe() {
        // Launching the main screen and opening the tab can start other activities; draining them
        // lets the next nextStarted or follow see only what the following tap starts.
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        drainStarted();
        return main;
    }

    private static View meTab(MainActivity main) {
        // The fragment is looked up by its tag, so the Me tab must have been shown first, as
        // openMe does.
        return main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView();
    }

    private SettingActivity openSettings() {
        // Taps the settings row on the Me tab and follows the resulting intent into a running
        // SettingActivity.
        Screens.click(meTab(openMe()).findViewById(R.id.rl_setting));
        return Screens.follow(SettingActivity.class);
    }

    /** A tap on a switch: it slides over and reports the change. */
    private void tap(SwitchButton button) {
        button.toggle();
        // The one-second advance covers the slide, so the change is reported before settle runs
        // the work it queued.
        Screens.advance(1000);
        Screens.settle();
    }

    @Test
    public void theSwitchesAreSavedOnTheServerAndPushStopsAndResumes() {
        SettingActivity settings = openSettings();
        SwitchButton news = settings.findViewById(R.id.news_switch_btn);
        SwitchButton addList = settings.findViewById(R.id.addList_switch_btn);
        SwitchButton wifi = settings.findViewById(R.id.wifi_auto_switch);
        // User 1 is served with messages and add-list permitted and Wi-Fi auto off, which is the
        // starting state every later tap flips.
        assertTrue(news.isChecked() && addList.isChecked() && !wifi.isChecked());

        // Each switch change is sent to the server, so the waits poll user 1's row; turning
        // messages off must also stop JPush, and turning them back on must resume it.
        tap(news);
        Screens.waitFor(() -> "N".equals(user().get("message_yn").getAsString()));
        assertTrue(JPushInterface.isPushStopped(app));
        tap(news);
        Screens.waitFor(() -> "Y".equals(user().get("message_yn").getAsString()));
        assertFalse(JPushInterface.isPushStopped(app));

        tap(addList);
        tap(wifi);
        // Both saved values are awaited in one condition, so the test does not depend on which of
        // the two requests lands first.
        Screens.waitFor(() -> "N".equals(user().get("addlist_yn").getAsString())
                && "Y".equals(user().get("auto_yn").getAsString()));
        // The in-memory account bean is updated apart from the server row, so it is awaited on its
        // own.
        Screens.waitFor(() -> AccountManager.getInstance().getUserInfoBean().isWifiAutoPermit());
        assertFalse(AccountManager.getInstance().getUserInfoBean().isAddListPermit());

        Screens.launch(SplashActivity.class); // a restart restores the saved login
        // After the splash has had three seconds to start up, the bean is checked again, so the
        // two switch values must survive a restart.
        Screens.advance(3000);
        assertTrue(AccountManager.getInstance().getUserInfoBean().isWifiAutoPermit());
        assertFalse(AccountManager.getInstance().getUserInfoBean().isAddListPermit());
    }

    @Test
    public void clearingTheImageCacheEmptiesIt() throws IOException {
        Glide.tearDown(); // a Glide left from an earlier test would clear that test's folder
        // Writes a file of 3 * 1024 * 1024 bytes into the image disk cache folder before settings
        // opens, so the size label has a known value, 3M.
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = openSettings();
        assertEquals("3M", Screens.text(settings, R.id.cash_size_tv));

        // The label drops to 0M as soon as the tap is handled, while the file removal is awaited;
        // reopening SettingActivity shows that the size is measured afresh.
        Screens.click(settings, R.id.clear_cash_dtv);
        assertEquals("0M", Screens.text(settings, R.id.cash_size_tv));
        assertEquals("清理成功！", Screens.toast());
        Screens.waitFor(() -> !new File(cache, "picture.0").exists());
        assertEquals("0M", Screens.text(Screens.launch(SettingActivity.class), R.id.cash_size_tv));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateElseTheAppIsLatest() {
        SettingActivity settings = openSettings();
        // The installed version is 1.0.0 and the server lists 1.1.0, so checking opens an update
        // dialog whose positive button starts a view of the server's download URL for 1.1.0.
        assertEquals("1.0.0", Screens.text(settings, R.id.tv_app_version));
        Screens.click(settings, R.id.re_check_app_update);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本 1.1.0", shadowOf(update).getTitle().toString());
        Screens.click(update.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(StubServer.HOST + "/download/calreren-1.1.0.apk", Screens.nextStarted().getDataString());

        // With the 1.1.0 row removed, the second check is expected to end in the latest-version
        // toast rather than a dialog.
        server.state.list("versions").removeIf(v -> "1.1.0".equals(v.get("v_code").getAsString()));
        Screens.click(settings, R.id.re_check_app_update);
        Screens.waitFor(() -> "最新版本".equals(Screens.toast()));
    }

    @Test
    public void logoutGoesToLoginAndTheNextStartDoesNotSignTheOldUserIn() {
        SettingActivity settings = openSettings();
        // Logging out finishes settings, opens login, resets the account id to 0 and stops push.
        Screens.click(settings, R.id.logout_tv);
        Screens.follow(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals(0, AccountManager.getInstance().getUserId());
        assertTrue(JPushInterface.isPushStopped(app));

        // A fresh splash must still end at login with id 0, showing that the saved login was
        // cleared and not only the in-memory account.
        Screens.launch(SplashActivity.class);
        Screens.advance(3000);
        Screens.follow(LoginActivity.class);
        assertEquals(0, AccountManager.getInstance().getUserId());
    }

    @Test
    public void theAccountScreenShowsTheBindingsAndANewPhoneAfterAChange() {
        Screens.click(openSettings(), R.id.rl_account_safe);
        // Built through a controller rather than follow, so the test can pause it while the phone
        // screen is on top and resume it later, as a real return would.
        ActivityController<AccountSafeActivity> controller =
                Robolectric.buildActivity(AccountSafeActivity.class, Screens.nextStarted()).setup();
        AccountSafeActivity safe = controller.get();
        assertEquals("13800000001", Screens.text(safe, R.id.tv_bind_phone));
        assertEquals("已绑定", Screens.text(safe, R.id.tv_bind_qq));
        assertEquals("未绑定", Screens.text(safe, R.id.tv_bind_weibo));
        assertEquals("未绑定", Screens.text(safe, R.id.tv_bind_weixin));

        Screens.click(safe, R.id.rl_phone);
        controller.pause();
        ChangePhoneActivity change = Screens.follow(ChangePhoneActivity.class);
        // Ten digits fail the local check, so that toast is asserted at once; eleven digits
        // starting with 2 are refused by a toast that comes later, so it is awaited.
        type(change, R.id.et_phone_num, "1390000007");
        Screens.click(change, R.id.tv_code);
        assertEquals(change.getString(R.string.str_phone_num_wrong), Screens.toast());
        type(change, R.id.et_phone_num, "23900000077");
        Screens.click(change, R.id.tv_code);
        Screens.waitFor(() -> "手机号格式不正确".equals(Screens.toast()));

        type(change, R.id.et_phone_num, "13900000077");
        assertTrue("the code can be asked for again", change.findViewById(R.id.tv_code).isClickable());
        Screens.click(change, R.id.tv_code);
        Screens.waitFor(() -> change.getString(R.string.str_sms_code_send).equals(Screens.toast()));
        // The real code is read from the server's sms table; the wrong code is whichever of 000000
        // and 111111 differs from it, so a real code of 000000 makes the test type 111111.
        String code = server.state.find("sms", "user_phone", "13900000077").get("verify_code").getAsString();
        type(change, R.id.et_ver_code, "000000".equals(code) ? "111111" : "000000");
        Screens.click(change, R.id.change_btn);
        Screens.waitFor(() -> "验证码错误".equals(Screens.toast()));

        // With the right code the phone screen finishes and the server row holds the new number;
        // resuming the account screen must re-read it.
        type(change, R.id.et_ver_code, code);
        Screens.click(change, R.id.change_btn);
        Screens.waitFor(change::isFinishing);
        assertEquals("手机号更换成功", Screens.toast());
        assertEquals("13900000077", user().get("user_phone").getAsString());
        controller.resume();
        assertEquals("13900000077", Screens.text(safe, R.id.tv_bind_phone));
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        Screens.click(openSettings(), R.id.rl_account_safe);
        Screens.click(Screens.follow(AccountSafeActivity.class), R.id.rl_phone);
        ChangePhoneActivity change = Screens.follow(ChangePhoneActivity.class);
        // The code is sent and typed correctly for this number, so the refusal comes from the
        // change itself, and user 1 keeps the old number.
        type(change, R.id.et_phone_num, "13800000002");
        Screens.click(change, R.id.tv_code);
        Screens.waitFor(() -> server.state.find("sms", "user_phone", "13800000002") != null);
        type(change, R.id.et_ver_code, server.state.find("sms", "user_phone", "13800000002").get("verify_code").getAsString());
        Screens.click(change, R.id.change_btn);
        Screens.waitFor(() -> "该手机号已被其他账号绑定".equals(Screens.toast()));
        assertFalse(change.isFinishing());
        assertEquals("13800000001", user().get("user_phone").getAsString());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndStoresAText() {
        Screens.click(openSettings(), R.id.rl_feedback);
        FeedbackActivity feedback = Screens.follow(FeedbackActivity.class);
        // Text made only of spaces counts as empty: the toast shows at once and nothing is stored.
        type(feedback, R.id.feed_content_et, "   ");
        Screens.click(feedback, R.id.menu_finish);
        assertEquals(feedback.getString(R.string.str_input_feedback_content), Screens.toast());
        assertTrue(server.state.list("feedbacks").isEmpty());

        // The surrounding spaces are expected to be stripped before the text is stored.
        type(feedback, R.id.feed_content_et, " 希望能离线查看足迹 ");
        Screens.click(feedback, R.id.menu_finish);
        Screens.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", Screens.toast());
        JsonObject stored = server.state.list("feedbacks").get(0);
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals("希望能离线查看足迹", stored.get("content").getAsString());
    }

    @Test
    public void aboutShowsTheVersionAndPraiseIsRecordedOnce() {
        Screens.click(openSettings(), R.id.rl_about_us);
        AboutUsActivity about = Screens.follow(AboutUsActivity.class);
        // The label joins the app name and the version with two spaces.
        assertEquals("Calreren  1.0.0", Screens.text(about, R.id.version_tv));

        Screens.click(about, R.id.rl_biaoyang);
        // The second tap confirms through the dialog captured here, so the screen is expected to
        // show that same dialog again; the praises table still holds one row for user 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.findViewById(R.id.dialog_confirm));
        Screens.waitFor(() -> "感谢您的表扬".equals(Screens.toast()));
        assertFalse(dialog.isShowing());
        assertEquals(1, server.state.where("praises", "user_id", 1).size());

        Screens.click(about, R.id.rl_biaoyang);
        Screens.click(dialog.findViewById(R.id.dialog_confirm));
        Screens.waitFor(() -> "您已经表扬过我们了".equals(Screens.toast()));
        assertEquals(1, server.state.where("praises", "user_id", 1).size());
    }

    private UserInfoEditActivity openProfileEdit(MainActivity main) {
        // The editor fills its fields after a load, so the user-id label reaching 1 marks the form
        // as ready.
        Screens.click(meTab(main).findViewById(R.id.user_name));
        UserInfoEditActivity edit = Screens.follow(UserInfoEditActivity.class);
        Screens.waitFor(() -> Screens.text(edit, R.id.user_id).equals("1"));
        return edit;
    }


    /** A picture in the gallery, big enough to be compressed before upload. */
    private File picture() {
        // Each pixel's colour comes from its index times 7919 with the alpha byte forced opaque,
        // so pixel 1 is 7919 | 0xFF000000; the varied colours keep the PNG large.
        File file = new File(app.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600 * 600; i++) {
            bitmap.setPixel(i % 600, i / 600, (i * 7919) | 0xFF000000);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked, so callers can use the helper inside an expression.
            throw new IllegalStateException(e);
        }
        return file;
    }

    @Test
    public void theEditedProfileIsSavedAndShownOnTheMeTab() {
        MainActivity main = openMe();
        UserInfoEditActivity edit = openProfileEdit(main);
        // The initial form comes from user 1's row: a birthday of 20 May gives 金牛座, and male is
        // selected; the two sex icons must differ so the selection can be seen.
        assertEquals("旅行者小明", Screens.text(edit, R.id.userinfo_nickname));
        assertEquals("1995-05-20", Screens.text(edit, R.id.birthday_tv));
        assertEquals("金牛座", Screens.text(edit, R.id.tv_xingzuo));
        assertEquals("杭州", Screens.text(edit, R.id.city_name));
        assertTrue(edit.findViewById(R.id.male).isSelected());
        assertNotSame(((TextView) edit.findViewById(R.id.male)).getCompoundDrawables()[0].getCurrent(),
                ((TextView) edit.findViewById(R.id.female)).getCompoundDrawables()[0].getCurrent());

        type(edit, R.id.userinfo_nickname, "山海旅人");
        Screens.click(edit, R.id.female);
        assertFalse(edit.findViewById(R.id.male).isSelected());

        Screens.click(edit, R.id.rl_birthday);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so updateDate(1993, 2, 20) is 20 March 1993, shown as
        // 1993-03-20, and the constellation label follows the new date.
        Screens.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1993, 2, 20);
        Screens.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1993-03-20", Screens.text(edit, R.id.birthday_tv));
        assertEquals("双鱼座", Screens.text(edit, R.id.tv_xingzuo));

        Screens.click(edit, R.id.rl_city_info);
        // Confirming the city dialog without touching it is expected to set 北京市.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("北京市", Screens.text(edit, R.id.city_name));

        Screens.click(edit, R.id.user_icon);
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        // The avatar pick is answered with a file URI for the generated picture, in place of a
        // gallery activity.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        Screens.click(edit, R.id.rl_biaoqian);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The picker is launched from the captured intent. Once its two pages load, two tiles of
        // the first grid found in the pager are picked, and its result is passed back to the
        // editor, which shows the chosen tags.
        SystemInterestActivity interests = Screens.launch(SystemInterestActivity.class, pick.intent);
        ViewPager pager = interests.findViewById(R.id.viewpager);
        Screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Screens.advance(100);
        RecyclerView grid = pager.findViewById(R.id.recyclerView);
        Screens.click(grid.getChildAt(1));
        Screens.click(grid.getChildAt(2));
        Screens.click(interests, R.id.confirm_btn);
        assertTrue(interests.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(interests).getResultCode(), shadowOf(interests).getResultIntent());
        assertEquals(Arrays.asList("美食", "海岛"), Screens.texts(edit.findViewById(R.id.tab_flowLayout)));

        // Saving sends every field; the checks cover user 1's row, the user_interests rows, the
        // uploaded avatar, the account bean and the name on the Me tab.
        Screens.click(edit.findViewById(R.id.menu_save));
        Screens.waitFor(edit::isFinishing);
        assertEquals("资料保存成功", Screens.toast());
        JsonObject saved = user();
        assertEquals("山海旅人", saved.get("user_nick").getAsString());
        assertEquals("F", saved.get("user_sex").getAsString());
        assertEquals("1993-03-20", saved.get("user_birthday").getAsString());
        assertEquals("双鱼座", saved.get("user_conste").getAsString());
        assertEquals("北京市", saved.get("user_city").getAsString());
        List<String> tags = new ArrayList<>();
        for (JsonObject interest : server.state.where("user_interests", "user_id", 1)) {
            tags.add(interest.get("tag_name").getAsString());
        }
        assertEquals(Arrays.asList("美食", "海岛"), tags);
        String avatar = saved.get("user_pic1").getAsString();
        assertTrue(avatar, avatar.startsWith(edit.getString(R.string.oss_public_base) + "user/avatar_1_"));
        // Stripping StubServer.HOST from the avatar URL gives the key under which server.files
        // holds the upload.
        assertTrue(server.files.containsKey(avatar.substring(StubServer.HOST.length())));
        assertEquals("山海旅人", AccountManager.getInstance().getUserInfoBean().getUser_nick());
        TextView name = meTab(main).findViewById(R.id.user_name);
        Screens.waitFor(() -> "山海旅人".equals(name.getText().toString()));
    }

    @Test
    public void savingWithoutANewBirthdayKeepsTheConstellation() {
        // Saving without touching the birthday must keep both the stored date and its
        // constellation.
        UserInfoEditActivity edit = openProfileEdit(openMe());
        Screens.click(edit.findViewById(R.id.menu_save));
        Screens.waitFor(edit::isFinishing);
        assertEquals("金牛座", user().get("user_conste").getAsString());
        assertEquals("1995-05-20", user().get("user_birthday").getAsString());
    }

    @Test
    public void aProfileWithoutBirthdayOrCityOpensAndAFailedLoadIsShown() {
        // The keys are removed from the stored row, so the next load serves a profile with no
        // birthday and no city; the editor must still open, with an empty birthday.
        user().remove("user_birthday");
        user().remove("user_city");
        UserInfoEditActivity edit = openProfileEdit(openMe());
        assertEquals("旅行者小明", Screens.text(edit, R.id.userinfo_nickname));
        assertEquals("", Screens.text(edit, R.id.birthday_tv));

        // getMyInterest is made to fail with a 500; the finally block registers the account routes
        // again, so the route is back even if the wait throws.
        server.on("getMyInterest", req -> {
            throw new StubServer.ApiError(500, "网络不给力");
        });
        try {
            // a failed load closes the editor, so a blank form can't overwrite the profile
            UserInfoEditActivity failed = Screens.launch(UserInfoEditActivity.class);
            Screens.waitFor(() -> "网络不给力".equals(Screens.toast()) && failed.isFinishing());
        } finally {
            backend.routes.AccountRoutes.register(server);
        }
        // With user 1's row gone, loading ends in the 用户不存在 toast and the editor closes.
        server.state.list("users").remove(user());
        UserInfoEditActivity gone = Screens.launch(UserInfoEditActivity.class);
        Screens.waitFor(() -> "用户不存在".equals(Screens.toast()) && gone.isFinishing());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        UserInfoEditActivity edit = openProfileEdit(openMe());
        // A single space counts as an empty nickname: the editor stays open and the stored name is
        // unchanged.
        type(edit, R.id.userinfo_nickname, " ");
        Screens.click(edit.findViewById(R.id.menu_save));
        Screens.waitFor(() -> "昵称不能为空".equals(Screens.toast()));
        assertFalse(edit.isFinishing());
        assertEquals("旅行者小明", user().get("user_nick").getAsString());
    }
}

/*
 * Drives the app's main screen end to end under Robolectric, against a StubServer whose in-memory
 * `state` tables the tests both seed and check. `setUp` signs user 1 in before every test, and
 * each test then launches or builds `MainActivity`, acts through views, and waits for the app to
 * change either its widgets or the server rows. The private helpers reach into the home feed's
 * nested lists: `section` finds a row inside the outer feed, and `posts`, `footprints`,
 * `yoxiuCard` and `adPager` go from there to the inner list or card. `zujiList` and `postList`
 * read each adapter's private `lists` field through `field`. `answerPermissions` and
 * `assertStarts` stand in for the user's answer to a permission dialog and for checking which
 * screen a tap opened.
 */
package com.calreren.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.bean.UserInfoEvent;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.ui.activity.AttentionActivity;
import com.calreren.android.ui.activity.LoginActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.SplashActivity;
import com.calreren.android.utils.SPUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.StubServer;
import jp.wasabeef.glide.transformations.BlurTransformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Replaced in every `setUp`, so rows that one test adds or removes from `state` are not seen
     * by the next test.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server is taken first so that `signIn` has a server to register user 1 against; the
        // two `SPUtil` writes then put the welcome flag and user id 1 in place before any screen
        // reads them.
        server = Screens.server();
        app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "shared_preferences_welcome", false);
        Screens.signIn(server, 1);
        SPUtil.put(app, "user_id", 1);
    }

    // --- jobs ---

    @Test
    public void savedLoginOpensMainScreenAndExpiredOneOpensLogin() {
        // The 3000 ms advance lets the splash screen's delay run out, and `follow` then expects
        // the next screen started to be the main screen.
        Screens.launch(SplashActivity.class);
        Screens.advance(3000);
        Screens.follow(MainActivity.class);

        // The stored login bean gets a login time of 1 ms after the epoch, so it is older than any
        // validity window, and the second splash run is expected to go to the login screen.
        UserInfoBean expired = AccountManager.getInstance().getUserInfoBean();
        expired.setLoginSystemTime(1);
        SharedPreferencesUtils.putBean(app, "login", expired);
        Screens.launch(SplashActivity.class);
        Screens.advance(3000);
        Screens.follow(LoginActivity.class);
    }

    @Test
    public void tabsSwitchCameraAsksPermissionsAndBackTwiceLeaves() {
        // Built with a controller, not through `Screens.launch`, because the end of the test
        // drives pause, stop and destroy by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Screens.click(main, R.id.nav_me);
        // The tabs are fragments that are added once and then shown or hidden by tag, so leaving a
        // tab hides it and does not remove it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MeFragment").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("IndexFragment").isHidden());
        Screens.waitFor(() -> Screens.texts(main).contains("旅行者小明"));
        Screens.click(main, R.id.nav_home);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("IndexFragment").isVisible());

        // Denies the permission request raised when the screen started. The camera tap that
        // follows must then ask for storage again, and the check reads the last name in that
        // request.
        answerPermissions(main, false);
        Screens.click(main, R.id.nav_cam);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, lastPermission(main));
        // Empty name and result arrays, as the system sends when a permission dialog is dismissed
        // without an answer; the activity must survive this case.
        main.onRequestPermissionsResult(MainActivity.REQUEST_EXTERNAL_READ, new String[0], new int[0]); // interrupted
        answerPermissions(main, true);
        // Once storage is granted, the same camera tap moves on to asking for the camera
        // permission.
        Screens.click(main, R.id.nav_cam);
        assertEquals(Manifest.permission.CAMERA, lastPermission(main));

        // The first back press only shows the double-tap toast. A second press 500 ms later
        // finishes the activity, so the two presses fall inside the exit window.
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_tap_to_exit), Screens.toast());
        assertFalse(main.isFinishing());
        Screens.advance(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The fragment is fetched before destroy, because the fragment manager is torn down
        // afterwards. Its EventBus registration must be gone once the activity is destroyed.
        Object me = main.getSupportFragmentManager().findFragmentByTag("MeFragment");
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(me));
    }

    @Test
    public void aRecreatedMainScreenReusesItsTabsAndShowsHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The me tab is selected before `recreate`, and the checks expect the home tab to be shown
        // afterwards, not the tab that was last selected.
        Screens.click(controller.get(), R.id.nav_me);
        controller.recreate();
        Screens.settle();
        FragmentManager tabs = controller.get().getSupportFragmentManager();
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : tabs.getFragments()) {
            tags.add(fragment.getTag());
        }
        // Counting tags catches a home fragment added a second time on top of the one the fragment
        // manager restored.
        assertEquals(1, Collections.frequency(tags, "IndexFragment"));
        assertTrue(tabs.findFragmentByTag("IndexFragment").isVisible());
        assertTrue(tabs.findFragmentByTag("MeFragment").isHidden());
    }

    @Test
    public void homeFeedShowsAdsPostsFootprintsFollowedTabAndRefreshes() {
        MainActivity main = openFeed();
        // The seeded data yields 3 banner pages and 5 footprints on the recommended tab.
        assertEquals(3, adPager(main).getAdapter().getCount());
        assertTrue(posts(main).getAdapter().getItemCount() > 0);
        assertEquals(5, footprints(main).getAdapter().getItemCount());

        Screens.click(main, R.id.top_attention);
        Screens.waitFor(() -> yoxiuCard(main) != null);
        for (IndexRecommendMeiPaiBean post : postList(main)) {
            // On the followed tab, user 1 follows only user 2 in the seed data, so every post must
            // carry user id 2.
            assertEquals("followed users' posts only", 2, post.getUser_id());
        }
        assertTrue(Screens.texts(yoxiuCard(main)).contains("海边的猫"));

        // The new footprint is a copy of footprint 5 with id 99. Its addtime of 1800000000000 is
        // later than the seeded ones, so the wait below expects it first in the refreshed list.
        JsonObject added = server.state.find("footprints", "fm_id", "5").deepCopy();
        added.addProperty("fm_id", "99");
        added.addProperty("fm_title", "新的足迹");
        added.addProperty("addtime", 1800000000000L);
        server.state.list("footprints").add(added);
        // The pull-to-refresh callback is read from the layout's private `mListener` field and
        // called directly, the same call a drag gesture ends in.
        SwipeRefreshLayout refresh = main.findViewById(R.id.gank_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        // The refresh runs through the same 3000 ms delay as the first feed load, so time is
        // advanced before the wait.
        Screens.advance(3000);
        Screens.waitFor(() -> !zujiList(main).isEmpty() && "新的足迹".equals(zujiList(main).get(0).getFm_title()));
    }

    @Test
    public void aLateAnswerForTheOtherTabLeavesTheShownTab() {
        MainActivity main = openFeed();
        // Both tabs are clicked without settling in between, so the followed tab's answers are
        // still pending when the recommended tab is shown again.
        main.findViewById(R.id.top_attention).performClick();
        main.findViewById(R.id.top_recommend).performClick();
        Screens.settle();
        // Neither the followed tab's recommended-user card nor its posts may replace the
        // recommended tab's 5 footprints.
        assertNull("the followed tab's answers arrived after the switch back", yoxiuCard(main));
        assertEquals(5, footprints(main).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheMainScreenStopsLocating() {
        // Location permission is granted before setup, so the screen starts locating as soon as it
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.advance(3000);
        // no position was known while the screen was open, so it was still locating
        controller.pause().stop().destroy();
        // The position arrives only after destroy. If the location listener were still active, the
        // city would be written to preferences; the empty default shows that nothing was written.
        Screens.standAt(30.2431, 120.1502);
        Screens.advance(3000);
        Screens.settle();
        assertEquals("", SPUtil.get(app, "shared_preferences_city", ""));
    }

    @Test
    public void likeUnlikeAndDislikeFromTheFeed() {
        MainActivity main = openFeed();
        // The like count is read from the server rows before the tap, so the check works with
        // whatever number of likes the seed data holds. Type "A" is the kind used for footprint
        // likes.
        View firstFootprint = row(footprints(main), 0);
        String fmId = zujiList(main).get(0).getFm_id();
        int likes = likesOf("A", fmId);
        Screens.click(firstFootprint.findViewById(R.id.dt_like));
        assertEquals(likes + 1, likesOf("A", fmId));
        // The row is looked up again inside the wait, because a rebind may give position 0 a new
        // view.
        Screens.waitFor(() -> ((TextView) row(footprints(main), 0).findViewById(R.id.tv_num_like)).getText().toString()
                .equals("等" + (likes + 1) + "人喜欢"));
        Screens.click(row(footprints(main), 0).findViewById(R.id.dt_like));
        assertEquals(likes, likesOf("A", fmId));

        String stId = postList(main).get(0).getSt_id();
        // Post likes are kind "B". The tap toggles from the current state, so the check after it
        // expects the opposite of `liked`, whichever way it started.
        boolean liked = postList(main).get(0).isLike() == 1;
        Screens.click(row(posts(main), 0).findViewById(R.id.iv_like));
        Screens.waitFor(() -> (postList(main).get(0).isLike() == 1) != liked);
        assertEquals(!liked, mine("B", stId) != null);

        // "this item": the footprint leaves the feed, and the server leaves it out from now on
        Screens.click(row(footprints(main), 0).findViewById(R.id.view_like));
        // The dislike popup has one content view; clicking it opens the confirm dialog. The
        // confirm button means "this item", and it drops the footprint, taking the list from 5 to
        // 4.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Screens.settle();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertEquals("将不再为你推荐此内容", Screens.toast());
        assertEquals(4, footprints(main).getAdapter().getItemCount());
        Screens.click(main, R.id.top_attention);
        Screens.click(main, R.id.top_recommend);
        // Switching tabs and back reloads the recommended tab, and the server must now leave the
        // disliked footprint out.
        for (IndexRecommendZujiBean fm : zujiList(main)) {
            assertFalse(fm.getFm_id().equals(fmId));
        }
    }

    @Test
    public void dislikingThisKindHidesTheWholeChannel() {
        MainActivity main = openFeed();
        // The first post is kept so that its channel can be compared after the reload.
        IndexRecommendMeiPaiBean first = postList(main).get(0);
        Screens.click(row(posts(main), 0).findViewById(R.id.view_like));
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        Screens.settle();
        // The cancel button of the same dialog stands for disliking the whole kind, and it shows a
        // different toast from the confirm button.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel));
        assertEquals("将减少此类内容的推荐", Screens.toast());

        // the recommended tab is cached; a pull to refresh asks again
        SwipeRefreshLayout refresh = main.findViewById(R.id.gank_swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        Screens.advance(3000);
        Screens.settle();
        // A non-empty list is asserted first, so the channel loop cannot pass on an empty reload.
        assertFalse(postList(main).isEmpty());
        for (IndexRecommendMeiPaiBean post : postList(main)) {
            assertFalse(first.getSt_channel().equals(post.getSt_channel()));
        }
    }

    @Test
    public void followTheRecommendedUserFromTheFollowedTab() {
        MainActivity main = openFeed();
        Screens.click(main, R.id.top_attention);
        Screens.waitFor(() -> yoxiuCard(main) != null);
        // The card on the followed tab recommends user 3, and the follow must appear both as the
        // button's followed label and as a server row linking user 1 to user 3.
        Screens.click(yoxiuCard(main).findViewById(R.id.btn_follow));
        Screens.waitFor(() -> ((TextView) yoxiuCard(main).findViewById(R.id.btn_follow)).getText().toString()
                .equals(main.getString(R.string.followed)));
        assertNotNull(server.state.where("follows", "user_id", 1).stream()
                .filter(f -> f.get("att_user_id").getAsInt() == 3).findFirst().orElse(null));
    }

    @Test
    public void aPostCardScrolledAwayAndBackKeepsItsPicture() {
        MainActivity main = openFeed();
        RecyclerView posts = posts(main);
        // The first card's image view is kept, so that after scrolling one width away and back the
        // same view instance is expected, with its drawable still set.
        ImageView cover = row(posts, 0).findViewById(R.id.imageView);
        Screens.waitFor(() -> cover.getDrawable() != null);
        posts.scrollBy(posts.getWidth(), 0);
        posts.scrollBy(-posts.getWidth(), 0);
        Screens.settle();
        // the card comes back from the cache, not bound again
        assertSame(cover, row(posts, 0).findViewById(R.id.imageView));
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void feedSectionsBoundAgainKeepOneDecoration() {
        MainActivity main = openFeed();
        // Rebinding the whole outer feed rebinds each inner list. A decoration added on every bind
        // would raise the count above 1.
        feed(main).getAdapter().notifyDataSetChanged();
        Screens.settle();
        assertEquals(1, posts(main).getItemDecorationCount());
        assertEquals(1, footprints(main).getItemDecorationCount());

        Screens.click(main, R.id.top_attention);
        Screens.waitFor(() -> yoxiuCard(main) != null);
        feed(main).getAdapter().notifyDataSetChanged();
        Screens.settle();
        assertEquals(1, ((RecyclerView) yoxiuCard(main).getParent()).getItemDecorationCount());
    }

    @Test
    public void tappingABannerRecordsTheClickAndOpensTheAdPage() {
        MainActivity main = openFeed();
        // Banner 0 is a web ad: the tap stores one `ad_clicks` row for ad 1 and opens the web
        // screen on the ad's page under the stub host.
        Screens.click(page(main, 0).findViewById(R.id.imageView));
        assertEquals(1, server.state.where("ad_clicks", "ad_id", 1).size());
        Intent web = Screens.nextStarted();
        assertEquals("com.calreren.android.view.WebActivity", web.getComponent().getClassName());
        assertEquals(StubServer.HOST + "/ads/spring.html", web.getStringExtra("webview_url"));

        // Banner 2 is a video ad. The click table still holds only banner 0's row, and a `JzvdStd`
        // player view appears in the window.
        Screens.click(page(main, 2).findViewById(R.id.imageView));
        assertEquals("a video ad plays, nothing is recorded", 1, server.state.list("ad_clicks").size());
        assertNotNull(Screens.find(main.getWindow().getDecorView(), cn.jzvd.JzvdStd.class));
    }

    @Test
    public void aBannerThatIsGoneShowsTheServerMessage() {
        MainActivity main = openFeed();
        // Ad 2 is removed on the server after the pager was loaded, so the tap on page 1 reaches
        // the server's not-found error, whose message is shown as a toast, and no screen is
        // started.
        server.state.list("ads").remove(server.state.find("ads", "adId", 2));
        Screens.click(page(main, 1).findViewById(R.id.imageView));
        assertEquals("广告不存在", Screens.toast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void theCityIsLocatedAtStartAndChosenByHand() {
        // The position is set before launch so the first fix gives the app a position at once. The
        // top bar must then show the located city name, and the feed's footprints must carry the
        // short city name.
        Screens.standAt(30.2431, 120.1502);
        // granted on an earlier start (on the first start the location request meets the main
        // screen's own pending request and is cancelled)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.waitFor(() -> "杭州市".equals(((TextView) main.findViewById(R.id.top_location)).getText().toString()));
        Screens.advance(3000);
        Screens.waitFor(() -> !zujiList(main).isEmpty());
        assertEquals("杭州", zujiList(main).get(0).getCity());

        Screens.click(main, R.id.top_location);
        Intent pick = Screens.nextStarted();
        assertEquals("com.calreren.android.ui.activity.LocationActivity", pick.getComponent().getClassName());
        AddressModel beijing = new AddressModel();
        beijing.setCity("北京");
        // The picker's result comes back with RESULT_CANCELED and the address extra is still
        // applied, so the screen reads the extra whatever the result code is.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("param_address", beijing));
        Screens.waitFor(() -> !zujiList(main).isEmpty() && "北京".equals(zujiList(main).get(0).getCity()));
        assertEquals("北京", ((TextView) main.findViewById(R.id.top_location)).getText().toString());
    }

    @Test
    public void theFeedOpensListsDetailsHomePagesSearchAndThePublishChooser() {
        MainActivity main = openFeed();
        // Each `assertStarts` drains earlier starts first, so every check sees only the screen
        // that its own tap opened.
        assertStarts("function.meipai.ui.MeiPaiActivity", () -> Screens.click(section(main, R.id.rl_meipai_contnet)));
        assertStarts("function.zuji.ui.FootprintListActivity", () -> Screens.click(section(main, R.id.rl_zuji_content)));
        // A footprint row opens its track with the footprint id, a post row opens the detail with
        // the post id, and the avatar opens the author's home page with the user id.
        Intent track = assertStarts("function.zuji.ui.FootprintTrackActivity", () -> Screens.click(row(footprints(main), 0)));
        assertEquals(zujiList(main).get(0).getFm_id(), track.getStringExtra("person_zuji_id"));
        Intent detail = assertStarts("function.meipai.ui.MeiPaiDetailActivity", () -> Screens.click(row(posts(main), 0)));
        assertEquals(postList(main).get(0).getSt_id(), detail.getStringExtra("person_meipai_id"));
        Intent home = assertStarts("ui.activity.PersonalHomePageActivity",
                () -> Screens.click(row(footprints(main), 0).findViewById(R.id.user_icon)));
        assertEquals(zujiList(main).get(0).getUser_id(), home.getIntExtra("user_other_id", 0));
        assertStarts("ui.activity.SearchActivity", () -> Screens.click(main, R.id.top_search));

        // The publish button opens a dialog, and the travel-note entry in that dialog starts the
        // release screen.
        Screens.click(main, R.id.yoji_fabu);
        assertStarts("recordfootpaint.ReleaseYoJiActivity",
                () -> Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.publish_yoji)));
    }

    @Test
    public void theMeTabShowsTheProfileOpensItsEntriesAndReloads() {
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        Screens.waitFor(() -> Screens.texts(main).contains("旅行者小明"));
        // Fan and follow counts come from user 1's seed rows: 2 fans and 1 followed user.
        assertEquals("2", ((TextView) main.findViewById(R.id.fensi_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.attention_num)).getText().toString());
        // The badge view is stored as a tag on the message icon, and it must show as many unread
        // items as the server's `sys_messages` table holds.
        TextView badge = (TextView) main.findViewById(R.id.message_img).getTag(R.id.badge_view);
        assertEquals(String.valueOf(server.state.list("sys_messages").size()), badge.getText().toString());

        assertStarts("ui.activity.SettingActivity", () -> Screens.click(main, R.id.rl_setting));
        assertStarts("ui.activity.MyLikeActivity", () -> Screens.click(main, R.id.my_like));
        assertStarts("ui.activity.AttentionActivity", () -> Screens.click(main, R.id.ll_follow));
        assertStarts("ui.activity.FansActivity", () -> Screens.click(main, R.id.ll_fans));
        assertStarts("ui.activity.UserInfoEditActivity", () -> Screens.click(main, R.id.user_name));
        assertStarts("ui.activity.MyDraftActivity", () -> Screens.click(main, R.id.rl_my_draft));
        assertStarts("ui.activity.MyCollectionActivity", () -> Screens.click(main, R.id.rl_collection));
        assertStarts("ui.activity.AddAttentionActivtiy", () -> Screens.click(main, R.id.add_friend_img));
        assertEquals(1, assertStarts("ui.activity.PersonalHomePageActivity",
                () -> Screens.click(main, R.id.user_icon)).getIntExtra("user_other_id", 0));
        assertStarts("ui.activity.MessageCenterActivity", () -> Screens.click(main, R.id.message_img));

        // The nickname is changed on the server first; the posted refresh event must make the me
        // tab load the profile again and show the new name.
        server.state.find("users", "user_id", 1).addProperty("user_nick", "新名字");
        EventBus.getDefault().post(new UserInfoEvent("REFLASH_USERINFO"));
        Screens.waitFor(() -> Screens.texts(main).contains("新名字"));
    }

    @Test
    public void theMessagesOpenFromTheMeTabWhenItsPageFailedToLoad() {
        // With user 1 removed, the profile load fails with the server's user-not-found message.
        // Tapping messages must still open the message center, with a count of 0.
        server.state.list("users").remove(server.state.find("users", "user_id", 1));
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        Screens.waitFor(() -> "用户不存在".equals(Screens.toast()));
        assertEquals(0, assertStarts("ui.activity.MessageCenterActivity",
                () -> Screens.click(main, R.id.message_img)).getIntExtra("msgcount", -1));
    }

    @Test
    public void changeTheAvatarFromTheMeTab() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A long click on the avatar with storage granted opens the picture chooser, with request
        // code 188.
        main.findViewById(R.id.user_icon).performLongClick();
        Screens.settle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);

        // The chosen picture is a copy of a bundled avatar resource, written to the cache dir and
        // returned as a file Uri.
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(java.nio.file.Files.readAllBytes(new File(StubServer.class.getResource("pics/avatar2.png").toURI()).toPath()));
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String base = main.getString(R.string.oss_public_base);
        // The upload ends with the user's `user_pic1` set to a URL under the public base with key
        // `user/avatar_1_…`. The stored file is looked up by that key under the `/yoyogo/` prefix.
        Screens.waitFor(() -> server.state.find("users", "user_id", 1).get("user_pic1").getAsString().startsWith(base + "user/avatar_1_"));
        String url = server.state.find("users", "user_id", 1).get("user_pic1").getAsString();
        assertNotNull("the picture was uploaded", server.files.get("/yoyogo/" + url.substring(base.length())));
        assertEquals(url, AccountManager.getInstance().getUserAvatar());
        View icon = main.findViewById(R.id.user_icon);
        // The view's tag holds the image request, whose private `model` field must be the new URL.
        Screens.waitFor(() -> icon.getTag() != null && url.equals(field(icon.getTag(), "model")));
        // The request's transformations must contain no `BlurTransformation`.
        assertFalse("shown as the normal avatar load shows it, not blurred", ((BaseRequestOptions<?>) field(icon.getTag(), "requestOptions"))
                .getTransformations().values().stream().anyMatch(t -> t instanceof BlurTransformation));
    }

    @Test
    public void myFollowingListUnfollowsAndFollowsAgain() {
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        Screens.click(main, R.id.ll_follow);
        AttentionActivity following = Screens.follow(AttentionActivity.class);
        RecyclerView list = following.findViewById(R.id.attention_recyclerView);
        // The list holds one followed user, and because that user follows back, the button shows
        // the mutual-follow label.
        Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(Screens.texts(list).contains("山野行者"));
        TextView button = list.getChildAt(0).findViewById(R.id.attention_atten_btn);
        assertEquals(following.getString(R.string.str_attention_each_other), button.getText().toString());

        // Unfollowing empties user 1's follow rows; clicking the same row's button again must add
        // a row back.
        Screens.click(button);
        Screens.waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.attention_atten_btn)).getText().toString()
                .equals(following.getString(R.string.str_attention)));
        assertTrue(server.state.where("follows", "user_id", 1).isEmpty());
        Screens.click(list.getChildAt(0).findViewById(R.id.attention_atten_btn));
        Screens.waitFor(() -> !server.state.where("follows", "user_id", 1).isEmpty());
    }

    // --- helpers ---

    /** The main screen with the first feed load done (it starts 3 s after the screen opens). */
    private MainActivity openFeed() {
        // After the 3000 ms advance, the wait needs at least 4 feed sections, the posts list and
        // the footprints list. Started intents are drained so that later `nextStarted` calls see
        // only what the test itself started.
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.advance(3000);
        Screens.waitFor(() -> feed(main).getAdapter() != null && feed(main).getAdapter().getItemCount() >= 4
                && posts(main) != null && footprints(main) != null);
        while (Screens.nextStarted() != null) {
            // the permission requests of the start
        }
        return main;
    }

    private RecyclerView feed(MainActivity main) {
        return main.findViewById(R.id.recyclerView);
    }

    /** Lays the whole feed out, so every section's row exists. */
    private View section(MainActivity main, int viewId) {
        // Delegates to `Screens.section` on the outer feed with the id of a view inside the wanted
        // section.
        return Screens.section(feed(main), viewId);
    }

    private RecyclerView posts(MainActivity main) {
        return (RecyclerView) section(main, R.id.recyclerView_meipai);
    }

    private RecyclerView footprints(MainActivity main) {
        // The footprint header and its list share a parent, so the list is found from the header's
        // parent; null while that section is not built yet.
        View zuji = section(main, R.id.rl_zuji_content);
        return zuji == null ? null : ((View) zuji.getParent()).findViewById(R.id.recyclerView_zuji);
    }

    private View yoxiuCard(MainActivity main) {
        // The follow button sits two levels below the recommended-user card, so its grandparent is
        // the card; null when the followed tab has no such card.
        View card = section(main, R.id.btn_follow);
        return card == null ? null : (View) card.getParent().getParent();
    }

    private ViewPager adPager(MainActivity main) {
        return (ViewPager) section(main, R.id.viewPager);
    }

    private View page(MainActivity main, int position) {
        // The pager's child at that index is used as the page at that position.
        return adPager(main).getChildAt(position);
    }

    @SuppressWarnings("unchecked")
    private List<IndexRecommendZujiBean> zujiList(MainActivity main) {
        RecyclerView list = footprints(main);
        // An empty list is returned when the section is absent, so wait predicates can call this
        // before the feed has loaded.
        return list == null ? new ArrayList<>() : (List<IndexRecommendZujiBean>) field(list.getAdapter(), "lists");
    }

    @SuppressWarnings("unchecked")
    private List<IndexRecommendMeiPaiBean> postList(MainActivity main) {
        RecyclerView list = posts(main);
        return list == null ? new ArrayList<>() : (List<IndexRecommendMeiPaiBean>) field(list.getAdapter(), "lists");
    }

    private View row(RecyclerView list, int position) {
        // Measuring with an exact width and an UNSPECIFIED height lets the list lay out all of its
        // rows, not only those that fit on screen. It is then laid out to the measured height, so
        // the holder for `position` exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int likesOf(String kind, String id) {
        // Counts the like rows for a target of the given kind from every user, not only user 1.
        return (int) server.state.where("likes", "target_id", id).stream()
                .filter(l -> kind.equals(l.get("type").getAsString())).count();
    }

    private JsonObject mine(String kind, String id) {
        // User 1's own like of that kind on that target, or null when there is none.
        return server.state.where("likes", "target_id", id).stream()
                .filter(l -> kind.equals(l.get("type").getAsString()) && l.get("user_id").getAsInt() == 1)
                .findFirst().orElse(null);
    }

    private String lastPermission(Activity activity) {
        // The last name in the most recent permission request. With requests that ask for several
        // permissions, the final one shows how far the request chain has got.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        return asked[asked.length - 1];
    }

    /** Answers the pending system permission dialog, as the user does. */
    private void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // The results array starts as zeros, and 0 is PERMISSION_GRANTED, so a grant only needs
        // the app-level grant; a denial fills in PERMISSION_DENIED.
        int[] results = new int[ask.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(ask.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The extras use the names that the framework's permission result dispatch reads.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        try {
            // The hidden `Activity.dispatchRequestPermissionsResult` is called by reflection, so
            // the answer reaches the activity and its fragments the way the system delivers it.
            java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, ask.requestCode, answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Screens.settle();
    }

    private Intent assertStarts(String screen, Runnable action) {
        // Every intent already queued is dropped, so the check below reads the one started by
        // `action`.
        while (Screens.nextStarted() != null) {
            // drop what earlier steps started
        }
        action.run();
        Intent started = Screens.nextStarted();
        assertNotNull(screen + " not started", started);
        // `screen` is the class path relative to the app package, for example
        // "ui.activity.SearchActivity".
        assertEquals("com.calreren.android." + screen, started.getComponent().getClassName());
        return started;
    }


    private static Object field(Object owner, String name) {
        // Walks from the object's class up through its superclasses, because fields such as
        // `mListener` or `lists` may be declared on a parent class. It throws only when no class
        // in the chain declares the name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}

/*
 * Exercises the social screens under Robolectric against a StubServer: personal pages, follows,
 * fans, collection folders and their items, likes, drafts, the message center and invites. Each
 * test checks both the rendered rows and the server's state tables. setUp signs in user 1, and
 * most tests enter through fromMe, so each screen is reached by the intents the app starts. Rows
 * are found by the texts they show, through rows and row, and follows are checked in the follows
 * table through follow. Some tests hold the server's monitor to delay its answers, and pause waits
 * out the click throttle between two taps on one button.
 */
package com.calreren.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calreren.android.function.meipai.ui.MeiPaiDetailActivity;
import com.calreren.android.function.zuji.ui.CommentDetailActivity;
import com.calreren.android.function.zuji.ui.FootprintTrackActivity;
import com.calreren.android.ui.activity.AddAttentionActivtiy;
import com.calreren.android.ui.activity.AttentionMessageActivity;
import com.calreren.android.ui.activity.CollectionAlbumActivity;
import com.calreren.android.ui.activity.CommentMessageActivity;
import com.calreren.android.ui.activity.CreateCollectionPackageActivity;
import com.calreren.android.ui.activity.FansActivity;
import com.calreren.android.ui.activity.LikeMeActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.MessageCenterActivity;
import com.calreren.android.ui.activity.MyCollectionActivity;
import com.calreren.android.ui.activity.MyDraftActivity;
import com.calreren.android.ui.activity.MyLikeActivity;
import com.calreren.android.ui.activity.PersonalHomePageActivity;
import com.calreren.android.ui.activity.SysMessageActvitiy;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.SPUtil;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Replaced in setUp before every test; the assertions read and seed its state tables.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Screens.server();
        Screens.signIn(server, 1);
        SPUtil.put(RuntimeEnvironment.getApplication(), "shared_preferences_welcome", false);
    }

    /** Opens the Me tab and taps one of its entries. */
    private void fromMe(int id) {
        // Launching the main screen and opening the tab can start other activities, and draining
        // them lets the next follow see the entry tap; waiting for the nickname ensures the tab
        // has loaded user 1 first.
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_me);
        while (Screens.nextStarted() != null) {
            // the tab's own starts are not this step's
        }
        View me = main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView();
        Screens.waitFor(() -> ((TextView) me.findViewById(R.id.user_name)).getText().toString().equals("旅行者小明"));
        Screens.click(me.findViewById(id));
    }

    /** The rows of a list, once laid out. */
    private static List<View> rows(View root) {
        // Advances the clock 100 ms so the list lays out, then copies only its attached children,
        // so rows scrolled out of view are not included.
        Screens.advance(100);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(View root, String text) {
        // Returns the first laid-out row whose texts include the given text as a whole entry; on
        // failure every text under root goes into the message.
        for (View row : rows(root)) {
            if (Screens.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(root));
    }

    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }


    private static void clickPopup(int id) {
        // Takes the most recent popup the application recorded, so it must be called right after
        // the tap that opened that popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(popup.getContentView().findViewById(id));
    }

    private JsonObject follow(int userId, int attUserId) {
        // Scans user userId's follow rows for the one naming attUserId; follow(1, 3) stays null
        // until user 1 follows user 3.
        for (JsonObject follow : server.state.where("follows", "user_id", userId)) {
            if (follow.get("att_user_id").getAsInt() == attUserId) {
                return follow;
            }
        }
        return null;
    }

    /** RxView's throttle lets one click a second through. */
    private static void pause() throws InterruptedException {
        // Sleeps 1100 ms of real time, just past that one-second window, so the next click is not
        // dropped.
        Thread.sleep(1100);
    }

    @Test
    public void myOwnPageShowsMyFootprintsAndPostsInTwoTabs() {
        fromMe(R.id.user_icon);
        PersonalHomePageActivity page = Screens.follow(PersonalHomePageActivity.class);
        assertEquals("旅行者小明", Screens.text(page, R.id.user_name));
        // On one's own page the follow button is hidden, and the fan and follow counts are the
        // seeded 2 and 1.
        assertEquals("2", Screens.text(page, R.id.tv_fan_num));
        assertEquals("1", Screens.text(page, R.id.tv_attention_num));
        assertFalse(page.findViewById(R.id.btn_follow).isShown());
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertNotNull(row(pager.getChildAt(0), "上海外滩夜色"));

        // The second tab's content exists only after paging and layout, so its view is taken from
        // the fragment at index 1.
        pager.setCurrentItem(1);
        Screens.advance(100);
        View yoxiu = page.getSupportFragmentManager().getFragments().get(1).getView();
        assertNotNull(row(yoxiu, "杭州西湖"));

        Screens.click(page, R.id.ll_fans);
        Screens.follow(FansActivity.class);
    }

    @Test
    public void followAndUnfollowSomeoneFromTheirPage() throws InterruptedException {
        fromMe(R.id.ll_fans);
        FansActivity fans = Screens.follow(FansActivity.class);
        Screens.click(row(fans, "海边的猫").findViewById(R.id.user_icon));
        PersonalHomePageActivity page = Screens.follow(PersonalHomePageActivity.class);
        assertEquals("海边的猫", Screens.text(page, R.id.user_name));
        assertEquals(getString(R.string.str_attention), Screens.text(page, R.id.btn_follow));

        // Each tap changes the follows table at once: the first adds user 1 following user 3, and
        // the second, after the throttle pause, removes it; the button label follows each change.
        Screens.click(page, R.id.btn_follow);
        assertNotNull(follow(1, 3));
        assertEquals(getString(R.string.followed), Screens.text(page, R.id.btn_follow));

        pause();
        Screens.click(page, R.id.btn_follow);
        assertNull(follow(1, 3));
        assertEquals(getString(R.string.str_attention), Screens.text(page, R.id.btn_follow));
    }

    @Test
    public void leavingAPageBeforeTheFollowAnswersCrashesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class).putExtra("user_other_id", 3);
        // The page is built directly for user 3. The follow is tapped and the page destroyed
        // before the reply; settle then runs the late reply, and the test passes if nothing
        // throws.
        ActivityController<PersonalHomePageActivity> page = Robolectric.buildActivity(PersonalHomePageActivity.class, intent).setup();
        Screens.waitFor(() -> "海边的猫".equals(Screens.text(page.get(), R.id.user_name)));
        page.get().findViewById(R.id.btn_follow).performClick();
        // the answer comes after the page is gone
        page.pause().stop().destroy();
        Screens.settle();
    }

    @Test
    public void createRenameAndDeleteCollectionFolders() {
        fromMe(R.id.rl_collection);
        MyCollectionActivity folders = Screens.follow(MyCollectionActivity.class);
        // The private marker appears only on private folders: 私藏美食 has it and 周末去哪儿 does not.
        assertTrue(Screens.texts(row(folders, "私藏美食")).contains(getString(R.string.str_social_private)));
        assertFalse(Screens.texts(row(folders, "周末去哪儿")).contains(getString(R.string.str_social_private)));

        Screens.click(folders, R.id.rl_create_collection_package);
        Intent create = Screens.nextStarted();
        // The name is entered with surrounding spaces and the switch turned on, and the clock is
        // advanced past the switch slide; the folder is stored trimmed with collect_see N, so an
        // on switch means private.
        CreateCollectionPackageActivity form = Screens.launch(CreateCollectionPackageActivity.class, create);
        ((EditText) form.findViewById(R.id.collection_name)).setText("  川西自驾 ");
        ((SwitchButton) form.findViewById(R.id.collection_switch)).setChecked(true);
        Screens.advance(1000);
        Screens.click(form, R.id.menu_manage);
        assertEquals("创建成功", Screens.toast());
        assertTrue(form.isFinishing());
        JsonObject folder = server.state.find("folders", "collect_name", "川西自驾");
        assertEquals("N", folder.get("collect_see").getAsString());
        // Passing RESULT_OK back to the folder list is what lets the new folder appear as a row
        // once settled.
        shadowOf(folders).receiveResult(create, Activity.RESULT_OK, null);
        Screens.settle();

        Screens.click(row(folders, "川西自驾"));
        CollectionAlbumActivity album = Screens.follow(CollectionAlbumActivity.class);
        // The more menu opens a popup; its edit entry starts the form again, which must open with
        // the switch on for this private folder.
        Screens.click(album, R.id.menu_more);
        clickPopup(R.id.tv_edit);
        CreateCollectionPackageActivity edit = Screens.launch(CreateCollectionPackageActivity.class, Screens.nextStarted());
        assertTrue(((SwitchButton) edit.findViewById(R.id.collection_switch)).isChecked());
        ((EditText) edit.findViewById(R.id.collection_name)).setText("川西");
        ((SwitchButton) edit.findViewById(R.id.collection_switch)).setChecked(false);
        Screens.advance(1000);
        Screens.click(edit, R.id.menu_save);
        // Saving edits the same stored row held in folder, so the new name and the now-public flag
        // are read from it directly.
        assertEquals("川西", folder.get("collect_name").getAsString());
        assertEquals("Y", folder.get("collect_see").getAsString());
        assertNotNull(row(folders, "川西"));

        // In manage mode two folders are selected and deleted. Their collection items go too, one
        // row is left, and the list keeps exactly one item decoration.
        Screens.click(folders, R.id.menu_manage);
        Screens.click(row(folders, "私藏美食").findViewById(R.id.img_btn));
        Screens.click(row(folders, "周末去哪儿").findViewById(R.id.img_btn));
        Screens.click(folders, R.id.del_tv);
        assertEquals("删除成功", Screens.toast());
        assertEquals(1, server.state.where("folders", "user_id", 1).size());
        assertNull(server.state.find("collections", "folder_id", 1));
        assertNull(server.state.find("collections", "folder_id", 2));
        assertEquals(1, rows(folders.getWindow().getDecorView()).size());
        assertEquals(1, ((RecyclerView) folders.findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void manageWaitsForTheFoldersAndTheirItemsToLoad() {
        fromMe(R.id.rl_collection);
        MyCollectionActivity folders;
        // the stand-in answers nothing while its lock is held: the taps come before the lists
        synchronized (server) {
            folders = Screens.follow(MyCollectionActivity.class);
            Screens.click(folders, R.id.menu_manage);
            assertFalse(folders.findViewById(R.id.del_tv).isShown());
        }
        // Once the lock is released the folders arrive; a manage tap made before the load must not
        // have shown the delete bar.
        Screens.waitFor(() -> Screens.count(folders.findViewById(R.id.recyclerView)) > 0);
        Screens.click(row(folders, "周末去哪儿"));
        CollectionAlbumActivity album;
        synchronized (server) {
            album = Screens.follow(CollectionAlbumActivity.class);
            Screens.click(album, R.id.menu_more);
            clickPopup(R.id.tv_manage);
            assertFalse(album.findViewById(R.id.ll_manage).isShown());
        }
        // In the album as well, manage opens its bar only once the two items have loaded.
        Screens.waitFor(() -> rows(album.getWindow().getDecorView()).size() == 2);
        Screens.click(album, R.id.menu_more);
        clickPopup(R.id.tv_manage);
        assertTrue(album.findViewById(R.id.ll_manage).isShown());
    }

    @Test
    public void folderRowsScrolledIntoViewSpaceTheirOwnPictures() {
        // Adds twelve folders with ids 10 to 21, folder i holding i % 3 + 1 items, so folder 14 (i
        // = 4) holds two; the list is longer than the screen, so rows get recycled while
        // scrolling.
        for (int i = 0; i < 12; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("folder_id", 10 + i);
            folder.addProperty("user_id", 1);
            folder.addProperty("collect_name", "收藏夹" + i);
            folder.addProperty("collect_see", "Y");
            folder.addProperty("addtime", 1715000000000L + i);
            server.state.list("folders").add(folder);
            for (int k = 0; k <= i % 3; k++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", 100 + 3 * i + k);
                item.addProperty("user_id", 1);
                item.addProperty("folder_id", 10 + i);
                item.addProperty("collect_type", "B");
                item.addProperty("collect_id", "1");
                item.addProperty("pic_addr", StubServer.HOST + "/pics/st1.png");
                item.addProperty("addtime", 1715000000000L + k);
                server.state.list("collections").add(item);
            }
        }
        fromMe(R.id.rl_collection);
        MyCollectionActivity folders = Screens.follow(MyCollectionActivity.class);
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        // gap is 10 dp in pixels. Each of the twelve steps checks every visible row and then
        // scrolls by a third of the list's height, so recycled rows are checked again holding
        // other folders' pictures.
        int gap = DensityUtil.dip2px(folders, 10);
        for (int step = 0; step < 12; step++) {
            // every picture but a folder's last has a gap on its right
            for (View row : rows(folders.getWindow().getDecorView())) {
                RecyclerView pictures = row.findViewById(R.id.recyclerView);
                for (int j = 0; j < pictures.getChildCount(); j++) {
                    View picture = pictures.getChildAt(j);
                    // Uses the picture's adapter position, so it is judged by its place in the
                    // folder rather than by child order.
                    boolean last = pictures.getChildAdapterPosition(picture) == pictures.getAdapter().getItemCount() - 1;
                    assertEquals(Screens.texts(row).toString(), last ? 0 : gap,
                            pictures.getLayoutManager().getRightDecorationWidth(picture));
                }
            }
            list.scrollBy(0, list.getHeight() / 3);
        }
    }

    @Test
    public void aFolderNeedsANameOfItsOwn() {
        fromMe(R.id.rl_collection);
        MyCollectionActivity folders = Screens.follow(MyCollectionActivity.class);
        Screens.click(folders, R.id.rl_create_collection_package);
        CreateCollectionPackageActivity form = Screens.launch(CreateCollectionPackageActivity.class, Screens.nextStarted());
        ((EditText) form.findViewById(R.id.collection_name)).setText("   ");
        Screens.click(form, R.id.menu_manage);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(Screens.texts(tip.getWindow().getDecorView()).contains(getString(R.string.str_collection_name_desc)));

        tip.dismiss();
        ((EditText) form.findViewById(R.id.collection_name)).setText("私藏美食");
        Screens.click(form, R.id.menu_manage);
        assertEquals("收藏夹已存在", Screens.toast());
        assertFalse(form.isFinishing());
        assertEquals(1, server.state.where("folders", "collect_name", "私藏美食").size());
    }

    @Test
    public void manageTheItemsOfAFolder() {
        fromMe(R.id.rl_collection);
        MyCollectionActivity folders = Screens.follow(MyCollectionActivity.class);
        Screens.click(row(folders, "周末去哪儿"));
        CollectionAlbumActivity album = Screens.follow(CollectionAlbumActivity.class);
        // 周末去哪儿 holds two items. Moving with nothing selected only toasts. Moving all of them to
        // 私藏美食 brings folder 2 to three items, empties this album and leaves manage mode.
        assertEquals(2, rows(album.getWindow().getDecorView()).size());

        Screens.click(album, R.id.menu_more);
        clickPopup(R.id.tv_manage);
        Screens.click(album, R.id.move_tv);
        assertEquals("请选择文件！", Screens.toast());

        Screens.click(album, R.id.select_all);
        Screens.click(album, R.id.move_tv);
        Dialog move = ShadowDialog.getLatestDialog();
        Screens.click(row(move.getWindow().getDecorView(), "私藏美食").findViewById(R.id.select_img));
        Screens.click(move.findViewById(R.id.tv_confirm));
        assertEquals("已移动到私藏美食", Screens.toast());
        assertEquals(3, server.state.where("collections", "folder_id", 2).size());
        assertEquals(0, rows(album.getWindow().getDecorView()).size());
        assertFalse(album.findViewById(R.id.ll_manage).isShown());

        // In 私藏美食 a row tap starts a detail screen; deleting one selected item in manage mode
        // leaves two in folder 2 and one decoration on the list.
        album.finish();
        Screens.click(row(folders, "私藏美食"));
        album = Screens.follow(CollectionAlbumActivity.class);
        Screens.click(rows(album.getWindow().getDecorView()).get(0));
        assertNotNull(Screens.nextStarted());
        Screens.click(album, R.id.menu_more);
        clickPopup(R.id.tv_manage);
        Screens.click(rows(album.getWindow().getDecorView()).get(0).findViewById(R.id.xuanzhong_img));
        Screens.click(album, R.id.del_tv);
        assertEquals("删除成功", Screens.toast());
        assertEquals(2, server.state.where("collections", "folder_id", 2).size());
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.recyclerView)).getItemDecorationCount());

        Screens.click(album, R.id.menu_more);
        clickPopup(R.id.tv_share);
        // The share dialog's entry ends in a toast that starts with 成功了.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat));
        assertTrue(Screens.toast().startsWith("成功了"));
    }

    @Test
    public void collectingAPostPutsItInTheChosenFolder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeiPaiDetailActivity.class);
        intent.putExtra("person_meipai_id", "4");
        // Opened directly for post 4; collecting into 私藏美食 stores an item with collect_id 4,
        // folder_id 2 and collect_type B.
        MeiPaiDetailActivity post = Screens.launch(MeiPaiDetailActivity.class, intent);
        Screens.click(post, R.id.drawableTextView_collection);
        Dialog folders = ShadowDialog.getLatestDialog();
        Screens.click(row(folders.getWindow().getDecorView(), "私藏美食").findViewById(R.id.select_img));
        Screens.click(folders.findViewById(R.id.tv_confirm));
        assertEquals("收藏成功", Screens.toast());
        JsonObject item = server.state.find("collections", "collect_id", "4");
        assertEquals(2, item.get("folder_id").getAsInt());
        assertEquals("B", item.get("collect_type").getAsString());
    }

    @Test
    public void myLikesOpenTheLikedPosts() {
        fromMe(R.id.my_like);
        MyLikeActivity likes = Screens.follow(MyLikeActivity.class);
        List<View> tiles = rows(likes.getWindow().getDecorView());
        // Two liked tiles are shown; the first opens the post detail with person_meipai_id 2,
        // passed as a string extra.
        assertEquals(2, tiles.size());
        Screens.click(tiles.get(0).findViewById(R.id.imgView));
        Intent detail = Screens.nextStarted();
        assertEquals(MeiPaiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("person_meipai_id"));
    }

    @Test
    public void likesAndCommentsOnMyPostsOpenThePost() {
        fromMe(R.id.message_img);
        MessageCenterActivity center = Screens.follow(MessageCenterActivity.class);
        Screens.click(center, R.id.rl_like_msg);
        LikeMeActivity likes = Screens.follow(LikeMeActivity.class);
        // A like on 上海外滩夜色 opens a footprint track; a comment row opens a post detail, and its
        // reply button opens the comment detail.
        View like = row(likes, "上海外滩夜色");
        assertTrue(Screens.texts(like).contains("山野行者"));
        Screens.click(like);
        assertEquals(FootprintTrackActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Screens.click(center, R.id.rl_comment_msg);
        CommentMessageActivity comments = Screens.follow(CommentMessageActivity.class);
        View comment = row(comments, "收藏了");
        assertTrue(Screens.texts(comment).contains("海边的猫"));
        Screens.click(comment);
        assertEquals(MeiPaiDetailActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Screens.click(comment.findViewById(R.id.reply_btn));
        Intent reply = Screens.nextStarted();
        assertEquals(CommentDetailActivity.class.getName(), reply.getComponent().getClassName());
    }

    @Test
    public void publishAndDeleteDrafts() {
        // Two drafts are seeded with valid C: a footprint from three minutes ago (3 * 60000 ms,
        // shown as 3分钟前) and a post from two hours ago.
        JsonObject fm = new JsonObject();
        fm.addProperty("fm_id", "90");
        fm.addProperty("user_id", 1);
        fm.addProperty("fm_title", "未写完的游记");
        fm.addProperty("valid", "C");
        fm.addProperty("addtime", System.currentTimeMillis() - 3 * 60000);
        server.state.list("footprints").add(fm);
        JsonObject st = new JsonObject();
        st.addProperty("st_id", "90");
        st.addProperty("user_id", 1);
        st.addProperty("st_record", "草稿里的游秀");
        st.addProperty("valid", "C");
        st.addProperty("addtime", System.currentTimeMillis() - 2 * 3600000);
        server.state.list("posts").add(st);

        fromMe(R.id.rl_my_draft);
        MyDraftActivity drafts = Screens.follow(MyDraftActivity.class);
        View note = row(drafts, "未写完的游记");
        assertTrue(Screens.texts(note).containsAll(Arrays.asList("yo记", "3分钟前")));
        Screens.click(note.findViewById(R.id.more_img));
        clickPopup(R.id.tv_publish);
        // Publishing sets the footprint's valid to Y; deleting the post removes it from the table
        // and leaves the draft list with no rows.
        assertEquals("发布成功", Screens.toast());
        assertEquals("Y", fm.get("valid").getAsString());

        Screens.click(row(drafts, "草稿里的游秀").findViewById(R.id.more_img));
        clickPopup(R.id.tv_delete);
        assertEquals("删除成功", Screens.toast());
        assertNull(server.state.find("posts", "st_id", "90"));
        assertEquals(0, rows(drafts.getWindow().getDecorView()).size());
    }

    @Test
    public void followBackAndUnfollowFans() {
        fromMe(R.id.ll_fans);
        FansActivity fans = Screens.follow(FansActivity.class);
        // 海边的猫 is a fan user 1 does not follow, so following back adds 1 to 3 and the label turns
        // mutual; 山野行者 is already mutual, and the tap removes 1 to 2.
        assertEquals(getString(R.string.str_add_attention), button(fans, "海边的猫"));
        Screens.click(row(fans, "海边的猫").findViewById(R.id.fans_atten_btn));
        assertNotNull(follow(1, 3));
        assertEquals(getString(R.string.str_attention_each_other), button(fans, "海边的猫"));

        assertEquals(getString(R.string.str_attention_each_other), button(fans, "山野行者"));
        Screens.click(row(fans, "山野行者").findViewById(R.id.fans_atten_btn));
        assertNull(follow(1, 2));
        assertEquals(getString(R.string.str_add_attention), button(fans, "山野行者"));
    }

    private static String button(Activity activity, String user) {
        // Reads the follow button label on the row of the named fan.
        return ((Button) row(activity, user).findViewById(R.id.fans_atten_btn)).getText().toString();
    }

    @Test
    public void followNoticesListNewFollowers() {
        fromMe(R.id.message_img);
        MessageCenterActivity center = Screens.follow(MessageCenterActivity.class);
        Screens.click(center, R.id.rl_attention_msg);
        AttentionMessageActivity notices = Screens.follow(AttentionMessageActivity.class);
        // Tapping the avatar opens that follower's page with user_other_id 3, and the row also
        // shows the follow date.
        Screens.click(row(notices, "海边的猫").findViewById(R.id.user_icon));
        assertEquals(3, Screens.nextStarted().getIntExtra("user_other_id", 0));
        assertTrue(Screens.texts(row(notices, "海边的猫")).contains("2024-03-17"));
        assertNotNull(row(notices, "山野行者"));
    }

    @Test
    public void inviteFriendsThroughAPlatformOrBySms() throws InterruptedException {
        fromMe(R.id.add_friend_img);
        AddAttentionActivtiy add = Screens.follow(AddAttentionActivtiy.class);
        assertNotNull(row(add, "海边的猫"));
        // A platform invite ends in a success toast. After the throttle pause, the rl_account_safe
        // entry sends an SMS intent with an empty smsto: address and a prefilled body.
        Screens.click(add, R.id.rl_qq);
        assertTrue(Screens.toast().startsWith("成功了"));

        pause();
        Screens.click(add, R.id.rl_account_safe);
        Intent sms = Screens.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我正在浏览悠悠旅行App"));
    }

    @Test
    public void messageCenterBadgesCountUnreadMessagesUntilTheListIsOpened() {
        fromMe(R.id.message_img);
        MessageCenterActivity center = Screens.follow(MessageCenterActivity.class);
        // Opening the likes list clears its badge, both on this center and on a newly launched
        // one, while the other counts stay.
        assertEquals("16", badge(center, R.id.img_sys));
        assertEquals("2", badge(center, R.id.img_attention));
        assertEquals("3", badge(center, R.id.img_like));
        assertEquals("5", badge(center, R.id.img_commment));

        Screens.click(center, R.id.rl_like_msg);
        assertNull(badge(center, R.id.img_like));
        Screens.follow(LikeMeActivity.class);

        MessageCenterActivity again = Screens.launch(MessageCenterActivity.class);
        assertNull(badge(again, R.id.img_like));
        assertEquals("2", badge(again, R.id.img_attention));
    }

    @Test
    public void aRowTappedBeforeTheCountsArriveOpensItsList() {
        fromMe(R.id.message_img);
        Intent open = Screens.nextStarted();
        MessageCenterActivity center;
        synchronized (server) { // the stand-in answers once the lock is free: a slow server
            center = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
            Screens.click(center, R.id.rl_like_msg);
        }
        // The likes list still opens though its tap came before the counts, and the attention
        // badge shows once the answers arrive.
        Screens.follow(LikeMeActivity.class);
        Screens.waitFor(() -> "2".equals(badge(center, R.id.img_attention)));
    }

    @Test
    public void systemMessagesComeNewestFirstFifteenAPage() {
        fromMe(R.id.message_img);
        MessageCenterActivity center = Screens.follow(MessageCenterActivity.class);
        Screens.click(center, R.id.rl_sys_msg);
        SysMessageActvitiy messages = Screens.follow(SysMessageActvitiy.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        Screens.advance(100);
        // Only a first page of 15 messages is loaded, with the newest first.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("账号安全提醒：请勿向他人透露验证码。", Screens.texts(list.getChildAt(0)).get(0));
    }

    private static String badge(Activity activity, int id) {
        // The badge is kept as a view tag under R.id.badge_view; with no tag there is no badge,
        // and null is returned.
        TextView badge = (TextView) activity.findViewById(id).getTag(R.id.badge_view);
        return badge == null ? null : badge.getText().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

/*
 * Drives the post ("yo秀") screens end to end: the post list opened from the home feed, a post's
 * detail with likes, collections, follows, shares and comments, comment threads, and the camera
 * edit flow that leads to publishing. `setUp` signs user 1 in and registers a camera activity on
 * the shadow package manager. `openList` and `openDetail` then reach the screens by tapping
 * through the app from the main screen. Results are checked against rows in the StubServer's
 * `state` tables, and the edit screen's current file is read from its private `path` field.
 */
package com.calreren.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.function.cameralib.ui.BianjiActivity;
import com.calreren.android.function.cameralib.ui.TongkuanItemActivity;
import com.calreren.android.function.meipai.ui.MeiPaiActivity;
import com.calreren.android.function.meipai.ui.MeiPaiDetailActivity;
import com.calreren.android.function.zuji.ui.CommentDetailActivity;
import com.calreren.android.function.zuji.ui.CommentListActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.ReleaseYoXiuActivity;
import com.calreren.android.utils.SPUtil;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;
import backend.routes.FeedRoutes;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeiPaiTest {

    /**
     * Taken once per test instance; JUnit creates a new instance for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // The server is taken before `signIn`, which registers user 1 with it.
        server = Screens.server();
        Screens.signIn(server, 1);
        SPUtil.put(app, "shared_preferences_welcome", false);
        // the device has a camera app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    // --- jobs ---

    @Test
    public void postListPagesOnPullUpLikesDislikesAndOpensAPlace() {
        // Five extra posts come on top of the seeded ones. The first page holds 10 rows and starts
        // with "新的游秀 5", which has the latest addtime.
        addPosts(5);
        MeiPaiActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView_meipai);
        assertEquals(10, Screens.count(rows));
        assertEquals("新的游秀 5", post(rows, 0).getSt_record());

        // a page that fails to come is asked for again on the next pull-up
        server.on("getRecommandMeiPaiOrSearch", req -> {
            throw new StubServer.ApiError(500, "网络不给力");
        });
        try {
            pullUp(rows);
            Screens.waitFor(() -> "网络不给力".equals(Screens.toast()));
        } finally {
            FeedRoutes.register(server);
        }
        // Time is advanced and the list scrolled up before the next pull-up, so the scroll reaches
        // the end again and asks for the page that failed. That page brings the total to 13.
        Screens.advance(3000);
        rows.scrollBy(0, -500);
        pullUp(rows);
        Screens.waitFor(() -> Screens.count(rows) == 13);
        Screens.advance(3000);
        // A further pull-up gets an empty page, and the count stays at 13.
        pullUp(rows);
        Screens.settle();
        assertEquals("an empty page ends the list", 13, Screens.count(rows));

        String stId = post(rows, 0).getSt_id();
        // A post like in the list shows the success toast, the row's count goes to "1", and a
        // kind-"B" like row is stored.
        Screens.click(Screens.row(rows, 0).findViewById(R.id.dt_like));
        assertEquals("喜欢成功", Screens.toast());
        assertEquals("1", Screens.text(Screens.row(rows, 0), R.id.dt_like));
        assertNotNull(like("B", stId));

        // Confirming the dislike removes the card (13 becomes 12, and row 0 is a different post)
        // and stores a dislike with reason "B".
        Screens.click(Screens.row(rows, 0).findViewById(R.id.view_like));
        Screens.tapPopup();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertEquals(12, Screens.count(rows));
        assertFalse(stId.equals(post(rows, 0).getSt_id()));
        assertEquals("B", server.state.find("dislikes", "target_id", stId).get("reason").getAsString());

        // Row 11 is a card whose address is the lake spot. Tapping the address opens another post
        // list titled with that place.
        View card = Screens.row(rows, 11);
        assertEquals("杭州西湖", Screens.text(card, R.id.tv_addr));
        Screens.click(card.findViewById(R.id.tv_addr));
        MeiPaiActivity place = Screens.follow(MeiPaiActivity.class);
        assertEquals("杭州西湖", ((TextView) place.findViewById(R.id.title)).getText().toString());
        RecyclerView placeRows = place.findViewById(R.id.recyclerView_meipai);
        Screens.waitFor(() -> Screens.count(placeRows) > 0);
        // The place list holds 7 posts, with the disliked one left out. It hides the dislike
        // button on its cards.
        assertEquals("the place's posts but the disliked one", 7, Screens.count(placeRows));
        for (int i = 0; i < Screens.count(placeRows); i++) {
            assertEquals("杭州西湖", post(placeRows, i).getSt_addr());
        }
        assertEquals(View.GONE, Screens.row(placeRows, 0).findViewById(R.id.view_like).getVisibility());
    }

    @Test
    public void postDetailLikesCollectsFollowsSharesAndComments() {
        MeiPaiDetailActivity detail = openDetail("4");
        assertTrue(Screens.texts(detail).contains("故宫的红墙"));
        assertTrue(Screens.texts(detail).contains("41人观看"));
        // Either follow label is accepted, since only the loaded state matters here, not which
        // label text is used.
        Screens.waitFor(() -> "+ 关注".equals(Screens.text(detail, R.id.btn_follow)) || "关注".equals(Screens.text(detail, R.id.btn_follow)));

        Screens.click(detail, R.id.drawableTextView_like);
        assertEquals("1", Screens.text(detail, R.id.drawableTextView_like));
        assertNotNull(like("B", "4"));

        // The collect dialog lists user 1's 2 folders. Selecting the first and confirming sets the
        // count to "1" and stores a collection of kind "B" for post 4.
        Screens.click(detail, R.id.drawableTextView_collection);
        ViewGroup folders = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ((RecyclerView) folders).getAdapter().getItemCount() == 2);
        Screens.row((RecyclerView) folders, 0).findViewById(R.id.select_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Screens.settle();
        assertEquals("1", Screens.text(detail, R.id.drawableTextView_collection));
        assertEquals("B", server.state.find("collections", "collect_id", "4").get("collect_type").getAsString());

        Screens.click(detail, R.id.btn_follow);
        assertEquals(detail.getString(R.string.followed), Screens.text(detail, R.id.btn_follow));
        assertTrue(server.state.where("follows", "att_user_id", 4).stream().anyMatch(f -> f.get("user_id").getAsInt() == 1));

        // The log is cleared so that entry 0 under the "ShareAction" tag is this share's. The
        // first share target is chosen from the dialog's list.
        ShadowLog.clear();
        Screens.click(detail, R.id.view_type_img);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Screens.waitFor(() -> "分享成功".equals(Screens.toast()));
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The logged share text must hold the title "yoyo美拍", the post's share URL under the stub
        // host, and the post's text. The server records a share of kind "B".
        assertTrue(shared, shared.contains(": yoyo美拍 " + StubServer.HOST + "/share/meipai/4 故宫的红墙 "));
        JsonObject share = server.state.find("shares", "target_id", "4");
        assertEquals("B", share.get("type").getAsString());

        EditText box = detail.findViewById(R.id.comment_ed);
        // Sending with an empty box only shows the empty-comment toast. A real send clears the box
        // and reloads the comment list: a header row, the new comment and one more row make 3.
        Screens.click(detail, R.id.ib_comment_send);
        assertEquals("评论内容不能为空", Screens.toast());
        box.setText("红墙黄瓦真好看");
        Screens.click(detail, R.id.ib_comment_send);
        Screens.waitFor(() -> box.getText().length() == 0);
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.count(comments) == 3);
        assertTrue(Screens.texts(Screens.row(comments, 0)).contains("评论(1)"));
        assertEquals("红墙黄瓦真好看", Screens.text(Screens.row(comments, 1), R.id.rt_comment_content));
        assertEquals("the reload keeps one divider", 1, comments.getItemDecorationCount());
    }

    @Test
    public void videoPostPlaysFullScreen() {
        MeiPaiDetailActivity detail = openDetail("6");
        while (Screens.nextStarted() != null) {
            // the main screen's permission requests
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_video).getVisibility());
        Screens.click(detail, R.id.image);
        assertNotNull("the full-screen player is shown", Screens.find(detail.getWindow().getDecorView(), cn.jzvd.JzvdStd.class));
        assertNull("no screen is started", Screens.nextStarted());
    }

    @Test
    public void commentsAreLikedDeletedReportedAndOpenTheirThreads() {
        // Post 1 has 6 comments, so with the header row the list holds 7 rows.
        MeiPaiDetailActivity detail = openDetail("1");
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.count(comments) == 7);
        assertTrue(Screens.texts(Screens.row(comments, 0)).contains("评论(6)"));

        // newest first: 6 收藏了 (user 3), 5, 4, 3 在苏堤拍的 (mine), 2
        View first = Screens.row(comments, 1);
        assertEquals("收藏了", Screens.text(first, R.id.rt_comment_content));
        // Liking comment 6 raises its count from 0 to "1". The row is looked up again because the
        // like rebinds it.
        Screens.click(first.findViewById(R.id.dt_like));
        assertEquals("1", Screens.text(Screens.row(comments, 1), R.id.dt_like));

        // Row 4 is comment 3, which user 1 wrote, so its popup offers delete. After the delete the
        // server row is gone and the list drops to 6 rows.
        Screens.click(Screens.row(comments, 4).findViewById(R.id.report));
        assertEquals("删除", popupText());
        Screens.tapPopup();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertEquals("删除成功", Screens.toast());
        assertNull(server.state.find("meipai_comments", "cmt_id", 3));
        assertEquals(6, Screens.count(comments));

        // Row 1 is comment 6 by user 3, so its popup offers a report. Picking a reason stores a
        // report of comment type "B".
        Screens.click(Screens.row(comments, 1).findViewById(R.id.report));
        assertEquals("举报", popupText());
        Screens.tapPopup();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "人身攻击");
        Screens.settle();
        assertEquals("举报成功，我们会尽快处理", Screens.toast());
        JsonObject report = server.state.find("reports", "cmt_id", 6);
        assertEquals("a post's comment is kind B", "B", report.get("comment_type").getAsString());

        // all comments: the like count of a liked comment goes on from its own count
        Screens.click(Screens.row(comments, Screens.count(comments) - 1));
        CommentListActivity all = Screens.follow(CommentListActivity.class);
        RecyclerView allRows = all.findViewById(R.id.zuji_detail_recyclerview);
        Screens.waitFor(() -> Screens.count(allRows) == 5);
        View oldest = Screens.row(allRows, 4);
        assertEquals("好美的西湖", Screens.text(oldest, R.id.rt_comment_content));
        assertEquals("2", Screens.text(oldest, R.id.dt_like));
        Screens.click(oldest.findViewById(R.id.dt_like));
        assertEquals("3", Screens.text(Screens.row(allRows, 4), R.id.dt_like));

        // the thread of comment 2 with its replies
        Screens.click(Screens.row(allRows, 3));
        CommentDetailActivity thread = Screens.follow(CommentDetailActivity.class);
        assertEquals(1, thread.getIntent().getIntExtra("comment_type", 0));
        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.count(replies) == 2);
        View reply = Screens.row(replies, 0);
        assertTrue(Screens.text(reply, R.id.tv_comment_content).endsWith("苏堤靠近花港观鱼"));
        assertEquals("1", Screens.text(reply, R.id.dt_like));
        Screens.click(reply.findViewById(R.id.dt_like));
        assertEquals("2", Screens.text(Screens.row(replies, 0), R.id.dt_like));
        assertEquals(2, server.state.where("reply_likes", "id", 1).size());
    }

    @Test
    public void cameraPhotoIsFlippedCroppedAndGoesOnToPublishing() throws IOException {
        // Storage and camera are granted before the tap, so the camera tab goes straight to the
        // edit screen, which starts the capture at once.
        MainActivity main = Screens.launch(MainActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.click(main, R.id.nav_cam);
        BianjiActivity edit = Screens.follow(BianjiActivity.class);
        File photo = takePhoto(edit);
        assertTrue(photo.getName().startsWith("bianji_"));

        // Each edit step must leave the edit screen holding a new, non-empty file: first the flip,
        // then the filter.
        Screens.click(edit, R.id.fan);
        File flipped = shown(edit);
        assertFalse("each edit is kept as a new file", flipped.equals(photo));
        assertTrue(flipped.length() > 0);
        Screens.click(edit, R.id.guolv_linear);
        assertFalse(shown(edit).equals(flipped));
        flipped = shown(edit);

        // The crop screen gets the filtered file as input. The 20×20 picture written to the output
        // Uri is half of the 40×20 photo.
        Screens.click(edit, R.id.caijian_linear);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(flipped.getAbsolutePath(), ((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        // the cropper keeps the left half
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        save(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new File(out.getPath()));
        // After the crop result, the edit screen holds the output file, and the finish button
        // closes it and starts publishing with that path.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertEquals(out.getPath(), shown(edit).getAbsolutePath());

        Screens.click(edit, R.id.fan1);
        assertTrue(edit.isFinishing());
        ReleaseYoXiuActivity publish = Screens.follow(ReleaseYoXiuActivity.class);
        assertEquals(out.getPath(), publish.getIntent().getStringExtra("path"));
    }

    @Test
    public void sameStylePageShowsThePostAndItsButtonOpensTheCamera() throws IOException {
        // Post 5 is a same-style post of post 1.
        MeiPaiDetailActivity detail = openDetail("5");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.click(detail, R.id.album_img);
        TongkuanItemActivity same = Screens.follow(TongkuanItemActivity.class);
        // post 5 follows the style of post 1: the counts are post 1's
        Screens.waitFor(() -> Screens.text(same, R.id.tv_num_like).length() > 0);
        assertEquals(server.state.where("likes", "target_id", "1").stream()
                .filter(l -> "B".equals(l.get("type").getAsString())).count() + " 喜欢", Screens.text(same, R.id.tv_num_like));
        assertEquals(server.state.where("collections", "collect_id", "1").stream()
                .filter(c -> "B".equals(c.get("collect_type").getAsString())).count() + " 收藏", Screens.text(same, R.id.tv_num_collection));
        assertEquals(server.state.find("posts", "st_id", "1").get("look_num").getAsInt() + " 观看", Screens.text(same, R.id.tv_num_look));

        // The same-style button opens the camera edit flow, and the photo's file name begins with
        // `st_mirror_1_`, naming the source post.
        Screens.click(same, R.id.paitongkuan);
        BianjiActivity edit = Screens.follow(BianjiActivity.class);
        File photo = takePhoto(edit);
        assertTrue(photo.getName(), photo.getName().startsWith("st_mirror_1_"));
        Screens.click(edit, R.id.fan1);
        Screens.follow(ReleaseYoXiuActivity.class);
    }

    // --- rules and error paths ---

    @Test
    public void cancellingTheCameraLeavesTheEditPage() {
        MainActivity main = Screens.launch(MainActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.click(main, R.id.nav_cam);
        BianjiActivity edit = Screens.follow(BianjiActivity.class);
        // A cancelled capture with no data must close the edit screen.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void onlyTheAuthorIsOfferedDelete() {
        // Signed in as user 2. Row 4 (comment 3, written by user 1) offers report, and row 2
        // offers delete to its author.
        Screens.signIn(server, 2);
        MeiPaiDetailActivity detail = openDetail("1");
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.count(comments) == 7);
        Screens.click(Screens.row(comments, 4).findViewById(R.id.report));
        assertEquals("someone else's comment", "举报", popupText());
        // One second is advanced between the two popup taps.
        Screens.advance(1000);
        Screens.click(Screens.row(comments, 2).findViewById(R.id.report));
        assertEquals("my own comment", "删除", popupText());
    }

    @Test
    public void aMissingPostShowsTheServersMessage() {
        // Post id "404" makes the server answer with its not-found message, which is shown as a
        // toast.
        Intent intent = new Intent(app, MeiPaiDetailActivity.class).putExtra("person_meipai_id", "404");
        MeiPaiDetailActivity detail = Screens.launch(MeiPaiDetailActivity.class, intent);
        assertEquals("内容不存在或已删除", Screens.toast());
        // share and 拍同款 have no post to act on
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With no post loaded, neither share nor same-style may start a screen.
        Screens.click(detail, R.id.view_type_img);
        Screens.click(detail, R.id.album_img);
        assertNull(Screens.nextStarted());
    }

    @Test
    public void leavingAPostBeforeItLoadsDropsItsAnswer() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber land in this list instead of being
        // thrown. An answer that reaches a disposed subscriber would show up here.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Intent intent = new Intent(app, MeiPaiDetailActivity.class).putExtra("person_meipai_id", "4");
            int seen = server.state.find("posts", "st_id", "4").get("look_num").getAsInt();
            // Holding the server's monitor keeps it from answering while the screen is opened,
            // left and destroyed, so the answer can only come after destroy.
            synchronized (server) {
                // the stand-in answers only after the user has gone back
                ActivityController<MeiPaiDetailActivity> detail = Robolectric.buildActivity(MeiPaiDetailActivity.class, intent).setup();
                Screens.click(detail.get(), R.id.img_back);
                detail.pause().stop().destroy();
            }
            // Post 4's look count rises by one once the server has handled the request, which
            // shows the answer was produced after the screen was gone.
            Screens.waitFor(() -> server.state.find("posts", "st_id", "4").get("look_num").getAsInt() == seen + 1);
            Screens.settle();
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Passing null puts back RxJava's default error handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    // --- helpers ---


    /** The home feed's yo秀 section header opens the post list. */
    private MeiPaiActivity openList() {
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.advance(3000);
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // The section header may not exist until the feed's delayed first load is done, hence the
        // 3000 ms advance and the wait.
        Screens.waitFor(() -> Screens.section(feed, R.id.rl_meipai_contnet) != null);
        Screens.click(Screens.section(feed, R.id.rl_meipai_contnet));
        MeiPaiActivity list = Screens.follow(MeiPaiActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView_meipai);
        Screens.waitFor(() -> Screens.count(rows) > 0);
        return list;
    }

    /** A post's detail, opened from its card in the post list. */
    private MeiPaiDetailActivity openDetail(String stId) {
        MeiPaiActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView_meipai);
        // Only the rows loaded on the list's first page are searched; a post that is not among
        // them fails with an AssertionError.
        for (int i = 0; i < Screens.count(rows); i++) {
            if (stId.equals(post(rows, i).getSt_id())) {
                Screens.click(Screens.row(rows, i));
                MeiPaiDetailActivity detail = Screens.follow(MeiPaiDetailActivity.class);
                // The detail counts as loaded once the author's name view has text.
                Screens.waitFor(() -> ((TextView) detail.findViewById(R.id.user_name)).length() > 0);
                return detail;
            }
        }
        throw new AssertionError("post " + stId + " not listed");
    }

    /** The camera answers with a photo. */
    private File takePhoto(BianjiActivity edit) {
        // The edit screen's pending start must be an image-capture request. The answer carries a
        // 40×20 bitmap in the "data" extra, the thumbnail form of a capture result.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return shown(edit);
    }

    /** The file the edit page holds now. */
    private static File shown(BianjiActivity edit) {
        // Settles first, so that any edit running on a background thread has updated `path` before
        // it is read. The file must also exist on disk.
        Screens.settle();
        try {
            java.lang.reflect.Field path = BianjiActivity.class.getDeclaredField("path");
            path.setAccessible(true);
            File file = new File((String) path.get(edit));
            assertTrue(file.exists());
            return file;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Copies post 1 `n` times with ids 101 to 100+n and rising addtimes, so the last copy comes
     * first in a newest-first list. For n = 5 that gives ids 101–105, with 105 on top.
     */
    private void addPosts(int n) {
        for (int i = 1; i <= n; i++) {
            JsonObject post = server.state.find("posts", "st_id", "1").deepCopy();
            post.addProperty("st_id", String.valueOf(100 + i));
            post.addProperty("st_record", "新的游秀 " + i);
            post.addProperty("addtime", 1800000000000L + i);
            server.state.list("posts").add(post);
        }
    }

    /**
     * User 1's own like of the given kind on the target, or null when there is none.
     */
    private JsonObject like(String type, String id) {
        return server.state.where("likes", "target_id", id).stream()
                .filter(l -> type.equals(l.get("type").getAsString()) && l.get("user_id").getAsInt() == 1)
                .findFirst().orElse(null);
    }

    private static void pullUp(RecyclerView rows) {
        // Scrolling 100000 px is more than the list's height, so it reaches the end and triggers
        // loading the next page.
        rows.scrollBy(0, 100000);
        Screens.settle();
    }

    private static com.calreren.android.bean.IndexRecommendMeiPaiBean post(RecyclerView rows, int position) {
        // Reads the post bound at `position` from the adapter's data list, so rows need not be
        // laid out.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<com.calreren.android.bean.IndexRecommendMeiPaiBean, ?>)
                rows.getAdapter()).getData().get(position);
    }





    private String popupText() {
        // The popup's content view is a single TextView, and its text names the action offered,
        // delete or report.
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString();
    }


    /**
     * Searches depth first and clicks every TextView whose text matches exactly, not only the
     * first one found.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

}

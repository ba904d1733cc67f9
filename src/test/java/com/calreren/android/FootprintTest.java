/*
 * Robolectric tests that drive the footprint screens against a StubServer and check both what the
 * screens show and the records the server keeps in server.state. Each test gets a new server and
 * signs in as user 1 before it starts. Helpers chain the navigation: openList starts the footprint
 * list, openTrack taps a card in the 成都 list to reach footprint 1's track, openDetail taps a stop
 * on that track, and openThread goes from the track's comment preview through the full comment
 * list to one comment's thread. has() is the common check that a tap wrote a record for a given
 * user.
 */
package com.calreren.android;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.function.zuji.adapter.ZuJiStaggeredAdapter;
import com.calreren.android.function.zuji.ui.CommentDetailActivity;
import com.calreren.android.function.zuji.ui.CommentListActivity;
import com.calreren.android.function.zuji.ui.FootprintDetailActivity;
import com.calreren.android.function.zuji.ui.FootprintListActivity;
import com.calreren.android.function.zuji.ui.FootprintTrackActivity;
import com.calreren.android.function.zuji.ui.ShowPicActivity;
import com.calreren.android.ui.activity.PersonalHomePageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.StubServer;
import backend.routes.FeedRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FootprintTest {

    /**
     * Used to build the Intents and to read string resources, so expected button texts follow the
     * app's own strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // A new server per test keeps the likes, comments and deletions written by one test out of
        // the next; signIn is handed this server and user id 1, the id every has() check below
        // passes.
        server = Screens.server();
        Screens.signIn(server, 1);
    }





    /** Throttled buttons take one tap a second. */
    private static void pause() {
        try {
            // 1100 ms is just over one second, so the next tap falls outside the throttle window
            // of the previous one.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so the runner can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Filters the collection by field == value through where(), then returns true on the first
     * record whose user_id equals userId; no match or an empty result gives false. The value keeps
     * its Java type, which is why callers pass "5" for target_id but 2 for att_user_id.
     */
    private boolean has(String collection, String field, Object value, int userId) {
        for (JsonObject record : server.state.where(collection, field, value)) {
            // A matching record without user_id makes get() return null and this line throw, so
            // every record in a checked collection needs that field.
            if (record.get("user_id").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** The footprint list as the home feed's "more" (place "") or a stop's city opens it. */
    private FootprintListActivity openList(String place) {
        Intent intent = new Intent(app, FootprintListActivity.class);
        // The first test reaches the dislike action from a card, which this extra is set for.
        intent.putExtra("param_show_dislike", true);
        // An empty place adds no location extra, so the list is unfiltered; "成都" adds
        // param_location and the list shows only that place.
        if (!place.isEmpty()) {
            intent.putExtra("param_location", place);
        }
        return Screens.launch(FootprintListActivity.class, intent);
    }

    private void addFootprints(int n) {
        for (int i = 0; i < n; i++) {
            // Footprint "3" is copied deeply so the new records never share state with it; copy i
            // gets fm_id 100+i, title 旧足迹i and addtime 1600000000000+i, so for n = 22 the ids run
            // 100..121 and 旧足迹21 is the newest copy.
            JsonObject fm = server.state.find("footprints", "fm_id", "3").deepCopy();
            fm.addProperty("fm_id", String.valueOf(100 + i));
            fm.addProperty("fm_title", "旧足迹" + i);
            fm.addProperty("addtime", 1600000000000L + i);
            // Appending to the server's own list is what makes the copies appear in the pages the
            // list asks for.
            server.state.list("footprints").add(fm);
        }
    }

    @Test
    public void footprintListPagesSwitchesToGridLikesAndDislikes() {
        // The title check below assumes rows 0–4 are the five earlier footprints and the copies
        // follow newest first, so row r shows 旧足迹(26−r): 27 rows in all, the last being 旧足迹0.
        addFootprints(22);
        FootprintListActivity screen = openList("");
        RecyclerView list = screen.findViewById(R.id.recyclerView_zuji);
        // the first page (the list may load the next one by itself at start)
        Screens.waitFor(() -> Screens.count(list) >= 10);
        // Lets any page the list fetched on its own finish, so shown is the count before the
        // pull-up below.
        Screens.settle();
        int shown = Screens.count(list);
        // Row 0 is fm 5, the card liked and disliked at the end of this test.
        assertEquals("青城山徒步", Screens.text(Screens.row(list, 0), R.id.title));

        // a page that fails to come is asked for again on the next pull-up
        Screens.advance(2000);
        // Replaces the page route with one that fails with code 500 and a message, which the list
        // must show as a toast.
        server.on("getRecommandZuJiOrSearch", req -> {
            throw new StubServer.ApiError(500, "网络不给力");
        });
        // The finally puts the normal feed routes back even when the wait fails, so the grid step
        // below can load pages again.
        try {
            list.scrollBy(0, 100000);
            Screens.waitFor(() -> "网络不给力".equals(Screens.toast()));
        } finally {
            FeedRoutes.register(server);
        }

        // the grid loads the next page on pulling up, as the list does
        Screens.click(screen, R.id.view_type_img);
        // The same RecyclerView now has the staggered adapter, so the row counts and scroll below
        // act on the grid.
        assertTrue(list.getAdapter() instanceof ZuJiStaggeredAdapter);
        Screens.advance(2000);
        list.scrollBy(0, 100000);
        // Either one more page of 10 arrives, or all 27 rows when fewer than 10 remain; e.g. shown
        // = 20 leaves only 7, so the count stops at 27.
        Screens.waitFor(() -> Screens.count(list) == shown + 10 || Screens.count(list) == 27);
        // last is also the expected row count after the dislike, one row fewer than now.
        int last = Screens.count(list) - 1;
        // With 27 rows, last = 26 and the title is 旧足迹0, the oldest copy.
        assertEquals("旧足迹" + (26 - last), Screens.text(Screens.row(list, last), R.id.title));

        // 青城山徒步 (fm 5) has no likes yet
        Screens.click(Screens.row(list, 0).findViewById(R.id.dt_like));
        assertTrue(has("likes", "target_id", "5", 1));
        // The like count on the card goes from none to "1" without reloading the list.
        assertEquals("1", Screens.text(Screens.row(list, 0), R.id.dt_like));

        // A dislike takes three steps: the card's control, the popup entry, and the confirm button
        // of the dialog that follows.
        Screens.click(Screens.row(list, 0).findViewById(R.id.view_like));
        Screens.tapPopup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Screens.settle();
        // The disliked card leaves the list at once: the count falls from last + 1 to last.
        assertEquals(last, Screens.count(list));
        assertTrue(has("dislikes", "target_id", "5", 1));
    }

    @Test
    public void footprintsOfOnePlace() {
        FootprintListActivity screen = openList("成都");
        RecyclerView list = screen.findViewById(R.id.recyclerView_zuji);
        // 成都 has two footprints; the title bar shows the place passed in the Intent.
        Screens.waitFor(() -> Screens.count(list) == 2);
        assertEquals("成都", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aMissingFootprintIsNotShared() {
        // Id "404" has no record on the server, so loading shows the toast and the share button
        // afterwards only repeats it.
        Intent intent = new Intent(app, FootprintTrackActivity.class).putExtra("person_zuji_id", "404");
        FootprintTrackActivity track = Screens.launch(FootprintTrackActivity.class, intent);
        assertEquals("足迹不存在", Screens.toast());
        Screens.click(track, R.id.view_type_img);
        assertEquals("足迹不存在", Screens.toast());
    }

    /** Footprint 1 (成都三日慢游), opened from its card among the footprints of 成都. */
    private FootprintTrackActivity openTrack() {
        // Row 1 of the 成都 list is footprint 1; the track's rows are the cover (0), the info with
        // stops (1) and the comment preview (2), hence the wait for 3.
        FootprintListActivity screen = openList("成都");
        RecyclerView list = screen.findViewById(R.id.recyclerView_zuji);
        Screens.waitFor(() -> Screens.count(list) == 2);
        Screens.click(Screens.row(list, 1));
        FootprintTrackActivity track = Screens.follow(FootprintTrackActivity.class);
        RecyclerView rows = track.findViewById(R.id.recyclerView_person_zuji);
        Screens.waitFor(() -> Screens.count(rows) == 3);
        return track;
    }

    @Test
    public void footprintTrackShowsStopsAndActsOnTheFootprint() {
        FootprintTrackActivity track = openTrack();
        RecyclerView rows = track.findViewById(R.id.recyclerView_person_zuji);
        // Row 1 holds the title, the stop count, the author's follow button and the nested list of
        // stops.
        View info = Screens.row(rows, 1);
        assertEquals("成都三日慢游", Screens.text(info, R.id.tv_title));
        assertEquals("2个地点", Screens.text(info, R.id.dt_place_count));
        RecyclerView stops = info.findViewById(R.id.user_travel_recyclerview);
        assertEquals(2, Screens.count(stops));
        assertEquals("都江堰", Screens.text(Screens.row(stops, 1), R.id.tv_location));

        // users 1 and 2 follow each other: the tap unfollows
        assertEquals(app.getString(R.string.str_attention_each_other), Screens.text(info, R.id.btn_follow));
        // Following each other, the tap removes user 1's follow of user 2 instead of adding one.
        Screens.click(info.findViewById(R.id.btn_follow));
        assertFalse(has("follows", "att_user_id", 2, 1));

        TextView like = track.findViewById(R.id.dt_like);
        assertEquals("2", like.getText().toString());
        // The count moves from "2" to "3" on the tap itself and the like record is written for
        // target "1".
        Screens.click(like);
        assertEquals("3", like.getText().toString());
        assertTrue(has("likes", "target_id", "1", 1));

        // already in user 1's folder: the tap takes it out
        TextView favorite = track.findViewById(R.id.dt_favorite);
        Screens.click(favorite);
        assertEquals("已取消收藏", Screens.toast());
        assertFalse(has("collections", "collect_id", "1", 1));

        // The share panel is an AlertDialog; picking item 0 writes a share, and the newest record,
        // the list's last, must have type "A".
        Screens.click(track, R.id.view_type_img);
        Dialog panel = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) panel).getListView().performItemClick(null, 0, 0);
        Screens.waitFor(() -> "分享成功".equals(Screens.toast()));
        assertEquals("A", server.state.list("shares").get(server.state.list("shares").size() - 1).get("type").getAsString());

        EditText box = track.findViewById(R.id.et_content);
        // Sending with an empty box is refused with a toast before anything is written.
        Screens.click(track, R.id.ib_comment_send);
        assertEquals("还没输入内容", Screens.toast());
        // The send button is throttled, so without the pause the second tap would be ignored.
        pause();
        box.setText("下个月就去");
        Screens.click(track, R.id.ib_comment_send);
        // The box is cleared only after the send succeeds, so an empty box marks the end of the
        // request.
        Screens.waitFor(() -> box.getText().length() == 0);
        assertTrue(has("footprint_comments", "cmt_content", "下个月就去", 1));
        // The comment header now counts 5 and the preview shows the new text.
        View comments = Screens.row((RecyclerView) track.findViewById(R.id.recyclerView_person_zuji), 2);
        assertTrue(Screens.texts(comments).contains("评论(5)"));
        assertTrue(Screens.texts(comments).contains("下个月就去"));
    }

    @Test
    public void stopDetailShowsPicturesAndCommentsAndCollectsIntoAFolder() {
        FootprintDetailActivity detail = openDetail();
        RecyclerView rows = detail.findViewById(R.id.zuji_detail_recyclerview);
        // The detail's rows are the header with place and author (0), the photo grid with three
        // pictures (1) and the comment block (2).
        View header = Screens.row(rows, 0);
        assertEquals("成都", Screens.text(header, R.id.tv_addr));
        assertEquals("山野行者", Screens.text(header, R.id.user_name));
        assertEquals(3, Screens.count((RecyclerView) Screens.row(rows, 1).findViewById(R.id.xiangce_recyclerView)));
        assertTrue(Screens.texts(Screens.row(rows, 2)).contains("评论(4)"));

        Screens.click(Screens.row(rows, 0).findViewById(R.id.btn_follow));
        // As on the track, users 1 and 2 follow each other, so the tap unfollows and the button
        // falls back to the add-follow text.
        assertFalse(has("follows", "att_user_id", 2, 1));
        assertEquals(app.getString(R.string.str_add_attention), Screens.text(Screens.row(rows, 0), R.id.btn_follow));

        Screens.click(detail, R.id.dt_like);
        assertTrue(has("likes", "target_id", "1", 1));

        // user 1 takes it out of the folder, then collects it into the second one
        Screens.click(detail, R.id.dt_favorite);
        // The first tap takes footprint 1 out of user 1's folder without asking which folder.
        assertFalse(has("collections", "collect_id", "1", 1));
        pause();
        // Now that the footprint is in no folder, the tap opens the folder chooser, which loads
        // two folders.
        Screens.click(detail, R.id.dt_favorite);
        Dialog folders = ShadowDialog.getLatestDialog();
        RecyclerView folderList = folders.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> Screens.count(folderList) == 2);
        // Confirming with no folder picked is refused with a toast and writes nothing.
        folders.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择收藏夹", Screens.toast());
        // Picks the second folder, folder_id 2, checked below for a collection of type "A" on id
        // "1".
        Screens.row(folderList, 1).findViewById(R.id.select_img).performClick();
        folders.findViewById(R.id.tv_confirm).performClick();
        Screens.settle();
        assertTrue(server.state.where("collections", "folder_id", 2).stream().anyMatch(item ->
                "A".equals(item.get("collect_type").getAsString()) && "1".equals(item.get("collect_id").getAsString())));
        // The favorite count shows "1" after collecting.
        assertEquals("1", ((TextView) detail.findViewById(R.id.dt_favorite)).getText().toString());

        // This share panel is chosen by item 1, unlike item 0 on the track.
        Screens.click(detail, R.id.ib_share);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.waitFor(() -> "分享成功".equals(Screens.toast()));

        ((EditText) detail.findViewById(R.id.et_content)).setText("茶馆很舒服");
        Screens.click(detail, R.id.ib_comment_send);
        // The comment record is written first; the header then moves from 评论(4) to 评论(5).
        Screens.waitFor(() -> has("footprint_comments", "cmt_content", "茶馆很舒服", 1));
        Screens.waitFor(() -> Screens.texts(Screens.row(rows, 2)).contains("评论(5)"));
    }

    /** The page of footprint 1's stop 成都, opened from the track's stop list. */
    private FootprintDetailActivity openDetail() {
        // Row 1 of the track holds the stops list; stop 0 is 成都, and the detail waits for its
        // three rows.
        FootprintTrackActivity track = openTrack();
        RecyclerView stops = Screens.row((RecyclerView) track.findViewById(R.id.recyclerView_person_zuji), 1)
                .findViewById(R.id.user_travel_recyclerview);
        Screens.click(Screens.row(stops, 0));
        FootprintDetailActivity detail = Screens.follow(FootprintDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.zuji_detail_recyclerview);
        Screens.waitFor(() -> Screens.count(rows) == 3);
        return detail;
    }

    @Test
    public void reboundRowsKeepOneDotOneDividerAndOneGap() {
        // Two tracks are opened here; track is the first one's list and detail comes from the
        // second.
        RecyclerView track = openTrack().findViewById(R.id.recyclerView_person_zuji);
        RecyclerView detail = openDetail().findViewById(R.id.zuji_detail_recyclerview);
        // Forcing every row to bind again checks that a rebind does not append another dot or
        // another ItemDecoration; each of the four counts must still be 1.
        track.getAdapter().notifyDataSetChanged();
        detail.getAdapter().notifyDataSetChanged();
        Screens.settle();
        // the cover's dots, the track's comment dividers, the photo grid's gaps, the stop's comment dividers
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(
                ((ViewGroup) Screens.row(track, 0).findViewById(R.id.ll_dot_group)).getChildCount(),
                ((RecyclerView) Screens.row(track, 2).findViewById(R.id.recyclerView_comment)).getItemDecorationCount(),
                ((RecyclerView) Screens.row(detail, 1).findViewById(R.id.xiangce_recyclerView)).getItemDecorationCount(),
                ((RecyclerView) Screens.row(detail, 2).findViewById(R.id.comment_zuji_detail_recyclerView)).getItemDecorationCount()));
    }

    @Test
    public void photoViewerOpensAPictureAndMovesToTheNext() {
        FootprintDetailActivity detail = openDetail();
        RecyclerView rows = detail.findViewById(R.id.zuji_detail_recyclerview);
        RecyclerView photos = Screens.row(rows, 1).findViewById(R.id.xiangce_recyclerView);
        // Tapping photo 1 opens the viewer on page 1, labelled 1-based out of 3, so "2/3"; moving
        // to page 2 makes it "3/3".
        Screens.click(Screens.row(photos, 1));
        ShowPicActivity viewer = Screens.follow(ShowPicActivity.class);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", Screens.text(viewer.getWindow().getDecorView(), R.id.tv_index));
        pager.setCurrentItem(2);
        Screens.settle();
        assertEquals("3/3", Screens.text(viewer.getWindow().getDecorView(), R.id.tv_index));
    }

    /**
     * Taps the first child of the last row of the track's comment preview to open the full comment
     * list, then clicks the row whose text equals the server's cmt_content for cmtId. An unknown
     * cmtId makes find() return null and the lookup throw; a cmtId whose text is not on screen
     * clicks nothing.
     */
    private CommentDetailActivity openThread(int cmtId) {
        FootprintTrackActivity track = openTrack();
        View comments = Screens.row((RecyclerView) track.findViewById(R.id.recyclerView_person_zuji), 2);
        RecyclerView preview = comments.findViewById(R.id.recyclerView_comment);
        Screens.click(((ViewGroup) Screens.row(preview, preview.getAdapter().getItemCount() - 1)).getChildAt(0));
        CommentListActivity all = Screens.follow(CommentListActivity.class);
        RecyclerView list = all.findViewById(R.id.zuji_detail_recyclerview);
        Screens.waitFor(() -> Screens.count(list) > 0);
        for (int i = 0; i < Screens.count(list); i++) {
            View row = Screens.row(list, i);
            if (server.state.find("footprint_comments", "cmt_id", cmtId).get("cmt_content").getAsString()
                    .equals(Screens.text(row, R.id.rt_comment_content))) {
                Screens.click(row);
                break;
            }
        }
        CommentDetailActivity thread = Screens.follow(CommentDetailActivity.class);
        // A thread may have no replies, so a filled author name also counts as loaded.
        Screens.waitFor(() -> Screens.count((RecyclerView) thread.findViewById(R.id.recyclerView)) > 0
                || Screens.text(thread.getWindow().getDecorView(), R.id.tv_comment_username).length() > 0);
        return thread;
    }

    @Test
    public void commentThreadRepliesAndLikes() {
        CommentDetailActivity thread = openThread(1);
        // Comment 1 has one reply before the test adds another, hence 1 then 2 rows.
        assertEquals("海边的猫", Screens.text(thread.getWindow().getDecorView(), R.id.tv_comment_username));
        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        assertEquals(1, Screens.count(replies));

        ((EditText) thread.findViewById(R.id.comment_ed)).setText("一起去");
        Screens.click(thread, R.id.ib_comment_send);
        Screens.waitFor(() -> Screens.count((RecyclerView) thread.findViewById(R.id.recyclerView)) == 2);
        assertEquals("回复成功", Screens.toast());

        TextView like = thread.findViewById(R.id.dt_like);
        // The comment's like count goes from "2" to "3", and the record stored under cmt_id 1
        // carries user_id 1 and comment_type "A".
        assertEquals("2", like.getText().toString());
        Screens.click(like);
        assertEquals("3", like.getText().toString());
        assertTrue(server.state.where("comment_likes", "cmt_id", 1).stream().anyMatch(record ->
                record.get("user_id").getAsInt() == 1 && "A".equals(record.get("comment_type").getAsString())));

        RecyclerView list = thread.findViewById(R.id.recyclerView);
        View reply = Screens.row(list, 0);
        // A reply's like is written to reply_likes under the reply's id 1 and shows "1" on its
        // row.
        Screens.click(reply.findViewById(R.id.dt_like));
        assertTrue(has("reply_likes", "id", 1, 1));
        assertEquals("1", Screens.text(Screens.row(list, 0), R.id.dt_like));
    }

    @Test
    public void emptyReplyIsRefusedWithTheServersMessage() {
        CommentDetailActivity thread = openThread(1);
        // With no text the request still goes out and the server's message is shown; comment 1
        // keeps its single reply.
        Screens.click(thread, R.id.ib_comment_send);
        assertEquals("回复内容不能为空", Screens.toast());
        assertEquals(1, server.state.where("footprint_replies", "cmt_id", 1).size());
    }

    @Test
    public void deleteMyOwnCommentAndReportSomeoneElses() {
        // Comment 2 is user 1's own, so the menu offers 删除; a confirmed delete finishes the screen
        // and the record is gone from the server.
        CommentDetailActivity mine = openThread(2);
        Screens.click(mine, R.id.report);
        assertEquals("删除", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
        Screens.tapPopup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Screens.settle();
        assertEquals("删除成功", Screens.toast());
        assertTrue(mine.isFinishing());
        assertNull(server.state.find("footprint_comments", "cmt_id", 2));

        // Comment 3 belongs to someone else, so the same menu offers 举报; picking a reason stores a
        // report of type "A" and the screen stays open.
        CommentDetailActivity other = openThread(3);
        Screens.click(other, R.id.report);
        assertEquals("举报", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
        Screens.tapPopup();
        ViewGroup reasons = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        List<String> texts = Screens.texts(reasons);
        assertTrue(texts.contains("人身攻击"));
        clickText(reasons, "人身攻击");
        Screens.settle();
        assertEquals("举报成功，我们会尽快处理", Screens.toast());
        JsonObject report = server.state.find("reports", "cmt_id", 3);
        assertEquals("A", report.get("comment_type").getAsString());
        assertEquals("人身攻击", report.get("reason").getAsString());
        assertFalse(other.isFinishing());
    }

    /**
     * Walks the tree depth first and clicks every TextView whose text equals text; it does not
     * stop after a match, so two views with the same text would both be clicked.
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

    @Test
    public void authorAndCommenterOpenTheirHomePages() {
        FootprintTrackActivity track = openTrack();
        RecyclerView rows = track.findViewById(R.id.recyclerView_person_zuji);
        // The author's icon starts the personal home page with user_other_id 2; 0 is only
        // getIntExtra's default.
        Screens.click(Screens.row(rows, 1).findViewById(R.id.user_icon));
        Intent author = Screens.nextStarted();
        assertEquals(PersonalHomePageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(2, author.getIntExtra("user_other_id", 0));

        RecyclerView comments = Screens.row(rows, 2).findViewById(R.id.recyclerView_comment);
        // row 0 is the "评论(n)" header, then the newest comments: cmt 4 by user 2, cmt 3 by user 4
        Screens.click(Screens.row(comments, 2).findViewById(R.id.iv_comment_usericon));
        Intent commenter = Screens.nextStarted();
        assertEquals(4, commenter.getIntExtra("user_other_id", 0));
    }
}

/*
 * Robolectric tests that drive the travel-note editor and the photo-post editor end to end against
 * a stub backend, checking what each flow stores on the server and shows on screen. A test opens
 * an editor, fills its fields, and opens each child screen the editor started for a result through
 * open(); it acts on that screen and returns its result with back(), so every child screen must
 * have finished before back() is called. Success is judged from toasts, from rows in server.state,
 * from uploaded files in server.files, and from the feed and profile screens. setUp runs before
 * each test and gives it a fresh stub server, a signed-in user, granted permissions and a fixed
 * device location.
 */
package com.calreren.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calreren.android.recordfootpaint.ReleaseYoJiActivity;
import com.calreren.android.ui.activity.LocationActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.PersonalHomePageActivity;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.FlowLayout;
import com.calreren.android.function.cameralib.ui.BianjiActivity;
import com.calreren.android.ui.activity.ChannelListActivity;
import com.calreren.android.ui.activity.CreateAddressActivity;
import com.calreren.android.ui.activity.ReleaseYoXiuActivity;
import com.calreren.android.ui.activity.LabelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h2000dp qualifier gives a screen 2000dp tall, so long editors keep many rows laid out at
 * once; row() depends on this, because findViewHolderForAdapterPosition returns null for a
 * position that is not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PublishTest {

    /**
     * The Robolectric application; its cache dir holds the test pictures, and its shadow grants
     * permissions, registers the fake camera and exposes the latest popup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp before every test; tests read its state tables and uploaded files directly
     * to check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A new stub server per test, so rows stored by one test never reach another.
        server = Screens.server();
        // Signing in happens before any screen is launched, so every editor starts with a
        // logged-in user.
        Screens.signIn(server, 1);
        // Granted up front, so the screens' permission checks pass without a system prompt that
        // the tests would have to answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the device stands by the West Lake in Hangzhou
        Screens.standAt(30.2431, 120.1502);
    }

    /** The screen started last, skipping earlier starts. */
    private static <T extends Activity> T follow(Class<T> screen) {
        // Drains the queue of started intents until the wanted screen is found; intents for other
        // screens are consumed on the way and are gone for later calls.
        for (Intent next = Screens.nextStarted(); next != null; next = Screens.nextStarted()) {
            // An intent without a component yields null, which never equals a class name, so
            // implicit intents are skipped.
            if (screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                return Screens.launch(screen, next);
            }
        }
        // Reached once the queue is empty and no started intent named the screen.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** The home feed's publish chooser, then its travel note. */
    private ReleaseYoJiActivity openTravelNoteEditor() {
        // A fresh home screen; the publish button opens the chooser dialog, which is then the
        // latest dialog.
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.yoji_fabu);
        // The travel-note entry of the chooser is what starts the editor that follow() then
        // launches.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.publish_yoji));
        return follow(ReleaseYoJiActivity.class);
    }

    /**
     * Writes a 40x30 JPEG at quality 90 into the cache dir; a repeated name overwrites the earlier
     * file, so later tests can delete files by name.
     */
    private File picture(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // try-with-resources closes the stream before the file is returned, so the picker is never
        // handed a partly written file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the picker the screen opened last with these files. */
    private static void pick(Activity screen, File... files) {
        // Other for-result requests the screen made are skipped and lost until the content
        // picker's GET_CONTENT request comes up.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        while (!Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            request = shadowOf(screen).getNextStartedActivityForResult();
        }
        // At least one file is needed: the first builds the ClipData and the rest are appended as
        // extra items, so three files give a clip with three URIs.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result is delivered against the picker's own request intent, so the screen matches
        // it to the request it made.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
        Screens.settle();
    }

    /** Opens the screen the caller started for a result. */
    private static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // Works like follow(), but over the caller's for-result requests; requests for other
        // screens are dropped as they are skipped.
        for (ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult(); request != null;
             request = shadowOf(caller).getNextStartedActivityForResult()) {
            // The component check keeps implicit requests, such as the picker's, from throwing
            // here.
            if (request.intent.getComponent() != null && screen.getName().equals(request.intent.getComponent().getClassName())) {
                return Screens.launch(screen, request.intent);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Hands the finished screen's result back to its caller. */
    private static void back(Activity caller, Activity screen) {
        // The child screen must have finished itself, which happens on its confirm action; its
        // result code and data are only final then.
        assertTrue(screen.isFinishing());
        // The child's own intent is the request intent that open() launched it with, so the caller
        // receives the result under its original request.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.settle();
    }

    /**
     * Looks up a list row by adapter position; tests address sections from 1, and the row is
     * looked up again on every use instead of being kept.
     */
    private static View row(Activity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        // Clock advanced briefly before the lookup, since the row is read right after an action
        // that changed the list.
        Screens.advance(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sets the date in the date picker shown last and confirms it. */
    private static void chooseDate(int year, int month, int day) {
        // Works on whichever alert dialog opened last, so it must follow the click that opened the
        // date picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = Screens.find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from zero, so the one-based month is lowered by one: month 5 is
        // passed to the picker as 4.
        picker.updateDate(year, month - 1, day);
        // The positive button is what confirms the date; updating the picker alone does not.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
    }


    /** The one shown view under root whose text is the given one. */
    private static View shown(View root, String text) {
        // findViewsWithText matches case-insensitively on substrings, so the exact equals check
        // below is needed to drop partial matches such as a longer name that contains the text.
        List<View> found = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            // isShown drops views that are hidden or have a hidden ancestor; with
            // FIND_VIEWS_WITH_TEXT every match is a TextView, which makes the cast hold.
            if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                found.add(v);
            }
        }
        // Zero or several matches fail here, with the matches listed in the message, so a click
        // never lands on an ambiguous view.
        assertEquals("one shown view with text " + text + ": " + found, 1, found.size());
        return found.get(0);
    }

    /** The list row (a direct child of its RecyclerView) that holds the view. */
    private static View item(View view) {
        // Climbs from the matched text view to the row that is a direct child of the RecyclerView;
        // the view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list (ListView) that shows the text. */
    private static void tapRow(View root, String text) {
        // Uses the first ListView found under root; the row is clicked through the list so its
        // item-click listener fires with the row's real position.
        ListView list = Screens.find(root, ListView.class);
        View row = shown(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Screens.settle();
    }

    /** The tag (a direct child of its flow layout) that holds the view. */
    private static View tag(View view) {
        // Same climb as item(), but stops at the FlowLayout child, the tag view that takes the
        // click.
        while (!(view.getParent() instanceof FlowLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Fills the header of the travel note: title, text, cost and a cover. */
    private void writeHeader(ReleaseYoJiActivity editor, String title) throws IOException {
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_content)).setText("湖边走走，吃了醋鱼");
        ((EditText) editor.findViewById(R.id.et_cost)).setText("300.5");
        // The cover button starts the content picker, which pick() answers with a freshly written
        // cover file.
        Screens.click(editor, R.id.tv_add_cover);
        pick(editor, picture("cover.jpg"));
    }

    /** Adds a section with these pictures through the footer button (1 s apart, as it throttles). */
    private void addSection(ReleaseYoJiActivity editor, File... pictures) {
        // Blocks for real time, because a throttle based on the wall clock is not affected by the
        // Robolectric clock.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // The footer holding the add button is taken as the list's last child, so it must be laid
        // out at the end of the list.
        View footer = ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildAt(
                ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildCount() - 1);
        Screens.click(footer.findViewById(R.id.add_image_button));
        // Clock advanced before answering, so the picker request made by the click is queued when
        // pick() looks for it.
        Screens.advance(600);
        pick(editor, pictures);
    }

    /**
     * Both dates fall in the same year and month; only the days vary, so days 1 and 2 make a
     * two-day section.
     */
    private static void dates(ReleaseYoJiActivity editor, int section, int startDay, int endDay) {
        // The row is fetched again for the end date rather than reused after the first date dialog
        // closes.
        Screens.click(row(editor, section).findViewById(R.id.tv_time_start));
        chooseDate(2024, 5, startDay);
        Screens.click(row(editor, section).findViewById(R.id.tv_time_end));
        chooseDate(2024, 5, endDay);
    }

    /** Chooses the section's tags: a system tag of the second "A" group and a custom one. */
    private static void tags(ReleaseYoJiActivity editor, int section, String systemTag, String customTag) {
        // The section's label button starts the tag screen for a result.
        Screens.click(row(editor, section).findViewById(R.id.view_label));
        LabelActivity labels = open(editor, LabelActivity.class);
        ViewPager groups = labels.findViewById(R.id.viewpager_one);
        // Waits until the pager holds more than one group page, so page index 1 exists before it
        // is selected.
        Screens.waitFor(() -> groups.getChildCount() > 1);
        // Turns to the second group without animation, so its tags can be shown at once.
        groups.setCurrentItem(1, false);
        Screens.advance(50);
        Screens.click(tag(shown(groups.getChildAt(1), systemTag)));
        // The plus tag of that group opens the dialog for a custom tag, which is then the latest
        // dialog.
        Screens.click(tag(shown(groups.getChildAt(1), labels.getString(R.string.str_lable_plus))));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_label)).setText(customTag);
        Screens.click(add.findViewById(R.id.btn_confirm));
        // A newly added custom tag still has to be tapped to be chosen.
        Screens.click(tag(shown(groups.getChildAt(1), customTag)));
        // Confirming finishes the tag screen, which back() requires.
        Screens.click(labels, R.id.btn_confirm);
        back(editor, labels);
    }

    /** Picks the nearby place with this name for the section. */
    private static void place(ReleaseYoJiActivity editor, int section, String name) {
        // The section's location field starts the place screen for a result.
        Screens.click(row(editor, section).findViewById(R.id.location_tv));
        LocationActivity location = open(editor, LocationActivity.class);
        // Waits until the nearby search has listed the wanted place before it is looked up.
        Screens.waitFor(() -> Screens.texts(location).contains(name));
        Screens.click(item(shown(location.findViewById(R.id.search_recyclerView), name)));
        back(editor, location);
    }

    /**
     * The caller must already have tapped its channel field, so the channel screen is among its
     * for-result requests.
     */
    private static void channels(Activity editor, String... names) {
        ChannelListActivity list = open(editor, ChannelListActivity.class);
        // Two pager children must exist before names are searched; a name on a page not yet
        // created would not be found.
        Screens.waitFor(() -> ((ViewGroup) list.findViewById(R.id.viewpager)).getChildCount() == 2);
        for (String name : names) {
            Screens.click(item(shown(list.findViewById(R.id.viewpager), name)));
        }
        Screens.click(list, R.id.confirm_btn);
        back(editor, list);
    }

    /**
     * Every stored note with this exact title; an empty list means nothing was stored.
     */
    private List<JsonObject> footprints(String title) {
        return server.state.where("footprints", "fm_title", title);
    }

    @Test
    public void aTravelNoteIsPublishedWithItsPicturesAndShowsInTheFeedAndOnMyPage() throws IOException {
        // Two sections are built: the first with two pictures, dates, a place and tags; the second
        // with one picture, dates and tags but no place.
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        writeHeader(editor, "西湖两日");
        addSection(editor, picture("a1.jpg"), picture("a2.jpg"));
        dates(editor, 1, 1, 2);
        place(editor, 1, "西湖风景名胜区 龙井路1号");
        tags(editor, 1, "逛夜市", "断桥残雪");
        addSection(editor, picture("b1.jpg"));
        dates(editor, 2, 3, 3);
        tags(editor, 2, "吃小吃", "醋鱼");
        // The channel field must be tapped before channels() looks for the screen it starts.
        Screens.click(editor, R.id.ll_channel);
        channels(editor, "自然", "美食");

        // Publishing from the menu uploads the pictures and sends the note; the editor finishes
        // only on success.
        Screens.click(editor, R.id.menu_next_step);
        Screens.waitFor(editor::isFinishing);
        assertEquals("发布成功", Screens.toast());

        JsonObject fm = footprints("西湖两日").get(0);
        assertEquals("Y", fm.get("valid").getAsString());
        assertEquals("Y", fm.get("fm_open").getAsString());
        assertEquals("自然_美食", fm.get("fm_channel").getAsString());
        // The cost typed as 300.5 in the header reads back as 300 here.
        assertEquals(300, fm.get("fm_cost").getAsInt());
        assertEquals("杭州市", fm.get("fm_addr").getAsString());
        // The sections cover days 1 to 2 and day 3, so counting the days from 1 to 3 inclusively
        // gives 3.
        assertEquals(3, fm.get("fm_days").getAsInt());
        List<JsonObject> stops = server.state.where("footprint_stops", "fm_id", fm.get("fm_id").getAsString());
        assertEquals(2, stops.size());
        // The first section keeps the address of its picked place, while the second, with no
        // place, keeps only the city.
        assertEquals("杭州市西湖区龙井路1号", stops.get(0).get("city_addr").getAsString());
        assertEquals(2, stops.get(0).getAsJsonArray("pic").size());
        assertEquals("杭州市", stops.get(1).get("city_addr").getAsString());
        List<String> tags = new ArrayList<>();
        for (JsonObject tag : server.state.where("footprint_tags", "fm_id", fm.get("fm_id").getAsString())) {
            tags.add(tag.get("tag_name").getAsString() + "/" + tag.get("tag_type").getAsString());
        }
        // Tags come back section by section; the system tags have type A and the custom ones type
        // AC.
        assertEquals(Arrays.asList("逛夜市/A", "断桥残雪/AC", "吃小吃/A", "醋鱼/AC"), tags);
        // the cover and the three pictures were uploaded and are served where the note points
        List<String> pictures = new ArrayList<>();
        pictures.add(fm.get("cover_addr").getAsString());
        for (JsonObject pic : server.state.where("footprint_pics", "fm_id", fm.get("fm_id").getAsString())) {
            pictures.add(pic.get("pic_addr1").getAsString());
        }
        // One cover plus three section pictures gives 4 addresses.
        assertEquals(4, pictures.size());
        for (String url : pictures) {
            assertTrue(url, url.startsWith(StubServer.HOST + "/yoyogo/"));
            // Each address must be the server host plus a key under which the stub server holds an
            // uploaded file.
            assertTrue(url, server.files.containsKey(url.substring(StubServer.HOST.length())));
        }

        MainActivity main = Screens.launch(MainActivity.class);
        // Clock advanced so the home feed's loading can finish before its texts are read.
        Screens.advance(3000);
        Screens.waitFor(() -> Screens.texts(main).contains("西湖两日"));
        Screens.click(main, R.id.nav_me);
        // The profile opens from the user icon inside the fragment tagged MeFragment, so that
        // fragment's view must exist after the tab tap.
        Screens.click(main.getSupportFragmentManager().findFragmentByTag("MeFragment").getView().findViewById(R.id.user_icon));
        PersonalHomePageActivity me = follow(PersonalHomePageActivity.class);
        Screens.waitFor(() -> Screens.texts(me).contains("西湖两日"));
    }

    @Test
    public void aNoteWithoutTitleOrCostOrWithASectionMissingItsDatesIsRefused() throws IOException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        // Empty title, but a cost and a cover are set, so the title check is the first one to
        // fail.
        writeHeader(editor, "");
        addSection(editor, picture("a1.jpg"));
        dates(editor, 1, 1, 2);
        tags(editor, 1, "逛夜市", "断桥残雪");
        Screens.click(editor, R.id.menu_next_step);
        assertEquals("标题不能为空", Screens.toast());

        ((EditText) editor.findViewById(R.id.et_title)).setText("西湖两日");
        // The second section gets tags but no dates, so the date checks come next.
        addSection(editor, picture("b1.jpg"));
        tags(editor, 2, "吃小吃", "醋鱼");
        Screens.click(editor, R.id.menu_next_step);
        // The end date is checked before the start date: with neither set, the end-date toast
        // comes first.
        assertEquals("结束日期不能为空", Screens.toast());
        Screens.click(row(editor, 2).findViewById(R.id.tv_time_end));
        chooseDate(2024, 5, 3);
        Screens.click(editor, R.id.menu_next_step);
        assertEquals("开始日期不能为空", Screens.toast());
        Screens.click(row(editor, 2).findViewById(R.id.tv_time_start));
        chooseDate(2024, 5, 3);
        ((EditText) editor.findViewById(R.id.et_cost)).setText(".");
        Screens.click(editor, R.id.menu_next_step);
        assertEquals("消费不能为空", Screens.toast());
        // Nothing was stored, and the editor stays open after every refusal.
        assertTrue(footprints("西湖两日").isEmpty());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void aPictureThatIsGoneIsReportedAndTheNoteIsNotSent() throws IOException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        writeHeader(editor, "西湖两日");
        File section = picture("a1.jpg");
        addSection(editor, section);
        dates(editor, 1, 1, 2);
        tags(editor, 1, "逛夜市", "断桥残雪");
        // the section's picture, then also the cover, is gone from the device before publishing
        assertTrue(section.delete());
        Screens.click(editor, R.id.menu_next_step);
        // Waits for the timeout toast, which is shown in place of a success.
        Screens.waitFor(() -> "网络超时,请稍后再试...".equals(Screens.toast()));
        // The progress dialog must be dismissed after the failed upload, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so that the next wait cannot pass on the toast already shown.
        ShadowToast.reset();
        // The cover was written by writeHeader under this name, so deleting it makes the cover
        // fail as well.
        assertTrue(new File(app.getCacheDir(), "cover.jpg").delete());
        Screens.click(editor, R.id.menu_next_step);
        Screens.waitFor(() -> "网络超时,请稍后再试...".equals(Screens.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(footprints("西湖两日").isEmpty());
        assertFalse(editor.isFinishing());
    }

    /**
     * Counts the pictures in the section's inner list.
     */
    private static int pictures(ReleaseYoJiActivity editor, int section) {
        return Screens.count(row(editor, section).findViewById(R.id.recyclerView_inner));
    }

    @Test
    public void picturesLandInTheSectionTheyAreAddedTo() throws IOException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        // the cover picker is left without a pick
        Screens.click(editor, R.id.tv_add_cover);
        // The cover picker is answered as cancelled with no data, and the editor must survive it.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        addSection(editor, picture("a1.jpg"), picture("a2.jpg"));
        addSection(editor, picture("b1.jpg"));
        // the first section is edited last, then one is added
        tags(editor, 1, "逛夜市", "断桥残雪");
        addSection(editor, picture("c1.jpg"), picture("c2.jpg"), picture("c3.jpg"));
        assertEquals(2, pictures(editor, 1));
        assertEquals(1, pictures(editor, 2));
        assertEquals(3, pictures(editor, 3));
    }

    @Test
    public void theBackButtonKeepsTheNoteAsADraftThatIsNotInTheFeed() throws IOException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        writeHeader(editor, "草稿里的西湖");
        addSection(editor, picture("a1.jpg"));
        dates(editor, 1, 1, 2);
        tags(editor, 1, "逛夜市", "断桥残雪");

        // Back on an unsaved note asks whether to save it as a draft instead of closing.
        Screens.click(editor.findViewById(R.id.back_icon));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("数据未保存,是否保存到草稿箱?"));
        // Choosing save stores the note and finishes the editor.
        Screens.click(shown(ask.getWindow().getDecorView(), "保存"));
        Screens.waitFor(editor::isFinishing);
        assertEquals("已保存到草稿箱", Screens.toast());

        JsonObject fm = footprints("草稿里的西湖").get(0);
        // A draft is stored with valid C, where a published note has Y.
        assertEquals("C", fm.get("valid").getAsString());
        MainActivity main = Screens.launch(MainActivity.class);
        // Clock advanced and the queue settled before checking, so the absence in the feed is not
        // just unfinished loading.
        Screens.advance(3000);
        Screens.settle();
        assertTrue(!Screens.texts(main).contains("草稿里的西湖"));
    }

    @Test
    public void systemTagsAreChosenByGroupAndACustomTagIsAdded() throws IOException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        addSection(editor, picture("a1.jpg"));
        tags(editor, 1, "逛夜市", "断桥残雪");
        // The section shows the chosen tags in the order they were picked.
        List<String> shownTags = Screens.texts(row(editor, 1).findViewById(R.id.tag_flowLayout));
        assertEquals(Arrays.asList("逛夜市", "断桥残雪"), shownTags);

        // opened again, the chosen ones are ticked (the custom one in the first group); a tag of
        // the first group is added
        Screens.click(row(editor, 1).findViewById(R.id.view_label));
        LabelActivity labels = open(editor, LabelActivity.class);
        ViewPager groups = labels.findViewById(R.id.viewpager_one);
        Screens.waitFor(() -> groups.getChildCount() > 1);
        // A tag from the first group is added to the earlier choice.
        Screens.click(tag(shown(groups.getChildAt(0), "爬山")));
        Screens.click(labels, R.id.btn_confirm);
        back(editor, labels);
        // After the second confirm the new tag comes first, followed by the custom tag and then
        // the earlier system tag.
        assertEquals(Arrays.asList("爬山", "断桥残雪", "逛夜市"),
                Screens.texts(row(editor, 1).findViewById(R.id.tag_flowLayout)));

        // a tag of my own in the third pager comes back as one group, over both pages of groups
        Screens.click(row(editor, 1).findViewById(R.id.view_label));
        LabelActivity third = open(editor, LabelActivity.class);
        ViewPager mine = third.findViewById(R.id.viewPager_third);
        Screens.waitFor(() -> mine.getChildCount() > 0);
        // The third pager has its own plus tag that opens the custom tag dialog.
        Screens.click(tag(shown(mine, third.getString(R.string.str_lable_plus))));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_label)).setText("看海");
        Screens.click(add.findViewById(R.id.btn_confirm));
        Screens.click(tag(shown(mine, "看海")));
        Screens.click(third, R.id.btn_confirm);
        back(editor, third);
        Screens.click(row(editor, 1).findViewById(R.id.view_label));
        LabelActivity again = open(editor, LabelActivity.class);
        Screens.waitFor(() -> ((ViewPager) again.findViewById(R.id.viewPager_third)).getChildCount() > 0);
        // The indicator of the third pager has one dot, meaning the custom tags fit in one group.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ll_indicate_third)).getChildCount());
    }

    @Test
    public void atMostFiveChannelsAreChosenOverTheirPages() throws InterruptedException {
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        Screens.click(editor, R.id.ll_channel);
        // Confirming without any choice must still finish the screen.
        ChannelListActivity none = open(editor, ChannelListActivity.class);
        Screens.click(none, R.id.confirm_btn);
        back(editor, none);
        // With no channel chosen, the prompt view stays shown.
        assertTrue(editor.findViewById(R.id.dt_gochennel).isShown());

        // Real time passes before the second tap, as in addSection.
        Thread.sleep(1100);
        Screens.click(editor, R.id.ll_channel);
        ChannelListActivity list = open(editor, ChannelListActivity.class);
        ViewPager pages = list.findViewById(R.id.viewpager);
        Screens.waitFor(() -> pages.getChildCount() == 2);
        for (String name : new String[]{"自然", "美食", "城市", "人文", "滑雪"}) {
            Screens.click(item(shown(pages, name)));
        }
        // A sixth channel is refused with a toast and is not added.
        Screens.click(item(shown(pages, "周末游")));
        assertEquals("最多选择5个标签", Screens.toast());
        Screens.click(list, R.id.confirm_btn);
        back(editor, list);
        // Only the first five are kept, in the order they were picked.
        assertEquals(Arrays.asList("自然", "美食", "城市", "人文", "滑雪"),
                Screens.texts(editor.findViewById(R.id.tag_flowLayout)));
    }

    @Test
    public void channelsPickedBeforeTurningToALaterPageAreKept() {
        // Twenty copies of the first channel with ids 100 to 119 and numbered names make the
        // channel list span more pages.
        for (int i = 0; i < 20; i++) {
            JsonObject channel = server.state.list("channels").get(0).deepCopy();
            channel.addProperty("channel_id", 100 + i);
            channel.addProperty("channelName", "频道" + i);
            server.state.list("channels").add(channel);
        }
        ReleaseYoJiActivity editor = openTravelNoteEditor();
        Screens.click(editor, R.id.ll_channel);
        ChannelListActivity list = open(editor, ChannelListActivity.class);
        ViewPager pages = list.findViewById(R.id.viewpager);
        Screens.waitFor(() -> pages.getChildCount() == 2);
        Screens.click(item(shown(pages, "自然")));
        // Turning to page 1 creates a third pager child, and the pick made on the first page must
        // survive it.
        pages.setCurrentItem(1, false);
        Screens.waitFor(() -> pages.getChildCount() == 3);
        Screens.click(list, R.id.confirm_btn);
        back(editor, list);
        assertEquals(Arrays.asList("自然"), Screens.texts(editor.findViewById(R.id.tag_flowLayout)));
    }

    /** The post editor with a title, placed at the temple picked from the nearby places. */
    private ReleaseYoXiuActivity openPostAtLingyinTemple() {
        // The title is set before the place is picked; openPostEditor has already waited for the
        // city tag.
        ReleaseYoXiuActivity post = openPostEditor();
        ((EditText) post.findViewById(R.id.ed_title)).setText("灵隐寺的早晨");
        Screens.click(post, R.id.dt_golocation);
        LocationActivity location = open(post, LocationActivity.class);
        // Waits until the nearby search lists the temple before it is looked up.
        Screens.waitFor(() -> Screens.texts(location).contains("灵隐寺 灵隐路法云弄1号"));
        Screens.click(item(shown(location.findViewById(R.id.search_recyclerView), "灵隐寺 灵隐路法云弄1号")));
        back(post, location);
        return post;
    }

    /** The camera's photo, through the edit page, opens the post editor. */
    private ReleaseYoXiuActivity openPostEditor() {
        // A fake camera activity with an image-capture filter, so the capture intent resolves to
        // an activity in the shadow package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.nav_cam);
        BianjiActivity edit = follow(BianjiActivity.class);
        // The edit screen asks the camera for a photo; it is answered with a 40x30 bitmap in the
        // data extra.
        Intent photo = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(photo, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // fan1 moves on from the edit screen to the post editor.
        Screens.click(edit, R.id.fan1);
        ReleaseYoXiuActivity post = follow(ReleaseYoXiuActivity.class);
        // the located city comes in as the first channel tag
        Screens.waitFor(() -> Screens.texts(post.findViewById(R.id.tag_flowLayout)).contains("杭州市"));
        return post;
    }

    private void choosePrivate(Activity editor, int id) {
        Screens.click(editor, id);
        // The privacy choices appear in the latest popup window opened by the click.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Screens.click(popup.getContentView().findViewById(R.id.tv_private));
        // The field must then show the private label.
        assertEquals("私密", ((TextView) editor.findViewById(id)).getText().toString());
    }

    /**
     * Every stored post whose record text equals the given one.
     */
    private List<JsonObject> posts(String text) {
        return server.state.where("posts", "st_record", text);
    }

    @Test
    public void aPostFromThePhotoIsPublishedWithItsPlaceChannelsAndPrivacy() {
        ReleaseYoXiuActivity post = openPostAtLingyinTemple();
        // The picked place shows as city, district and street, without the place name.
        assertEquals("杭州市西湖区灵隐路法云弄1号", ((TextView) post.findViewById(R.id.dt_golocation)).getText().toString());
        Screens.click(post, R.id.ll_channel);
        channels(post, "自然", "人文");
        choosePrivate(post, R.id.dt_show);

        Screens.click(post, R.id.menu_fabu);
        Screens.waitFor(post::isFinishing);
        assertEquals("发布成功", Screens.toast());
        JsonObject st = posts("灵隐寺的早晨").get(0);
        assertEquals("Y", st.get("valid").getAsString());
        // The private choice is stored as st_open N.
        assertEquals("N", st.get("st_open").getAsString());
        assertEquals("P", st.get("st_type").getAsString());
        assertEquals("杭州市", st.get("city").getAsString());
        assertEquals("杭州市西湖区灵隐路法云弄1号", st.get("st_addr").getAsString());
        // Compared as sets, since the order of the joined channels is not checked.
        assertEquals(new HashSet<>(Arrays.asList("自然", "人文")),
                new HashSet<>(Arrays.asList(st.get("st_channel").getAsString().split("_"))));
        // The latitude comes from the device standing set in setUp, about 30.24.
        assertTrue(st.get("lat").getAsDouble() > 30);
        // The photo must have been uploaded, with its address pointing at a file the stub server
        // holds.
        String media = st.get("save_addr").getAsString();
        assertTrue(media, server.files.containsKey(media.substring(StubServer.HOST.length())));
    }

    @Test
    public void aPostIsPublishedPublicAfterARefusedDraftAndAPhotoThatIsGoneIsReported() throws IOException {
        ReleaseYoXiuActivity post = openPostAtLingyinTemple();
        // without the city tag there is no channel: the draft is refused
        Screens.click(tag(shown(post.findViewById(R.id.tag_flowLayout), "杭州市")));
        Screens.click(post.findViewById(R.id.back_icon));
        Screens.click(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
        // Saving a draft without a channel is refused with a toast.
        assertEquals("请选择频道", Screens.toast());
        Screens.click(post, R.id.ll_channel);
        channels(post, "自然");

        // The photo path the editor got in its intent is deleted, so the upload fails.
        assertTrue(new File(post.getIntent().getStringExtra("path")).delete());
        Screens.click(post, R.id.menu_fabu);
        Screens.waitFor(() -> "封面上传失败,请稍后再试".equals(Screens.toast()));
        // The progress dialog must be dismissed after the failed upload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(posts("灵隐寺的早晨").isEmpty());

        // A new photo from the album replaces the deleted one, and publishing then succeeds.
        Screens.click(post, R.id.album_img);
        pick(post, picture("lingyin.jpg"));
        Screens.click(post, R.id.menu_fabu);
        Screens.waitFor(post::isFinishing);
        assertEquals("Y", posts("灵隐寺的早晨").get(0).get("valid").getAsString());
    }

    @Test
    public void aPostAtACreatedAddressIsKeptAsADraftWithItsChannelsAndPrivacy() {
        ReleaseYoXiuActivity post = openPostEditor();
        ((EditText) post.findViewById(R.id.ed_title)).setText("我家的小院");
        Screens.click(post, R.id.dt_golocation);
        LocationActivity location = open(post, LocationActivity.class);
        // Waits for the entry that offers to create an address.
        Screens.waitFor(() -> Screens.texts(location).contains("创建您的专属地址"));
        // The click goes to the parent of that text, the view that takes it.
        Screens.click((View) location.findViewById(R.id.dt_create_addr).getParent());
        CreateAddressActivity create = open(location, CreateAddressActivity.class);
        ((EditText) create.findViewById(R.id.location_name_et)).setText("小院");
        ((EditText) create.findViewById(R.id.location_detail)).setText("东四北大街1号");
        // Finishing with a name and detail but no region is refused.
        Screens.click(create, R.id.menu_finish);
        assertEquals("请填写地区和详细地址", Screens.toast());
        Screens.click(create, R.id.ll_choice_city);
        AlertDialog region = ShadowAlertDialog.getLatestAlertDialog();
        // The region dialog is confirmed as it first appears, and the screen shows the region it
        // then holds.
        Screens.click(region.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("北京市 北京市 东城区", ((TextView) create.findViewById(R.id.city_name)).getText().toString());
        Screens.click(create, R.id.ll_location_type);
        Dialog types = ShadowDialog.getLatestDialog();
        tapRow(types.getWindow().getDecorView(), "住宿服务");
        assertEquals("住宿服务", ((TextView) create.findViewById(R.id.location_type)).getText().toString());
        Screens.click(create, R.id.menu_finish);
        // Results go back one level at a time: the address screen to the place screen, then the
        // place screen to the post.
        back(location, create);
        back(post, location);
        // The created address shows as the region followed by the detail.
        assertEquals("北京市 北京市 东城区东四北大街1号", ((TextView) post.findViewById(R.id.dt_golocation)).getText().toString());
        Screens.click(post, R.id.ll_channel);
        channels(post, "美食");
        choosePrivate(post, R.id.dt_show);

        Screens.click(post.findViewById(R.id.back_icon));
        Dialog ask = ShadowDialog.getLatestDialog();
        Screens.click(shown(ask.getWindow().getDecorView(), "保存"));
        Screens.waitFor(post::isFinishing);
        assertEquals("已保存到草稿箱", Screens.toast());
        JsonObject st = posts("我家的小院").get(0);
        assertEquals("C", st.get("valid").getAsString());
        assertEquals("N", st.get("st_open").getAsString());
        assertEquals("美食", st.get("st_channel").getAsString());
        assertEquals("北京市", st.get("city").getAsString());
    }

    @Test
    public void placesAreListedNearbyByKeywordAndAfterLocatingAgain() {
        ReleaseYoXiuActivity post = openPostEditor();
        Screens.click(post, R.id.dt_golocation);
        ShadowActivity.IntentForResult request = shadowOf(post).getNextStartedActivityForResult();
        // Built through a controller instead of Screens, so the screen can be paused and stopped
        // at the end.
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, request.intent).setup();
        LocationActivity location = screen.get();
        RecyclerView places = location.findViewById(R.id.search_recyclerView);
        Screens.waitFor(() -> Screens.texts(location).contains("西湖风景名胜区 龙井路1号"));
        // The located address is shown before any search.
        assertEquals("浙江省杭州市西湖区龙井路1号", ((TextView) location.findViewById(R.id.tv_location)).getText().toString());
        // A place far away is not among the nearby results.
        assertTrue(!Screens.texts(places).contains("外滩 中山东一路"));

        Screens.click(location, R.id.search_icon);
        // The search icon refuses an empty keyword with a toast.
        assertEquals("还未输入内容", Screens.toast());
        ((EditText) location.findViewById(R.id.clearEdText)).setText("外滩");
        // the keyboard's search key
        ((EditText) location.findViewById(R.id.clearEdText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> !Screens.texts(places).contains("西湖风景名胜区 龙井路1号"));
        // A keyword search lists the matches followed by an entry offering to create an address
        // under that keyword.
        assertEquals(Arrays.asList("外滩 中山东一路", "创建您的专属地址:外滩"), Screens.texts(places));

        // the device has moved to Chengdu
        Screens.standAt(30.6598, 104.0633);
        // Locating again must replace the list with places near the new position.
        Screens.click(location, R.id.location_again);
        Screens.waitFor(() -> Screens.texts(places).contains("宽窄巷子 金河路口宽窄巷子"));
        assertTrue(((TextView) location.findViewById(R.id.tv_location)).getText().toString().startsWith("四川省成都市"));
        // The list keeps a single item decoration after locating again, instead of adding one
        // more.
        assertEquals(1, places.getItemDecorationCount());
        Screens.click(item(shown(places, "春熙路 春熙路")));
        back(post, location);
        // Picking a place from the new list gives the post that place's address.
        assertEquals("成都市锦江区春熙路", ((TextView) post.findViewById(R.id.dt_golocation)).getText().toString());
        screen.pause().stop();
        // After pause and stop, the soft keyboard opened by the search field must be hidden.
        assertFalse(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}

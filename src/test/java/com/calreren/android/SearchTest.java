/*
 * Robolectric tests of the search screen, reached from the home feed's search entry and run
 * against a fresh stub server with seed user 1 signed in. Most tests open the screen through
 * openSearch, type terms through search, and then check the hot and history tag layouts, the
 * result adapter's data and the server's recorded state. Each openSearch launches a new
 * MainActivity and follows the intent it starts, so opening a second SearchActivity shows what
 * history was saved by earlier searches.
 */
package com.calreren.android;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.function.meipai.ui.MeiPaiDetailActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.SearchActivity;
import com.calreren.android.utils.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;
import backend.routes.SearchRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = Screens.server();
        Screens.signIn(server, 1);
        SPUtil.put(app, "shared_preferences_welcome", false);
    }

    // --- jobs ---

    @Test
    public void openingSearchShowsHotTermsAndMyHistoryNewestFirst() {
        SearchActivity search = openSearch();
        // The hot terms come from the server's getHotSearch route, and history starts empty for
        // every test.
        assertEquals(Arrays.asList("西湖", "鼓浪屿", "故宫", "火锅"), tags(search, R.id.id_flowlayout_hot));
        assertTrue(tags(search, R.id.id_flowlayout_history).isEmpty());
        search(search, "故宫");
        search(search, "成都");

        // A newly opened screen reads the saved history newest first, so 成都, the last term
        // searched, comes before 故宫.
        SearchActivity again = openSearch();
        assertEquals(Arrays.asList("成都", "故宫"), tags(again, R.id.id_flowlayout_history));
    }

    @Test
    public void searchesPostsAndFootprintsByKeywordOpensAndLikesAResult() {
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.search_recyclerView);
        search(search, "西湖");
        // Results arrive asynchronously, so the test waits for rows; once they show, the hot and
        // history panel is hidden.
        Screens.waitFor(() -> count(results) > 0);
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history_hot).getVisibility());
        List<IndexRecommendMeiPaiBean> posts = data(results);
        assertEquals(3, posts.size());
        for (IndexRecommendMeiPaiBean post : posts) {
            // A post counts as a match if the keyword appears in either its record text or its
            // address.
            assertTrue(post.getSt_record() + " " + post.getSt_addr(), (post.getSt_record() + post.getSt_addr()).contains("西湖"));
        }

        String stId = posts.get(0).getSt_id();
        // The like label must read 1 afterwards, and the server must hold a like of type B by user
        // 1 on that post's st_id.
        Screens.click(Screens.row(results, 0).findViewById(R.id.dt_like));
        assertEquals("1", ((TextView) Screens.row(results, 0).findViewById(R.id.dt_like)).getText().toString());
        assertTrue(server.state.where("likes", "target_id", stId).stream()
                .anyMatch(l -> "B".equals(l.get("type").getAsString()) && l.get("user_id").getAsInt() == 1));
        // Tapping the row itself, not the like button, starts the detail screen with the post id
        // as the person_meipai_id extra.
        Screens.click(Screens.row(results, 0));
        MeiPaiDetailActivity detail = Screens.follow(MeiPaiDetailActivity.class);
        assertEquals(stId, detail.getIntent().getStringExtra("person_meipai_id"));

        // The type popup switches the search to footprints, and the type label changes to match.
        Screens.click(search, R.id.ll_search_type);
        Screens.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_search_type_zuji));
        assertEquals("yo记", ((TextView) search.findViewById(R.id.tv_index_search_type_desc)).getText().toString());
        search(search, "成都");
        // The adapter still holds post results until the footprint response replaces them, so the
        // wait checks the element type instead of the count.
        Screens.waitFor(() -> results.getAdapter() != null && !(data(results).get(0) instanceof IndexRecommendMeiPaiBean));
        List<IndexRecommendZujiBean> footprints = data(results);
        // Getting fewer footprints than the server holds shows the keyword really filtered them.
        assertTrue(footprints.size() < server.state.list("footprints").size());
        for (IndexRecommendZujiBean fm : footprints) {
            assertTrue(fm.getFm_title(), server.state.find("footprints", "fm_id", fm.getFm_id()).toString().contains("成都"));
        }

        // A term with no matches empties the list, and the decoration count still being 1 shows
        // that repeated searches add no extra item decorations.
        search(search, "火星");
        Screens.waitFor(() -> count(results) == 0);
        assertEquals(1, results.getItemDecorationCount());
    }

    @Test
    public void historyKeepsTheLatestTermFirstAcrossRestartsFillsTheBoxAndClears() {
        SearchActivity search = openSearch();
        search(search, "故宫");
        search(search, "成都");
        // Searching 故宫 again moves it to the front without adding a duplicate, giving 故宫, 成都.
        search(search, "故宫");
        search.finish();

        SearchActivity again = openSearch();
        assertEquals(Arrays.asList("故宫", "成都"), tags(again, R.id.id_flowlayout_history));
        TagFlowLayout history = again.findViewById(R.id.id_flowlayout_history);
        // Child 1 is 成都. Tapping it fills the box but runs no search, so the panel stays visible
        // while the term still moves to the front of the saved history.
        Screens.click(history.getChildAt(1));
        assertEquals("成都", ((EditText) again.findViewById(R.id.clearEdText)).getText().toString());
        assertEquals("a history term only fills the box", View.VISIBLE, again.findViewById(R.id.ll_search_history_hot).getVisibility());
        assertEquals(Arrays.asList("成都", "故宫"), tags(openSearch(), R.id.id_flowlayout_history));

        // Clearing empties both the open screen's tags and the saved history that a new screen
        // reads.
        Screens.click(again, R.id.clear_btn);
        assertEquals("清空成功", Screens.toast());
        assertTrue(tags(again, R.id.id_flowlayout_history).isEmpty());
        assertTrue(tags(openSearch(), R.id.id_flowlayout_history).isEmpty());
    }

    // --- rules and error paths ---

    @Test
    public void historyIsShownWhenTheHotTermsFailToLoad() {
        search(openSearch(), "故宫");
        // Makes the hot-term request fail with a 500, whose message the screen shows as a toast.
        // The finally block registers the normal search handlers again.
        server.on("getHotSearch", req -> {
            throw new StubServer.ApiError(500, "服务器繁忙");
        });
        try {
            // openSearch is not used here, because it waits for hot tags that never arrive and
            // would fail after five seconds.
            MainActivity main = Screens.launch(MainActivity.class);
            Screens.click(main, R.id.top_search);
            SearchActivity search = Screens.follow(SearchActivity.class);
            Screens.waitFor(() -> "服务器繁忙".equals(Screens.toast()));
            assertEquals(Arrays.asList("故宫"), tags(search, R.id.id_flowlayout_history));
            assertTrue(tags(search, R.id.id_flowlayout_hot).isEmpty());
        } finally {
            SearchRoutes.register(server);
        }
    }

    @Test
    public void anEmptyTermIsNotSearched() {
        SearchActivity search = openSearch();
        // A term of only spaces counts as empty: the input tip toast shows and nothing is added to
        // history.
        search(search, "   ");
        assertEquals(search.getString(R.string.str_search_input_tips), Screens.toast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_history_hot).getVisibility());
        assertTrue(tags(openSearch(), R.id.id_flowlayout_history).isEmpty());
    }

    @Test
    public void cancelClosesTheScreenWhileTheBoxIsFocused() {
        SearchActivity search = openSearch();
        // Giving the box focus makes the cancel button visible, and clicking it finishes the
        // activity.
        search.findViewById(R.id.clearEdText).requestFocus();
        assertEquals(View.VISIBLE, search.findViewById(R.id.cancle_btn).getVisibility());
        Screens.click(search, R.id.cancle_btn);
        assertTrue(search.isFinishing());
    }

    // --- helpers ---

    /** The home feed's search entry. */
    private SearchActivity openSearch() {
        MainActivity main = Screens.launch(MainActivity.class);
        Screens.click(main, R.id.top_search);
        SearchActivity search = Screens.follow(SearchActivity.class);
        // Waiting for the hot tags means the screen's first request has completed before a test
        // acts on it.
        Screens.waitFor(() -> ((TagFlowLayout) search.findViewById(R.id.id_flowlayout_hot)).getChildCount() > 0);
        return search;
    }

    /** Types the term and presses the keyboard's search key. */
    private static void search(SearchActivity search, String term) {
        EditText box = search.findViewById(R.id.clearEdText);
        box.setText(term);
        // Firing the editor action directly stands in for pressing the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
    }

    private static List<String> tags(SearchActivity search, int id) {
        TagFlowLayout layout = search.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        // The cast assumes a BaseQuickAdapter, and the element type is unchecked, so a wrong T
        // fails with a ClassCastException only when an element is used.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static int count(RecyclerView list) {
        // Before the first results arrive the list has no adapter, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

}

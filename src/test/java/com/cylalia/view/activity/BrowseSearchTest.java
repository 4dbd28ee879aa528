/*
 * Drives the search screen and its result list against the test shop server. Searches are typed
 * into the search field and fired with the keyboard's search action. The history is then read back
 * through SearchHistoryDao, and the is_rent parameter each list request sent is read from the
 * server's log. The history test relies on every search finishing the search screen, so it starts
 * a fresh screen before each step that reads the history.
 */
package com.cylalia.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.database.SearchHistoryDao;
import com.cylalia.database.SearchRecord;
import com.cylalia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {

    /**
     * Fires the keyboard's search action as a user would, then returns the activity that action
     * started. The result is null when nothing was started, which is what happens for an empty
     * keyword.
     */
    private static Intent search(SearchActivity screen, String keyword) {
        EditText edit = screen.findViewById(R.id.search_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Keeps the order getRecords returns. The asserts show that order puts the newest search first
     * and moves a repeated keyword to the front instead of adding it twice.
     */
    private static List<String> history() {
        List<String> list = new ArrayList<>();
        for (SearchRecord record : SearchHistoryDao.getRecords(RuntimeEnvironment.getApplication())) {
            list.add(record.getContent());
        }
        return list;
    }

    /**
     * Reads only the rows the RecyclerView has laid out. Children without a goods_description view
     * are skipped, so the list of names can be shorter than the child count.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.goods_description);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The is_rent the last search sent, from the shop server's log. */
    private static String lastIsRent() throws Exception {
        // The log lies next to the hosts file named by the jdk.net.hosts.file system property. It
        // is scanned from the end, so the newest /api/search request wins. The regex keeps the
        // single digit after is_rent=; if a line had no such parameter, replaceAll would return
        // the whole line unchanged.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("server.log"), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("/api/search ")) {
                return lines.get(i).replaceAll(".*is_rent=(\\d).*", "$1");
            }
        }
        throw new AssertionError("no search reached the server");
    }

    @Test
    public void searchesAreKeptInTheHistoryWhichOpensThemAgainAndCanBeCleared() {
        SearchActivity screen = Host.start(SearchActivity.class);
        // With no saved searches the history block stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.history_ll).getVisibility());
        assertNull(search(screen, ""));
        // An empty keyword starts nothing and only shows a toast.
        assertEquals(screen.getString(R.string.un_input_keyword), ShadowToast.getTextOfLatestToast());

        Intent results = search(screen, "珍珠");
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("珍珠", results.getStringExtra("category_material_keyword"));
        // The search screen finishes after opening the results, so each later search needs a
        // freshly started screen.
        assertTrue(screen.isFinishing());
        screen = Host.start(SearchActivity.class);
        search(screen, "项链");
        // "项链" was searched last, so it comes first.
        assertEquals(List.of("项链", "珍珠"), history());

        screen = Host.start(SearchActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_ll).getVisibility());
        ViewGroup tags = screen.findViewById(R.id.single_click_flow_layout);
        assertEquals(2, tags.getChildCount());
        // Tapping a history tag searches again, which moves that keyword back to the front of the
        // history.
        Host.tap(tags, "珍珠");
        assertEquals("珍珠", shadowOf(screen).getNextStartedActivity().getStringExtra("category_material_keyword"));
        assertEquals(List.of("珍珠", "项链"), history());

        screen = Host.start(SearchActivity.class);
        screen.findViewById(R.id.clear_hoistory).performClick();
        // Clearing asks for confirmation first, and the history is cleared only after the dialog's
        // confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        // The wait lets the clearing and the refresh of the screen run before the history and the
        // views are checked.
        Host.pass(500);
        assertEquals(List.of(), history());
        assertEquals(View.GONE, screen.findViewById(R.id.history_ll).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.single_click_flow_layout)).getChildCount());
    }

    @Test
    public void resultsOpenTheirGoodsAndTheSwitchChangesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("category_material_keyword", "珍珠");
        SearchResultActivity screen = Host.start(intent);
        // The wait lets the search request reach the server and the list fill in.
        Host.pass(1500);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        List<String> names = names(list);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(List.of("天然淡水珍珠锁骨链", "巴洛克珍珠吊坠项链", "珍珠耳钉")));
        // The first list is requested with is_rent=1.
        assertEquals("1", lastIsRent());

        list.getChildAt(names.indexOf("珍珠耳钉")).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods detail is opened with the tapped goods' id from the result data, not with the
        // keyword.
        assertEquals("302", detail.getStringExtra("shop_id"));

        // the grid/list switch is the last tab of the menu: each tap asks for the other kind of list
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Host.pass(1500);
        // One tap switches the request to is_rent=0, and a second tap switches it back to 1, with
        // the same three goods shown again.
        assertEquals("0", lastIsRent());
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Host.pass(1500);
        assertEquals("1", lastIsRent());
        assertEquals(3, names(list).size());

        // a like needs a signed-in user
        list.getChildAt(0).findViewById(R.id.is_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

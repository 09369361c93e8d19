/*
 * Tests the community tab of MainTabActivity against the stub server: asking a question through
 * WendaEditActivity, the banner, the paged Q&A list and pull-to-refresh. openCommunity opens the
 * main screen, switches to the community tab and waits until the tab's list has rows. Login state
 * comes from the session key in SharedPreferenceUtil; with an empty key the ask button leads to
 * login instead of the editor.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.fragment.CommunityFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** The community tab of MainTabActivity: banner, the Q&A list and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** The community tab, opened as a user does from the main tabs. */
    private static Fragment openCommunity() {
        MainTabActivity main = (MainTabActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        main.findViewById(R.id.btn_tab_community).performClick();
        Screens.run(100);
        // The tab fragment is found by type among the manager's fragments; get() throws if none
        // was added.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        // The list has to show rows before a test may use it.
        Screens.until(() -> ((RecyclerView) tab.getView().findViewById(R.id.home_rv)).getChildCount() > 0);
        return tab;
    }

    @Test
    public void askedQuestionIsStoredAndListedFirstAndOpens() {
        // No session key: the ask button must start LoginActivity.
        SharedPreferenceUtil.setUserSessionKey("");
        Fragment community = openCommunity();
        Activity main = community.getActivity();
        View tab = community.getView();
        tab.findViewById(R.id.wenda_edit_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        tab.findViewById(R.id.wenda_edit_iv).performClick();
        Activity edit = Screens.open(shadowOf(main).getNextStartedActivity());
        assertTrue(edit instanceof WendaEditActivity);
        // Submitting without a title is refused with a toast.
        edit.findViewById(R.id.tv_wenda_submit).performClick();
        assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_wenda_title)).setText("版式网格怎么用？");
        ((EditText) edit.findViewById(R.id.edit_wenda_content)).setText("栏数怎么定");
        edit.findViewById(R.id.tv_wenda_submit).performClick();
        // A successful submit closes the editor; the stub stores the content along with user id
        // 1002 of the seed session.
        assertTrue(Screens.until(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> wenda = StubServer.get().records("wenda");
        JsonObject asked = wenda.get(wenda.size() - 1);
        assertEquals("栏数怎么定", asked.get("content").getAsString());
        assertEquals(1002, asked.get("userId").getAsInt());

        // The posted WendaAddModel reloads the list, newest first.
        RecyclerView rv = tab.findViewById(R.id.home_rv);
        // The list reloads and the new question is in the top row.
        assertTrue(Screens.until(() -> rv.getChildCount() > 0 && Screens.texts(rv.getChildAt(0)).contains("版式网格怎么用？")));
        View first = rv.getChildAt(0);
        first.findViewById(R.id.home_article_root_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens DetailWebViewActivity with the stored id and item type 2.
        assertEquals(asked.get("id").getAsInt(), detail.getIntExtra("ITEM_ID", 0));
        assertEquals(2, detail.getIntExtra("ITEM_TYPE", 0));
    }

    @Test
    public void bannerAndPagesLoadAndPullReloadsTheFirstPage() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        View tab = openCommunity().getView();
        ViewGroup banner = tab.findViewById(R.id.banner_home);
        // the banner (ad/list 104) comes in its own request
        assertTrue(Screens.until(() -> banner.getVisibility() == View.VISIBLE));
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(1, ad.getIntExtra("ITEM_ID", 0));

        RecyclerView rv = tab.findViewById(R.id.home_rv);
        // The first page has 5 rows; scrolling to the end loads the next page, up to 10 rows or
        // fewer if the stub holds fewer questions.
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() > 5));
        int total = StubServer.get().records("wenda").size();
        assertEquals(Math.min(10, total), rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        Screens.run(200);
        Screens.pull(tab.findViewById(R.id.refreshLayout));
        // Pulling down reloads only the first page, back to 5 rows.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 5));

        // a reload that fails keeps the rows, and the next page is the one after them
        rv.scrollBy(0, 100000);
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == Math.min(10, total)));
        rv.scrollToPosition(0);
        Screens.run(200);
        // Screens.failing makes wendaQueryPage fail during this pull. The rows stay, and the next
        // scroll loads the third page, giving min(15, total) rows with no duplicates.
        Screens.failing("wendaQueryPage", () -> Screens.pull(tab.findViewById(R.id.refreshLayout)));
        rv.scrollBy(0, 100000);
        Screens.run(1000);
        List<List<String>> rows = Screens.rows(rv);
        assertEquals(Math.min(15, total), rows.size());
        assertEquals(rows.size(), new HashSet<>(rows).size());
    }
}

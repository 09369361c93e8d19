/*
 * Exercises SearchActivity against the stub server's search. Before each test the search types are
 * fetched and cached in MMKV under "searchtype", and then the screen is opened. A search is fired
 * by typing into et_search and sending the IME search action. Results fill a ViewPager of
 * fragments, each with a "home_rv" list reached through the pager adapter's getItem. The tests
 * cover the highlighted tip, the overview tab's sections and "more" rows, paging, clearing on a
 * new keyword, and which single hits open a detail screen directly.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.SearchTypeListReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Search: SearchActivity's tabs of SearchItemFragment against the server's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set afresh by openSearch before each test.
     */
    private Activity search;
    private EditText box;

    /** Caches the search types as the launch does (WelcomeActivity), then opens the search. */
    @Before
    public void openSearch() {
        // Screens.call waits for the subscriber's result before the types are stored.
        SearchTypeListReturn types = Screens.call((AppointSubscriber<SearchTypeListReturn> s) -> BaseCom.searchTypeListReturn("", s));
        // Written before the screen is opened, so the tabs are built from the cached types.
        MMKVUtils.INSTANCE.putString("searchtype", JSON.toJSONString(types.getData()));
        search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        box = search.findViewById(R.id.et_search);
    }

    /**
     * Fires the search as the keyboard would. The 1500 ms covers the requests of every tab.
     */
    private void searchFor(String key) {
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.run(1500);
    }

    private RecyclerView tab(int index) {
        ViewPager pager = search.findViewById(R.id.view_pager);
        // Reads the list from the fragment the adapter returns for the index. That fragment's view
        // must already exist.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.home_rv);
    }

    /** The texts of every row of the list. */
    private static List<String> all(RecyclerView list) {
        // Flattens each row's list of texts into one list.
        return Screens.rows(list).stream().flatMap(List::stream).collect(Collectors.toList());
    }

    /**
     * Pops the next activity started through the application, or null if there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchFillsTheOverviewAndTheTabsAndANewKeywordStartsAgain() {
        box.setText("设计");
        TextView tip = search.findViewById(R.id.button_search);
        Spanned tipText = (Spanned) tip.getText();
        ForegroundColorSpan key = tipText.getSpans(0, tipText.length(), ForegroundColorSpan.class)[0];
        assertEquals("搜一搜 设计", tipText.toString());
        // In "搜一搜 设计" the keyword starts after four characters ("搜一搜" plus a space). The span
        // therefore covers 4 to 6, colored #1D89FA.
        assertEquals("4-6 " + Color.parseColor("#1D89FA"), tipText.getSpanStart(key) + "-" + tipText.getSpanEnd(key) + " " + key.getForegroundColor());
        // Tapping the tip runs the search just as the keyboard action does.
        search.findViewById(R.id.container_search_tips).performClick();
        Screens.run(1500);
        assertEquals(List.of("综合", "文章", "图书", "课程", "社区", "开眼", "视频"), Screens.texts(search.findViewById(R.id.magic_indicator)));

        // overview: a section per type with its hits and a "more" row
        List<String> overview = all(tab(0));
        List<String> sections = new ArrayList<>(overview);
        // retainAll keeps only the type names, in the order they appear. The expected list
        // therefore pins both which sections show and their order.
        sections.retainAll(List.of("文章", "图书", "课程", "社区", "开眼", "视频"));
        assertEquals(List.of("文章", "图书", "课程", "社区", "开眼"), sections);
        // Five "查看更多" rows, one for each of the five sections.
        assertEquals(5, overview.stream().filter("查看更多"::equals).count());
        // book rows show the book's name
        assertTrue(overview.containsAll(List.of("写给大家看的设计书", "罗宾", "¥69.00")));
        Screens.row(tab(0), "写给大家看的设计书").findViewById(R.id.book_item_root_rl).performClick();
        assertEquals(1, Screens.opened(BookDetailActivity.class).getIntExtra("bookid", 0));
        Screens.row(tab(0), "包装设计赏析").findViewById(R.id.home_article_root_layout).performClick();
        // Waits before reading the gallery start.
        Screens.run(1000);
        assertTrue(Screens.opened(GalleryActivity.class).getStringExtra("detailinfo").contains("\"eyeItemId\":2"));
        // a section's "more" row switches to its tab
        List<List<String>> rows = Screens.rows(tab(0));
        // Finds the row that is exactly the "图书" header, then walks down to the first row holding
        // "查看更多", which is that section's more row.
        int more = rows.indexOf(List.of("图书"));
        while (!rows.get(more).contains("查看更多")) {
            more++;
        }
        // findViewHolderForAdapterPosition only returns laid-out rows, so the list is scrolled
        // there first.
        tab(0).scrollToPosition(more);
        Screens.run(100);
        tab(0).findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.search_more_tv).performClick();
        Screens.run(200);
        // Index 2 is the "图书" tab in the order 综合, 文章, 图书.
        assertEquals(2, ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());

        // other tabs page until a page comes back empty
        assertEquals(5, tab(2).getAdapter().getItemCount());
        Screens.pullUp(tab(2));
        assertEquals(8, tab(2).getAdapter().getItemCount());
        assertTrue(all(tab(2)).contains("Sketch 界面设计"));
        Screens.pullUp(tab(2));
        assertEquals(8, tab(2).getAdapter().getItemCount());

        // typing hides the results; a new keyword clears every tab and starts from page 1
        box.setText("zzz");
        // Editing the keyword hides the results until a search runs.
        assertEquals(View.GONE, search.findViewById(R.id.result_layout).getVisibility());
        searchFor("zzz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_layout).getVisibility());
        // All seven tabs are cleared for the new keyword.
        for (int i = 0; i < 7; i++) {
            assertEquals(0, tab(i).getAdapter().getItemCount());
        }
        View empty = ((FragmentPagerAdapter) ((ViewPager) search.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        assertTrue(Screens.click(empty, "提需求"));
        Intent feedback = Screens.opened(FeedbackActivity.class);
        // The empty view's request link opens feedback with fromType 1.
        assertEquals(1, feedback.getIntExtra("fromType", 0));
        assertTrue(Screens.texts(Screens.open(feedback).getWindow().getDecorView()).contains("请填写需求描述"));
        searchFor("配色");
        // After an empty search, a new keyword fills the 文章 tab again.
        assertTrue(all(tab(1)).contains("配色工具推荐"));
    }

    @Test
    public void aSingleLettersAndDigitsHitOfAnArticleBookOrVideoOpensIt() {
        // A single article hit opens its web detail directly, with id 10 and type 1.
        searchFor("Figma");
        Intent article = Screens.opened(DetailWebViewActivity.class);
        assertEquals("10 1", article.getIntExtra("ITEM_ID", 0) + " " + article.getIntExtra("ITEM_TYPE", 0));
        searchFor("Sketch");
        assertEquals(9, Screens.opened(BookDetailActivity.class).getIntExtra("bookid", 0));
        searchFor("AE");
        assertTrue(Screens.opened(VideoPlayActivity.class).getStringExtra("videoUrl").endsWith("files/video.mp4"));
        // videos get a section but no "more" row
        assertEquals(List.of("视频", "AE 动效入门"), all(tab(0)));
        // a single course, or a single hit of another keyword, stays in the list
        searchFor("UI");
        // A single course hit starts nothing.
        assertNull(next());
        searchFor("留白");
        // A single hit of this keyword also starts nothing and stays listed in the overview.
        assertNull(next());
        assertTrue(all(tab(0)).contains("海报设计中的留白"));
    }
}

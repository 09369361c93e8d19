/*
 * Exercises the study tab of MainTabActivity and the book-list screens against the stub server, on
 * a tall 360×1600 dp screen. studyTab opens the main screen, taps the study button, waits, and
 * returns the view of the fragment tagged "main_tab_study". The tests read texts, tap rows and
 * "查看更多" links, and read started activities from the application-wide queue. They check which list
 * each header opens, the grid's span sizes, paging with an ad row, and recovery after a failed
 * category load.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The study tab (BookListFragment) and the book lists it opens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudyTest {

    private static View studyTab() {
        MainTabActivity main = (MainTabActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        main.findViewById(R.id.btn_tab_study).performClick();
        // 1500 ms lets the category and article requests finish before the view is read.
        Screens.run(1500);
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_study").getView();
    }

    /**
     * Pops the next started activity, or null if there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps "查看更多" beside the header and returns the screen it starts. */
    private static Intent more(View tab, String header) {
        // Each header has its own more link, so the lookup is limited to the header text's parent
        // row.
        View headerRow = (View) Screens.find(tab, header).getParent();
        headerRow.findViewById(R.id.home_book_tips_right_tv).performClick();
        return next();
    }

    @Test
    public void studyTabShowsCategoriesBannerAndArticlesAndOpensWhatIsTapped() {
        View tab = studyTab();
        List<String> texts = Screens.texts(tab);
        // The first 13 texts fix the order: search hint, two book sections with their books, then
        // 我的书单 and the first article.
        assertEquals(List.of("搜索你想要的", "新书推荐", "查看更多", "图解设计思考", "品牌设计手册", "热门图书", "查看更多",
                "写给大家看的设计书", "配色设计原理", "版式设计原理", "我的书单", "查看更多", "版式设计的四个基本原则"), texts.subList(0, 13));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.banner_home).getVisibility());

        // Tapping a book opens BookDetailActivity with its id (2 here).
        Screens.tap(tab, "配色设计原理");
        Intent book = next();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(2, book.getIntExtra("bookid", 0));
        Screens.tap(tab, "版式设计的四个基本原则");
        Intent article = next();
        assertEquals(DetailWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("ITEM_TYPE", 0));
        // The search button opens SearchActivity.
        tab.findViewById(R.id.homesearchbtn).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());

        // The header text chooses the list: 热门图书 type 1, other categories type 0, 我的书单 the article list.
        Intent hot = more(tab, "热门图书");
        assertEquals(BookListActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(1, hot.getIntExtra("type", -1));
        assertEquals("热门图书", hot.getStringExtra("title"));
        assertEquals(0, more(tab, "新书推荐").getIntExtra("type", -1));
        Intent mine = more(tab, "我的书单");
        assertEquals(ShudanListActivity.class.getName(), mine.getComponent().getClassName());
        Activity lists = Screens.open(mine);
        assertTrue(Screens.texts(lists.getWindow().getDecorView()).containsAll(List.of("我的书单", "版式设计的四个基本原则")));

        // A pull rebuilds the list from the categories: nothing is added twice.
        RecyclerView rv = tab.findViewById(R.id.home_rv);
        // The count before the pull is compared with the count after it.
        int items = rv.getAdapter().getItemCount();
        AtomicInteger redraws = new AtomicInteger();
        // Counts full data-set changes during the pull.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws.incrementAndGet();
            }
        });
        SwipeRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        Screens.pull(refresh);
        // The polling result is not asserted here; the next line checks that the spinner stopped.
        Screens.until(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        assertEquals(2, redraws.get());
        // Two full redraws and an unchanged count mean the list was replaced, not appended to.
        assertEquals(items, rv.getAdapter().getItemCount());
    }

    @Test
    public void headersAndArticlesSpanTheRowAndBooksTakeOneOfThreeColumns() {
        RecyclerView rv = studyTab().findViewById(R.id.home_rv);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        StringBuilder spans = new StringBuilder();
        // Collects the span sizes of the first 13 positions as one string of digits.
        for (int i = 0; i < 13; i++) {
            spans.append(grid.getSpanSizeLookup().getSpanSize(i));
        }
        // 新书推荐 + 2 books, 热门图书 + 3 books, 我的书单, then articles
        assertEquals("3113111333333", spans.toString());
    }

    @Test
    public void bookListPagesUntilAnEmptyPageAndShowsTheEmptyViewForNoBooks() {
        // Stored before the list opens; the ad row checked below is expected with this value in
        // place.
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", 1);
        Activity hot = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("type", 1).putExtra("title", "热门图书"));
        RecyclerView rv = hot.findViewById(R.id.home_rv);
        // a page of five books gets an ad in its fourth row
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(List.of("AD"), Screens.rows(rv).get(3));
        // The price text keeps its leading space and full-width yen sign.
        assertTrue(Screens.texts(rv).containsAll(List.of("写给大家看的设计书", "罗宾", "人民邮电出版社", " ￥69.00")));
        assertEquals(View.GONE, hot.findViewById(R.id.empty_view).getVisibility());
        Screens.pullUp(rv);
        // The second page adds one book, bringing the count to 7.
        Screens.until(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals(7, rv.getAdapter().getItemCount());
        Screens.pullUp(rv);
        // The third page is empty, so the count stays 7.
        Screens.run(1000);
        assertEquals(7, rv.getAdapter().getItemCount());

        // Type 9 has no books, so the empty view shows and the list holds no items.
        Activity none = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class).putExtra("type", 9));
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.home_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedCategoryLoadStopsItsSpinnerAndCanBePulledAgain() {
        // A one-element array lets the lambda hand the tab view out.
        View[] tab = new View[1];
        // Inside the block, the "bookList" requests fail, both on opening and on the pull.
        Screens.failing("bookList", () -> {
            tab[0] = studyTab();
            Screens.pull(tab[0].findViewById(R.id.refreshLayout));
            Screens.run(500);
        });
        // The failed load still stops the spinner and shows no category.
        assertFalse(((SwipeRefreshLayout) tab[0].findViewById(R.id.refreshLayout)).isRefreshing());
        assertFalse(Screens.texts(tab[0]).contains("新书推荐"));
        // With requests working again, one more pull loads the categories.
        Screens.pull(tab[0].findViewById(R.id.refreshLayout));
        assertTrue(Screens.until(() -> Screens.texts(tab[0]).contains("新书推荐")));
    }
}

/*
 * Tests the home tab of MainTabActivity, the paged article lists, and HomeFragmentNew inside the
 * Host activity defined here. cacheTabConfig fetches the directory tree through BaseCom and stores
 * its list as the main tab value; the tests call it before MainTabActivity or HomeFragmentNew is
 * built. Tests tap grid entries, banner pages, marquee items and article rows, then check the
 * intent Screens.opened returns for the expected activity. Where ads matter, ad_fetch_count is set
 * in MMKV before the list loads, and an ad row is read as "AD".
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.CourseListActivity;
import com.calletro.dailydesign.ui.fragment.HomeFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** Home: HomeFragment in the main tabs, the article lists (ArticleItemFragment) and HomeFragmentNew hosted. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A host of the test for HomeFragmentNew, which nothing in the app hosts. */
    public static class Host extends BaseActivity {
        /**
         * Gives a FrameLayout with id android.R.id.custom as the container the tests add
         * HomeFragmentNew to.
         */
        @Override
        public void initContentView() {
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        /**
         * Left empty, because the hosted fragment builds every view the tests use.
         */
        @Override
        public void initView() {
        }
    }

    /** Caches the tab config as the launch does (WelcomeActivity) and returns it. */
    private static List<DirTreeResBean.DirBean> cacheTabConfig() {
        // Screens.call runs the BaseCom request with a subscriber and returns the parsed tree; its
        // list is stored as fastjson text in SharedPreferenceUtil.
        DirTreeResBean tree = Screens.call((AppointSubscriber<DirTreeResBean> s) -> BaseCom.dirTreeListAll(s));
        SharedPreferenceUtil.setMainTabValue(JSON.toJSONString(tree.getData().getList()));
        return tree.getData().getList();
    }

    /** The first text of each row, "" for rows without text. */
    private static List<String> rows(RecyclerView list) {
        // Rows without text map to "" rather than being dropped, so list indexes line up with
        // adapter positions.
        return Screens.rows(list).stream().map(r -> r.isEmpty() ? "" : r.get(0)).collect(Collectors.toList());
    }

    private static Fragment home(ActivityController<MainTabActivity> main) {
        // The home fragment is found by the tag "main_tab_home".
        return main.get().getSupportFragmentManager().findFragmentByTag("main_tab_home");
    }

    @Test
    public void homeOpensEveryKindOfEntryTheBannerTheMarqueeAndArticles() {
        cacheTabConfig();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Screens.run(1500);
        View view = home(main).getView();
        RecyclerView grid = view.findViewById(R.id.home_rv);
        // The four entries in this order; the child indexes tapped below depend on it.
        assertEquals(List.of("每日一练", "设计导航", "开眼", "课程"), Screens.texts(grid));

        grid.getChildAt(0).performClick();
        // Entry 0 opens DailyPracticing with assignmentType 1.
        assertEquals(1, Screens.opened(DailyPracticing.class).getIntExtra("assignmentType", 0));
        grid.getChildAt(1).performClick();
        Intent navi = Screens.opened(NaviListActivity.class);
        // The navigation entry passes tag 51; opening that same intent shows the title first,
        // followed by its list entries.
        assertEquals(51, navi.getIntExtra("tag", 0));
        List<String> naviScreen = Screens.texts(Screens.open(navi).getWindow().getDecorView());
        assertEquals("设计导航", naviScreen.get(0));
        assertTrue(naviScreen.containsAll(List.of("配色工具推荐", "设计素材网站导航")));
        grid.getChildAt(2).performClick();
        Screens.opened(OpenEyesActivity.class);
        grid.getChildAt(3).performClick();
        assertEquals("课程", Screens.opened(CourseListActivity.class).getStringExtra("title"));

        // banner (ad/list 101): its link opens the article
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) view.findViewById(R.id.banner_home)).getChildAt(0);
        bannerPages.getChildAt(0).performClick();
        Intent banner = Screens.opened(DetailWebViewActivity.class);
        // Item id and item type are both 1, joined so one assertion checks both.
        assertEquals("1 1", banner.getIntExtra("ITEM_ID", 0) + " " + banner.getIntExtra("ITEM_TYPE", 0));
        // marquee (ad/list 4): each entry opens its link under its title
        ViewGroup marquee = view.findViewById(R.id.marqueeView);
        // Two marquee entries; child 1 is the second, whose title and link are checked below.
        assertEquals(2, marquee.getChildCount());
        marquee.getChildAt(1).performClick();
        Intent notice = Screens.opened(ThemeWebViewActivity.class);
        assertEquals("VIP 会员限时优惠 http://m.design.example/#/vip", notice.getStringExtra("WEB_VIEW_TITLE") + " "
                + notice.getStringExtra("WEB_VIEW_URL"));

        // one article tab per home tab; an article opens its detail, an outside link its page
        assertEquals(List.of("推荐", "配色"), Screens.texts(view.findViewById(R.id.magic_indicator)));
        ViewPager pager = view.findViewById(R.id.view_pager);
        // getItem(0) is the first tab's fragment; a row is tapped on its home_article_root_layout,
        // giving DetailWebViewActivity for one article and ThemeWebViewActivity with title "详情"
        // for the other.
        Fragment recommended = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView articles = recommended.getView().findViewById(R.id.home_rv);
        Screens.row(articles, "版式设计的四个基本原则").findViewById(R.id.home_article_root_layout).performClick();
        Intent article = Screens.opened(DetailWebViewActivity.class);
        assertEquals("1 1 版式设计的四个基本原则", article.getIntExtra("ITEM_ID", 0) + " "
                + article.getIntExtra("ITEM_TYPE", 0) + " " + article.getStringExtra("WEB_VIEW_TITLE"));
        Screens.row(articles, "品牌标志的演变").findViewById(R.id.home_article_root_layout).performClick();
        Intent link = Screens.opened(ThemeWebViewActivity.class);
        assertEquals("详情 http://m.design.example/#/article/5", link.getStringExtra("WEB_VIEW_TITLE") + " "
                + link.getStringExtra("WEB_VIEW_URL"));
        // Tapping the "配色" tab moves the pager to page 1, and that page then loads its own list.
        Screens.click(view.findViewById(R.id.magic_indicator), "配色");
        Screens.run(1500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()).contains("色彩心理学"));
    }

    @Test
    public void messageIconAndNewMessageCheckFollowTheSession() {
        cacheTabConfig();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        Screens.run(1500);
        View icon = home(main).getView().findViewById(R.id.fragment_home_message_iv);
        // logged out: no check, and the icon asks for a login
        assertEquals(0L, MMKVUtils.INSTANCE.getLong("message_query_time", 0L));
        icon.performClick();
        Screens.opened(LoginActivity.class);

        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        // After login, pause and resume must store a nonzero check time, and a second pause and
        // resume a later one.
        main.pause().resume();
        Screens.run(1500);
        long asked = MMKVUtils.INSTANCE.getLong("message_query_time", 0L);
        assertNotEquals(0L, asked);
        main.pause().resume();
        Screens.run(1500);
        // the stored time is the one the next check starts from: when the last check was sent
        assertTrue(MMKVUtils.INSTANCE.getLong("message_query_time", 0L) > asked);
        icon.performClick();
        Screens.opened(MessageActivity.class);
    }

    @Test
    public void articleListPagesRefreshesAndPutsAnAdFourthInAPage() {
        // odd count: the GDT placeholder ad (Pangle is not started here)
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", 1);
        Activity shudan = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShudanListActivity.class)
                .putExtra("title", "我的书单"));
        // The title passed in the intent is the first text on the screen.
        assertEquals("我的书单", Screens.texts(shudan.getWindow().getDecorView()).get(0));
        // shown to the user as a pager page would be: page 1 is not asked for again
        ((FragmentActivity) shudan).getSupportFragmentManager().getFragments().get(0).setUserVisibleHint(true);
        Screens.run(1000);
        RecyclerView list = shudan.findViewById(R.id.home_rv);
        List<String> firstPage = List.of("版式设计的四个基本原则", "海报设计中的留白", "字体搭配入门", "AD", "网格系统实战", "品牌标志的演变");
        // Worked layout: five articles with the ad as the fourth row make six rows on the first
        // page.
        assertEquals(firstPage, rows(list));
        Screens.pullUp(list);
        // a page of three or fewer gets no ad
        assertEquals(List.of("图标设计的一致性", "色彩心理学"), rows(list).subList(6, 8));
        Screens.pullUp(list);
        assertEquals(8, list.getAdapter().getItemCount());

        // A pull refresh replaces every row with page 1 again.
        Screens.pull(shudan.findViewById(R.id.refreshLayout));
        assertEquals(firstPage, rows(list));
        // a refresh that fails keeps the rows, and paging goes on after them
        Screens.failing("articleQueryPage", () -> Screens.pull(shudan.findViewById(R.id.refreshLayout)));
        Screens.pullUp(list);
        assertEquals(List.of("图标设计的一致性", "色彩心理学"), rows(list).subList(6, 8));

        // Tag 999 yields no articles, so the empty view shows and the adapter holds zero items.
        Activity empty = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NaviListActivity.class)
                .putExtra("tag", 999).putExtra("title", "空"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.home_rv)).getAdapter().getItemCount());
    }

    @Test
    public void homeFragmentNewShowsNavigationMarqueeAndArticlesInOneGrid() {
        // Only directories with indexContentFlag 1 are passed to the fragment as JSON, together
        // with 4 here and 77 in the next test, where the added articles carry tag 77.
        List<DirTreeResBean.DirBean> navi = cacheTabConfig().stream()
                .filter(d -> d.getIndexContentFlag() == 1).collect(Collectors.toList());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.custom, HomeFragmentNew.newInstantce(JSON.toJSONString(navi), 4)).commitNow();
        Screens.run(1500);
        RecyclerView grid = host.findViewById(R.id.home_rv);
        List<String> rows = rows(grid);
        // The AD row is removed so that the indexes hold whether or not an ad shows; the "" at
        // index 4 is a row without text.
        rows.remove("AD");
        assertEquals(List.of("每日一练", "设计导航", "开眼", "课程", "", "公告", "推荐", "版式设计的四个基本原则"), rows.subList(0, 8));
        // Worked count: the list above puts the first article at index 7, so size − 7 = 5 articles
        // in the first batch.
        assertEquals(5, rows.size() - 7);
        // four entries to a row, everything else across the grid
        grid.scrollToPosition(0);
        Screens.run(100);
        // Entry cells take a quarter of the grid width, while row 6 ("推荐") spans the full width.
        assertEquals(grid.getWidth() / 4, grid.findViewHolderForAdapterPosition(0).itemView.getWidth());
        assertEquals(grid.getWidth(), grid.findViewHolderForAdapterPosition(6).itemView.getWidth());

        // Position 2 is the "开眼" entry.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.opened(OpenEyesActivity.class);
        ((ViewGroup) Screens.row(grid, "公告").findViewById(R.id.marqueeView)).getChildAt(0).performClick();
        Intent notice = Screens.opened(ThemeWebViewActivity.class);
        assertEquals("新课上线：版式设计 21 天", notice.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals("http://m.design.example/#/course/1", notice.getStringExtra("WEB_VIEW_URL"));
        Screens.row(grid, "字体搭配入门").findViewById(R.id.home_article_root_layout).performClick();
        // The "字体搭配入门" row opens its detail with ITEM_ID 3.
        assertEquals(3, Screens.opened(DetailWebViewActivity.class).getIntExtra("ITEM_ID", 0));

        // pullUp loads the next batch, which must contain "图标设计的一致性".
        Screens.pullUp(grid);
        assertNotNull(Screens.row(grid, "图标设计的一致性"));
    }

    @Test
    public void homeFragmentNewPutsEachAdAfterTheThirdArticleOfItsBatch() {
        for (int i = 1; i <= 9; i++) {
            // Adds nine articles, ids 771 to 779 with tag 77, to the "articles" records keyed by
            // "id".
            Screens.put("articles", "id", "{\"id\": " + (770 + i) + ", \"tags\": [77], \"title\": \"栅格练习" + i + "\", \"isSelfDetail\": 1}");
        }
        String navi = JSON.toJSONString(cacheTabConfig().stream().filter(d -> d.getIndexContentFlag() == 1).collect(Collectors.toList()));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, HomeFragmentNew.newInstantce(navi, 77)).commitNow();
        Screens.run(1500);
        RecyclerView grid = host.findViewById(R.id.home_rv);
        // Set to 1 again before the second batch loads, as it was before the first.
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", 1);
        Screens.pullUp(grid);
        // the banner row and the first batch's ad come before the second batch
        List<String> rows = rows(grid);
        // "公告" sits at index 5, after the four entries and a row without text.
        assertEquals("公告", rows.get(5));
        // Each ad follows a title, and the two titles are five numbers apart, one ad per batch.
        assertEquals("AD", rows.get(rows.indexOf("栅格练习3") + 1));
        assertEquals("AD", rows.get(rows.indexOf("栅格练习8") + 1));
    }
}

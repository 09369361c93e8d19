/*
 * Checks the message tabs, the open-eye list and its gallery, and the favourites list under
 * Robolectric, against the stub server. The tests open screens through Screens, read texts and
 * rows from RecyclerViews and ViewPagers, and load further pages with Screens.pullUp. Favourites
 * are created through BaseCom calls and through the gallery's favourite button, and each list row
 * is then tapped to check the intent it starts. Sessions come from seeded keys or Screens.login,
 * and the favourites ad slot depends on a counter stored in MMKV.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.utils.ActivityOpenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** Messages (MessageActivity), favourites (MyFavActivity) and open-eye (OpenEyesActivity, GalleryActivity). */
@RunWith(RobolectricTestRunner.class)
public class MessagesFavouritesOpenEyeTest {
    @Test
    public void bothTabsListTheirMessagesNewestFirstPageByPage() {
        // A seeded session for user 1002 determines which user-specific notices are returned.
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        Activity messages = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        assertEquals(List.of("通知", "系统消息"), Screens.texts(messages.findViewById(R.id.magic_indicator)));
        ViewPager pager = messages.findViewById(R.id.view_pager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // getItem has to return the fragment already attached to the pager, since its view is read
        // here.
        RecyclerView notices = tabs.getItem(0).getView().findViewById(R.id.home_rv);
        // The first page holds five notices; one pull adds the sixth and last, and a further pull
        // adds nothing.
        assertEquals(5, notices.getAdapter().getItemCount());
        assertEquals(List.of("新课提醒", "2026-01-26 09:00:00", "你关注的课程更新了。"),
                Screens.texts(notices.findViewHolderForAdapterPosition(0).itemView));
        Screens.pullUp(notices);
        assertEquals(6, notices.getAdapter().getItemCount());
        assertTrue(Screens.rows(notices).get(5).contains("欢迎加入"));
        Screens.pullUp(notices);
        assertEquals(6, notices.getAdapter().getItemCount());
        // the user's own and everybody's: none of user 1001's
        assertFalse(Screens.rows(notices).toString().contains("新封面"));

        // Screens.click taps the indicator entry with this text, and the pager follows it.
        assertTrue(Screens.click(messages.findViewById(R.id.magic_indicator), "系统消息"));
        Screens.run(300);
        assertEquals(1, pager.getCurrentItem());
        List<String> system = Screens.texts(tabs.getItem(1).getView());
        // Each row gives three texts (title, time and body, as the first notice shows), so index 3
        // is the title of the second system message.
        assertEquals(List.of("版本更新", "系统维护通知"), List.of(system.get(0), system.get(3)));
    }

    /**
     * Joins the index, title and description with spaces, for example "1/2 海报一 黑白对比".
     */
    private static String shown(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.gallery_index_tv)).getText() + " "
                + ((TextView) gallery.findViewById(R.id.gallery_title_tv)).getText() + " "
                + ((TextView) gallery.findViewById(R.id.gallery_desc_tv)).getText();
    }

    @Test
    public void theListPagesAndAnEntryOpensItsImagesAtTheFirst() {
        Activity openEye = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OpenEyesActivity.class));
        RecyclerView list = openEye.findViewById(R.id.home_rv);
        // The open-eye list pages in fives, so one pull brings in the sixth entry.
        assertEquals(5, list.getAdapter().getItemCount());
        Screens.pullUp(list);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(Screens.rows(list).get(5).contains("标志设计"));

        // Clicking an entry loads its images from the server before GalleryActivity is started,
        // which is why the screen runs for 1000 ms first.
        Screens.row(list, "极简海报合集").findViewById(R.id.home_article_root_layout).performClick();
        Screens.run(1000);
        Intent images = Screens.opened(GalleryActivity.class);
        // The gallery starts at image 0, and its detailinfo JSON carries the entry's detail URL.
        assertEquals(0, images.getIntExtra("index", -1));
        assertTrue(images.getStringExtra("detailinfo").contains("\"detailUrl\":\"http://m.design.example/#/openeyeDetail?id=1\""));
        Activity gallery = Screens.open(images);
        assertEquals("1/2 海报一 黑白对比", shown(gallery));
        ((ViewPager) gallery.findViewById(R.id.gallery_vp)).setCurrentItem(1);
        assertEquals("2/2 海报二 大字标题", shown(gallery));
        // with onlyShowImg the texts stay hidden
        Activity bare = Screens.open(new Intent(images).putExtra("onlyShowImg", true));
        assertEquals(View.GONE, bare.findViewById(R.id.gallery_text_layout).getVisibility());
        // an open-eye entry can be favourited; images without its detailinfo (homework) can't
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.detail_fav_layout).getVisibility());
        // A gallery opened without detailinfo has no entry to favourite, so the favourite control
        // is gone.
        Activity homework = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class));
        assertEquals(View.GONE, homework.findViewById(R.id.detail_fav_layout).getVisibility());
    }

    @Test
    public void aDeepLinkLoadsTheEntryAndOpensItsImages() {
        Activity openEye = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OpenEyesActivity.class));
        // The openeyeDetail deep link fetches entry 4 from the server and then opens its gallery.
        ActivityOpenUtils.openDefineDetailPage(openEye, "shangjia://app?type=openeyeDetail&id=4");
        Screens.run(1000);
        Intent images = Screens.opened(GalleryActivity.class);
        assertTrue(images.getStringExtra("detailinfo").contains("openeyeDetail?id=4"));
        assertEquals("1/1 首屏 主视觉", shown(Screens.open(images)));
    }

    /** Taps the favourite at the position and gives the screen it opens. */
    private static Intent tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.run(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_article_root_layout).performClick();
        Screens.run(1000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Yields, for example, "DetailWebViewActivity 7 1"; a missing extra shows as 0.
     */
    private static String detail(Intent intent) {
        return intent.getComponent().getShortClassName().replace(".ui.", "") + " " + intent.getIntExtra("ITEM_TYPE", 0)
                + " " + intent.getIntExtra("ITEM_ID", 0);
    }

    @Test
    public void favouritesOfEveryTypeArePagedAndEachOpensByItsType() {
        // Screens.login returns the session used for the favByType calls below, and Screens.call
        // passes each request a subscriber.
        String session = Screens.login("13700000081");
        // These two favourites are the oldest, so they arrive on the second page.
        Screens.call(s -> BaseCom.articleFav(Screens.json(""), 2, s));
        Screens.call(s -> BaseCom.wendaFav(Screens.json(""), 3, s));
        // the open-eye entry is favourited in its gallery, opened from the open-eye list
        Activity openEye = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OpenEyesActivity.class));
        Screens.row(openEye.findViewById(R.id.home_rv), "包装设计赏析").findViewById(R.id.home_article_root_layout).performClick();
        Screens.run(1000);
        Activity entry = Screens.open(Screens.opened(GalleryActivity.class));
        entry.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), DetailWebViewActivityTest.dialogTexts());
        // Each pair is {ITEM_TYPE, ITEM_ID}, which the detail strings below confirm. Newest first,
        // the first page holds types 7, 6, 5 and 4, then the open-eye entry, with the ad between
        // the third and the fourth.
        for (int[] fav : new int[][]{{4, 3}, {5, 2}, {6, 2}, {7, 1}}) {
            Screens.call(s -> BaseCom.favByType(fav[0], fav[1], session, s));
        }
        // odd count: the GDT placeholder ad, fourth in a page of more than three
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count", 1);
        Activity favs = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyFavActivity.class));
        RecyclerView list = favs.findViewById(R.id.home_rv);
        // newest first, a page of five
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 3 is the ad row, so the favourite of type 4 moves to position 4 and the
        // open-eye entry to 5.
        assertEquals(List.of("AD"), Screens.rows(list).get(3));
        assertEquals("DetailWebViewActivity 7 1", detail(tap(list, 0)));
        Intent mindMap = tap(list, 1);
        assertEquals("《配色设计原理》思维导图", mindMap.getStringExtra("WEB_VIEW_TITLE"));
        // The type-6 favourite opens a mind-map web page titled after its book, with id 2 in the
        // URL.
        assertTrue(mindMap.getStringExtra("WEB_VIEW_URL").endsWith("/#/bookMindMap?id=2"));
        assertEquals(2, tap(list, 2).getIntExtra("bookid", 0));
        assertEquals("DetailWebViewActivity 4 3", detail(tap(list, 4)));
        Intent gallery = tap(list, 5);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringExtra("detailinfo").contains("\"eyeItemId\":2"));
        assertTrue(Screens.texts(Screens.open(gallery).getWindow().getDecorView()).containsAll(List.of("1/1", "传统纹样")));

        Screens.pullUp(list);
        // The second page adds the wenda favourite (type 2, id 3) and then the article (type 1, id
        // 2), giving 8 rows; one more pull adds none.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("DetailWebViewActivity 2 3", detail(tap(list, 6)));
        assertEquals("DetailWebViewActivity 1 2", detail(tap(list, 7)));
        Screens.pullUp(list);
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void noFavouritesShowTheEmptyView() {
        // A fresh user has no favourites, so the list is empty and the empty view is shown.
        Screens.login("13700000082");
        Activity favs = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyFavActivity.class));
        assertEquals(View.VISIBLE, favs.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) favs.findViewById(R.id.home_rv)).getAdapter().getItemCount());
    }
}

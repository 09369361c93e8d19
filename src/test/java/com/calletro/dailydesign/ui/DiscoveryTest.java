/*
 * Drives the discovery tab of MainTabActivity under Robolectric. open sets a session key, shows
 * the tab, waits for the goods grid and the "最新服务" text, then empties the started-activity queue.
 * Each test taps grid cells, images or rows, then reads the last started activity through
 * started(), which also keeps its intent in lastIntent for checking URL and title extras. VIP-only
 * entries are checked first under a non-VIP session and then, after Screens.vip, under a VIP one.
 * The refuel entry depends on the stub.location system property, which noLocation clears after
 * each test.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.biz.zeroshop.ZeroShopListActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsDetailActivity;
import com.calletro.dailydesign.ui.service.RefuelUrlDetailActivity;
import com.calletro.dailydesign.ui.shop.ShopNewActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The discovery dashboard (DiscoveryFragment in the main tabs) against the server's home index. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * The discovery fragment's view, set by open; tap and every test look up their widgets under
     * it, so open must run first.
     */
    private View root;
    /** The intent of the activity started last. */
    private Intent lastIntent;

    /**
     * Runs after each test so a stub.location set by one test cannot give a location to the next;
     * refuelWithoutALocationOpensNothing relies on the property being absent.
     */
    @After
    public void noLocation() {
        System.clearProperty("stub.location");
    }

    /** Shows the dashboard (the main tabs' discovery tab) to the user of the session, once its index and goods have come. */
    private void open(String session) {
        // Set before MainTabActivity is created, so the dashboard is built for this session from
        // the start.
        SharedPreferenceUtil.setUserSessionKey(session);
        MainTabActivity tabs = (MainTabActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        tabs.switchUI(MainTabActivity.FRAGMENT_DISCOVERY);
        Screens.run(100);
        // Looked up by the tag "main_tab_dis", the same tag refuelWithoutALocationOpensNothing
        // uses to remove the fragment.
        root = tabs.getSupportFragmentManager().findFragmentByTag("main_tab_dis").getView();
        RecyclerView goods = root.findViewById(R.id.rv_today_goods_grid);
        // Both conditions are awaited so the assertions below see the goods grid and the service
        // section filled; the test fails here if Screens.until reports the wait ran out.
        assertTrue(Screens.until(() -> goods.getChildCount() > 0 && Screens.texts(root).contains("最新服务")));
        // Emptying the queue now means later started() calls report only activities launched by
        // the test's own taps, not anything started while opening.
        started();
    }

    /** The class of the activity started last (null for none), clearing the record. */
    private String started() {
        Intent last = null;
        // Pops each recorded start, keeping only the last; because the queue ends empty, a second
        // call with no new start returns null.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        lastIntent = last;
        // Null covers both no start at all and an intent without a component.
        return last == null || last.getComponent() == null ? null : last.getComponent().getClassName();
    }

    /** Taps the grid cell that shows the text. */
    private String tap(int gridId, String text) {
        // For pager_slide_icon the AdapterView sits two levels down, as the first child of the
        // pager's first child; every other id passed in is an AdapterView itself.
        AdapterView<?> grid = gridId == R.id.pager_slide_icon
                ? (AdapterView<?>) ((ViewGroup) ((ViewGroup) root.findViewById(gridId)).getChildAt(0)).getChildAt(0)
                : root.findViewById(gridId);
        // Only the laid-out children are scanned, so the cell must be on screen; its index serves
        // as both position and id for performItemClick.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.texts(grid.getChildAt(i)).contains(text)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return started();
            }
        }
        // Naming the missing text shows in the failure which entry was not found.
        throw new AssertionError("no " + text);
    }

    @Test
    public void dashboardShowsTheIndexAndItsEntriesOpenTheirScreens() {
        open("seed-session-1002");
        assertTrue(Screens.texts(root).containsAll(List.of("小李", "0 元购", "去购物", "设计素材包", "今日好货", "设计师笔记本")));
        // The latest dialog is taken as the loading dialog, and by now the wait must have
        // dismissed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        assertEquals(ZeroShopListActivity.class.getName(), tap(R.id.gv_fix_icon, "0 元购"));
        assertEquals(RechargeActivity.class.getName(), tap(R.id.gv_fix_icon, "话费充值"));
        assertEquals(ThemeWebViewActivity.class.getName(), tap(R.id.gv_fix_icon, "活动"));
        // Icon 16 carries the session key, after "?" as its link has no query.
        assertEquals("http://m.design.example/#/activity?sessionKey=seed-session-1002", lastIntent.getStringExtra("WEB_VIEW_URL"));
        // Pager entries take the same tap path through the nested-grid lookup above.
        assertEquals(ShopNewActivity.class.getName(), tap(R.id.pager_slide_icon, "去购物"));
        assertEquals(PrivilegeActivity.class.getName(), tap(R.id.pager_slide_icon, "特权"));
        assertEquals(ThemeWebViewActivity.class.getName(), tap(R.id.gv_discount, "设计素材包"));
        assertEquals("http://m.design.example/#/assets", lastIntent.getStringExtra("WEB_VIEW_URL"));

        root.findViewById(R.id.iv_report).performClick();
        assertEquals(ThemeWebViewActivity.class.getName(), started());
        assertEquals("http://m.design.example/#/report", lastIntent.getStringExtra("WEB_VIEW_URL"));

        RecyclerView goods = root.findViewById(R.id.rv_today_goods_grid);
        // The adapter holds ten goods; child 1 is the second cell, whose detail intent carries
        // ITEM_ID "g2".
        assertEquals(10, goods.getAdapter().getItemCount());
        goods.getChildAt(1).performClick();
        assertEquals(TodayGoodsDetailActivity.class.getName(), started());
        assertEquals("g2", lastIntent.getStringExtra("ITEM_ID"));
        root.findViewById(R.id.tv_today_godds_more).performClick();
        assertEquals(TodayGoodsActivity.class.getName(), started());
    }

    @Test
    public void vipEntriesOpenOnlyForVipUsersAndOthersGetThePrivileges() {
        // With a location set but a non-VIP session (1002), the refuel tap below still ends at
        // PrivilegeActivity.
        System.setProperty("stub.location", "22.5431,114.0579");
        open("seed-session-1002");
        assertEquals(PrivilegeActivity.class.getName(), tap(R.id.gv_fix_icon, "视频会员"));
        assertEquals(PrivilegeActivity.class.getName(), tap(R.id.gv_discount, "视频会员折扣"));
        root.findViewById(R.id.iv_refuel).performClick();
        // Gives the refuel flow 1500 before the last start is read.
        Screens.run(1500);
        assertEquals(PrivilegeActivity.class.getName(), started());

        // Called before reopening under session 1001, so the new dashboard is built for a VIP
        // user.
        Screens.vip(1001);
        open("seed-session-1001");
        assertEquals(SoundTrackActivity.class.getName(), tap(R.id.gv_fix_icon, "视频会员"));
        assertEquals(PrivilegeActivity.class.getName(), tap(R.id.pager_slide_icon, "会员特权"));
        // A VIP privilege of link type "2" goes to a WeChat mini program; without WeChat nothing opens.
        assertNull(tap(R.id.gv_discount, "视频会员折扣"));
        root.findViewById(R.id.iv_refuel).performClick();
        // peekNextStartedActivity waits for a start without taking it off the queue, so started()
        // can still read it.
        assertTrue(Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(RefuelUrlDetailActivity.class.getName(), started());
        assertEquals("加油优惠", lastIntent.getStringExtra("WEB_VIEW_TITLE"));
        // The link's own query goes on with the bd09ll fix converted to gcj02.
        Matcher url = Pattern.compile("http://m\\.design\\.example/#/refuel\\?from=app&latitude=(.+)&longitude=(.+)")
                .matcher(lastIntent.getStringExtra("WEB_VIEW_URL"));
        assertTrue(url.matches());
        // Worked numbers: the input latitude 22.5431 comes out near 22.5374 (about −0.0057) and
        // the longitude 114.0579 near 114.0514 (about −0.0065), each within 0.0005; the
        // assertNotEquals below rules out the raw latitude being passed through.
        assertEquals(22.5374, Double.parseDouble(url.group(1)), 0.0005);
        assertEquals(114.0514, Double.parseDouble(url.group(2)), 0.0005);
        assertNotEquals(22.5431, Double.parseDouble(url.group(1)), 0.001);
    }

    @Test
    public void refuelWithoutALocationOpensNothing() {
        Screens.vip(1001);
        open("seed-session-1001");
        // VIP session but no stub.location: the tap is given 2500 and no activity may start.
        root.findViewById(R.id.iv_refuel).performClick();
        Screens.run(2500);
        assertNull(started());
        // the dashboard goes before a fix comes: location goes with it
        FragmentManager tabs = ((FragmentActivity) root.getContext()).getSupportFragmentManager();
        // commitNow removes the fragment at once, before the location is set, so the later check
        // shows that a location arriving after removal starts nothing.
        tabs.beginTransaction().remove(tabs.findFragmentByTag("main_tab_dis")).commitNow();
        System.setProperty("stub.location", "22.5431,114.0579");
        Screens.run(2500);
        assertNull(started());
    }

    @Test
    public void tickerTapOpensTheAdShownAndPullReloadsTheIndex() {
        open("seed-session-1002");
        View ticker = root.findViewById(R.id.tv_vertical);
        // The ticker fills in after the index arrives, so the test waits for text before reading
        // it.
        assertTrue(Screens.until(() -> !Screens.texts(ticker).isEmpty()));
        assertEquals("新课上线：版式设计 21 天", Screens.texts(ticker).get(0));
        // ll_ad opens the link of whichever ad the ticker shows at the moment of the tap.
        root.findViewById(R.id.ll_ad).performClick();
        started();
        assertEquals("http://m.design.example/#/course/1", lastIntent.getStringExtra("WEB_VIEW_URL"));
        // The ticker moves on every two seconds; the second title is the second ad.
        assertTrue(Screens.until(() -> Screens.texts(ticker).contains("VIP 会员限时优惠")));
        // The ticker is tapped first, and the ll_ad tap that follows must open the second ad's
        // link.
        ticker.performClick();
        root.findViewById(R.id.ll_ad).performClick();
        started();
        assertEquals("http://m.design.example/#/vip", lastIntent.getStringExtra("WEB_VIEW_URL"));

        // The session switches to 1001 without reopening the screen, so the appearance of "设计师小王"
        // after the pull shows the index was reloaded.
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        Screens.pull(root.findViewById(R.id.mSRLayout));
        assertTrue(Screens.until(() -> Screens.texts(root).contains("设计师小王")));
    }
}

/*
 * Exercises MainTabActivity under Robolectric: switching tabs, the login gate on the discovery
 * tab, the floating ad, the version-check dialog, deep links and the EventBus login and logout
 * events. Each test opens the activity through Screens, acts on it and then runs the main looper
 * for a fixed number of milliseconds so that fragment transactions and stub-server replies settle.
 * Visible text is gathered from the decor view, and fragments are found by their tags. Started
 * screens are read one at a time from the application shadow, and Constant, SharedPreferenceUtil
 * and SPUtils hold the session and configuration state that the assertions read.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.ui.fragment.DiscoveryFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;
import java.util.Map;

/** The main tabs (MainTabActivity): tab switching, discovery, floating ad, version check, deep links, session events. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Screens.open builds the activity and brings it to the foreground, and the result is cast
     * because the intent names MainTabActivity.
     */
    private static MainTabActivity open() {
        return (MainTabActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
    }

    /**
     * Reads from the decor view, so the texts of every attached fragment are included, hidden tabs
     * among them if their views are still in the tree.
     */
    private static List<String> texts(MainTabActivity tabs) {
        return Screens.texts(tabs.getWindow().getDecorView());
    }

    /**
     * Returns false when no fragment has been added under the tag yet, as well as when the
     * fragment is hidden.
     */
    private static boolean shown(MainTabActivity tabs, String key) {
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(key);
        return fragment != null && fragment.isVisible();
    }

    /**
     * The array holds the found intent so the lambda can assign it, and the short-circuit stops
     * later polls from removing a further intent from the queue.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        Screens.until(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tabsSwitchAndShowTheirContent() {
        MainTabActivity tabs = open();
        // The home tab is shown on open, which the announcement text confirms.
        assertTrue(texts(tabs).contains("公告"));
        // Each tab click runs for 1500 ms so that the tab's fragment is added and its server data
        // is rendered before the texts are read.
        tabs.findViewById(R.id.btn_tab_study).performClick();
        Screens.run(1500);
        assertTrue(shown(tabs, "main_tab_study"));
        assertFalse(shown(tabs, "main_tab_home"));
        assertTrue(texts(tabs).containsAll(List.of("新书推荐", "图解设计思考", "热门图书")));
        tabs.findViewById(R.id.btn_tab_community).performClick();
        Screens.run(1500);
        assertTrue(shown(tabs, "main_tab_community"));
        assertTrue(texts(tabs).contains("设计软件该先学哪个？"));
        tabs.findViewById(R.id.btn_tab_person).performClick();
        Screens.run(1500);
        assertTrue(shown(tabs, "main_tab_person"));
        assertTrue(texts(tabs).containsAll(List.of("未登录", "日日签到", "我的订单")));
        tabs.findViewById(R.id.btn_tab_home).performClick();
        Screens.run(500);
        assertTrue(shown(tabs, "main_tab_home"));
        // The selected state of the home button follows the switch back to home.
        assertTrue(tabs.findViewById(R.id.btn_tab_home).isSelected());
    }

    @Test
    public void discoveryOpensBehindLogin() {
        MainTabActivity tabs = open();
        // The discovery button is hidden, so the tab is reached through switchUI directly.
        assertEquals(View.GONE, tabs.findViewById(R.id.btn_tab_dis).getVisibility());
        // Logged out, switchUI sends the user to LoginActivity and the home tab stays shown.
        tabs.switchUI(MainTabActivity.FRAGMENT_DISCOVERY);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shown(tabs, "main_tab_home"));

        // A seeded session key counts as logged in, so the same call now adds a DiscoveryFragment
        // under main_tab_dis.
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        tabs.switchUI(MainTabActivity.FRAGMENT_DISCOVERY);
        Screens.run(2000);
        assertTrue(shown(tabs, "main_tab_dis"));
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("main_tab_dis") instanceof DiscoveryFragment);
        assertFalse(shown(tabs, "main_tab_home"));
        assertTrue(texts(tabs).containsAll(List.of("0 元购", "话费充值", "今日好货")));
    }

    @Test
    public void floatingAdOpensItsLink() {
        MainTabActivity tabs = open();
        // The floating ad is added to the content frame as its last child.
        ViewGroup content = tabs.findViewById(android.R.id.content);
        // The ad is added only once the window reports focus, so the callback is called directly
        // here.
        tabs.onWindowFocusChanged(true);
        Screens.run(1500);
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ad.performClick());
        Intent web = nextStarted();
        assertEquals(ThemeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.design.example/#/float", web.getStringExtra("WEB_VIEW_URL"));
    }

    /**
     * Sets the installed versionName on the shadow package info and clears ShadowDialog's record
     * before opening a fresh MainTabActivity. A null result therefore means that this open showed
     * no dialog; the 500 ms run lets the version-check reply arrive.
     */
    private Dialog updateDialog(String installedVersion) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
        ShadowDialog.reset();
        open();
        Screens.run(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void versionCheckOffersUpdateForcedOrNot() {
        // installed 1.0.0 (the manifest), server 1.0.1 with minimum 1.0.0: an update that may be skipped
        Dialog dialog = updateDialog("1.0.0");
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本V1.0.1", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // the server's "\n" (two characters) becomes a line break
        assertEquals("修复已知问题\r\n优化体验", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The same version-check reply also sets BLACK_CARD_URL and stores the service phone under
        // tel_number.
        assertEquals("http://m.design.example/#/vipcard", Constant.BLACK_CARD_URL);
        assertEquals("400-000-0000", SPUtils.getInstance().getString("tel_number"));
        // Cancel exists only for an update that may be skipped, and it closes the dialog.
        assertTrue(dialog.findViewById(R.id.tv_cancel).performClick());
        assertFalse(dialog.isShowing());

        // below the minimum: forced, no cancel, back can't close it, it stays after the download starts
        dialog = updateDialog("0.9.0");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // The forced dialog cannot be cancelled, so back leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals("正在下载最新版本", ShadowToast.getTextOfLatestToast());
        // The download is handed to an ACTION_VIEW intent whose data points at files/app.apk.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("files/app.apk"));
        assertTrue(dialog.isShowing());

        // "2.3.1" compares as 231, above the server's 101: no dialog
        assertNull(updateDialog("2.3.1"));
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        // Maps each deep-link type to the activity it must start. Map.of has no fixed iteration
        // order, so the checks below work whichever type comes first.
        Map<String, String> screens = Map.of("articleDetail", DetailWebViewActivity.class.getName(),
                "courseDetail", DetailWebViewActivity.class.getName(), "questionsDetail", DetailWebViewActivity.class.getName(),
                "homeworkDetail", DetailWebViewActivity.class.getName(), "bookDetail", BookDetailActivity.class.getName(),
                "openeyeDetail", GalleryActivity.class.getName(), "videoPlayDetail", VideoPlayActivity.class.getName());
        // These are the ITEM_TYPE codes expected for the four types that open
        // DetailWebViewActivity.
        Map<String, Integer> itemTypes = Map.of("articleDetail", 1, "courseDetail", 4, "questionsDetail", 2, "homeworkDetail", 7);
        ActivityController<MainTabActivity> controller = null;
        for (Map.Entry<String, String> e : screens.entrySet()) {
            // Every link carries id=2 and url=u, and the branches below check how each type passes
            // them on.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("shangjia://app?type=" + e.getKey() + "&id=2&url=u"))
                    .setClass(app, MainTabActivity.class);
            if (controller == null) {
                // The first link launches the activity through setup; later links reach the same
                // instance through newIntent, so both the launch path and the new-intent path are
                // covered.
                controller = Robolectric.buildActivity(MainTabActivity.class, link).setup();
            } else {
                controller.newIntent(link);
            }
            Intent opened = nextStarted();
            // The key is used as the failure message, naming the type whose screen was wrong.
            assertEquals(e.getKey(), e.getValue(), opened.getComponent().getClassName());
            if (itemTypes.containsKey(e.getKey())) {
                assertEquals(2, opened.getIntExtra("ITEM_ID", 0));
                assertEquals((int) itemTypes.get(e.getKey()), opened.getIntExtra("ITEM_TYPE", 0));
            } else if (e.getKey().equals("bookDetail")) {
                assertEquals(2, opened.getIntExtra("bookid", 0));
            } else if (e.getKey().equals("videoPlayDetail")) {
                assertEquals("u", opened.getStringExtra("videoUrl"));
            } else {
                // the open-eye item's images, fetched from the server
                assertTrue(opened.getStringExtra("detailinfo").contains("茶盒"));
            }
        }
    }

    @Test
    public void sessionEventsUserInfoPushAndBack() throws Exception {
        // Preparing user 1001 and resetting IS_VIP to false means that a true value after open can
        // only come from the user-info load.
        Screens.vip(1001);
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        Constant.IS_VIP = false;
        MainTabActivity tabs = open();
        Screens.run(500);
        assertTrue("level 1 is VIP", Constant.IS_VIP);
        assertEquals(1001L, SharedPreferenceUtil.getUserId());
        // The user-info load also records that setting the push alias succeeded.
        assertTrue("push alias set", SPUtils.getInstance().getBoolean("push_tag_success"));

        // login event asking for the account page
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        EventLogin login = new EventLogin();
        login.isOpenAccount = true;
        // isOpenAccount makes the tabs switch to the mine tab and reload user info for the newly
        // set session, user 1002 at level 0.
        EventBus.getDefault().post(login);
        Screens.run(1000);
        assertTrue(shown(tabs, "main_tab_person"));
        assertFalse("user info reloaded: level 0", Constant.IS_VIP);
        assertEquals(1002L, SharedPreferenceUtil.getUserId());

        EventLogout logout = new EventLogout();
        logout.isLogout = true;
        // A logout event with isLogout set clears the session, sets the user id to -1 and returns
        // to the home tab.
        EventBus.getDefault().post(logout);
        Screens.run(500);
        assertEquals("", SharedPreferenceUtil.getUserSessionKey());
        assertEquals(-1L, SharedPreferenceUtil.getUserId());
        assertTrue(shown(tabs, "main_tab_home"));

        // back twice: the first only warns, and so does one after the 2 s window
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Both the wall clock and the looper clock are moved past 2 s, so the window has expired
        // whichever clock the screen measures it with.
        Thread.sleep(2100);
        Screens.run(2100);
        // The reset makes the next assertion see only the toast from this second press.
        ShadowToast.reset();
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        // a second press within the window finishes and exits the process (the exit is stopped here)
        System.setSecurityManager(new SecurityManager() {
            // Turns the process exit into a SecurityException whose message carries the status, so
            // the test survives the exit and can check it was 0.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check is allowed, so that normal work and the later reset to
            // null do not throw.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally lets later code exit normally even when the
            // assertion above fails.
            System.setSecurityManager(null);
        }
        assertTrue(tabs.isFinishing());
    }
}

/*
 * Tests the mine page, both inside MainTabActivity and hosted by MineActivity, together with the
 * screens its rows open: login redirects, web pages, invites, banners, sign-in with a reward
 * video, gold, binding a card, orders, logout and unregistering. Users are either seeded through a
 * session key or created by newUser through the real login screen. Taps run the looper for a
 * second so that stub-server replies land, and the intent each tap starts is taken from the
 * application shadow. SDK initialisation and EventBus messages drive the ad banners, and Constant,
 * SharedPreferenceUtil and MMKV hold the state that the assertions read.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.dailydesign.ui.fragment.ExpandDetailFragment;
import com.calletro.dailydesign.utils.SDKInitUtils;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.utils.TTAdManagerHolder;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.google.gson.JsonObject;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** The mine page (AccountSlidingMenuFragment in the main tabs and in MineActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The found intent is kept in the array so that later polls do not take another intent off the
     * queue.
     */
    private Intent next() {
        Intent[] next = new Intent[1];
        Screens.until(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Takes a root view, so it works on the mine fragment's view, an activity's decor view or a
     * dialog.
     */
    private static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        Screens.run(1000);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Logs a new user in on the login screen, with the code the server sent. */
    private void newUser(String phone) {
        Activity login = Screens.open(new Intent(app, LoginActivity.class).putExtra("realLogin", true));
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        login.findViewById(R.id.tv_get_sms_code).performClick();
        assertTrue(Screens.until(() -> StubServer.get().smsCode(phone) != null));
        ((EditText) login.findViewById(R.id.edit_phone_code)).setText(StubServer.get().smsCode(phone));
        login.findViewById(R.id.check_privacy).performClick();
        login.findViewById(R.id.tv_to_login).performClick();
        assertTrue(Screens.until(login::isFinishing));
        shadowOf(app).clearNextStartedActivities();
    }

    /** The main tabs on the mine tab; returns the page's view. */
    private static View mineTab(MainTabActivity tabs) {
        // The click adds the mine fragment under main_tab_person, and 1500 ms lets it load.
        tabs.findViewById(R.id.btn_tab_person).performClick();
        Screens.run(1500);
        return tabs.getSupportFragmentManager().findFragmentByTag("main_tab_person").getView();
    }

    /** Taps sign-in, watches the reward video (the ad stand-in plays it for 3 s) and returns the result dialog. */
    private static Dialog signIn(View mine) {
        tap(mine, R.id.signLayout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Choosing the video closes the ask dialog right away; the 5000 ms run covers the 3 s
        // playback and the reward request, after which the result dialog is the latest one.
        assertTrue(ask.findViewById(R.id.tv_see_video).performClick());
        assertFalse(ask.isShowing());
        Screens.run(5000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        return result;
    }

    @Test
    public void loggedOutPageAndItsRows() {
        Activity mine = Screens.open(new Intent(app, MineActivity.class));
        View page = mine.getWindow().getDecorView();
        List<String> texts = Screens.texts(page);
        // "1.0.0" is the installed version name shown on the page, and the gold row is hidden
        // while logged out.
        assertTrue(texts.toString(), texts.containsAll(List.of("未登录", "邀请好友", "日日签到", "1.0.0")));
        assertFalse(texts.contains("退出登录"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_my_gold).getVisibility());
        // While logged out, each of these rows starts LoginActivity instead of its own screen.
        for (int row : new int[]{R.id.ll_sliding_feedback, R.id.ll_sliding_fav, R.id.ll_zunxiangteiquan, R.id.signLayout, R.id.tv_username}) {
            tap(page, row);
            assertEquals(LoginActivity.class.getName(), name(next()));
        }
        // The information rows open ThemeWebViewActivity with the SFGlobal URL belonging to each
        // row.
        Map<Integer, String> pages = Map.of(R.id.ll_sliding_question, SFGlobal.ACCOUNT_QUESTION_URL,
                R.id.ll_user_privacy, SFGlobal.USER_PRIVACY_URL, R.id.ll_user_agreement, SFGlobal.USER_PROTOCOL_URL,
                R.id.ll_sliding_about, SFGlobal.ACCOUNT_ABOUT_URL, R.id.ll_sliding_cooperation, SFGlobal.ACCOUNT_BUSINESS_URL);
        for (Map.Entry<Integer, String> row : pages.entrySet()) {
            tap(page, row.getKey());
            Intent web = next();
            assertEquals(ThemeWebViewActivity.class.getName(), name(web));
            assertEquals(row.getValue(), web.getStringExtra("WEB_VIEW_URL"));
        }
        // the invite row shows the server's invite picture and opens the invite page with it
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_invite_friend).getVisibility());
        tap(page, R.id.rl_invite_friend);
        Intent invite = next();
        assertEquals(JoinMakerActivity.class.getName(), name(invite));
        assertTrue(invite.getSerializableExtra("extra_bean") != null);
        // the banner (ad/list 109) links to an open-eye item
        ViewGroup banner = page.findViewById(R.id.me_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child holds its pages, and that child's first child is the clickable
        // page.
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick());
        assertEquals(GalleryActivity.class.getName(), name(next()));

        // once Pangle is ready, ad banners through AdManger: Pangle on an even count, GDT on an odd one
        SDKInitUtils.initSDK(app);
        Screens.run(100);
        ViewGroup ads = page.findViewById(R.id.banner_layout);
        // Each post of the init-success event fetches one banner and advances banner_fetch_count.
        // The first shows the placeholder with the "AD" text; after the second, a
        // UnifiedBannerView is the last child and the count reads 2.
        EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", null));
        Screens.run(500);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(List.of("AD"), Screens.texts(ads));
        EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", null));
        Screens.run(500);
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof UnifiedBannerView);
        assertEquals(2, MMKVUtils.INSTANCE.getInt("banner_fetch_count", 0));
    }

    @Test
    public void loggedInShowsTheUserAndOpensTheirScreens() {
        // A seeded VIP user 1001, whose stub-server record supplies the amounts expected on the
        // page.
        Screens.vip(1001);
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        JsonObject user = StubServer.get().records("users").stream()
                .filter(u -> u.get("userId").getAsLong() == 1001).findFirst().get();
        MainTabActivity tabs = (MainTabActivity) Screens.open(new Intent(app, MainTabActivity.class));
        View mine = mineTab(tabs);
        List<String> texts = Screens.texts(mine);
        // The page shows the name, the masked phone, the logout entry and both money amounts from
        // the user record.
        assertTrue(texts.toString(), texts.containsAll(List.of("设计师小王", "138****0001", "退出登录",
                user.get("moneyAmount").getAsString(), user.get("totalMoneyAmount").getAsString())));
        // A VIP shows the VIP icon and no bind-card row.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.member_vip_iv).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bind_card).getVisibility());
        Map<Integer, Class<?>> rows = Map.of(R.id.ll_sliding_feedback, FeedbackActivity.class,
                R.id.ll_sliding_fav, MyFavActivity.class, R.id.ll_zunxiangteiquan, OrderListActivity.class);
        // Logged in, these rows open their own screens instead of the login.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            tap(mine, row.getKey());
            assertEquals(row.getValue().getName(), name(next()));
        }
        // the invite page: the user's code and the friends they invited
        tap(mine, R.id.rl_invite_friend);
        Activity maker = Screens.open(next());
        // The invite page shows the user's invite code and the friends they invited.
        assertTrue(Screens.texts(maker.getWindow().getDecorView()).containsAll(List.of("我的邀请码：I1001", "小李")));

        // masking keeps 3 digits in front and what follows the 4 hidden ones
        AccountSlidingMenuFragment page = (AccountSlidingMenuFragment) tabs.getSupportFragmentManager().findFragmentByTag("main_tab_person");
        // For 12345678, digits 4 to 7 are hidden, leaving "8"; a 7-digit number is returned
        // unchanged.
        assertEquals("123****8901", page.getPhoneNumber("12345678901"));
        assertEquals("123****8", page.getPhoneNumber("12345678"));
        assertEquals("1234567", page.getPhoneNumber("1234567"));
    }

    @Test
    public void signInAsNonVipThenGoldThenLogout() {
        // Confirming the protocol and initialising the SDKs lets the sign-in video play.
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        SDKInitUtils.initSDK(app);
        newUser("13900007101");
        MainTabActivity tabs = (MainTabActivity) Screens.open(new Intent(app, MainTabActivity.class));
        View mine = mineTab(tabs);
        assertTrue(TTAdManagerHolder.isPangolinInitSuccess());
        assertTrue(Screens.texts(mine).containsAll(List.of("139****7101", "绑定会员卡")));
        assertEquals(View.GONE, mine.findViewById(R.id.member_vip_iv).getVisibility());

        Dialog result = signIn(mine);
        List<String> texts = Screens.texts(result.getWindow().getDecorView());
        // A non-VIP gets 10 gold and a hint that a VIP would get more.
        assertTrue(texts.toString(), texts.containsAll(List.of("已连续签到1天", "+10", "升级VIP今日签到多得10金币")));
        // Set before the tap, because bt_get_card opens a web page with this URL and its own
        // title.
        Constant.BLACK_CARD_URL = "http://m.design.example/#/vipcard";
        assertTrue(result.findViewById(R.id.bt_get_card).performClick());
        Intent card = next();
        assertEquals("获取黑卡", card.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals(Constant.BLACK_CARD_URL, card.getStringExtra("WEB_VIEW_URL"));
        assertFalse(result.isShowing());

        // my gold: the day's gold and its line in the detail list
        tap(mine, R.id.ll_my_gold);
        Activity gold = Screens.open(next());
        Screens.run(1000);
        texts = Screens.texts(gold.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("我的金币", "10", "签到奖励")));
        // the detail list loads though it first resumes before its screen's window is attached
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create().start();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExpandDetailFragment()).commitNow();
        host.resume().visible();
        Screens.run(1000);
        assertTrue(Screens.texts(host.get().getWindow().getDecorView()).contains("签到奖励"));

        // Logout shows its toast, clears the session, resets the page to logged out, hides the
        // logout entry, returns to the home tab and stops push.
        tap(mine, R.id.tv_logo_out);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtil.getUserSessionKey());
        assertEquals("未登录", ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logo_out).getVisibility());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("main_tab_home").isVisible());
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void bindCardThenVipSignInOrdersAndUnregister() {
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        SDKInitUtils.initSDK(app);
        newUser("13900007102");
        MainTabActivity tabs = (MainTabActivity) Screens.open(new Intent(app, MainTabActivity.class));
        View mine = mineTab(tabs);
        // The bind-card row is visible for a non-VIP and opens the binding screen.
        tap(mine, R.id.ll_bind_card);
        Activity bind = Screens.open(next());
        ((EditText) bind.findViewById(R.id.edit_card_no)).setText("VIP20260004");
        ((EditText) bind.findViewById(R.id.edit_card_pass)).setText("444444");
        tap(bind.getWindow().getDecorView(), R.id.tv_bind);
        assertEquals("卡号或密码错误", ShadowToast.getTextOfLatestToast());
        // Adding the card to vipCards makes the same bind succeed; the screen finishes and the
        // bind row disappears.
        Screens.put("vipCards", "cardNo", "{\"cardNo\": \"VIP20260004\", \"pass\": \"444444\"}");
        tap(bind.getWindow().getDecorView(), R.id.tv_bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bind_card).getVisibility());

        Dialog result = signIn(mine);
        List<String> texts = Screens.texts(result.getWindow().getDecorView());
        // As a VIP the reward is 20, and the result shows no upgrade hint.
        assertTrue(texts.toString(), texts.containsAll(List.of("已连续签到1天", "+20", "我知道了")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("升级VIP")));
        // Here bt_get_card only closes the dialog.
        assertTrue(result.findViewById(R.id.bt_get_card).performClick());
        assertFalse(result.isShowing());

        // a course order of the user, listed under my orders
        String session = SharedPreferenceUtil.getUserSessionKey();
        // The order is created directly through BaseCom, with an empty JSON body and a plain
        // AppointSubscriber.
        BaseCom.createCourseOrder(2, session, RequestBody.create(MediaType.parse("application/json"), ""), new AppointSubscriber<>());
        Screens.run(1000);
        tap(mine, R.id.ll_zunxiangteiquan);
        Activity orders = Screens.open(next());
        texts = Screens.texts(orders.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("我的订单", "配色从入门到精通", "待支付")));

        // Unregistering shows its own success dialog instead of the logout toast, and it still
        // clears the session and the page.
        tap(mine, R.id.account_unregister_ll);
        Screens.run(500);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("帐号注销成功"));
        assertNotEquals("no logout toast", "已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtil.getUserSessionKey());
        assertEquals("未登录", ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void aTopBarWithOnlyItsTitleTakesTheTitle() {
        // The bar holds only the baselibrary tv_title view, so these calls must work when the
        // other top-bar views are absent.
        FrameLayout bar = new FrameLayout(app);
        TextView title = new TextView(app);
        title.setId(com.calletro.baselibrary.R.id.tv_title);
        bar.addView(title);
        TopBarViewUtils.initTopBarView(bar, v -> { }, "我的金币");
        assertEquals("我的金币", title.getText().toString());
        // With -1, null and two texts, the title ends up as the last argument, "充值".
        TopBarViewUtils.initTopBarViewTextRight(bar, v -> { }, -1, null, "充值记录", "充值");
        assertEquals("充值", title.getText().toString());
    }
}

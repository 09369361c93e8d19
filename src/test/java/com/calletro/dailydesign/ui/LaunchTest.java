/*
 * Drives WelcomeActivity under Robolectric through consent, runtime permissions, the splash ad and
 * its skip countdown, and checks which screen it opens. launch builds the activity through create,
 * attaches a watcher that collects every text of the skip label into labels, then runs start,
 * resume and visible. relaunch first records consent and grants the three permissions, so the
 * consent popup and the permission request are skipped. withSplashAnswer swaps RetrofitClient's
 * static apiService for a proxy that answers only the type-6 ad list request and forwards the
 * rest, restoring the real service afterwards. next polls the shadow for the next started
 * activity.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.net.ApiService;
import com.calletro.dailydesign.net.RetrofitClient;
import com.calletro.dailydesign.utils.SaveAndReadObj;
import com.calletro.dailydesign.utils.TTAdManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** The launch (WelcomeActivity): consent, permissions, the splash ad and its countdown, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Requested together by the launch in this order, which permissionsAskedAtMostOnce compares
     * against the recorded request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /** Every text the skip label showed, in order. */
    private final List<String> labels = new ArrayList<>();
    /**
     * Replaced on each launch and kept so a test can drive later lifecycle calls, as skipAndAdTap
     * does with pause and resume.
     */
    private ActivityController<WelcomeActivity> controller;

    /** Starts WelcomeActivity as the launcher does, recording the skip label's texts. */
    private WelcomeActivity launch(Intent intent) {
        intent.setClass(app, WelcomeActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The watcher is attached after create but before start and resume, so the first countdown
        // text, set once the activity runs, is caught.
        controller = Robolectric.buildActivity(WelcomeActivity.class, intent).create();
        TextView jump = controller.get().findViewById(R.id.tv_jump);
        jump.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        return controller.start().resume().visible().get();
    }

    /** A returning user: consent given, permissions granted. */
    private WelcomeActivity relaunch(Intent intent) {
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        return launch(intent);
    }

    /** The activity the app started next, waiting for it (null if none within ten seconds). */
    private static Intent next(WelcomeActivity welcome) {
        Intent[] next = new Intent[1];
        // The first non-null intent is kept in the array because getNextStartedActivity removes
        // what it returns, and a second call would miss it.
        Screens.until(() -> next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the body while the splash-ad request (ad/list type 6) answers the given bean (the rest goes to the server). */
    private static void withSplashAnswer(BannerBean answer, Runnable body) throws Exception {
        // A static field, so get and set are called with a null target.
        Field field = RetrofitClient.class.getDeclaredField("apiService");
        field.setAccessible(true);
        // Read before the swap so the proxy forwards to it and the finally block restores it.
        ApiService real = RetrofitClient.getApiService();
        // Only getAdList with first argument 6 gets the given bean, which may be null; every other
        // call is invoked on the real service.
        field.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (proxy, method, args) -> method.getName().equals("getAdList") && (int) args[0] == 6
                        ? Observable.just(answer) : method.invoke(real, args)));
        try {
            body.run();
        } finally {
            field.set(null, real);
        }
    }

    private static BannerBean.AdListBean cachedAd() {
        // Reads the splash ad cached under the same key that the cache test writes directly.
        return new SaveAndReadObj<BannerBean.AdListBean>().readObj("splash_ad_bean");
    }

    @Test
    public void consentAcceptedStartsSdksAndOpensMainTabsWithServerTabs() throws Exception {
        // a fresh process: the ad SDK has not been started
        Field init = TTAdManagerHolder.class.getDeclaredField("sInitSuccess");
        init.setAccessible(true);
        // Resetting the static flag means isPangolinInitSuccess reports only what this launch
        // does.
        init.set(null, false);
        // Permissions are granted but no consent is stored, so the launch shows the consent popup.
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = launch(new Intent());
        Screens.run(1000);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse("no SDK before consent", TTAdManagerHolder.isPangolinInitSuccess());

        assertTrue(Screens.click(popup.getContentView(), "同意"));
        Screens.run(1500);
        // After acceptance and a 1.5 s run, consent is stored and the SDKs have started.
        assertTrue(SharedPreferenceUtil.getOrotocolConfim());
        assertTrue("SDKs started after consent", TTAdManagerHolder.isPangolinInitSuccess());
        assertNotNull(TTAdManagerHolder.get());
        // the server's splash ad (own image) with its countdown
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_advertisement).getVisibility());
        // Type 1 is the server's own image ad, which this launch cached.
        assertEquals(1, cachedAd().getSplash_screen_type());

        Intent main = next(welcome);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        MainTabActivity tabs = (MainTabActivity) Screens.open(main);
        List<String> texts = Screens.texts(tabs.getWindow().getDecorView());
        // The tab titles include those served by the stub server alongside the fixed bottom tabs.
        assertTrue(texts.toString(), texts.containsAll(List.of("推荐", "配色", "每日一练", "设计导航", "开眼", "课程",
                "首页", "学习", "社区", "我的", "版式设计的四个基本原则")));
    }

    @Test
    public void consentDeclinedClosesTheApp() {
        WelcomeActivity welcome = launch(new Intent());
        Screens.run(1000);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(Screens.click(popup.getContentView(), "不同意"));
        Screens.run(500);
        assertTrue(welcome.isFinishing());
        // Declining finishes the screen without storing consent or starting any activity.
        assertFalse(SharedPreferenceUtil.getOrotocolConfim());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void countdownRoundsUpThenMainTabsGetTheLaunchExtras() throws Exception {
        // Both extras must reach the main tabs; IS_FROM_LOGIN true overrides the launch's default.
        WelcomeActivity welcome = relaunch(new Intent().putExtra("extra_viewpager_index", 3).putExtra("IS_FROM_LOGIN", true));
        assertTrue(Screens.until(() -> !labels.isEmpty()));
        // the label rounds the time left up: 4990 ms shows 5s, under a second 1s, so never 0s
        Field timer = WelcomeActivity.class.getDeclaredField("mCountDownTimer");
        timer.setAccessible(true);
        ((CountDownTimer) timer.get(welcome)).onTick(4990);
        ((CountDownTimer) timer.get(welcome)).onTick(999);
        assertEquals(List.of("5s跳过", "1s跳过"), labels.subList(labels.size() - 2, labels.size()));
        // Cleared so labels now holds only texts from the running countdown.
        labels.clear();
        Intent main = next(welcome);
        // the running countdown steps down a second at a time, then opens the main tabs; its last tick
        // comes a second or less before the end (2s or 1s, as the looper's steps fall)
        assertTrue(labels.toString(), seconds(labels.get(labels.size() - 1)) <= 2);
        // Each label must be exactly one second below the one before, for example 4s then 3s; a
        // skipped or repeated second fails.
        for (int i = 1; i < labels.size(); i++) {
            assertEquals(labels.toString(), seconds(labels.get(i - 1)) - 1, seconds(labels.get(i)));
        }
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("extra_viewpager_index", 0));
        assertTrue("a launch extra replaces the default", main.getBooleanExtra("IS_FROM_LOGIN", false));
    }

    private static int seconds(String label) {
        // Parses the digits up to the first 's': a label starting with "5s" gives 5.
        return Integer.parseInt(label.substring(0, label.indexOf('s')));
    }

    @Test
    public void skipAndAdTap() {
        WelcomeActivity welcome = relaunch(new Intent());
        Screens.run(1500);
        // Tapping skip opens the main tabs at once, without waiting for the countdown.
        assertTrue(welcome.findViewById(R.id.tv_jump).performClick());
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome = relaunch(new Intent());
        Screens.run(1500);
        assertTrue(welcome.findViewById(R.id.iv_advertisement).performClick());
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ThemeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.design.example/#/activity", web.getStringExtra("WEB_VIEW_URL"));
        // Six seconds of looper time exceeds the 5s countdown seen in the other tests, yet no
        // further activity starts.
        Screens.run(6000);
        assertNull("the countdown was stopped", shadowOf(welcome).getNextStartedActivity());
        // back from the web page
        controller.pause().resume();
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cachedSplashAdKeptOnNullResponseAndClearedByEmptyList() throws Exception {
        BannerBean.AdListBean pangle = new BannerBean.AdListBean();
        // Type 2 is cached before launch; with the splash request answering null, the cached ad
        // must survive and be shown under the skip countdown.
        pangle.setSplash_screen_type(2);
        new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", pangle);
        withSplashAnswer(null, () -> {
            WelcomeActivity welcome = relaunch(new Intent());
            Screens.run(1500);
            // the cached ad is used: Pangle's splash through the ad stand-in, under the app's own countdown
            assertEquals(2, cachedAd().getSplash_screen_type());
            assertTrue(Screens.texts(welcome.findViewById(R.id.rl_content)).contains("AD"));
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_jump).getVisibility());
            assertEquals(MainTabActivity.class.getName(), next(welcome).getComponent().getClassName());
        });
        // Cleared so labels from the first launch don't count against the no-countdown check.
        labels.clear();
        // A BannerBean with no ad list counts as empty: the cache is cleared and the main tabs
        // open with no countdown label.
        withSplashAnswer(new BannerBean(), () -> {
            WelcomeActivity welcome = relaunch(new Intent());
            Screens.run(500);
            assertNull("an empty list clears the cache", cachedAd());
            assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertTrue(labels.toString(), labels.stream().noneMatch(l -> l.endsWith("s跳过")));
        });
        // the app's own ad without an image: nothing to show, the main tabs open
        BannerBean.AdListBean noImage = new BannerBean.AdListBean();
        noImage.setSplash_screen_type(1);
        BannerBean own = new BannerBean();
        own.setAdList(List.of(noImage));
        withSplashAnswer(own, () -> assertEquals(MainTabActivity.class.getName(),
                next(relaunch(new Intent())).getComponent().getClassName()));
    }

    @Test
    public void permissionsAskedAtMostOnce() {
        // Consent is stored but no permission is granted, so the launch requests them.
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        WelcomeActivity welcome = launch(new Intent());
        Screens.run(500);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Request code 1024 with all three permissions in the array's order.
        assertEquals(1024, request.requestCode);
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));
        // denied: no ad, straight to the main tabs
        welcome.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second launch, still without the permissions, does not ask again, yet it shows the
        // countdown label.
        WelcomeActivity again = launch(new Intent());
        Screens.run(1500);
        assertNull("asked once per install", shadowOf(again).getLastRequestedPermission());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_jump).getVisibility());
    }
}

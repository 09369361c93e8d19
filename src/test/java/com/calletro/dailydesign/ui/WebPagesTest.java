/*
 * Robolectric tests of OldThemeWebViewActivity and of the plain web screens for Taobao goods,
 * Taobao authorisation and refuelling. Each screen is opened from an intent with its extras, and
 * its WebView's last loaded URL, its title and any started intents are checked. The free-buy list
 * reaches the authorisation screen through a server answer, under a seeded session.
 */
package com.calletro.dailydesign.ui;

import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.dialogTexts;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.session;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.texts;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.biz.zeroshop.ZeroShopListActivity;
import com.calletro.dailydesign.ui.service.RefuelUrlDetailActivity;
import com.calletro.dailydesign.ui.shop.AliWebViewActivity;
import com.calletro.dailydesign.ui.shop.AliauthwebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** OldThemeWebViewActivity and the plain web pages (Taobao goods and authorisation, refuel). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Reads the last URL loaded into the plain screens' WebView, wv_plain.
     */
    static String plainUrl(Activity activity) {
        return shadowOf(web(activity, R.id.wv_plain)).getLastLoadedUrl();
    }

    @Test
    public void oldThemePageWithShareAndJsBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", "活动");
        intent.putExtra("WEB_VIEW_URL", "m.design.example/#/event");
        Activity page = Screens.open(intent);
        android.webkit.WebView web = web(page, R.id.wv_theme);
        assertEquals("http://m.design.example/#/event", shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of("活动"), texts(page));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        page.findViewById(R.id.iv_share).performClick();
        assertEquals(List.of("分享到", "微信好友", "朋友圈", "取消"), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The old page registers its bridge only as "JsBridge", not as "android".
        assertNull(shadowOf(web).getJavascriptInterface("android"));
        OldThemeWebViewActivity.BridgeNew bridge = (OldThemeWebViewActivity.BridgeNew)
                shadowOf(web).getJavascriptInterface("JsBridge");
        bridge.openTBDetail("60012345");
        assertEquals("taobao://item.taobao.com/item.htm?id=60012345", shadowOf(page).getNextStartedActivity().getDataString());
        bridge.openTBCoupon("https://uland.taobao.example/coupon?e=2");
        Intent coupon = shadowOf(page).getNextStartedActivity();
        assertEquals(AliWebViewActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("https://uland.taobao.example/coupon?e=2", coupon.getStringExtra("url"));
        bridge.finish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsAuthorisationAndRefuelPages() {
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), AliWebViewActivity.class);
        // itemUrl turns the item id into the Taobao item page URL checked below.
        goods.putExtra("url", AliWebViewActivity.itemUrl("60012345"));
        goods.putExtra("PID", "mm_1_2_3");
        Activity page = Screens.open(goods);
        assertEquals("https://item.taobao.com/item.htm?id=60012345", plainUrl(page));
        // without a title of its own the screen shows the page's
        shadowOf(web(page, R.id.wv_plain)).getWebChromeClient().onReceivedTitle(web(page, R.id.wv_plain), "商品详情");
        assertEquals(List.of("商品详情"), texts(page));

        // a user who hasn't authorised Taobao taps a free-buy item (the server answers 102)
        session("seed-session-1002", 1002);
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ZeroShopListActivity.class));
        RecyclerView goodsList = list.findViewById(R.id.rv_goods);
        // Tapping the first item is answered with 102, which starts the authorisation screen on
        // the item page for id f1.
        goodsList.getChildAt(0).performClick();
        Screens.run(1000);
        Intent auth = shadowOf(list).getNextStartedActivity();
        assertEquals(AliauthwebviewActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=f1", plainUrl(Screens.open(auth)));
        // Opened without extras, the authorisation screen finishes at once.
        assertTrue(Screens.open(new Intent(RuntimeEnvironment.getApplication(), AliauthwebviewActivity.class)).isFinishing());

        Intent refuel = new Intent(RuntimeEnvironment.getApplication(), RefuelUrlDetailActivity.class);
        refuel.putExtra("WEB_VIEW_URL", "http://m.refuel.example/#/stations?from=app&latitude=31.2&longitude=121.5");
        refuel.putExtra("WEB_VIEW_TITLE", "加油");
        page = Screens.open(refuel);
        // The refuel URL, with its query, is loaded just as passed.
        assertEquals("http://m.refuel.example/#/stations?from=app&latitude=31.2&longitude=121.5", plainUrl(page));
        assertEquals(List.of("加油"), texts(page));
    }
}

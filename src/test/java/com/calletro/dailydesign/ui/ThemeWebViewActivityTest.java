/*
 * Robolectric tests of ThemeWebViewActivity, each opened from an intent carrying a title and a
 * URL, or started through the static jump method. Each test then checks what the activity's
 * WebView loaded, the titles and dialogs it shows, and the intents it starts. The WebView, text,
 * dialog and session helpers come from DetailWebViewActivityTest. The open, loaded, started and
 * tap helpers here give the tests a shared way to launch the page and read what it did. Favourites
 * are checked against what StubServer recorded, and bridge answers are checked as the javascript:
 * URL last loaded into the page.
 */
package com.calletro.dailydesign.ui;

import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.dialogTexts;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.newUser;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.session;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.texts;
import static com.calletro.dailydesign.ui.DetailWebViewActivityTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.shop.AliWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** ThemeWebViewActivity: any web page, the VIP page, the mind map with its favourite, the bridge, links and uploads. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWebViewActivityTest {

    /**
     * An intent: URI whose part after SEL describes a selector intent for the browser category;
     * the link test uses it to check that the started intent comes out without a selector.
     */
    static final String BROWSER_LINK = "intent:#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;"
            + "SEL;action=android.intent.action.MAIN;category=android.intent.category.APP_BROWSER;end";

    /**
     * Puts the title and URL under the same extra keys the other tests in this package pass, and
     * casts the screen Screens.open returns to ThemeWebViewActivity.
     */
    static ThemeWebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        return (ThemeWebViewActivity) Screens.open(intent);
    }

    /**
     * The shadow records every loadUrl call, javascript: URLs included, so bridge callbacks show
     * up here as the last loaded URL.
     */
    static String loaded(Activity activity) {
        return shadowOf(web(activity, R.id.wv_theme)).getLastLoadedUrl();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call uses up one intent;
     * returns null when nothing was started.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A link tapped in the page, as the system WebView hands it to the client. */
    static WebResourceRequest tap(String url) {
        // Stands in for a user tap in the main frame: a GET request with a gesture, no redirect
        // and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void anyPageWithItsTitleTheVipPageAndNoPage() {
        Activity page = open("m.design.example/#/article/5", "详情");
        assertEquals("http://m.design.example/#/article/5", loaded(page));
        assertEquals(List.of("详情"), texts(page));
        assertEquals(View.GONE, page.findViewById(R.id.detail_btm_layout).getVisibility());

        // With an empty title, this VIP URL still gets the fixed VIP heading.
        Activity vip = open("http://m.vip-portal.example/#/vip?p=60", "");
        assertEquals(List.of("每日设计全站VIP"), texts(vip));
        vip.findViewById(R.id.iv_share).performClick();
        assertEquals(List.of("分享到", "微信好友", "朋友圈", "取消"), dialogTexts());
        // Choosing WeChat friends closes the share dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty URL leaves nothing to load, and the activity finishes at once.
        assertTrue(open("", "详情").isFinishing());
    }

    @Test
    public void mindMapFavouriteAndSharedCover() throws Exception {
        // The favourite below is posted under this signed-in session.
        session(newUser("13900100011"), 0);
        // as BookDetailActivity opens it, with a cover to share
        Activity book = Robolectric.buildActivity(Activity.class).setup().get();
        // jump only starts an intent from the calling activity; the last two numbers come back as
        // type 6 and aid 3 in the recorded favourite.
        ThemeWebViewActivity.jump(book, "http://m.bookapp.example/#/bookMindMap?id=3",
                "《版式设计原理》思维导图", StubServer.get().baseUrl() + "files/img.png", true, 6, 3);
        // The intent that jump queued on the book activity is taken off and opened here as the
        // real page.
        ThemeWebViewActivity page = (ThemeWebViewActivity) Screens.open(
                shadowOf(book).getNextStartedActivity());
        assertEquals(List.of("《版式设计原理》思维导图", "收藏", "分享"), texts(page));
        // The share bitmap is built from the cover URL on the stub server.
        assertNotNull(page.shareBitmap);
        page.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), dialogTexts());
        // The button is enabled again once the favourite request has finished.
        assertTrue(page.findViewById(R.id.detail_fav_layout).isEnabled());
        List<JsonObject> favs = StubServer.get().records("favs");
        // The last record is the one this tap added, because earlier tests may have left other
        // favourites on the server.
        JsonObject fav = favs.get(favs.size() - 1);
        assertEquals(6, fav.get("type").getAsInt());
        assertEquals(3, fav.get("aid").getAsInt());
        page.findViewById(R.id.detail_share_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_circle).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bridgeAndroid() {
        // This session key is what getUserKey must hand to the page, and only while the page is on
        // its own host.
        session("seed-session-1002", 1002);
        ThemeWebViewActivity page = open("http://m.design.example/#/coupons", "领券");
        // The page registers the bridge under the name "android".
        ThemeWebViewActivity.BridgeNew bridge = (ThemeWebViewActivity.BridgeNew)
                shadowOf(web(page, R.id.wv_theme)).getJavascriptInterface("android");
        bridge.openTBDetail("60012345");
        Intent taobao = shadowOf(page).getNextStartedActivity();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", taobao.getComponent().getClassName());
        assertEquals("taobao://item.taobao.com/item.htm?id=60012345", taobao.getDataString());
        // The coupon link opens in the in-app AliWebViewActivity under the "url" extra, not in
        // Taobao.
        bridge.openTBCoupon("https://uland.taobao.example/coupon?e=1");
        Intent coupon = shadowOf(page).getNextStartedActivity();
        assertEquals(AliWebViewActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals("https://uland.taobao.example/coupon?e=1", coupon.getStringExtra("url"));
        // The bridge answers by loading a javascript: URL into the page; Screens.run lets that
        // posted load happen before the check.
        bridge.getUserKey();
        Screens.run(100);
        assertEquals("javascript:setUserKey('seed-session-1002')", loaded(page));
        // a page of another host, reached by a link, gets no session key
        web(page, R.id.wv_theme).loadUrl("http://m.elsewhere.example/#/next");
        bridge.getUserKey();
        Screens.run(100);
        assertEquals("http://m.elsewhere.example/#/next", loaded(page));
        // The client type is reported as '1'.
        bridge.getClientType();
        Screens.run(100);
        assertEquals("javascript:setClientType('1')", loaded(page));
        bridge.toLogin();
        Screens.run(100);
        assertEquals(LoginActivity.class.getName(), started(page));
        // With an empty URL and id 4, the bridge opens an article screen with ITEM_ID 4 and
        // ITEM_TYPE 1.
        bridge.openArticlePage("", "网格系统实战", 4);
        Screens.run(100);
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(4, article.getIntExtra("ITEM_ID", 0));
        assertEquals(1, article.getIntExtra("ITEM_TYPE", 0));
        // Member purchase opens another web page on the app's VIP URL.
        bridge.memberPurchase();
        Screens.run(100);
        assertEquals("http://m.app.example/#/vip?p=60", shadowOf(page).getNextStartedActivity().getStringExtra("WEB_VIEW_URL"));
        bridge.finish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksDownloadsAndFileChooser() {
        Activity page = open("http://m.design.example/#/upload", "上传");
        android.webkit.WebView web = web(page, R.id.wv_theme);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // web links stay in the page, other schemes go to the system
        assertFalse(client.shouldOverrideUrlLoading(web, tap("https://m.design.example/#/next")));
        assertNull(started(page));
        // Any other scheme returns true and goes out as ACTION_VIEW in the browsable category.
        assertTrue(client.shouldOverrideUrlLoading(web, tap("weixin://dl/business/?t=abc")));
        Intent wx = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://dl/business/?t=abc", wx.getDataString());
        assertTrue(wx.hasCategory(Intent.CATEGORY_BROWSABLE));
        // an intent link with a selector (here: the browser) goes without it; no mixed content
        assertTrue(client.shouldOverrideUrlLoading(web, tap(BROWSER_LINK)));
        assertNull(shadowOf(page).getNextStartedActivity().getSelector());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // A download is handed to the system as ACTION_VIEW on the file's URL.
        shadowOf(web).getDownloadListener().onDownloadStart("http://m.design.example/guide.pdf", "", "", "application/pdf", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://m.design.example/guide.pdf", download.getDataString());

        // a gallery app to pick from
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), gallery);
        // A one-slot array lets the lambda store the URIs it is handed.
        Uri[][] chosen = new Uri[1][];
        // The chooser first asks for the source in a list dialog: camera or gallery.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[]{"拍照", "从相册选择"}, shadowOf(options).getItems());
        // Item 1 is the gallery, which starts the GET_CONTENT pick.
        shadowOf(options).clickOnItem(1);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked image goes back as the activity result, and the file chooser callback
        // receives exactly that URI.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);
    }
}

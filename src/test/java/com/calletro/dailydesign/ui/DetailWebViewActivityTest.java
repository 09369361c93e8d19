/*
 * Exercises DetailWebViewActivity for each item type the tests open (1 article, 2 question, 4
 * course, 7 homework) against the stub server, along with its JavaScript bridge, link handling,
 * image saving and HTML stripping. Helpers set the session, open the page with ITEM_ID, ITEM_TYPE,
 * a title and an optional assignment type, and then read results three ways: the last URL the
 * page's WebView loaded, the texts of the screen or of the latest dialog, and the server's stored
 * records. The page holds a Tencent WebView that wraps an Android one, which is unwrapped so
 * Robolectric's shadow can report loads and listeners.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.utils.FileUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** DetailWebViewActivity: articles, Q&A, courses (not their purchase) and homework against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DetailWebViewActivityTest {

    /** A new user of the server (logged in through its API), so favourites start empty; returns the session key. */
    static String newUser(String phone) throws Exception {
        // The code request must come first so the stub has a code to hand back for the login body.
        OkHttpClient http = new OkHttpClient();
        String base = StubServer.get().baseUrl();
        http.newCall(new Request.Builder().url(base + "sendCardVerifyCode?mobile=" + phone).build()).execute().close();
        String body = "{\"mobile\":\"" + phone + "\",\"mobileCode\":\"" + StubServer.get().smsCode(phone) + "\"}";
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(base + "login")
                .post(RequestBody.create(body, MediaType.parse("application/json"))).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("token").getAsString();
        }
    }

    /**
     * Sets the two values the page reads: the key goes into loaded URLs, and the id decides
     * whether a homework counts as the user's own.
     */
    static void session(String key, long userId) {
        SharedPreferenceUtil.setUserSessionKey(key);
        SharedPreferenceUtil.setUserId(userId);
    }

    /**
     * getView returns the Android WebView inside the Tencent one, which is the view Robolectric
     * shadows.
     */
    static android.webkit.WebView web(Activity activity, int id) {
        return (android.webkit.WebView) ((WebView) activity.findViewById(id)).getView();
    }

    static String loaded(Activity activity) {
        return shadowOf(web(activity, R.id.wv_theme)).getLastLoadedUrl();
    }

    static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    /**
     * ASSIGNMENT_TYPE is left out when 0, as for article, question and course pages.
     */
    static Activity open(int type, int id, int assignmentType, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class);
        intent.putExtra("ITEM_ID", id);
        intent.putExtra("ITEM_TYPE", type);
        intent.putExtra("WEB_VIEW_TITLE", title);
        if (assignmentType > 0) {
            intent.putExtra("ASSIGNMENT_TYPE", assignmentType);
        }
        return Screens.open(intent);
    }

    /** Taps the comment box, types the text into the dialog and taps 发布. */
    static Dialog comment(Activity activity, String text) {
        // On article, question and homework pages this box opens the comment dialog.
        activity.findViewById(R.id.detail_input_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_publish_content_et)).setText(text);
        dialog.findViewById(R.id.comment_publish_tv).performClick();
        // The one-second run lets the post reach the server and the page react before the caller
        // checks.
        Screens.run(1000);
        return dialog;
    }

    /**
     * Throws if the collection is empty; the last record is taken as the newest.
     */
    static JsonObject lastRecord(String collection) {
        List<JsonObject> all = StubServer.get().records(collection);
        return all.get(all.size() - 1);
    }

    static List<String> myFavourites() {
        // The favourites screen is opened fresh and given a second to load before its texts are
        // read.
        Activity fav = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyFavActivity.class));
        Screens.run(1000);
        return texts(fav);
    }

    @Test
    public void articleBehindLoginThenFavouriteCommentAndShare() throws Exception {
        // Logged out with an empty key and id 0, so the URL ends in an empty sessionKey and the
        // favourite and comment taps both go to login.
        session("", 0);
        Activity page = open(1, 3, 0, "字体搭配入门");
        assertEquals("http://m.site.example/#/articleDetail?id=3&sessionKey=", loaded(page));
        assertEquals(List.of("字体搭配入门", "写评论...", "收藏", "分享"), texts(page));
        page.findViewById(R.id.detail_fav_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.detail_input_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the login screen as NotLoginActivity opens it; the open page reloads after the login
        Activity login = Screens.open(new Intent(page, LoginActivity.class).putExtra("realLogin", true));
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13900100001");
        login.findViewById(R.id.tv_get_sms_code).performClick();
        Screens.until(() -> StubServer.get().smsCode("13900100001") != null);
        ((EditText) login.findViewById(R.id.edit_phone_code)).setText(StubServer.get().smsCode("13900100001"));
        login.findViewById(R.id.check_privacy).performClick();
        login.findViewById(R.id.tv_to_login).performClick();
        // A single reload of the page's WebView shows that the page picked up the new login.
        assertTrue(Screens.until(() -> shadowOf(web(page, R.id.wv_theme)).getReloadInvocations() == 1));

        page.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), dialogTexts());

        int comments = StubServer.get().records("comments").size();
        // An empty comment closes the dialog and stores nothing.
        Dialog dialog = comment(page, "");
        assertFalse(dialog.isShowing());
        assertEquals(comments, StubServer.get().records("comments").size());
        comment(page, "对齐讲得清楚");
        JsonObject stored = lastRecord("comments");
        // Article comments are stored with kind article and the article id as aid.
        assertEquals("article", stored.get("kind").getAsString());
        assertEquals(3, stored.get("aid").getAsInt());
        assertEquals("对齐讲得清楚", stored.get("content").getAsString());
        // After a comment, the article page loads getArtclePList.
        assertEquals("javascript:getArtclePList()", loaded(page));
        // Article comments wait for review before they show, which the success message states.
        assertEquals(List.of("✓", "评论提交成功，审核成功之后显示"), dialogTexts());

        page.findViewById(R.id.detail_share_layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(List.of("分享到", "微信好友", "朋友圈", "取消"), dialogTexts());
        // Both share targets close the dialog, and the share button is tapped again before the
        // second target is tried.
        share.findViewById(R.id.ll_share_weixin).performClick();
        assertFalse(share.isShowing());
        page.findViewById(R.id.detail_share_layout).performClick();
        share.findViewById(R.id.ll_share_circle).performClick();
        assertFalse(share.isShowing());

        assertTrue(myFavourites().contains("字体搭配入门"));
    }

    @Test
    public void questionAndCourseFromTheServer() throws Exception {
        // A fresh user with id 0 but a real session key, so the key appears in the URL.
        session(newUser("13900100002"), 0);
        Activity question = open(2, 2, 0, "");
        assertEquals("http://m.site.example/#/questionsDetail?id=2&sessionKey=" + SharedPreferenceUtil.getUserSessionKey(), loaded(question));
        assertEquals(List.of("作品集应该放几个作品？", "写评论...", "收藏", "分享"), texts(question));
        question.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), dialogTexts());
        comment(question, "三到五个");
        // Question comments are stored with kind wenda, and the page loads getWDPList afterwards.
        assertEquals("wenda", lastRecord("comments").get("kind").getAsString());
        assertEquals("javascript:getWDPList()", loaded(question));

        Activity course = open(4, 5, 0, "");
        assertEquals("http://m.site.example/#/courseDetail?id=5&sessionKey=" + SharedPreferenceUtil.getUserSessionKey(), loaded(course));
        // A course page shows the pay button with the course's price where other pages have the
        // comment box.
        assertEquals(List.of("品牌标志设计", "立即观看 (支付¥159.00元)", "收藏", "分享"), texts(course));
        course.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), dialogTexts());
        // after a course is favoured the button stays off
        assertFalse(course.findViewById(R.id.detail_fav_layout).isEnabled());

        List<String> favourites = myFavourites();
        // The list text is the failure message, so a miss shows what the favourites screen held.
        assertTrue(favourites.toString(), favourites.containsAll(List.of("作品集应该放几个作品？", "品牌标志设计")));
    }

    @Test
    public void homeworkOwnerEditsOthersFavouriteAndComment() throws Exception {
        // User 1001 owns homework 3 and homework 4.
        session("seed-session-1001", 1001);
        // the owner's camp homework (assignment type 2): no title bar text, "编辑" opens the camp editor
        Activity own = open(7, 4, 2, "新封面");
        // Homework URLs carry sysType 3 and the assignment type next to the id and session key.
        assertEquals("http://m.site.example/#/homeworkDetail?id=4&sysType=3&assignmentType=2&sessionKey=seed-session-1001", loaded(own));
        assertEquals(List.of("写评论...", "编辑", "收藏", "分享"), texts(own));
        own.findViewById(R.id.detail_edit_layout).performClick();
        Intent edit = shadowOf(own).getNextStartedActivity();
        assertEquals(HomeWorkEditAssignment2Activity.class.getName(), edit.getComponent().getClassName());
        // The camp editor gets assignment 5 of type 2, the homework's own id 4 as lastHomeWorkId,
        // the assignment title from the server and the page title as centertitle.
        assertEquals(5, edit.getIntExtra("assignmentId", 0));
        assertEquals(2, edit.getIntExtra("assignmentType", 0));
        assertEquals(4, edit.getIntExtra("lastHomeWorkId", 0));
        assertEquals("训练营作业一", edit.getStringExtra("assignmentTitle"));
        assertEquals("新封面", edit.getStringExtra("centertitle"));
        // a daily homework of the owner opens the daily editor
        Activity daily = open(7, 3, 1, "层级海报");
        // Assignment type 1 sends the edit to HomeWorkEditActivity instead.
        daily.findViewById(R.id.detail_edit_layout).performClick();
        assertEquals(HomeWorkEditActivity.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());

        // Another user: the edit button is hidden, while favourite and comment still work.
        session(newUser("13900100003"), 0);
        Activity other = open(7, 4, 2, "新封面");
        assertEquals(View.GONE, other.findViewById(R.id.detail_edit_layout).getVisibility());
        other.findViewById(R.id.detail_fav_layout).performClick();
        Screens.run(1000);
        assertEquals(List.of("✓", "收藏成功"), dialogTexts());
        comment(other, "封面很好看");
        JsonObject stored = lastRecord("comments");
        // Homework comments are stored with kind type7, sysType 3 as text and the homework id as
        // aid; unlike the article message, this one mentions no review.
        assertEquals("type7", stored.get("kind").getAsString());
        assertEquals("3", stored.get("sysType").getAsString());
        assertEquals(4, stored.get("aid").getAsInt());
        assertEquals(List.of("✓", "评论提交成功"), dialogTexts());
        assertTrue(myFavourites().contains("新封面"));
    }

    @Test
    public void bridgeAndroid() throws Exception {
        // The name set here is the nickname that setUserInfo must send.
        session("seed-session-1001", 1001);
        SharedPreferenceUtil.setUserName("设计师小王");
        Activity page = open(1, 1, 0, "版式设计的四个基本原则");
        // The bridge is the object the page registers under the name android.
        DetailWebViewActivity.JSBridgeInner bridge = (DetailWebViewActivity.JSBridgeInner)
                shadowOf(web(page, R.id.wv_theme)).getJavascriptInterface("android");
        bridge.getUserKey();
        // Each bridge call answers by loading a javascript: URL after a short run.
        Screens.run(100);
        assertEquals("javascript:setUserKey('seed-session-1001')", loaded(page));
        // On a page of another host, getUserKey loads nothing, so the last URL stays that page.
        web(page, R.id.wv_theme).loadUrl("http://m.elsewhere.example/#/next");
        bridge.getUserKey();
        Screens.run(100);
        assertEquals("http://m.elsewhere.example/#/next", loaded(page));
        bridge.getUserInfo();
        Screens.run(100);
        // Only the start is checked, since the version value that follows can vary.
        assertTrue(loaded(page), loaded(page).startsWith("javascript:setUserInfo('{\"uid\":1001,\"nickname\":\"设计师小王\",\"avatar\":\"\",\"version\":"));
        bridge.getClientType();
        Screens.run(100);
        assertEquals("javascript:setClientType('1')", loaded(page));
        bridge.toLogin();
        Screens.run(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        bridge.openArticlePage("", "网格系统实战", 4);
        Screens.run(100);
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(4, article.getIntExtra("ITEM_ID", 0));
        assertEquals(1, article.getIntExtra("ITEM_TYPE", 0));
        assertEquals("网格系统实战", article.getStringExtra("WEB_VIEW_TITLE"));
        bridge.memberPurchase();
        Screens.run(100);
        Intent vip = shadowOf(page).getNextStartedActivity();
        assertEquals(ThemeWebViewActivity.class.getName(), vip.getComponent().getClassName());
        // memberPurchase opens the VIP page with p=60 in its URL.
        assertEquals("http://m.site.example/#/vip?p=60", vip.getStringExtra("WEB_VIEW_URL"));
        // openDefineDetailPage reads type and id from the link's query, and courseDetail maps to
        // ITEM_TYPE 4.
        bridge.openDefineDetailPage("http://m.site.example/open?type=courseDetail&id=3");
        Screens.run(100);
        Intent course = shadowOf(page).getNextStartedActivity();
        assertEquals(3, course.getIntExtra("ITEM_ID", 0));
        assertEquals(4, course.getIntExtra("ITEM_TYPE", 0));
        // a link whose id is no number opens nothing
        bridge.openDefineDetailPage("http://m.site.example/open?type=courseDetail&id=3a");
        Screens.run(100);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pageOfAUrlAndItsLinks() {
        session("seed-session-1001", 1001);
        // A plain activity is the caller of jump, and the intent it starts is then opened.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DetailWebViewActivity.jump(from, "http://m.site.example/#/special?id=2");
        Activity page = Screens.open(shadowOf(from).getNextStartedActivity());
        assertEquals("http://m.site.example/#/special?id=2", loaded(page));
        android.webkit.WebView web = web(page, R.id.wv_theme);
        // Mixed content is never allowed on this page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The override returns true for the browser link, so the WebView does not load it; the
        // intent the page starts carries no selector.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ThemeWebViewActivityTest.tap(ThemeWebViewActivityTest.BROWSER_LINK)));
        assertNull(shadowOf(page).getNextStartedActivity().getSelector());
    }

    @Test
    public void longPressOnAnImageSavesItToTheCameraFolder() throws Exception {
        session("seed-session-1002", 1002);
        Activity page = open(1, 2, 0, "海报设计中的留白");
        android.webkit.WebView web = web(page, R.id.wv_theme);
        View.OnLongClickListener longPress = shadowOf(web).getOnLongClickListener();
        // a long press on text offers nothing
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://x/"));
        // A long press on a link leaves no save_img dialog.
        longPress.onLongClick(web);
        Screens.run(300);
        assertNull(page.getFragmentManager().findFragmentByTag("save_img"));

        File camera = new File(FileUtil.getCamaroDir("Camera", page));
        // Counts the files already in the camera folder, or 0 if the folder does not exist yet.
        int before = camera.exists() ? camera.list().length : 0;
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                StubServer.get().baseUrl() + "files/img.png"));
        longPress.onLongClick(web);
        Screens.run(300);
        assertEquals(List.of("保存图片", "取消"), dialogTexts());
        // Saving fetches the image from the stub; the wait ends on the success toast, and the
        // folder must then hold one more file.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        assertTrue(Screens.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, camera.list().length);
        // an image the server lacks: nothing is saved, and the user is told
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                StubServer.get().baseUrl() + "files/none.png"));
        longPress.onLongClick(web);
        Screens.run(300);
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        assertTrue(Screens.until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        // The failed download leaves the folder count unchanged.
        assertEquals(before + 1, camera.list().length);
    }

    @Test
    public void shareTextLosesHtmlTags() {
        // Tags are removed, and the contents of script and style blocks go with them whatever
        // their case, so alert(1) and p{} vanish; the leading space and the trailing newline are
        // trimmed.
        assertEquals("留白让画面呼吸。", DetailWebViewActivity.delHTMLTag(
                " <p>留白<script type=\"x\">alert(1)</script>让<STYLE>p{}</STYLE><b>画面</b>呼吸。</p>\n"));
    }
}

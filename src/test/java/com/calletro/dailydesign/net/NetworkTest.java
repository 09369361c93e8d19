/*
 * Robolectric tests that drive the app's network layer against the stub server and check both the
 * parsed replies and what the server recorded. Each BaseCom request gets a Got subscriber, and the
 * test thread pumps the main looper until onNext or onError has fired, so a test reads every
 * result in order as if the call were synchronous. Helpers that answer through listeners
 * (GetBannerUtils, PayOnlineUtils, WeiXinPayUtils, the Qiniu UploadManager) write into an
 * AtomicReference, and listen() waits on it in the same way. StubServer.get() lets a test read
 * server-side state such as the SMS code it issued or the records it stored.
 */
package com.calletro.dailydesign.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.calletro.baselibrary.utils.EncryptUtils;
import com.calletro.baselibrary.utils.image.DownloadImageKit;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.entity.AddFeedbackReturn;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.CourseInfoReturn;
import com.calletro.dailydesign.entity.FavBean;
import com.calletro.dailydesign.entity.GetQiuniuTokenResp;
import com.calletro.dailydesign.entity.GetSendVerifyCodeReturn;
import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.HomeWorkDetailResp;
import com.calletro.dailydesign.entity.LoginReturn;
import com.calletro.dailydesign.entity.LogoutReturn;
import com.calletro.dailydesign.entity.PayOnlineBean;
import com.calletro.dailydesign.entity.SearchResultListReturn;
import com.calletro.dailydesign.entity.WeiXinPayBean;
import com.calletro.dailydesign.entity.model.FeedbackAddModel;
import com.calletro.dailydesign.entity.model.LoginModel;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** The network layer (BaseCom and the net utils, as the app calls them) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /** A seed user who is not a VIP. */
    private static final String SESSION = "seed-session-1002";

    /** Keeps what a request delivers; get() lets the main looper run until it has arrived. */
    private static class Got<T> extends AppointSubscriber<T> {
        /**
         * The item from onNext; it stays null when the request ended in onError.
         */
        T value;
        /**
         * Set only by onError; tests that expect a failure read it directly, because get() then
         * returns null.
         */
        Throwable error;
        /**
         * Both callbacks set this flag and await polls it, so the first delivery of either kind
         * ends the wait.
         */
        boolean done;

        @Override
        public void onNext(T t) {
            // A second onNext would overwrite value, so get() returns the latest item.
            value = t;
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        /**
         * Waits through await until a callback has fired, then returns value, which is null after
         * an error.
         */
        T get() {
            await(() -> done);
            return value;
        }
    }

    /**
     * Polls ready every 5 ms for up to 15 s and idles the main looper on each round so that tasks
     * posted to it, such as delivered callbacks, can run; past the deadline the assertTrue fails
     * with "no answer in time".
     */
    private static void await(BooleanSupplier ready) {
        // The deadline is fixed once, from wall-clock time, before the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!ready.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // The test itself runs on the main looper's thread, so tasks queued there run only
            // when the test idles it here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background work time to finish between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Gives a fresh Got to the lambda, which starts the request with it as subscriber, then blocks
     * for the result. For example, call(s -> BaseCom.sendVerifyCode(phone, s)) returns the
     * GetSendVerifyCodeReturn.
     */
    private static <T> T call(Consumer<Got<T>> request) {
        Got<T> got = new Got<>();
        request.accept(got);
        return got.get();
    }

    /**
     * Returns once the reference is non-null; a listener that never sets it ends in the timeout
     * failure.
     */
    private static <T> T listen(AtomicReference<T> to) {
        await(() -> to.get() != null);
        return to.get();
    }

    /**
     * A String body is sent unchanged, which lets prebuilt JSON such as work.toString() through;
     * any other object is serialised with Gson.
     */
    private static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                body instanceof String ? (String) body : new Gson().toJson(body));
    }

    @Test
    public void loginTakesOnlyTheSmsCodeAndLogoutEndsTheSession() {
        String phone = "13700000077";
        GetSendVerifyCodeReturn sent = call(s -> BaseCom.sendVerifyCode(phone, s));
        assertNull(sent.getError());
        // Reads from the stub the code it issued for this phone.
        String code = StubServer.get().smsCode(phone);
        LoginModel login = new LoginModel();
        login.setMobile(phone);
        // Picks a code that is sure to differ from the real one: 111111 if the stub issued 000000,
        // otherwise 000000.
        login.setMobileCode(code.equals("000000") ? "111111" : "000000");
        LoginReturn wrong = call(s -> BaseCom.sendLogin(json(login), s));
        assertNotNull(wrong.getError().getMsg());
        assertNull(wrong.getToken());

        // The same model is sent again, now with the issued code.
        login.setMobileCode(code);
        LoginReturn ok = call(s -> BaseCom.sendLogin(json(login), s));
        assertNull(ok.getError());
        // The phone check ties the token returned by this login to this user.
        GetUserInfoReturn info = call(s -> BaseCom.getUsrInfo(ok.getToken(), s));
        assertEquals(phone, info.getUsrInfo().getPhone());

        LogoutReturn out = call(s -> BaseCom.sendLogout(ok.getToken(), s));
        assertNull(out.getError());
        // After logout, the same token no longer yields a user.
        GetUserInfoReturn after = call(s -> BaseCom.getUsrInfo(ok.getToken(), s));
        assertNull(after.getUsrInfo());
    }

    @Test
    public void articlePagesEndWithAnEmptyPageAndSearchFindsTitles() {
        // Category 33 is read page by page: page 1 holds 5 articles, page 2 is non-empty, and page
        // 3 is empty, which marks the end.
        List<HomeArticleBean> first = call(s -> BaseCom.articleQuery(33, 1, s));
        List<HomeArticleBean> second = call(s -> BaseCom.articleQuery(33, 2, s));
        List<HomeArticleBean> third = call(s -> BaseCom.articleQuery(33, 3, s));
        assertEquals(5, first.size());
        assertFalse(second.isEmpty());
        // Different first ids show that page 2 is not page 1 again.
        assertNotEquals(first.get(0).getId(), second.get(0).getId());
        assertTrue(third.isEmpty());

        // " /v3/search/list" (leading space in the annotation) reaches the server too.
        SearchResultListReturn found = call(s -> BaseCom.searchByType("配色", 0, 1, SESSION, s));
        // Collects the type of each result group; both type 1 and type 2 must appear for this
        // query.
        List<Integer> types = found.getData().getSearchResults().stream()
                .map(SearchResultListReturn.SearchResultItemBean::getSearchType).collect(Collectors.toList());
        assertTrue(types.contains(1));
        assertTrue(types.contains(2));
        assertTrue(found.getData().getSearchResults().get(0).getDataList().get(0).getTitle().contains("配色"));
    }

    /**
     * Reads only page 1 of the favourites and maps the entries of type 1 to their article ids.
     */
    private List<Integer> favouriteArticles() {
        List<FavBean> favs = call(s -> BaseCom.favQuery(1, s));
        return favs.stream().filter(f -> f.getType() == 1).map(FavBean::getAid).collect(Collectors.toList());
    }

    /**
     * The article detail's flag gives a second, independent view of the favourite state.
     */
    private boolean hasFav(int articleId) {
        HomeArticleBean detail = call(s -> BaseCom.articleDetail(articleId, s));
        return detail.isHasFav();
    }

    @Test
    public void favouriteTogglesPerUserAndIsListed() {
        // articleFav and favQuery take no session argument, so the seed user's session is stored
        // first for them to act on.
        SharedPreferenceUtil.setUserSessionKey(SESSION);
        // Each articleFav call toggles article 3. The test needs it not to be a favourite of this
        // user at the start; after the first call both the list and the detail flag must show it,
        // and after the second call neither may.
        call(s -> BaseCom.articleFav(json(""), 3, s));
        assertTrue(favouriteArticles().contains(3));
        assertTrue(hasFav(3));

        call(s -> BaseCom.articleFav(json(""), 3, s));
        assertFalse(favouriteArticles().contains(3));
        assertFalse(hasFav(3));
    }

    @Test
    public void feedbackIsStoredWithEveryField() {
        FeedbackAddModel feedback = new FeedbackAddModel();
        feedback.setContent("上传作业时闪退");
        feedback.setMobile("13800000002");
        feedback.setDev_resolution("1080x1920");
        feedback.setDev_net("wifi");
        feedback.setDev_city("深圳");
        feedback.setQd_name("official");
        feedback.setApp_version("1.0");
        feedback.setSessionKey(SESSION);
        AddFeedbackReturn answer = call(s -> BaseCom.addFeedback(feedback, s));
        assertNull(answer.getError());

        // The stub keeps each stored feedback in order, so the last record is this test's.
        List<JsonObject> stored = StubServer.get().records("feedback");
        JsonObject last = stored.get(stored.size() - 1);
        // Every field Gson writes from the model, which leaves out null fields by default, must
        // arrive under the same key with the same JSON value; the key is the message, so a
        // mismatch names the field.
        new Gson().toJsonTree(feedback).getAsJsonObject().entrySet()
                .forEach(e -> assertEquals(e.getKey(), e.getValue(), last.get(e.getKey())));
    }

    @Test
    public void adListsReachTheNetListener() {
        AtomicReference<Object> splash = new AtomicReference<>();
        GetBannerUtils utils = new GetBannerUtils(this);
        // The listener receives the reply as an Object, which is cast to BannerBean below.
        utils.setOnNetListen(splash::set);
        utils.getAdList(6);
        BannerBean.AdListBean ad = ((BannerBean) listen(splash)).getAdList().get(0);
        // For position 6, the first ad has splash screen type 1 and an image URL.
        assertEquals(1, ad.getSplash_screen_type());
        assertNotNull(ad.getImgUrl());

        AtomicReference<Object> home = new AtomicReference<>();
        // A new reference for the second request, so the wait cannot be met by the earlier reply.
        utils.setOnNetListen(home::set);
        utils.getAdList(GetBannerUtils.AD_HOMEPAGE);
        assertTrue(((BannerBean) listen(home)).getAdList().get(0).getLinkParam().contains("articleDetail"));
    }

    @Test
    public void unknownTransactionReachesErrorListenerAndOrdersStayUnpaid() {
        SharedPreferenceUtil.setUserSessionKey(SESSION);
        AtomicReference<Boolean> failed = new AtomicReference<>();
        WeiXinPayUtils pay = new WeiXinPayUtils(this);
        // doWxPay for transaction 42, which the stub does not know, must reach the error listener;
        // listen returns once it sets true.
        pay.setOnErrorListen(() -> failed.set(true));
        pay.doWxPay(42);
        listen(failed);

        // Orders course 2 for the seed user; the order's apply id and type are then turned into a
        // transaction by PayOnlineUtils.
        CreateCourseOrderReturn order = call(s -> BaseCom.createCourseOrder(2, SESSION, json(""), s));
        AtomicReference<Object> trans = new AtomicReference<>();
        PayOnlineUtils online = new PayOnlineUtils(this);
        online.setOnNetListen(trans::set);
        // The order reply carries both ids as strings, so they are parsed; a non-numeric value
        // would throw NumberFormatException.
        online.payOnline(Long.parseLong(order.getData().getApplyId()), Integer.parseInt(order.getData().getApplyType()));
        long transId = ((PayOnlineBean) listen(trans)).getTransId();

        AtomicReference<Object> wx = new AtomicReference<>();
        pay.setOnNetListen(wx::set);
        pay.doWxPay(transId);
        // A non-empty prepay id shows that the WeChat prepay for the new transaction was accepted.
        assertFalse(((WeiXinPayBean) listen(wx)).getPrepayid().isEmpty());
        CourseInfoReturn course = call(s -> BaseCom.courseInfo(2, SESSION, s));
        // After prepay, the course has status 10 and is linked to this transaction, but isBuy is
        // still false.
        assertEquals(10, course.getData().getStatus());
        assertEquals(transId, course.getData().getTransId());
        assertFalse(course.getData().isBuy());
    }

    @Test
    public void homeworkIsUploadedSubmittedAndEditedThreeTimesAtMost() throws Exception {
        // The reply's key and token are used for the Qiniu upload and for the work's image URL.
        GetQiuniuTokenResp token = call(s -> BaseCom.getToken("", 3000, s));
        File file = File.createTempFile("work", ".jpg");
        // Only the upload result is checked, so three bytes are enough content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AtomicReference<ResponseInfo> uploaded = new AtomicReference<>();
        // The completion handler stores the ResponseInfo, which listen then waits for.
        new UploadManager(new Configuration.Builder().build()).put(file, token.getResponse().getKey(),
                token.getResponse().getToken(), (key, info, response) -> uploaded.set(info), null);
        assertTrue(listen(uploaded).isOK());

        JsonObject work = new JsonObject();
        work.addProperty("assignmentId", 3);
        work.addProperty("assignmentType", 1);
        work.addProperty("workTitle", "系列海报");
        work.addProperty("workImgUrl", "https://media.example/" + token.getResponse().getKey());
        Object added = call(s -> BaseCom.postHomeAdd(json(work.toString()), SESSION, s));
        // The add reply's type is not pinned down here, so it is turned into a JSON tree to read
        // the new id.
        int id = new Gson().toJsonTree(added).getAsJsonObject().get("id").getAsInt();
        // With the id set, the following posts edit this work instead of adding another.
        work.addProperty("id", id);
        // Three edits, each with a new title, must all succeed; Got is used directly so that error
        // can be checked.
        for (int edit = 1; edit <= 3; edit++) {
            work.addProperty("workTitle", "系列海报 " + edit);
            Got<Object> edited = new Got<>();
            BaseCom.postHomeEdit(json(work.toString()), SESSION, edited);
            edited.get();
            assertNull(edited.error);
        }
        // A fourth edit must be refused with an error.
        Got<Object> fourth = new Got<>();
        BaseCom.postHomeEdit(json(work.toString()), SESSION, fourth);
        fourth.get();
        assertNotNull(fourth.error);

        HomeWorkDetailResp detail = call(s -> BaseCom.getHomeWorkSelById(id, 1, SESSION, s));
        // num is 3, matching the accepted edits, and the stored title is the one from the third
        // edit.
        assertEquals(3, detail.getData().getNum());
        assertEquals("系列海报 3", detail.getData().getWorkTitle());
    }

    @Test
    public void aShareCoverTheServerLacksIsNotCached() {
        Application app = RuntimeEnvironment.getApplication();
        // The kit is initialised with the application before it downloads anything.
        DownloadImageKit.INSTANCE.init(app);
        // A file that the stub does not serve.
        String missing = StubServer.get().baseUrl() + "files/no-cover.png";
        // a share cover: the logo stands in, and nothing is kept for the url to be reused later
        AtomicReference<Bitmap> cover = new AtomicReference<>();
        DownloadImageKit.INSTANCE.downloadImage(missing, (path, bitmap) -> cover.set(bitmap));
        // No wait comes first, so the callback must already have delivered a bitmap by the time
        // downloadImage returns.
        assertNotNull(cover.get());
        // The cache file name would be the MD5 of the URL plus ".jpg" in the kit's disk cache
        // directory; no such file may exist.
        assertFalse(new File(DownloadImageKit.INSTANCE.getDiskCacheDir(app) + EncryptUtils.md5(missing, false) + ".jpg").exists());
    }
}

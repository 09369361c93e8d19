/*
 * Drives the course list screens and a course's purchase in Robolectric against the stub server,
 * checking results both in the views and in the server's order records. Small helpers open a list
 * with a bookId and title, count or page its RecyclerView, open a course page and wait for its
 * button to enable, and hand a built pay answer to WXPayEntryActivity. The purchase test must run
 * in order: it makes an order, pays it again, then feeds a cancel answer and then a success
 * answer, each step reading the newest matching order. Ad placement depends on fetch counters
 * seeded in MMKV before a list opens.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.fragment.CourseListActivity;
import com.calletro.dailydesign.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Course lists and a course's purchase (DetailWebViewActivity type 4 through BasePayActivity), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CourseTest {

    /**
     * Returns and consumes the next intent the application started, or null when none is pending,
     * which lets tests prove that a tap opened nothing.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The bookId selects the stub's data set: 0 and 1 hold courses or articles, and 3 holds none.
     */
    private static Activity open(Class<? extends Activity> screen, int bookId) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bookId", bookId).putExtra("title", "列表"));
    }

    /**
     * Counts adapter items rather than laid-out rows, so ad rows and rows off screen count too.
     */
    private static int items(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.home_rv)).getAdapter().getItemCount();
    }

    /**
     * The half-second run gives the next page's request time to return before the count is read.
     */
    private static void pullUp(Activity list) {
        Screens.pullUp(list.findViewById(R.id.home_rv));
        Screens.run(500);
    }

    @Test
    public void courseListShowsItsBannerAndCoursesAndOpensACourse() {
        // An odd fetch count asks the QQ ad network (the one ready without the launch's SDK init).
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", 1);
        // bookId 0 gives a first page of six courses below a visible banner.
        Activity list = open(CourseListActivity.class, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.banner_home).getVisibility());
        // The first row's price is split over separate views: currency sign, amount and original
        // price.
        assertEquals(List.of("版式设计 21 天", " ￥", "99.00", "原价 ¥199.00"),
                Screens.texts(list.findViewById(R.id.home_rv)).subList(0, 4));
        // six courses and an ad in the fourth row; the second page is empty
        assertEquals(7, items(list));
        pullUp(list);
        assertEquals(7, items(list));

        // Tapping the second course by its title must start DetailWebViewActivity as type 4, the
        // course type, with that course's id 2.
        Screens.tap(list.getWindow().getDecorView(), "配色从入门到精通");
        Intent course = next();
        assertEquals(DetailWebViewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("ITEM_TYPE", 0));
        assertEquals(2, course.getIntExtra("ITEM_ID", 0));
    }

    @Test
    public void teacherCoursesAndHotArticlesLoadMoreAfterTheFirstPageWithAnAdInTheFourthRow() {
        // Both counters start at 1, the base for the study counter checked after paging.
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", 1);
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", 1);
        Activity courses = open(TeacherCourseListActivity.class, 1);
        // Price texts (the currency sign, the original-price label and bare digits) are filtered
        // out, leaving five titles with the ad marker in the fourth row.
        List<String> rows = Screens.texts(courses.findViewById(R.id.home_rv)).stream()
                .filter(t -> !t.startsWith(" ￥") && !t.startsWith("原价") && !t.matches("[0-9.]+")).collect(Collectors.toList());
        assertEquals(List.of("版式设计 21 天", "配色从入门到精通", "字体设计训练营", "AD", "海报设计实战", "品牌标志设计"), rows);
        pullUp(courses);
        // a page of one course gets no ad
        assertEquals(7, items(courses));
        pullUp(courses);
        assertEquals(7, items(courses));
        // Seeded at 1, the study counter must read 3 after the first page and two pull-ups.
        assertEquals(3, MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0));

        Activity articles = open(HotArticleRcmdActivity.class, 1);
        // The hot article list's first page has six items, and one pull-up brings a seventh.
        assertEquals(6, items(articles));
        pullUp(articles);
        assertEquals(7, items(articles));
        Screens.tap(articles.getWindow().getDecorView(), "版式设计的四个基本原则");
        // ITEM_TYPE 1 is the article type, loaded by the detail page as articleDetail.
        assertEquals(1, next().getIntExtra("ITEM_TYPE", 0));

        // bookId 3 has no data on either screen, so each shows its empty view with zero items.
        for (Class<? extends Activity> screen : List.of(TeacherCourseListActivity.class, HotArticleRcmdActivity.class)) {
            Activity none = open(screen, 3);
            assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
            assertEquals(0, items(none));
        }
    }

    /**
     * The button starts disabled, and its label is only read once it is enabled.
     */
    private static Activity course(int id) {
        Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class)
                .putExtra("ITEM_ID", id).putExtra("ITEM_TYPE", 4));
        Screens.until(() -> detail.findViewById(R.id.detail_input_tv).isEnabled());
        return detail;
    }

    private static String button(Activity course) {
        return Screens.texts(course.findViewById(R.id.detail_input_tv)).get(0);
    }

    /**
     * An order of a course is one with applyType 2 and targetId equal to the course id; the tests
     * take the last one as the newest.
     */
    private static List<JsonObject> ordersOf(int courseId) {
        return StubServer.get().records("orders").stream()
                .filter(o -> o.get("applyType").getAsInt() == 2 && o.get("targetId").getAsInt() == courseId)
                .collect(Collectors.toList());
    }

    /** WeChat's answer to the pay request, handed to the app's WXPayEntryActivity as WeChat hands it. */
    private static void payResult(int code) {
        // Only errCode is set; toBundle writes the response into the extras the entry activity
        // reads back.
        PayResp resp = new PayResp();
        resp.errCode = code;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        // WeChat signs what it sends with the OpenSDK's checksum, which handleIntent checks.
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup() runs create, start and resume, and the entry activity must finish itself after
        // handling the answer; the run that follows lets its posted work, such as a toast or a new
        // screen, happen.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get().isFinishing());
        Screens.run(500);
    }

    @Test
    public void purchaseMakesAnOrderThatStaysUnpaidIsPaidAgainNotMadeAgainAndOnlyAPaidResultSucceeds() {
        // A fresh number logs in, so course 3 is unpaid for this user at 199.00.
        Screens.login("13900090501");
        Activity first = course(3);
        assertEquals("立即观看 (支付¥199.00元)", button(first));
        // The count of earlier orders makes the check hold whatever orders other tests left.
        int before = ordersOf(3).size();
        first.findViewById(R.id.detail_input_tv).performClick();
        // Waits for both steps: a new order record, and the prepayid it gets from the pay request.
        Screens.until(() -> ordersOf(3).size() > before && ordersOf(3).get(ordersOf(3).size() - 1).has("prepayid"));
        List<JsonObject> orders = ordersOf(3);
        assertEquals(before + 1, orders.size());
        JsonObject order = orders.get(orders.size() - 1);
        // Status 10 is the unpaid state, kept because no WeChat answer arrives.
        assertEquals(10, order.get("status").getAsInt());
        assertTrue(order.get("transId").getAsLong() != 0);
        first.finish();

        // WeChat isn't here: the order stays unpaid, and the next tap pays it again instead of ordering anew.
        Activity again = course(3);
        assertEquals("立即观看 (支付¥199.00元)", button(again));
        again.findViewById(R.id.detail_input_tv).performClick();
        // The second tap is done once the newest order's prepayid changes.
        Screens.until(() -> !ordersOf(3).get(ordersOf(3).size() - 1).get("prepayid").equals(order.get("prepayid")));
        assertEquals(before + 1, ordersOf(3).size());
        assertNotEquals(order.get("prepayid"), ordersOf(3).get(ordersOf(3).size() - 1).get("prepayid"));
        // With no WeChat answer, no screen opens.
        assertNull(next());

        // A cancel answer only shows a toast; only ERR_OK opens RechargeSuccessActivity.
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        payResult(BaseResp.ErrCode.ERR_OK);
        Intent success = next();
        assertEquals(RechargeSuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity paid = Screens.open(success);
        assertEquals("支付成功", Screens.texts(paid.findViewById(R.id.recharge_success_title)).get(0));
        // The success page shows both ad slots.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_ad_first).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_ad_second).getVisibility());
    }

    @Test
    public void boughtOrVipCoursesSayBoughtAndPlayAndLoggedOutTapsOpenLogin() {
        // With no session, the tap opens the login screen instead of paying.
        Activity loggedOut = course(6);
        loggedOut.findViewById(R.id.detail_input_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        assertEquals("立即观看 (支付¥49.00元)", button(course(6)));
        // Order 2 stored with status 20 makes course 6 count as bought for this user, so the
        // button drops its price.
        Screens.put("orders", "id", "{\"id\": 2, \"status\": 20}");
        Activity bought = course(6);
        assertEquals("立即观看 (已购买)", button(bought));
        int orders = ordersOf(6).size();
        // A bought course's tap calls switchToLearn in the page and makes no new order.
        bought.findViewById(R.id.detail_input_tv).performClick();
        Screens.run(500);
        assertEquals("javascript:switchToLearn()", shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) bought.findViewById(R.id.wv_theme)).getView()).getLastLoadedUrl());
        assertEquals(orders, ordersOf(6).size());
        // Course 4 is still unpaid for this user, at 69.00.
        assertEquals("立即观看 (支付¥69.00元)", button(course(4)));

        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        // User 1001 made a VIP sees course 4 as bought without any order.
        Screens.vip(1001);
        assertEquals("立即观看 (已购买)", button(course(4)));
    }
}

/*
 * Drives the phone-recharge, video-membership and payment screens under Robolectric against the
 * stub server, and checks the order records the server keeps. Each test logs in or sets a session
 * key, opens a screen through Screens, taps or calls a pay method, then polls the server's
 * "orders" records until the new order carries a prepay id. Pay results are faked with the same
 * "action_wx_pay" broadcast the screens listen for. started() pops the application-wide queue of
 * started activities, so each read consumes one entry. The orders keep status 10 after every
 * result, and only code 0 moves a screen on.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.BasePayFragment;
import com.calletro.dailydesign.utils.SDKInitUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Phone recharge, the video (sound track) recharge and the payment screens: orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    /**
     * Keeps the records of the stub server's "orders" collection whose field, read as a string,
     * equals the value. Records without the field are skipped instead of failing on get. The list
     * keeps the server's record order, which get(0) and get(before) below rely on.
     */
    private static List<JsonObject> orders(String field, String value) {
        return StubServer.get().records("orders").stream().filter(o -> o.has(field)
                && o.get(field).getAsString().equals(value)).collect(Collectors.toList());
    }

    /**
     * Sends the result code in "extra_wexin_pay_type", scoped to the app's package. The tests use
     * -2, -1 and 0. Running the looper for 200 ms lets the receiver handle the broadcast before
     * the caller reads toasts or started activities.
     */
    private static void payResult(Context context, int code) {
        context.sendBroadcast(new Intent("action_wx_pay").setPackage(context.getPackageName())
                .putExtra("extra_wexin_pay_type", code));
        Screens.run(200);
    }

    /**
     * Reads through the application, so a start from any screen is seen. Null means nothing was
     * started since the last read.
     */
    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void phoneRechargeIsOrderedAndStaysUnpaid() {
        Screens.login("13700001212");
        Activity recharge = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        View screen = recharge.getWindow().getDecorView();
        assertTrue(Screens.texts(screen).containsAll(List.of("30元", "售价29.80元", "50元", "100元")));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.ad_banner).getVisibility());
        Screens.click(screen, "充值记录");
        Activity records = Screens.open(shadowOf(recharge).getNextStartedActivity());
        assertTrue(Screens.texts(records.getWindow().getDecorView()).contains("暂无数据"));

        // With an empty phone field, submit stops at phone validation before the amount is
        // checked.
        recharge.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // a segment without an area in the table shows the operator alone
        ((EditText) recharge.findViewById(R.id.et_phone)).setText("13500001234");
        // The operator lookup for the typed number is not done synchronously, so the text is
        // polled.
        assertTrue(Screens.until(() -> Screens.texts(screen).contains("中国移动")));
        ((EditText) recharge.findViewById(R.id.et_phone)).setText("13712345678");
        assertTrue(Screens.until(() -> Screens.texts(screen).contains("广东 深圳 中国移动")));
        // A valid number but no amount chosen gives the second validation toast.
        recharge.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) recharge.findViewById(R.id.rv_amount)).getChildAt(1).performClick();
        // The second amount row is selected, which the record below shows as a face value of 50.
        recharge.findViewById(R.id.tv_submit).performClick();
        // An order can be listed before it carries a prepay id, so both conditions are polled.
        assertTrue(Screens.until(() -> !orders("rechargePhone", "13712345678").isEmpty()
                && orders("rechargePhone", "13712345678").get(0).has("prepayid")));
        JsonObject order = orders("rechargePhone", "13712345678").get(0);
        assertEquals(50, order.get("faceValue").getAsInt());
        assertEquals(10, order.get("status").getAsInt());
        // No pay result was sent, so no success screen was started.
        assertNull(started());

        Screens.click(screen, "充值记录");
        records = Screens.open(shadowOf(recharge).getNextStartedActivity());
        assertTrue(Screens.texts(records.getWindow().getDecorView()).containsAll(List.of("13712345678", "50元", "待支付")));
    }

    @Test
    public void onlyAPaidResultReachesPaySuccess() {
        // Only the session key is set, which is enough for the order and pay calls below.
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        RechargeActivity recharge = (RechargeActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        // Cancel (-2) and failure (-1) codes each only show a toast and start nothing.
        payResult(recharge, -2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        payResult(recharge, -1);
        assertEquals("微信支付失败, 错误码:-1", ShadowToast.getTextOfLatestToast());
        // 42 is not an order created by this test, and paying it ends in the "支付失败" toast.
        recharge.doWeiXinPay(42);
        assertTrue(Screens.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // Creates a course order directly through BaseCom. Screens.call waits for the subscriber's
        // result. Its apply id and type then feed payOnline.
        CreateCourseOrderReturn order = Screens.call((AppointSubscriber<CreateCourseOrderReturn> s) ->
                BaseCom.createCourseOrder(2, "seed-session-1002", Screens.json(""), s));
        recharge.payOnline(Long.parseLong(order.getData().getApplyId()), Integer.parseInt(order.getData().getApplyType()));
        assertTrue(Screens.until(() -> orders("id", order.getData().getApplyId()).get(0).has("prepayid")));
        // The transId the server stored for this order is what doAlipay is given. Under test that
        // call ends in the cancel toast.
        long transId = orders("id", order.getData().getApplyId()).get(0).get("transId").getAsLong();
        recharge.doAlipay(transId);
        assertTrue(Screens.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started());
        // Only code 0 starts RechargeSuccessActivity, yet the server record still reads status 10.
        payResult(recharge, 0);
        assertEquals(RechargeSuccessActivity.class.getName(), started());
        assertEquals(10, orders("id", order.getData().getApplyId()).get(0).get("status").getAsInt());

        // Hosts the minimal page in a bare FragmentActivity, to check BasePayFragment's own
        // handling of the broadcast.
        PayPage page = new PayPage();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.payOnline(Long.parseLong(order.getData().getApplyId()), Integer.parseInt(order.getData().getApplyType()));
        // Lets the payOnline request finish before the toasts are reset, so the toast read after
        // doAlipay comes from that call.
        Screens.run(1500);
        ShadowToast.reset();
        page.doAlipay(transId);
        assertTrue(Screens.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        payResult(host, -2);
        // A cancel code leaves the count at 0; the paid code raises it to 1.
        assertEquals(0, page.paid);
        payResult(host, 0);
        assertEquals(1, page.paid);
        // its view made again keeps one receiver, which goes with the page
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // After detach and attach, one paid result raises the count by exactly one (1 to 2), so no
        // second receiver was added.
        payResult(host, 0);
        assertEquals(2, page.paid);
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Once the page is removed, a paid result no longer reaches it, and the count stays 2.
        payResult(host, 0);
        assertEquals(2, page.paid);
    }

    /** The smallest payment page: counts paySuccess. */
    public static class PayPage extends BasePayFragment {
        /**
         * Number of paySuccess calls. It is package-private so the test can read it.
         */
        int paid;

        @Override
        public int getLayoutRes() {
            // Any existing layout serves, since the page only needs a view to attach to.
            return R.layout.layout_top_bar;
        }

        /**
         * BasePayFragment calls this on a paid result. Counting the calls lets the test tell one
         * receiver from two.
         */
        @Override
        protected void paySuccess() {
            paid++;
        }
    }

    @Test
    public void videoOptionIsOrderedAndAPaidResultClosesBothScreens() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        // The ad SDK starts as on any launch after the protocol was accepted.
        SDKInitUtils.initSDK(RuntimeEnvironment.getApplication());
        // Lets the SDK setup run before the screen checks its banner.
        Screens.run(200);
        Activity options = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SoundTrackActivity.class));
        RecyclerView grid = options.findViewById(R.id.rv_charge);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(Screens.texts(grid).containsAll(List.of("视频会员月卡", "¥15.00", "视频会员季卡", "视频会员年卡")));
        assertEquals(View.VISIBLE, options.findViewById(R.id.banner_layout).getVisibility());
        // The second cell is the quarterly card, shown as ¥40.00 on the detail screen.
        grid.getChildAt(1).performClick();
        Activity detail = Screens.open(shadowOf(options).getNextStartedActivity());
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).containsAll(List.of("视频会员季卡", "¥40.00")));
        // Counts existing type-3 orders first, so the new one is found at index before whatever
        // the server already holds.
        int before = orders("applyType", "3").size();
        detail.findViewById(R.id.tv_pay).performClick();
        assertTrue(Screens.until(() -> orders("applyType", "3").size() > before
                && orders("applyType", "3").get(before).has("prepayid")));
        JsonObject order = orders("applyType", "3").get(before);
        // targetId 2 matches the second option tapped.
        assertEquals(2, order.get("targetId").getAsInt());
        assertEquals("40.00", order.get("actPrice").getAsString());
        assertEquals(10, order.get("status").getAsInt());
        // The detail screen stays open until a paid result arrives.
        assertFalse(detail.isFinishing());

        // A single code-0 broadcast finishes both the detail screen and the option list.
        payResult(detail, 0);
        assertTrue(detail.isFinishing());
        assertTrue(options.isFinishing());
    }
}

/*
 * Drives the SMS-code login, the not-logged-in page, both kinds of registration and the agreement
 * page under Robolectric, against the stub server. Each step checks toasts, button text, stored
 * session values and the next started activity. The helpers look views up by id on an activity,
 * tap a view and then run queued main-thread work, and poll the application shadow for started
 * intents, so that server replies arrive before a test asserts anything. The login test registers
 * itself on EventBus so that onEvent counts EventLogin posts in logins, and it unregisters at its
 * end. Static state in Constant and SharedPreferenceUtil carries from one step of a test to the
 * next.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.event.EventLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Login with an SMS code, the not-logged-in page, register (common and VIP card), the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Builds every intent and owns the queue of started activities that next() reads through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts EventLogin deliveries, and only while this object is registered on the default
     * EventBus.
     */
    private int logins;

    /**
     * EventBus calls this for each EventLogin posted while the test is registered; the login test
     * expects exactly one.
     */
    @Subscribe
    public void onEvent(EventLogin event) {
        logins++;
    }

    /**
     * The cast requires the id to name an EditText; any other view type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener ran, so a row with no listener fails
     * here instead of silently doing nothing; the 1000 ms run then lets the click's server call
     * and UI updates complete.
     */
    private static void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        Screens.run(1000);
    }

    /**
     * A one-element array lets the lambda store the intent. Once the intent is found, the ||
     * short-circuits, so a later poll cannot take a second intent off the queue and lose it.
     */
    private Intent next() {
        Intent[] next = new Intent[1];
        Screens.until(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps "获取验证码" and waits for the server's answer to start the countdown. */
    private static void sendCode(Activity screen) {
        // The countdown suffix appears only after the server accepts the request, so waiting for
        // it also waits for the reply.
        assertTrue(screen.findViewById(R.id.tv_get_sms_code).performClick());
        assertTrue(Screens.until(() -> text(screen, R.id.tv_get_sms_code).endsWith("秒后重发")));
    }

    /** Asks for a code on the screen and types the one the server sent. */
    private static void typeCode(Activity screen, String phone) {
        type(screen, R.id.edit_phone_number, phone);
        sendCode(screen);
        type(screen, R.id.edit_phone_code, StubServer.get().smsCode(phone));
    }

    @Test
    public void loginWithTheServersCode() {
        EventBus.getDefault().register(this);
        // The realLogin extra keeps LoginActivity open; without it the screen finishes and hands
        // over to NotLoginActivity, as the second test shows.
        Activity login = Screens.open(new Intent(app, LoginActivity.class).putExtra("realLogin", true));
        // With no phone typed, the tap yields the enter-phone toast and no code is requested.
        tap(login, R.id.tv_get_sms_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13900007001";
        type(login, R.id.edit_phone_number, phone);
        sendCode(login);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The countdown starts at 60 and the button is disabled while it runs.
        assertEquals("60秒后重发", text(login, R.id.tv_get_sms_code));
        assertFalse(login.findViewById(R.id.tv_get_sms_code).isEnabled());
        // one tick a second (each a frame late here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // Sixty one-second ticks plus the slack for late frames fit inside 62 s, which leaves the
        // retry text and a re-enabled button.
        assertEquals("重新获取", text(login, R.id.tv_get_sms_code));
        assertTrue(login.findViewById(R.id.tv_get_sms_code).isEnabled());
        // a finished countdown restarts from 59
        sendCode(login);
        assertEquals("59秒后重发", text(login, R.id.tv_get_sms_code));

        // A wrong code on its own is not enough to reach the server: first the privacy box must be
        // ticked, otherwise login is refused locally with the consent toast.
        type(login, R.id.edit_phone_code, "000000");
        tap(login, R.id.tv_to_login);
        assertEquals("请先勾选并同意隐私声明和协议政策", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.check_privacy);
        tap(login, R.id.tv_to_login);
        // the server's message, through utilcode's ToastUtils (a toast with its own view)
        assertEquals(List.of("验证码错误"), Screens.texts(ShadowToast.getLatestToast().getView()));
        // The rejected code stores no session.
        assertEquals("", SharedPreferenceUtil.getUserSessionKey());

        // StubServer.smsCode returns the code last sent to this phone, so this is the one the
        // server accepts.
        type(login, R.id.edit_phone_code, StubServer.get().smsCode(phone));
        tap(login, R.id.tv_to_login);
        // A successful login starts MainTabActivity, stores the session and account, posts one
        // EventLogin and finishes the login screen.
        assertEquals(MainTabActivity.class.getName(), next().getComponent().getClassName());
        assertNotEquals("", SharedPreferenceUtil.getUserSessionKey());
        assertEquals(phone, SharedPreferenceUtil.getUserAccount());
        assertEquals(1, logins);
        assertTrue(login.isFinishing());
        // This is skipped when an assertion above fails, which leaves the object registered.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void notLoggedInPageLeadsToRegisterAndLogin() {
        // The field is static, so setting it here is what the register screen reads when its card
        // row is tapped at the end.
        Constant.BLACK_CARD_URL = "http://m.design.example/#/vipcard";
        Activity login = Screens.open(new Intent(app, LoginActivity.class));
        // Without realLogin, LoginActivity finishes at once and starts NotLoginActivity, which
        // next() picks up.
        assertTrue("without realLogin", login.isFinishing());
        Activity notLogin = Screens.open(next());
        assertTrue(notLogin instanceof NotLoginActivity);

        // The contact-service row opens the real login, with realLogin set to true.
        tap(notLogin, R.id.tv_contact_service);
        Intent realLogin = next();
        assertEquals(LoginActivity.class.getName(), realLogin.getComponent().getClassName());
        assertTrue(realLogin.getBooleanExtra("realLogin", false));
        tap(notLogin, R.id.tv_black_member);
        assertEquals(VipRegisterActivity.class.getName(), next().getComponent().getClassName());

        notLogin = Screens.open(new Intent(app, NotLoginActivity.class));
        tap(notLogin, R.id.tv_get_black_card);
        Intent vip = next();
        // getIntExtra defaults to 0, so a missing extra fails against TYPE_VIP.
        assertEquals(VipRegisterActivity.TYPE_VIP, vip.getIntExtra("EXTRA_REGISTER_TYPE", 0));
        // the card page is the one the version check gave
        Activity register = Screens.open(vip);
        tap(register, R.id.ll_to_get_black_card);
        assertEquals("http://m.design.example/#/vipcard", next().getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void registerCommonAndVipCardWithTheAgreement() {
        // With no EXTRA_REGISTER_TYPE, the screen is the common register: its title has no VIP
        // suffix and the card section is gone.
        Activity common = Screens.open(new Intent(app, VipRegisterActivity.class));
        assertEquals("每日设计", text(common, R.id.tv_register_title));
        assertEquals(View.GONE, common.findViewById(R.id.ll_vip).getVisibility());
        typeCode(common, "13900007002");
        // A tap on the agreement row still leaves registration refused with the read-the-agreement
        // toast; only the tap on tv_user_agreement below lets it through.
        tap(common, R.id.ll_user_agreement);
        tap(common, R.id.tv_to_register);
        assertEquals("请阅读《用户协议》", ShadowToast.getTextOfLatestToast());
        // the agreement's text ticks the box and opens the agreement page, whose back arrow closes it
        tap(common, R.id.tv_user_agreement);
        Activity agreement = Screens.open(next());
        assertTrue(agreement instanceof UserAgreementActivity);
        tap(agreement, R.id.back_iv);
        assertTrue(agreement.isFinishing());
        // This name is the one later read back from SharedPreferenceUtil.getUserName.
        type(common, R.id.edit_real_name, "新同学");
        tap(common, R.id.tv_to_register);
        assertEquals(MainTabActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(common.isFinishing());
        // Opening the tabs loads the new user's info, which sets IS_VIP and the stored name
        // checked next.
        MainTabActivity tabs = (MainTabActivity) Screens.open(new Intent(app, MainTabActivity.class));
        assertFalse(Constant.IS_VIP);
        assertEquals("新同学", SharedPreferenceUtil.getUserName());
        tabs.finish();

        // Clearing the session makes the VIP registration start logged out.
        SharedPreferenceUtil.setUserSessionKey("");
        // Type 1 gives the VIP form, with its own title and the card-number and card-password
        // fields.
        Activity vip = Screens.open(new Intent(app, VipRegisterActivity.class).putExtra("EXTRA_REGISTER_TYPE", 1));
        assertEquals("每日设计VIP", text(vip, R.id.tv_register_title));
        typeCode(vip, "13900007003");
        tap(vip, R.id.tv_to_register);
        // An empty card number is refused locally, before any request is made.
        assertEquals("请输入每日一练VIP的卡号", ShadowToast.getTextOfLatestToast());
        type(vip, R.id.edit_black_card_number, "VIP20260003");
        type(vip, R.id.edit_black_card_password, "333333");
        tap(vip, R.id.tv_to_register);
        // An unknown card is rejected by the server, and its message comes through a toast that
        // has its own view.
        assertEquals(List.of("卡号或密码错误"), Screens.texts(ShadowToast.getLatestToast().getView()));
        // Screens.put adds a card record to the stub server's vipCards collection, keyed on
        // cardNo, so the same tap now succeeds.
        Screens.put("vipCards", "cardNo", "{\"cardNo\": \"VIP20260003\", \"pass\": \"333333\"}");
        tap(vip, R.id.tv_to_register);
        assertEquals(MainTabActivity.class.getName(), next().getComponent().getClassName());
        Screens.open(new Intent(app, MainTabActivity.class));
        assertTrue("the card made a VIP", Constant.IS_VIP);
    }
}

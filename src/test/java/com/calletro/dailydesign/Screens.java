package com.calletro.dailydesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.GetSendVerifyCodeReturn;
import com.calletro.dailydesign.entity.LoginReturn;
import com.calletro.dailydesign.entity.model.LoginModel;
import com.calletro.dailydesign.net.ApiService;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.RetrofitClient;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import stubserver.StubServer;

/** What tests and the start do with screens: run the main looper while the server answers, read and tap texts. */
public final class Screens {
    private Screens() {
    }

    /** Lets the main looper run for about the given time while the io threads answer. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds (at most ten seconds); tells whether it did. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Creates, starts and resumes the activity of the intent, then lets it load for a second. */
    public static Activity open(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            run(1000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the first visible text view under the view whose text is the given one; tells whether there was one. */
    public static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drags a finger down the view from its top, as a pull to refresh, and lets the looper run. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            y += 40;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0));
        // The spinner's animation, whose end tells the listener, is never drawn here: tell it as its end would.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            try {
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        run(1000);
    }

    /** A drag up past the end of the list (what a finger does to load more), then lets the looper run. */
    public static void pullUp(RecyclerView list) {
        list.startNestedScroll(View.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        list.dispatchNestedScroll(0, 0, 0, 200, null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        run(500);
    }

    /** The first visible text view under the view whose text is the given one, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text where a finger would: on the nearest clickable view that holds it; tells whether there was one. */
    public static boolean tap(View view, String text) {
        View target = find(view, text);
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return target != null && target.performClick();
    }

    /** Makes one request through BaseCom and waits for its answer. */
    public static <T> T call(Consumer<AppointSubscriber<T>> request) {
        AtomicReference<T> got = new AtomicReference<>();
        request.accept(new AppointSubscriber<T>() {
            @Override
            public void onNext(T t) {
                got.set(t);
            }
        });
        assertTrue(until(() -> got.get() != null));
        return got.get();
    }

    /** A JSON request body, as the screens send one. */
    public static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(body));
    }

    /** Logs a new user in with an SMS code (the phone must be new to the server) and keeps the session as LoginActivity does. */
    public static String login(String phone) {
        call((AppointSubscriber<GetSendVerifyCodeReturn> s) -> BaseCom.sendVerifyCode(phone, s));
        LoginModel login = new LoginModel();
        login.setMobile(phone);
        login.setMobileCode(StubServer.get().smsCode(phone));
        String session = call((AppointSubscriber<LoginReturn> s) -> BaseCom.sendLogin(json(login), s)).getToken();
        SharedPreferenceUtil.setUserSessionKey(session);
        return session;
    }

    /** Puts test-only paid state into the server's store: adds the record (JSON), or changes the one with the same key. */
    public static void put(String collection, String key, String json) {
        StubServer.get().put(collection, key, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Makes the seeded user VIP (level 1) on the server. */
    public static void vip(long userId) {
        put("users", "userId", "{\"userId\": " + userId + ", \"level\": 1}");
    }

    /** The texts of each row of the list, scrolled through row by row. */
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(texts(rowAt(list, i)));
        }
        return out;
    }

    /** The row of the list that shows the text, scrolled into view; null when no row shows it. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(rowAt(list, i)).contains(text)) {
                return rowAt(list, i);
            }
        }
        return null;
    }

    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity started last, checked to be the given one. */
    public static Intent opened(Class<? extends Activity> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the body while the API calls of the given name fail as with no network (the rest go to the server). */
    public static void failing(String call, Runnable body) {
        try {
            Field field = RetrofitClient.class.getDeclaredField("apiService");
            field.setAccessible(true);
            ApiService real = RetrofitClient.getApiService();
            field.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                    (proxy, method, args) -> method.getName().equals(call)
                            ? Observable.error(new IOException("no network")) : method.invoke(real, args)));
            try {
                body.run();
            } finally {
                field.set(null, real);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

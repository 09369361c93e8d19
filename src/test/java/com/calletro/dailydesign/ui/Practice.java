package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the daily-practice and homework tests share: a seeded login, taps on rows, the rows of a list. */
final class Practice {
    private Practice() {
    }

    /** Makes the seed user 1001 VIP and logs it in as LoginActivity and MainTabActivity leave it (session, account, id, name, VIP). */
    static void asVip() {
        Screens.vip(1001);
        login(1001, "设计师小王", "13800000001", true);
    }

    /** Logs the seed user 1002 (not VIP) in. */
    static void asMember() {
        login(1002, "小李", "13800000002", false);
    }

    private static void login(long userId, String name, String phone, boolean vip) {
        SharedPreferenceUtil.setUserSessionKey("seed-session-" + userId);
        SharedPreferenceUtil.setUserAccount(phone);
        SharedPreferenceUtil.setUserId(userId);
        SharedPreferenceUtil.setUserName(name);
        Constant.IS_VIP = vip;
    }

    /** Taps the nearest view with a click listener around the visible text view showing the text. */
    static boolean tap(View v, String text) {
        v = find(v, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list at the position, bound by its adapter as the list would bind it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the first rows of the list (at most max), one string per row. */
    static List<String> rows(RecyclerView rv, int max) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Math.min(max, rv.getAdapter().getItemCount()); i++) {
            out.add(String.join(" ", Screens.texts(row(rv, i))));
        }
        return out;
    }

    /** The text of the latest toast (Toasty shows it in a text view of its own), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started (through any context), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started, which must be the given screen. */
    static Intent started(Class<? extends Activity> screen) {
        Intent next = started();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}

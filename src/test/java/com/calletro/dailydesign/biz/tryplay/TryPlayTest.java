package com.calletro.dailydesign.biz.tryplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The try-play task list (started directly: nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class TryPlayTest {

    /**
     * Opens the list once its first frame is drawn, as on a device, where the first layout (which
     * makes the list row the answer is put into) comes before any answer: the server waits till then.
     */
    private static Activity open() {
        Activity list;
        synchronized (StubServer.get()) {
            list = Robolectric.buildActivity(TryPlayProductListActivity.class).setup().get();
        }
        RecyclerView tasks = list.findViewById(R.id.rv_play_list);
        assertTrue(Screens.until(() -> tasks.getChildCount() > 0));
        return list;
    }

    @Test
    public void tasksPageToTheEndWithTheVipRewardForVipUsersAndOpenTheirPage() {
        SharedPreferenceUtil.setUserSessionKey("seed-session-1001");
        Constant.IS_VIP = true;
        Activity list = open();
        RecyclerView tasks = list.findViewById(R.id.rv_play_list);
        assertTrue(Screens.texts(tasks.getChildAt(0)).containsAll(List.of("设计小游戏", "剩余100份", "+ 80金币")));
        // The whole first page is on screen, so the second (and last) one follows at once.
        assertTrue(Screens.until(() -> ((BaseQuickAdapter<?, ?>) tasks.getAdapter()).getData().size() == 11));
        assertTrue(Screens.until(() -> Screens.texts(tasks).contains("没有更多了")));
        tasks.getChildAt(0).findViewById(R.id.rl_container).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(ThemeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.host.example/tryPlay.html?sessionKey=seed-session-1001&id=1&trialId=0",
                page.getStringExtra("WEB_VIEW_URL"));

        Constant.IS_VIP = false;
        RecyclerView again = open().findViewById(R.id.rv_play_list);
        assertTrue(Screens.texts(again.getChildAt(0)).contains("+ 50金币"));
    }
}

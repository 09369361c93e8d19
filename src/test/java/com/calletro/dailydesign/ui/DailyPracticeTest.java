/*
 * Checks the daily practice screen, reached through the main tab's navigation, and its task list
 * against the stub server. Each test sets the user's state through Practice, opens a screen, waits
 * for the RecyclerView to fill, then taps rows and reads the intents they start through
 * Practice.started. Expected rows come from fixed texts and from the server's homework records.
 * The work type chooser is exercised on both screens, including reopening it with a new assignment
 * after it was cancelled. A submission event is shown to reset the task list's paging.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.GetAssignmentByUserResp;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Daily practice (from the home nav) and its task list, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyPracticeTest {

    @Test
    public void dailyPracticeFromHomeNavShowsVipRowCardAndWorksAndOpensTheChooser() {
        Practice.asMember();
        // the tabs and nav entries as WelcomeActivity caches them
        DirTreeResBean tree = Screens.call((AppointSubscriber<DirTreeResBean> s) -> BaseCom.dirTreeListAll(s));
        // MainTabActivity builds its navigation from this stored value, so it must be written
        // before the screen opens.
        SharedPreferenceUtil.setMainTabValue(JSON.toJSONString(tree.getData().getList()));
        Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        while (Practice.started() != null) {
            // drop what the main screen opened on its own
        }
        // The tap must find the nav entry by its label; the intent it starts is then opened as a
        // real screen.
        assertTrue(Practice.tap(main.getWindow().getDecorView(), "每日一练"));
        Activity daily = Screens.open(Practice.started(DailyPracticing.class));
        RecyclerView rv = daily.findViewById(R.id.home_rv);
        // More than three items means the works have arrived after the three header rows.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() > 3));
        // The three header rows: the VIP prompt, today's task card for day 3, and the works
        // heading.
        assertEquals(List.of("开通VIP，解锁全部练习 开通VIP", "第 3 天：重复练习 一组三张的系列海报。 交作业", "推荐作品"),
                Practice.rows(rv, 3));
        // the header rows take the whole width, works half of it, newest first (ads left out)
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        List<String> works = new ArrayList<>();
        Map<String, Integer> at = new HashMap<>();
        // Each header position must span 2; past them only span-1 rows count as works, so
        // full-width rows such as ads are skipped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (i < 3) {
                assertEquals(2, grid.getSpanSizeLookup().getSpanSize(i));
            } else if (grid.getSpanSizeLookup().getSpanSize(i) == 1) {
                // Each work is kept as its joined texts, title then author, with its adapter
                // position for later taps.
                works.add(String.join(" ", Screens.texts(Practice.row(rv, i))));
                at.put(works.get(works.size() - 1), i);
            }
        }
        // Expected works are the homework records of assignment type 1 as title and user name,
        // reversed so that the record stored last comes first.
        List<String> expected = StubServer.get().records("homework").stream().filter(h -> h.get("assignmentType").getAsInt() == 1)
                .map(h -> h.get("workTitle").getAsString() + " " + h.get("userName").getAsString()).collect(Collectors.toList());
        Collections.reverse(expected);
        assertEquals(expected, works);
        int picture = at.get("我的名片 设计师小王");
        // The video hint shows on the video work and is gone on the picture work.
        assertEquals(View.VISIBLE, Practice.row(rv, at.get("层级海报 设计师小王")).findViewById(R.id.homework_video_tips_iv).getVisibility());
        assertEquals(View.GONE, Practice.row(rv, picture).findViewById(R.id.homework_video_tips_iv).getVisibility());

        // a work opens its detail page; the VIP row opens the VIP page
        assertTrue(Practice.row(rv, picture).findViewById(R.id.daily_pritising_homework_show_root_ll).performClick());
        Intent detail = Practice.started(DetailWebViewActivity.class);
        // A work opens the detail page as ITEM_TYPE 7 with the work's id 1 and its title.
        assertEquals(List.of(1, 7, "我的名片"), List.of(detail.getIntExtra("ITEM_ID", 0), detail.getIntExtra("ITEM_TYPE", 0),
                detail.getStringExtra("WEB_VIEW_TITLE")));
        assertTrue(Practice.row(rv, 0).findViewById(R.id.pritising_get_vip_tv).performClick());
        Intent vip = Practice.started(ThemeWebViewActivity.class);
        assertTrue(vip.getStringExtra(ThemeWebViewActivity.WEBVIEW_URL).endsWith("/#/vip?p=60"));

        // the card's button opens the type chooser: text, then picture/video
        View card = Practice.row(rv, 1);
        // Pass 1 picks the text option and pass 2 the picture/video option; each time the chooser
        // closes on the pick and hands today's assignment, id 3 of type 1 with its title, to the
        // editor.
        for (int workType = 1; workType <= 2; workType++) {
            assertTrue(Practice.tap(card, "交作业"));
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue(chooser.isShowing());
            assertTrue(Practice.tap(chooser.getWindow().getDecorView(), workType == 1 ? "文字作业" : "图片/视频作业"));
            assertFalse(chooser.isShowing());
            Intent edit = Practice.started(HomeWorkEditActivity.class);
            assertEquals(List.of(workType, 3, 1, "第 3 天：重复练习"), List.of(edit.getIntExtra("workType", 0),
                    edit.getIntExtra("assignmentId", 0), edit.getIntExtra("assignmentType", 0), edit.getStringExtra("assignmentTitle")));
        }
        // closed by a touch outside, the chooser then opens the next assignment it is given
        assertTrue(Practice.tap(card, "交作业"));
        ShadowDialog.getLatestDialog().cancel();
        // Only the id is set; the editor must then receive 4, not the card's 3.
        GetAssignmentByUserResp.AssignmentBean next = new GetAssignmentByUserResp.AssignmentBean();
        next.setId(4);
        ((DailyPracticing) daily).homeWorkTypeSelect(next);
        assertTrue(Practice.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字作业"));
        assertEquals(4, Practice.started(HomeWorkEditActivity.class).getIntExtra("assignmentId", 0));

        // the list icon: the task list when logged in, else the login page
        assertTrue(Practice.tap(daily.getWindow().getDecorView(), "全部作业"));
        // The task list gets assignmentType 1, the same type as today's card.
        assertEquals(1, Practice.started(DailyPriticingListActivity.class).getIntExtra("assignmentType", 0));
        // An empty session key counts as logged out, so the same tap goes to login.
        SharedPreferenceUtil.setUserSessionKey("");
        assertTrue(Practice.tap(daily.getWindow().getDecorView(), "全部作业"));
        Practice.started(LoginActivity.class);
    }

    @Test
    public void taskListPagesLocksOpensWorksOrTipsAndReloadsFromTheFirstPageAfterASubmission() {
        Practice.asVip();
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DailyPriticingListActivity.class)
                .putExtra("assignmentType", 1));
        RecyclerView rv = list.findViewById(R.id.home_rv);
        // The first page holds ten tasks.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 10));
        assertEquals(List.of("题目列表"), Screens.texts(list.findViewById(R.id.center_title_tv)));
        assertTrue(Practice.rows(rv, 10).get(0).startsWith("第 1 天：对齐练习"));

        // day 4 is locked: dimmed, disabled, no tap
        View locked = Practice.row(rv, 3).findViewById(R.id.home_article_root_layout);
        assertEquals(0.5f, locked.getAlpha(), 0f);
        assertFalse(locked.isEnabled());
        assertFalse(locked.performClick());
        // day 1 has a work (checked): its detail page; day 2's work is in review: the tips dialog
        assertTrue(Practice.row(rv, 0).findViewById(R.id.home_article_root_layout).performClick());
        Intent detail = Practice.started(DetailWebViewActivity.class);
        // The list passes its own assignment type 1 to the detail page, next to the work's id and
        // type 7.
        assertEquals(List.of(1, 7, 1), List.of(detail.getIntExtra("ITEM_ID", 0), detail.getIntExtra("ITEM_TYPE", 0),
                detail.getIntExtra("ASSIGNMENT_TYPE", 0)));
        // the tips dialog closes on its button, on back and on a touch outside
        View day2 = Practice.row(rv, 1).findViewById(R.id.home_article_root_layout);
        // Each round opens the dialog again, so each way of closing must also remove the fragment,
        // which the tag lookup checks.
        for (int close = 0; close < 3; close++) {
            assertTrue(day2.performClick());
            Screens.run(200);
            Dialog tips = ((DialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
                    .findFragmentByTag("homework_status_tips_dialog")).getDialog();
            assertEquals(List.of("提示", "作业正在审核中，暂时不能重新编辑", "我知道了"), Screens.texts(tips.getWindow().getDecorView()));
            if (close == 0) {
                assertTrue(Practice.tap(tips.getWindow().getDecorView(), "我知道了"));
            } else if (close == 1) {
                tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // ACTION_OUTSIDE at y -200 lies above the dialog's window.
                tips.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 10, -200, 0));
            }
            Screens.run(200);
            assertFalse(tips.isShowing());
            assertNull(((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("homework_status_tips_dialog"));
        }
        // None of the three rounds opened a screen.
        assertNull(Practice.started());
        // day 3 has none: the type chooser
        assertTrue(Practice.row(rv, 2).findViewById(R.id.home_article_root_layout).performClick());
        // Day 3 has no work yet, so its tap opens the chooser.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("选择作业类型"));
        ShadowDialog.getLatestDialog().cancel();
        // closed by a touch outside, the chooser then opens the next assignment it is given
        AssignmentListRespNew.AssignmentBean next = new AssignmentListRespNew.AssignmentBean();
        next.setId(4);
        ((DailyPriticingListActivity) list).homeWorkTypeSelect(next);
        assertTrue(Practice.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片/视频作业"));
        assertEquals(4, Practice.started(HomeWorkEditActivity.class).getIntExtra("assignmentId", 0));

        // scrolled to the end, the second page of ten comes
        rv.scrollBy(0, 100000);
        // The second page holds only two tasks, making 12 in all.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 12));
        assertTrue(Practice.rows(rv, 12).get(11).startsWith("第 12 天：综合练习"));
        // a submission reloads from the first page (the list is cleared, paging starts again)
        rv.scrollToPosition(0);
        Screens.run(200);
        // This event is the one a submission posts; the list must clear and load page one again.
        EventBus.getDefault().post(new EventMsg("TAG_GET_ASSIGNMENT_BY_USER", ""));
        Screens.run(1000);
        // Exactly ten after the reload shows the old rows were dropped, not kept beside the new
        // page.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
        rv.scrollBy(0, 100000);
        // A second scroll gives 12 again, so paging restarted at page two rather than going on to
        // a third page.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 12));
    }

    @Test
    public void theListOfABookComesWholeAndAPullUpAddsNothing() {
        Practice.asVip();
        // A book's list, with assignmentType 2 and bookId 1, holds just two tasks.
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DailyPriticingListActivity.class)
                .putExtra("assignmentType", 2).putExtra("bookId", 1));
        RecyclerView rv = list.findViewById(R.id.home_rv);
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 2));
        // The long run gives any further request time to land; asking for up to five rows still
        // yields the same two.
        Screens.pullUp(rv);
        Screens.run(1000);
        assertEquals(List.of("训练营作业一 重做一本书的封面。", "训练营作业二 为封面配一张海报。"), Practice.rows(rv, 5));
    }
}

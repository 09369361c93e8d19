/*
 * Robolectric tests of a book's training camp screens on a fixed 360x640dp screen, backed by the
 * stub server's books, assignments and homework records. Helpers open book 1's page, tap its
 * training entry, and open the camp list that entry starts; a camp screen is then opened from a
 * chosen row of that list. The tests check the rows of the list and the camp screen, the intents
 * their buttons start, the reload after the update event, paging with an ad row, and the book
 * page's download dialog. Practice selects the user kind and reads started intents, rows and
 * toasts.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.SDKInitUtils;
import com.lanjingren.ivwen.storage.StoreManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** The training camp of a book (its assignments, the camp screen with the card and the works) and its download dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingCampTest {

    /**
     * Opens the book detail screen for the given book id.
     */
    private static Activity book(int id) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookid", id));
    }

    /** The download dialog the book page shows, or null. */
    private static Dialog shown(Activity book) {
        // Gives the book page time to add its dialog, then looks up the DialogFragment tagged
        // "download"; a dismissed or never-shown dialog gives null.
        Screens.run(200);
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) book).getSupportFragmentManager().findFragmentByTag("download");
        return fragment == null ? null : fragment.getDialog();
    }

    /** The camp list of book 1 as the book page's "training" opens it. */
    private static Activity campList() {
        // The book page can start intents of its own when it opens; the loop below drains them so
        // the lookup after the tap finds the training list intent.
        Activity book = book(1);
        while (Practice.started() != null) {
            // drop what the book page opened on its own
        }
        // The training entry starts the camp list with assignmentType 2 and the book's id.
        book.findViewById(R.id.book_training_tv).performClick();
        Intent intent = Practice.started(DailyPriticingAssignment2ListActivity.class);
        assertEquals(2, intent.getIntExtra("assignmentType", 0));
        assertEquals(1, intent.getIntExtra("bookId", 0));
        Activity list = Screens.open(intent);
        // Three rows: the VIP prompt and the book's two camp assignments.
        assertTrue(Screens.until(() -> ((RecyclerView) list.findViewById(R.id.home_rv)).getAdapter().getItemCount() == 3));
        return list;
    }

    /** Taps the camp assignment in the row of the list and opens the camp screen it starts. */
    private static Activity camp(Activity list, int row) {
        // Row 0 is the VIP prompt, so rows from 1 on are assignments; tapping one starts the camp
        // screen for it.
        RecyclerView rv = list.findViewById(R.id.home_rv);
        assertTrue(Practice.row(rv, row).findViewById(R.id.home_article_root_layout).performClick());
        return Screens.open(Practice.started(DailyPracticingAssignment2.class));
    }

    @Test
    public void campOfABookListsItsAssignmentsAndTheCampScreenShowsCardDemoWorksAndAdd() {
        Practice.asMember();
        Activity list = campList();
        RecyclerView rows = list.findViewById(R.id.home_rv);
        assertEquals(List.of("训练营"), Screens.texts(list.findViewById(R.id.center_title_tv)));
        // The first row is the VIP prompt; each assignment row shows its title followed by its
        // task.
        assertEquals(List.of("开通VIP，解锁全部练习 开通VIP", "训练营作业一 重做一本书的封面。", "训练营作业二 为封面配一张海报。"),
                Practice.rows(rows, 3));

        Activity camp = camp(list, 1);
        assertEquals(View.GONE, camp.findViewById(R.id.daily_list_icon_tv).getVisibility());
        RecyclerView rv = camp.findViewById(R.id.home_rv);
        // More than three rows means at least one work has arrived after the VIP row, the card and
        // the works header.
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() > 3));
        // the works of this camp assignment only, without their titles
        assertEquals(List.of("开通VIP，解锁全部练习 开通VIP", "训练营作业一 重做一本书的封面。 交作业", "推荐作品", "设计师小王"),
                Practice.rows(rv, 4));
        // Only works with assignmentId 5, the first camp assignment, are listed: rows minus the
        // three fixed ones equal the count of those records.
        assertEquals(StubServer.get().records("homework").stream().filter(h -> h.get("assignmentId").getAsInt() == 5).count(),
                rv.getAdapter().getItemCount() - 3);

        // the demo is a video: the player; the add button: the camp's edit page
        View card = Practice.row(rv, 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.assignment2_sample_cover_tips_iv).getVisibility());
        card.findViewById(R.id.assignment2_sample_cover_iv).performClick();
        Intent video = Practice.started(VideoPlayActivity.class);
        assertEquals(StubServer.get().baseUrl() + "files/video.mp4", video.getStringExtra("videoUrl"));
        card.findViewById(R.id.pritising_homework_add).performClick();
        Intent edit = Practice.started(HomeWorkEditAssignment2Activity.class);
        // The edit page gets assignment 5 and type 2, and lastHomeWorkId 0 rather than the -1
        // fallback, so the extra is set.
        assertEquals(List.of(5, 2, 0), List.of(edit.getIntExtra("assignmentId", 0), edit.getIntExtra("assignmentType", 0),
                edit.getIntExtra("lastHomeWorkId", -1)));

        // after a submission the card comes once more, and its work is in review: the tips dialog
        int count = rv.getAdapter().getItemCount();
        EventBus.getDefault().post(new EventMsg("TAG_UPDATE_ASSIGNMENT2_BY_USER", ""));
        Screens.run(1000);
        assertEquals(count, rv.getAdapter().getItemCount());
        assertEquals(3, rows.getAdapter().getItemCount());
        // With the work in review, the add button shows the status tips dialog and starts no
        // screen.
        Practice.row(rv, 1).findViewById(R.id.pritising_homework_add).performClick();
        Screens.run(200);
        assertNotNull(((FragmentActivity) camp).getSupportFragmentManager().findFragmentByTag("homework_status_tips_dialog"));
        assertNull(Practice.started());

        // the second has only a demo picture: the gallery, handed over through MMKV
        View second = Practice.row((RecyclerView) camp(list, 2).findViewById(R.id.home_rv), 1);
        assertEquals(View.GONE, second.findViewById(R.id.assignment2_sample_cover_tips_iv).getVisibility());
        second.findViewById(R.id.assignment2_sample_cover_iv).performClick();
        Intent gallery = Practice.started(GalleryActivity.class);
        assertTrue(gallery.getBooleanExtra("onlyShowImg", false));
        // The gallery reads its images from MMKV: a JSON array under preview_images whose first
        // entry holds the demo picture's URL.
        assertEquals(StubServer.get().baseUrl() + "files/img.png", JSON.parseArray(StoreManager.INSTANCE.getMMKVInstance()
                .getString("preview_images", "")).getJSONObject(0).getString("img_url"));
    }

    @Test
    public void campListReloadsFromItsFirstPageAndItsChooserOpensTheAssignmentLastGiven() {
        Practice.asVip();
        // Opened without a book id, the list shows ten daily assignments.
        Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DailyPriticingAssignment2ListActivity.class));
        RecyclerView rv = list.findViewById(R.id.home_rv);
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 10));
        // The update event reloads the list from its first page, so there are still ten rows and
        // the first is day 1.
        EventBus.getDefault().post(new EventMsg("TAG_UPDATE_ASSIGNMENT2_BY_USER", ""));
        Screens.run(1000);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertTrue(Practice.rows(rv, 1).get(0).startsWith("第 1 天"));

        // Each pass selects another assignment, and the text-work choice must start the edit
        // screen with that last one's id and title.
        for (int id = 5; id <= 6; id++) {
            AssignmentListRespNew.AssignmentBean camp = new AssignmentListRespNew.AssignmentBean();
            camp.setId(id);
            camp.setTitle("作业 " + id);
            ((DailyPriticingAssignment2ListActivity) list).homeWorkTypeSelect(camp);
            assertTrue(Practice.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文字作业"));
            Intent edit = Practice.started(HomeWorkEditActivity.class);
            assertEquals(List.of(id, "作业 " + id), List.of(edit.getIntExtra("assignmentId", 0), edit.getStringExtra("assignmentTitle")));
        }
    }

    @Test
    public void campWorksComeByThreeHundredWithAnAdAfterTheThirdWorkOfAFullPage() {
        // more than a page of works on the second camp assignment
        Practice.asVip();
        // A one-slot counter the subscriber can raise from inside its callback.
        int[] added = {0};
        for (int i = 0; i < 301; i++) {
            // 301 works on assignment 6 are one more than a full page of 300.
            BaseCom.postHomeAdd(RequestBody.create(MediaType.parse("application/json"), "{\"assignmentId\":6,\"workImgUrl\":\"w.jpg\"}"),
                    SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            added[0]++;
                        }
                    });
        }
        assertTrue(Screens.until(() -> added[0] == 301));
        // Counts every work of assignment 6, those the server held before included, for the total
        // checked after paging.
        long works = StubServer.get().records("homework").stream().filter(h -> h.get("assignmentId").getAsInt() == 6).count();

        Practice.asMember();
        // a later launch: the protocol was accepted, so the ad SDKs start; the splash keeps ads on
        // when the server has any (LMarketApplication, WelcomeActivity)
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        SDKInitUtils.initSDK(RuntimeEnvironment.getApplication());
        MMKVUtils.INSTANCE.putBoolean("app_other_ad_config", true);
        // Row 2 of book 1's camp list is assignment 6.
        Activity camp = camp(campList(), 2);
        RecyclerView rv = camp.findViewById(R.id.home_rv);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        // VIP row, card, header, 300 works and the ad, which takes the whole row at index 6
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 304));
        assertEquals("AD", String.join(" ", Screens.texts(Practice.row(rv, 6))));
        // The ad spans 2 while the works on either side of it span 1.
        assertEquals(List.of(1, 2, 1), List.of(grid.getSpanSizeLookup().getSpanSize(5), grid.getSpanSizeLookup().getSpanSize(6),
                grid.getSpanSizeLookup().getSpanSize(7)));

        // the rest comes at the end; the rebuild drops the ad, and a short page gets none
        rv.scrollBy(0, 1000000);
        assertTrue(Screens.until(() -> rv.getAdapter().getItemCount() == 3 + works));
        // Waiting longer adds nothing, so the last, short page brings no ad.
        Screens.run(500);
        assertEquals(3 + works, rv.getAdapter().getItemCount());
        assertFalse(Practice.rows(rv, 10).contains("AD"));
    }

    @Test
    public void downloadDialogShowsLinkAndCodeCopiesTheLinkAndClosesWhenEitherIsMissing() {
        Practice.asMember();
        Activity book = book(1);
        // The handout button shows the download dialog with the link, the code and a copy button.
        assertTrue(Practice.tap(book.getWindow().getDecorView(), "下载讲义"));
        Dialog download = shown(book);
        assertEquals(List.of("资源下载", "下载链接：http://pan.design.example/s/hand", "提取码：", "h3k4", "复制链接"),
                Screens.texts(download.getWindow().getDecorView()));
        // Copying puts the link on the clipboard, shows a toast and dismisses the dialog.
        assertTrue(Practice.tap(download.getWindow().getDecorView(), "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://pan.design.example/s/hand", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", Practice.toast());
        assertNull(shown(book));

        // a book without a handout: the dialog closes at once
        Activity other = book(2);
        // Book 2 has no handout, so no download dialog is left showing.
        assertTrue(Practice.tap(other.getWindow().getDecorView(), "下载讲义"));
        assertNull(shown(other));
    }
}

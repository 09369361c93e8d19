/*
 * Robolectric tests that open BookDetailActivity for a book id against the stub server and check
 * what it shows and what each tap starts. open() returns only once the content view is visible,
 * i.e. after the detail has loaded, and tap() clicks a view by its text and hands back the intent
 * it started. Started activities are recorded but not launched, so each tap is checked through its
 * intent's target and extras. The tests cover the links and parts of a book, the handout dialog
 * and clipboard, sharing, the guide audio played through ShadowMediaPlayer, and the login-gated
 * favourite.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import stubserver.StubServer;

/** Book detail (BookDetailActivity) as the study tab opens it, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookDetailTest {

    /**
     * Passes the id as the "bookid" extra; waiting for activity_theme to become visible keeps
     * later assertions from seeing an empty layout.
     */
    private static BookDetailActivity open(int bookId) {
        BookDetailActivity detail = (BookDetailActivity) Screens.open(
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookid", bookId));
        Screens.until(() -> detail.findViewById(R.id.activity_theme).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps the text and returns the screen that it starts. */
    private static Intent tap(BookDetailActivity detail, String text) {
        // Fails with the text as message when no view carries it. getNextStartedActivity removes
        // the intent from the queue, so each tap reads only its own, and null means the tap
        // started nothing.
        assertTrue(text, Screens.tap(detail.getWindow().getDecorView(), text));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailShowsTheBookAndOpensItsParts() {
        BookDetailActivity detail = open(1);
        // For book 1 the first six texts, in order, are title, author, publisher, price and the
        // two link labels.
        assertEquals(List.of("写给大家看的设计书", "罗宾", "人民邮电出版社", "¥69.00", "购买纸质书", "电子书"),
                Screens.texts(detail.findViewById(R.id.activity_theme)).subList(0, 6));
        // The intro is loaded as HTML with a base URL: the book's paragraph first, then an added
        // script.
        String html = shadowOf((WebView) detail.findViewById(R.id.book_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<p>设计的四个基本原则。</p><script"));

        // Both link buttons open a web view with their URL in WEB_VIEW_URL.
        assertEquals("http://m.design.example/#/buy/1", tap(detail, "购买纸质书").getStringExtra("WEB_VIEW_URL"));
        assertEquals("http://m.design.example/#/ebook/1", tap(detail, "电子书").getStringExtra("WEB_VIEW_URL"));
        // The mind map opens ThemeWebViewActivity titled with the book title in 《》 followed by
        // 思维导图, and carries fav type 6 and fav id 1.
        Intent mindMap = tap(detail, "思维导图");
        assertEquals(ThemeWebViewActivity.class.getName(), mindMap.getComponent().getClassName());
        assertEquals("《写给大家看的设计书》思维导图", mindMap.getStringExtra("WEB_VIEW_TITLE"));
        assertEquals(6, mindMap.getIntExtra("WEBVIEW_FAV_TYPE", 0));
        assertEquals(1, mindMap.getIntExtra("WEBVIEW_FAV_ID", 0));
        Intent videos = tap(detail, "配套视频");
        assertEquals(BookVideoListActivity.class.getName(), videos.getComponent().getClassName());
        // The video list travels as a JSON array string, 2 entries for this book, together with
        // its code.
        assertEquals(2, JSON.parseArray(videos.getStringExtra("videolist")).size());
        assertEquals("x1y2", videos.getStringExtra("videoUrlCode"));
        // No user is logged in here, so 训练营 leads to login.
        assertEquals(LoginActivity.class.getName(), tap(detail, "训练营").getComponent().getClassName());
        // Hot articles and teacher courses both receive the book id under "bookId".
        Intent hot = tap(detail, "热文推荐");
        assertEquals(HotArticleRcmdActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(1, hot.getIntExtra("bookId", 0));
        Intent courses = tap(detail, "老师好课");
        assertEquals(TeacherCourseListActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals(1, courses.getIntExtra("bookId", 0));

        // The handout dialog shows link and code; copying puts the link on the clipboard.
        Screens.tap(detail.getWindow().getDecorView(), "下载讲义");
        // Running the looper lets the dialog fragment commit and show.
        Screens.run(300);
        DialogFragment handout = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("download");
        assertTrue(Screens.texts(handout.getDialog().getWindow().getDecorView())
                .containsAll(List.of("下载链接：http://pan.design.example/s/hand", "h3k4")));
        Screens.tap(handout.getDialog().getWindow().getDecorView(), "复制链接");
        Screens.run(300);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare link without the "下载链接：" label; a toast confirms, and the
        // dialog is dismissed.
        assertEquals("http://pan.design.example/s/hand", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertFalse(handout.isAdded());

        // Share: the cover's thumbnail is ready, the dialog closes when WeChat is chosen.
        assertNotNull(detail.shareBitmap);
        detail.findViewById(R.id.detail_share_layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ll_share_weixin).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void linksShowOnlyWhenSetAndNoVideosIsSaid() {
        // Book 3 has no buy or e-book link and no guide audio, so all three views are GONE; 配套视频
        // starts nothing and shows a toast instead.
        BookDetailActivity detail = open(3);
        assertEquals(View.GONE, detail.findViewById(R.id.book_buy_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.dianzi_book_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.book_video_tip_icon).getVisibility());
        assertEquals(null, tap(detail, "配套视频"));
        assertEquals("暂无配套视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideAudioPlaysPausesAndSeeksWithItsTimesAndABadFileIsSaid() {
        // Registers a fake media for the guide audio URL with a 75000 ms duration and a 100 ms
        // preparation delay so that the player can prepare; it has to come before open().
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StubServer.get().baseUrl() + "files/guide.mp3"),
                new ShadowMediaPlayer.MediaInfo(75000, 100));
        BookDetailActivity detail = open(1);
        Screens.run(300);
        // The times read 00:00 and 01:15, since 75000 ms is 75 s, that is 1 min 15 s.
        assertEquals(List.of("00:00", "01:15"), Screens.texts(detail.findViewById(R.id.video_audio_time_rl)));
        View play = detail.findViewById(R.id.book_video_tip_icon);
        play.performClick();
        // 1500 ms of playback shows 00:01, as part seconds are dropped; the icon then shows pause.
        Screens.run(1500);
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals("00:01", Screens.texts(detail.findViewById(R.id.video_audio_time_rl)).get(0));
        assertEquals(R.drawable.gsyvideo_base_pause_icon, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());

        SeekBar seekBar = detail.findViewById(R.id.book_audio_seekbar);
        // The listener the activity set on the seek bar; calling start and stop tracking around
        // setProgress acts like a finger drag, and progress is in ms, so 30000 shows 00:30.
        SeekBar.OnSeekBarChangeListener finger = shadowOf(seekBar).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        finger.onStopTrackingTouch(seekBar);
        Screens.run(700);
        assertEquals("00:30", Screens.texts(detail.findViewById(R.id.video_audio_time_rl)).get(0));

        // A second tap pauses and brings back the play icon.
        play.performClick();
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals(R.drawable.gsyvideo_base_play_icon, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());

        // What the player tells of a file it can't decode.
        shadowOf(detail.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        assertEquals("播放文件错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteNeedsLoginAndTheServerTogglesIt() {
        // While logged out, 收藏 starts login.
        assertEquals(LoginActivity.class.getName(), tap(open(4), "收藏").getComponent().getClassName());

        Screens.login("13900090201");
        BookDetailActivity detail = open(4);
        tap(detail, "收藏");
        Screens.run(500);
        // The success dialog appears, and the button must be enabled again so that it takes the
        // next tap.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("收藏成功"));
        assertTrue("the button takes the next tap", detail.favLayout.isEnabled());
        // A freshly opened detail shows the filled icon, so the state comes from the server.
        ImageView icon = open(4).findViewById(R.id.fav_iv);
        assertEquals(R.drawable.has_detail_fav, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The second tap removes the favourite: no new dialog appears, and a reopened detail shows
        // the empty icon again.
        BookDetailActivity again = open(4);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(again, "收藏");
        Screens.run(500);
        assertEquals(before, ShadowDialog.getLatestDialog());
        icon = open(4).findViewById(R.id.fav_iv);
        assertEquals(R.drawable.detail_fav, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

/*
 * Tests the video list that a book's 配套视频 opens, VideoPlayActivity with its download to the
 * gallery, the comment dialog's count and MPDownloadService's shared download queue, all against
 * the stub server. Started activities are only recorded, so next() takes the latest intent and the
 * tests open it themselves with Screens.open. Downloads are checked through the files in
 * DCIM/Camera of Robolectric's external storage and through the toasts shown.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.fragment.CommentFragment;
import com.calletro.dailydesign.utils.FileUtil;
import com.calletro.dailydesign.utils.download.MPDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A book's videos (BookVideoListActivity) and the player with its download (VideoPlayActivity), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BookVideoTest {

    /**
     * Removes and returns the next recorded start intent; null when nothing was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The video list as the book's "配套视频" opens it. */
    private static Activity videosOf(int bookId) {
        Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookid", bookId));
        Screens.until(() -> detail.findViewById(R.id.activity_theme).getVisibility() == View.VISIBLE);
        Screens.tap(detail.getWindow().getDecorView(), "配套视频");
        return Screens.open(next());
    }

    @Test
    public void videoListPlaysARowAndItsDownloadRowGivesTheLinkOrSaysThereIsNone() {
        Activity videos = videosOf(1);
        // The whole screen's texts, in order: header, the two rows and the download-all button.
        assertEquals(List.of("配套视频", "第一课 对齐", "第二课 对比", "下载全部视频"), Screens.texts(videos.getWindow().getDecorView()));
        Screens.tap(videos.getWindow().getDecorView(), "第一课 对齐");
        Intent play = next();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The row passes the video URL on the stub's secure base URL.
        assertEquals(StubServer.get().secureBaseUrl() + "files/video.mp4", play.getStringExtra("videoUrl"));

        Screens.tap(videos.getWindow().getDecorView(), "下载全部视频");
        Screens.run(300);
        // The dialog is found by its "download" tag and shows book 1's link and code.
        DialogFragment link = (DialogFragment) ((FragmentActivity) videos).getSupportFragmentManager().findFragmentByTag("download");
        assertTrue(Screens.texts(link.getDialog().getWindow().getDecorView())
                .containsAll(List.of("下载链接：http://pan.design.example/s/abc", "x1y2")));

        // Book 2 has no download link, so a toast is shown instead of the dialog.
        Activity noLink = videosOf(2);
        Screens.tap(noLink.getWindow().getDecorView(), "下载全部视频");
        assertEquals("暂无链接", ShadowToast.getTextOfLatestToast());
    }

    private static VideoPlayActivity player(String url) {
        return (VideoPlayActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoUrl", url));
    }

    /**
     * Reads the first child of videoPlayerView, the VideoView, and its mUri field by reflection.
     */
    private static String playing(VideoPlayActivity activity) {
        ViewGroup player = activity.findViewById(R.id.videoPlayerView);
        // The URI the player's VideoView was given (set with headers, which its shadow doesn't record).
        return String.valueOf(ReflectionHelpers.<Uri>getField(player.getChildAt(0), "mUri"));
    }

    @Test
    public void playerTakesHttpsAndGoesFullScreen() {
        VideoPlayActivity activity = player("http://media.example/clip.mp4");
        // An http URL is played as https.
        assertEquals("https://media.example/clip.mp4", playing(activity));
        Screens.tap(activity.getWindow().getDecorView(), "全屏");
        // Full screen asks for landscape and turns the button into 退出全屏.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("退出全屏"));
        // started with no extras at all, it closes
        assertTrue(Robolectric.buildActivity(VideoPlayActivity.class).create().get().isFinishing());
    }

    /**
     * Null when the Camera folder does not exist.
     */
    private static File[] gallery() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
    }

    @Test
    public void downloadSavesTheVideoToTheGalleryOrSaysItFailed() throws Exception {
        String url = StubServer.get().secureBaseUrl() + "files/video.mp4";
        VideoPlayActivity activity = player(url);
        // A URL that is already https is played unchanged.
        assertEquals(url, playing(activity));
        activity.findViewById(R.id.download_video_iv).performClick();
        // The outcome comes as a toast, so the test waits for any toast to appear.
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功，可到相册查看", ShadowToast.getTextOfLatestToast());
        File[] saved = gallery();
        // Exactly one .mp4 ends up in the folder, holding the stub's bytes.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertEquals("stub video", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));

        // No gallery folder can be made (a file stands in the way of both): the copy fails.
        for (File dcim : new File[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)}) {
            File camera = new File(dcim, "Camera");
            if (camera.isDirectory()) {
                for (File f : camera.listFiles()) {
                    f.delete();
                }
                camera.delete();
            }
            dcim.mkdirs();
            assertTrue(camera.createNewFile());
        }
        // Cleared so the wait below sees only the new toast.
        ShadowToast.reset();
        activity.findViewById(R.id.download_video_iv).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存相册失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentDialogShowsTheCountItIsGiven() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance is called on a fresh instance; the count 12 must show as "12 条评论".
        CommentFragment comments = new CommentFragment().newInstance("7", 1, 12L, 0, null);
        comments.show(host.getSupportFragmentManager(), "comments");
        Screens.run(100);
        assertEquals("12 条评论", ((TextView) comments.getDialog().findViewById(R.id.video_totalcomment_count_tv)).getText().toString());
    }

    /** Writes down what a download tells its listener. */
    private static MPDownloadService.DownloadListener told(List<String> to) {
        return new MPDownloadService.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                to.add("success");
            }

            @Override
            public void onProgress(int progress) {
                to.add(String.valueOf(progress));
            }

            @Override
            public void onFailed() {
                to.add("failed");
            }
        };
    }

    @Test
    public void requestsForOneVideoShareOneDownloadAndAMissingOrCancelledOneSavesNothing() {
        String url = StubServer.get().secureBaseUrl() + "files/video.mp4";
        String folder = FileUtil.getDiskCacheDownloadVideoDir(RuntimeEnvironment.getApplication());
        // Files already there are counted, with a missing folder as 0.
        int before = gallery() == null ? 0 : gallery().length;
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        // Two requests for the same URL under different names: both listeners get the same events,
        // 100 then success, and the gallery grows by only one file.
        MPDownloadService.Companion.videoDownLoadInArticle(url, folder, "a.mp4", told(first));
        MPDownloadService.Companion.videoDownLoadInArticle(url, folder, "b.mp4", told(second));
        // Waits for the file, then runs 1 s more so the remaining callbacks are delivered.
        Screens.until(() -> gallery() != null && gallery().length > before);
        Screens.run(1000);
        assertEquals(List.of("100", "success"), first);
        assertEquals(first, second);
        assertEquals(before + 1, gallery().length);

        List<String> missing = new ArrayList<>();
        // A URL the stub lacks reports only failed.
        MPDownloadService.Companion.videoDownLoadInArticle(url.replace("video", "none"), folder, "c.mp4", told(missing));
        Screens.until(() -> !missing.isEmpty());
        assertEquals(List.of("failed"), missing);

        // cancelled while queued; the next download runs after it
        MPDownloadService.Companion.videoDownLoadInArticle(url, folder, "d.mp4", null);
        MPDownloadService.Companion.cancelDownloadProcessByUrl(url, "");
        List<String> next = new ArrayList<>();
        MPDownloadService.Companion.videoDownLoadInArticle(StubServer.get().baseUrl() + "files/video.mp4", folder, "e.mp4", told(next));
        Screens.until(() -> next.contains("success") && gallery().length > before + 1);
        Screens.run(1000);
        assertEquals(before + 2, gallery().length);
    }
}

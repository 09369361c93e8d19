/*
 * Drives the two homework screens under Robolectric against a stub server that records each
 * submitted work as JSON, checking titles, picked files, upload outcomes and the events they post.
 * Each test opens a screen through edit, which sends the extras the chooser, camp or detail page
 * would send and waits until the title leaves its loading text. pick and submit then replay the
 * file picker and the submit tap. The Events subscriber is registered before each test and
 * unregistered after, and storage is granted up front so the picker opens directly unless a test
 * denies it. works and last read the stub server's homework records to tell whether a submit
 * reached it.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.RetrofitClient;
import com.calletro.dailydesign.utils.SFGlobal;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Homework submit and edit (HomeWorkEditActivity, HomeWorkEditAssignment2Activity) with the picker and the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeWorkEditTest {
    /**
     * Granted in listen and denied in the bridge test; the bridge result there passes two DENIED
     * codes to match this array's length.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One subscriber per test instance, so its tag list starts empty and assertions see only
     * events posted during the current test.
     */
    private final Events events = new Events();

    /** Keeps the tags of the EventMsg events posted. */
    public static class Events {
        final List<String> tags = new ArrayList<>();

        @Subscribe
        public void on(EventMsg msg) {
            tags.add(msg.getTag());
        }
    }

    @Before
    public void listen() {
        // Registering before and unregistering after each test keeps a subscriber from an earlier
        // test instance off the shared default bus.
        EventBus.getDefault().register(events);
        // With storage already granted, tapping the add button goes straight to the system picker;
        // only storagePermissionAskedThroughTheBridgeDeniedWarns revokes it.
        shadowOf(app).grantPermissions(STORAGE);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
    }

    /** The edit screen as the type chooser (workType), the camp or the detail page (lastHomeWorkId) open it. */
    private Activity edit(Class<? extends Activity> screen, int assignmentId, int workType, int lastHomeWorkId) {
        // Ids above 4 are sent as assignment type 2 and the rest as type 1, so 6 opens as type 2
        // and 2 or 3 as type 1.
        Activity a = Screens.open(new Intent(app, screen).putExtra("assignmentType", assignmentId > 4 ? 2 : 1)
                .putExtra("assignmentId", assignmentId).putExtra("assignmentTitle", "作业 " + assignmentId)
                .putExtra("workType", workType).putExtra("lastHomeWorkId", lastHomeWorkId));
        // The title bar holds the fixed submit label until the screen's data arrives, so once it
        // changes the assignment, and in edit mode the earlier work, has loaded before the caller
        // reads any field.
        assertTrue(Screens.until(() -> !"提交作业".equals(text(a, R.id.center_title_tv))));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the add button and hands the picker's result back as the system picker would: a file uri. */
    private static void pick(Activity a, File file) {
        a.findViewById(R.id.homework_add_ll).performClick();
        // Gives the click handler time to start the picker before the next started-for-result
        // intent is read.
        Screens.run(300);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // RESULT_OK with a file uri as data is what the screen handles as a chosen file; the cover
        // view turning visible confirms it took the file.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.homework_cover_rl).getVisibility());
    }

    /** Taps submit and waits until the screen closes; returns the success page it opened. */
    private static Intent submit(Activity a) {
        a.findViewById(R.id.pritising_homework_add).performClick();
        // Finishing follows a successful submit, so waiting for it covers the upload and the
        // request; the success page intent is then taken from what was started.
        assertTrue(Screens.until(a::isFinishing));
        return Practice.started(RechargeSuccessActivity.class);
    }

    private File file(String name) throws Exception {
        // Each file holds its own name as bytes, so an uploaded file's contents can later be
        // compared with the name.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    private static JsonObject last() {
        List<JsonObject> all = StubServer.get().records("homework");
        // Needs at least one record; with an empty list the index is -1 and get throws.
        return all.get(all.size() - 1);
    }

    private static int works() {
        return StubServer.get().records("homework").size();
    }

    @Test
    public void textWorkNeedsATitleIsSubmittedThenEdited() {
        Practice.asMember();
        Activity a = edit(HomeWorkEditActivity.class, 3, 1, 0);
        assertEquals("第 3 天：重复练习", text(a, R.id.center_title_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.homework_add_content_et).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.homework_pic_video_type_ll).getVisibility());
        // the demo (a picture here) opens the gallery
        a.findViewById(R.id.homework_sample_cover_iv).performClick();
        Practice.started(GalleryActivity.class);

        // Submitting before a title is typed is refused with a toast and sends nothing.
        a.findViewById(R.id.pritising_homework_add).performClick();
        assertEquals("请输入作品名称", Practice.toast());
        type(a, R.id.homework_title_et, "三张海报");
        type(a, R.id.homework_add_content_et, "主色统一，字体重复");
        Activity success = Screens.open(submit(a));
        assertEquals("提交成功", text(success, R.id.recharge_success_title));
        assertEquals("", text(success, R.id.tv_desc));
        assertEquals("作品提交成功", Practice.toast());
        // Exactly one event, the assignment refresh tag, is posted by a successful submit on this
        // screen.
        assertEquals(List.of("TAG_GET_ASSIGNMENT_BY_USER"), events.tags);
        JsonObject work = last();
        assertEquals("三张海报", work.get("workTitle").getAsString());
        assertEquals("主色统一，字体重复", work.get("workContent").getAsString());
        assertEquals(3, work.get("assignmentId").getAsInt());

        // edit mode: the work is loaded, the new title goes to /homework/edit
        Activity again = edit(HomeWorkEditActivity.class, 3, -1, work.get("id").getAsInt());
        assertEquals("三张海报", text(again, R.id.homework_title_et));
        assertEquals("主色统一，字体重复", text(again, R.id.homework_add_content_et));
        type(again, R.id.homework_title_et, "三张海报（改）");
        assertEquals("作品修改成功", submit(again).getStringExtra("changeTitle"));
        assertEquals("作品修改成功", Practice.toast());
        assertEquals("三张海报（改）", last().get("workTitle").getAsString());
        // num counts edits on the server record: one edit after the first submit gives 1.
        assertEquals(1, last().get("num").getAsInt());
    }

    @Test
    public void pictureIsUploadedUnderTheTokensKeyThenSubmittedWithItsAddress() throws Exception {
        Practice.asMember();
        // workType 2 shows the picture/video chooser row that type 1 hides.
        Activity a = edit(HomeWorkEditActivity.class, 3, 2, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.homework_pic_video_type_ll).getVisibility());
        pick(a, file("poster.jpg"));
        type(a, R.id.homework_title_et, "海报一组");
        submit(a);
        String url = last().get("workImgUrl").getAsString();
        // The first argument makes a failing check print the stored address.
        assertTrue(url, url.startsWith("https://media.example/") && url.endsWith(".jpg"));
        // A picture-only work stores its video address as JSON null.
        assertTrue(last().get("workUrl").isJsonNull());
        // the replacement of Qiniu keeps the file under the key
        try (InputStream in = new URL(StubServer.get().baseUrl() + "files/" + url.substring(22)).openStream()) {
            assertArrayEquals("poster.jpg".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void campVideoIsUploadedAndSubmittedWithoutATitle() throws Exception {
        Practice.asMember();
        Activity a = edit(HomeWorkEditAssignment2Activity.class, 6, 0, 0);
        assertEquals("训练营作业二", text(a, R.id.center_title_tv));
        pick(a, file("cover.mp4"));
        assertEquals("提交成功", submit(a).getStringExtra("changeTitle"));
        assertEquals("作品提交成功", Practice.toast());
        assertEquals(List.of("TAG_UPDATE_ASSIGNMENT2_BY_USER"), events.tags);
        JsonObject work = last();
        // The camp screen submits without a title, so the stored title is an empty string rather
        // than absent.
        assertEquals("", work.get("workTitle").getAsString());
        assertTrue(work.get("workUrl").getAsString().endsWith(".mp4"));
        // For a video the same address is stored as both the work address and the cover address.
        assertEquals(work.get("workUrl"), work.get("workImgUrl"));
        assertEquals(6, work.get("assignmentId").getAsInt());

        // edited with a picture, the work keeps no video address
        Activity again = edit(HomeWorkEditAssignment2Activity.class, 6, 0, work.get("id").getAsInt());
        pick(again, file("still.png"));
        assertEquals("作品修改成功", submit(again).getStringExtra("changeTitle"));
        // Found by the first work's id rather than taken as the last record.
        JsonObject edited = StubServer.get().records("homework").stream().filter(h -> h.get("id").equals(work.get("id"))).findFirst().get();
        // A png picked on edit is stored under a .jpg address, and the earlier video address is
        // cleared to null.
        assertTrue(edited.get("workImgUrl").getAsString().endsWith(".jpg"));
        assertTrue(edited.get("workUrl").isJsonNull());
    }

    @Test
    public void uploadFailureShowsTheToastAndClosesTheWaitDialog() throws Exception {
        Practice.asMember();
        // Counted before both screens and compared at the end, so neither failing kind of upload
        // may add a homework record.
        int works = works();
        for (Class<? extends Activity> screen : List.of(HomeWorkEditActivity.class, HomeWorkEditAssignment2Activity.class)) {
            Activity a = edit(screen, screen == HomeWorkEditActivity.class ? 3 : 6, 2, 0);
            // Clears earlier toasts so the wait below matches only a toast raised by this attempt.
            ShadowToast.reset();
            File gone = file("gone.jpg");
            pick(a, gone);
            // Deleted after the screen took it, so the upload fails when the file is read at
            // submit time.
            assertTrue(gone.delete());
            // Only the first screen requires a title before it uploads.
            if (screen == HomeWorkEditActivity.class) {
                type(a, R.id.homework_title_et, "丢失的文件");
            }
            a.findViewById(R.id.pritising_homework_add).performClick();
            // The wait dialog shows as soon as submit starts and must be dismissed once the
            // failure toast appears, while the screen stays open for another try.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(Screens.until(() -> "作品上传失败，请稍后重试".equals(Practice.toast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.isFinishing());
        }
        // the token request fails (camp screen, a picture and a video): nothing is submitted either
        String tokens = SFGlobal.TOKEN_BASE_URL;
        // Points the token service at a local port with nothing listening; the cached
        // apiTokenServiceOther is cleared so the service is built again with this base URL.
        SFGlobal.TOKEN_BASE_URL = "http://127.0.0.1:1/";
        ReflectionHelpers.setStaticField(RetrofitClient.class, "apiTokenServiceOther", null);
        try {
            for (String name : List.of("down.jpg", "down.mp4")) {
                Activity a = edit(HomeWorkEditAssignment2Activity.class, 6, 0, 0);
                ShadowToast.reset();
                pick(a, file(name));
                a.findViewById(R.id.pritising_homework_add).performClick();
                assertTrue(Screens.until(() -> "作品上传失败，请稍后重试".equals(Practice.toast())));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            // Restored in finally, with the cached service cleared again, so later tests get a
            // token service built from the real base URL.
            SFGlobal.TOKEN_BASE_URL = tokens;
            ReflectionHelpers.setStaticField(RetrofitClient.class, "apiTokenServiceOther", null);
        }
        assertEquals(works, works());
    }

    @Test
    public void otherTypesAreRefusedWithATipUpperCaseOnesAreUploadedAndTheCampAsksForAFile() throws Exception {
        Practice.asMember();
        for (Class<? extends Activity> screen : List.of(HomeWorkEditActivity.class, HomeWorkEditAssignment2Activity.class)) {
            // Counted per screen, since each pass ends with a successful submit that adds a
            // record.
            int works = works();
            Activity a = edit(screen, screen == HomeWorkEditActivity.class ? 3 : 6, 2, 0);
            if (screen == HomeWorkEditActivity.class) {
                type(a, R.id.homework_title_et, "动图");
            } else {
                // On the camp screen, submitting before any file is picked is refused with a
                // toast.
                a.findViewById(R.id.pritising_homework_add).performClick();
                assertEquals("请先上传作品", Practice.toast());
            }
            // The picker takes a gif, but submit refuses it with the format tip; the 500 ms run
            // lets any request that did start reach the server before the count is checked.
            pick(a, file("moving.gif"));
            a.findViewById(R.id.pritising_homework_add).performClick();
            assertEquals("仅支持上传jpg、png、mp3或mp4格式的作品", Practice.toast());
            Screens.run(500);
            assertEquals(works, works());
            // An upper-case JPG extension is accepted and stored under a lower-case .jpg address.
            pick(a, file("SHOT.JPG"));
            submit(a);
            assertTrue(last().get("workImgUrl").getAsString().endsWith(".jpg"));
        }
    }

    @Test
    public void thirdEditUsedUpShowsTheLimitDialogAndSendsNothing() {
        Practice.asVip();
        // Edit mode on work 3, whose stored num is 3, the number of edits the limit dialog states
        // as the maximum.
        Activity a = edit(HomeWorkEditActivity.class, 2, -1, 3);
        assertEquals("层级海报", text(a, R.id.homework_title_et));
        a.findViewById(R.id.pritising_homework_add).performClick();
        Screens.run(500);
        // The limit dialog is a DialogFragment found by its tag; its text is read from the
        // dialog's own window.
        Dialog limit = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("homework_edit_tips_dialog")).getDialog();
        assertTrue(Screens.texts(limit.getWindow().getDecorView()).contains("作业最多可修改3次，你已用完修改次数"));
        // Back dismisses it; no page is started and num stays at 3, so the tap sent no edit.
        limit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.run(200);
        assertFalse(limit.isShowing());
        assertNull(Practice.started());
        assertEquals(3, StubServer.get().records("homework").stream().filter(h -> h.get("id").getAsInt() == 3)
                .findFirst().get().get("num").getAsInt());
    }

    @Test
    public void storagePermissionAskedThroughTheBridgeDeniedWarns() {
        Practice.asMember();
        // With storage denied and the permission library's BridgeService bound, the add button
        // requests storage through BridgeActivity instead of opening the picker.
        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class),
                Robolectric.setupService(BridgeService.class).onBind(new Intent()));
        Activity a = edit(HomeWorkEditActivity.class, 3, 2, 0);
        a.findViewById(R.id.homework_add_ll).performClick();
        assertTrue(Screens.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The bridge activity is built from the intent it was started with; its result is
        // delivered by hand with request code 1 and both permissions denied.
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, Practice.started(BridgeActivity.class)).setup().get();
        bridge.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(Screens.until(() -> "读取相册需要存储的读写权限".equals(Practice.toast())));
    }
}

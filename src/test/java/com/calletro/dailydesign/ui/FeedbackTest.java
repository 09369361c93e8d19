/*
 * Tests FeedbackActivity on a fresh instance per test, opened by openFeedback after granting
 * storage and camera permissions and setting session 1002. type edits the field's Editable at the
 * selection, so the counter and the length limit react through the activity's own listeners.
 * addPhoto chains three results by hand: the picture menu starts AddPhotoActivity for a result,
 * that activity starts a camera or gallery request, the test writes a PNG where that source would,
 * and each result is passed back in turn. The submission test reads the stored record from
 * StubServer's "feedback" records.
 */
package com.calletro.dailydesign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.Screens;
import com.calletro.dailydesign.ui.photo.AddPhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubserver.StubServer;

/** Feedback (FeedbackActivity): the counter and its limit, a photo, and the submission. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Activity feedback;
    private EditText content;
    private TextView counter;

    @Before
    public void openFeedback() {
        // Granted before the activity opens, so any permission checks the photo menu makes already
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SharedPreferenceUtil.setUserSessionKey("seed-session-1002");
        feedback = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        content = feedback.findViewById(R.id.edit_feedback_content);
        counter = feedback.findViewById(R.id.tv_hint_word_num);
    }

    /** Types the text at the cursor, as the keyboard does. */
    private void type(String text) {
        // Replacing the selection range inserts at the cursor when the selection is empty, and
        // fires the field's text watchers as typed input would.
        content.getText().replace(content.getSelectionStart(), content.getSelectionEnd(), text);
    }

    @Test
    public void theCounterStopsAtOneHundredAndTheCharacterTypedBeyondIsTakenOut() {
        assertEquals("0/100", counter.getText().toString());
        type("设计");
        assertEquals("2/100", counter.getText().toString());
        // Worked count: 2 + 9 × 10 + 8 = 100 characters, exactly the limit.
        type("abcdefghij".repeat(9) + "abcdefgh");
        assertEquals("100/100", counter.getText().toString());
        String full = content.getText().toString();

        // The 101st character must bring the toast and be taken back out, restoring the
        // 100-character text with the cursor at 100.
        type("X");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(full, content.getText().toString());
        assertEquals("100/100 100", counter.getText() + " " + content.getSelectionStart());
        // in the middle: the character before the cursor goes, the cursor stays where it was
        content.setSelection(10);
        type("Y");
        assertEquals(full, content.getText().toString());
        assertEquals(10, content.getSelectionStart());
    }

    /** Taps the picture, picks the menu's choice and gives the result AddPhotoActivity hands back. */
    private void addPhoto(String choice, Intent answer, String file, int width) throws Exception {
        feedback.findViewById(R.id.img_pic).performClick();
        // The menu is the latest popup window on the application shadow, and choosing an item must
        // dismiss it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.click(menu.getContentView(), choice));
        assertFalse(menu.isShowing());
        // The request that started AddPhotoActivity; its intent is used to build that activity.
        ShadowActivity.IntentForResult add = shadowOf(feedback).getNextStartedActivityForResult();
        AddPhotoActivity adding = Robolectric.buildActivity(AddPhotoActivity.class, add.intent).setup().get();
        ShadowActivity.IntentForResult source = shadowOf(adding).getNextStartedActivityForResult();
        // A camera request carries EXTRA_OUTPUT, so the PNG is written to the cache file named by
        // its last path segment; a gallery request has none, so the caller's file, matching the
        // Uri in answer, is written instead.
        Uri output = source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output != null ? new File(adding.getCacheDir(), output.getLastPathSegment()) : new File(file))) {
            // Height is fixed at 30, so the width of the shown bitmap tells which image arrived.
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The source result goes to AddPhotoActivity, which must finish; its result code and
        // intent are then passed to feedback against the original request.
        shadowOf(adding).receiveResult(source.intent, Activity.RESULT_OK, answer);
        assertTrue(adding.isFinishing());
        shadowOf(feedback).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        Screens.run(1000);
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsShown() throws Exception {
        ImageView picture = feedback.findViewById(R.id.img_pic);
        // The camera path needs no answer or file because the output Uri decides where the image
        // goes.
        addPhoto("拍照", null, null, 40);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        File picked = new File(feedback.getCacheDir(), "picked.png");
        addPhoto("从相册选择", new Intent().setData(Uri.fromFile(picked)), picked.getPath(), 20);
        assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anEmptyDescriptionIsRefusedAndAFilledOneIsStoredWithTheChannel() {
        // With an empty description the submit tap gives only a toast, and the activity stays
        // open.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText("收藏列表打开很慢");
        ((EditText) feedback.findViewById(R.id.edit_phone)).setText("13800000002");
        feedback.findViewById(R.id.tv_submit).performClick();
        // Waits for the activity to finish after submitting, before checking the toast and the
        // stored record.
        assertTrue(Screens.until(feedback::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The last feedback record is the one just submitted; content, mobile, qd_name and userId
        // are joined so one assertion checks all four, with userId 1002 coming from the session.
        List<JsonObject> stored = StubServer.get().records("feedback");
        JsonObject last = stored.get(stored.size() - 1);
        assertEquals("收藏列表打开很慢 13800000002 official 1002", last.get("content").getAsString() + " "
                + last.get("mobile").getAsString() + " " + last.get("qd_name").getAsString() + " " + last.get("userId").getAsString());
    }
}

/*
 * Lets a user pick one image, audio or video file for an assignment, upload it to Qiniu cloud
 * storage, and then either add it as a new work or replace an existing one. initView reads the
 * intent extras. In edit mode it loads the existing work so its cover can be shown, and it loads
 * the assignment to fill the title. The submit and add buttons get their listeners only after one
 * of those responses arrives. On submit, the chain runs from uploadResBeforeSubmit through a token
 * request and uploadImg to mHander, which calls submitWork or homeWorkEdit. The fields workPath,
 * workServerImgUrl and worksUrl carry the picked file and the resulting URLs between these steps.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.AssignmentDetailResp;
import com.calletro.dailydesign.entity.GetQiuniuTokenResp;
import com.calletro.dailydesign.entity.HomeWorkDetailResp;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.HomeWorkEditTipsDialogFragment;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.TipDialog;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Single screen that handles both adding a new work and editing one, chosen by the lastHomeWorkId
 * extra.
 */
public class HomeWorkEditAssignment2Activity extends BaseActivity {
    private ImageView backIv;
    private RelativeLayout homeworkCoverRl;
    ImageView homeworkCover, homeworkDeleteIv;
    LinearLayout homework_pic_video_type_ll;
    LinearLayout submit, addWorkll;
    private TextView centerTitle;
    /**
     * Read from the intent with a fallback of 1; passed to both detail requests and written into
     * every submit payload.
     */
    private int assignmentType = 1;
    /**
     * Zero means no assignment was given, and initView then closes the screen.
     */
    private int assignmentId = 0;
    String assignmentTitle = "";
    int workType = -1;
    /**
     * Local path of the picked file; empty means nothing is picked, which blocks submission in
     * uploadResBeforeSubmit.
     */
    String workPath = "";
    /**
     * Sent as workImgUrl. It is filled from the server in edit mode, or by a successful upload,
     * and cleared by the delete button.
     */
    String workServerImgUrl = "";
    /**
     * Sent as workUrl. An upload sets it only for keys containing ".mp4", and the server copy sets
     * it in edit mode.
     */
    String worksUrl = "";
    /**
     * Zero selects adding a new work. Any other value is the id of the work to edit, sent as "id",
     * and it routes mHander to homeWorkEdit.
     */
    int lastHomeWorkId = 0;

    /**
     * Shared progress dialog, shown before network work and dismissed in every success and failure
     * callback.
     */
    TipDialog waitDialog = null;
    /**
     * Stays null until the edit-mode fetch succeeds; its getNum() value drives the edit-limit
     * check on submit.
     */
    HomeWorkDetailResp homeWorkDetailResp = null;
    String centertitle = "";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_homework_edit_assignment2_layout);
    }

    /**
     * Built once in initView and reused by every uploadImg call.
     */
    UploadManager uploadManager = null;

    @Override
    public void initView() {
        // AutoZone leaves the choice of upload region to the Qiniu SDK instead of fixing one here.
        Configuration config = new Configuration.Builder().zone(new AutoZone()).build();
        uploadManager = new UploadManager(config);
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();  //修改颜色
        homework_pic_video_type_ll = findViewById(R.id.homework_pic_video_type_ll);
        waitDialog = TipDialog.build(this);
        homeworkCoverRl = (RelativeLayout) findViewById(R.id.homework_cover_rl);
        homeworkDeleteIv = (ImageView) findViewById(R.id.homework_cover_delete_iv);
        backIv = (ImageView) findViewById(R.id.ib_back);
        submit = (LinearLayout) findViewById(R.id.pritising_homework_add);
        addWorkll = (LinearLayout) findViewById(R.id.homework_add_ll);
        homeworkCover = findViewById(R.id.homework_cover_iv);
        centerTitle = (TextView) findViewById(R.id.center_title_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Clearing all three fields resets the picker state, so the next submit finds workPath
        // empty and asks for a file first.
        homeworkDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workPath = "";
                workServerImgUrl = "";
                worksUrl = "";
                homeworkCoverRl.setVisibility(View.GONE);
                addWorkll.setVisibility(View.VISIBLE);
            }
        });
        // The numeric extras default to 1, 0 and 0; a missing title extra leaves assignmentTitle
        // null, and it is sent that way.
        assignmentType = getIntent().getIntExtra("assignmentType", 1);
        lastHomeWorkId = getIntent().getIntExtra("lastHomeWorkId", 0);
        assignmentId = getIntent().getIntExtra("assignmentId", 0);
        assignmentTitle = getIntent().getStringExtra("assignmentTitle");
        // Edit mode loads the saved work; the dialog stays up until this request answers.
        if (lastHomeWorkId != 0) {
            waitDialog.show();
            BaseCom.getHomeWorkSelById(lastHomeWorkId, assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<HomeWorkDetailResp>() {
                @Override
                public void onNext(HomeWorkDetailResp resp) {
                    super.onNext(resp);
                    waitDialog.doDismiss();
                    // Listeners are attached only once a response arrives, so taps before then do
                    // nothing. Being called from both responses only replaces the same listeners.
                    enableListenerEvent();
                    homeWorkDetailResp = resp;
                    // Copies the stored URLs into the fields so the existing cover shows, even
                    // though the user has not picked a new file.
                    updateUi(homeWorkDetailResp.data.getWorkTitle(),
                            homeWorkDetailResp.data.getWorkDesc(),
                            homeWorkDetailResp.data.getWorkContent(),
                            homeWorkDetailResp.data.getWorkUrl(),
                            homeWorkDetailResp.data.getWorkImgUrl());
                    Logger.v("call_http_success getHomeWorkSelById:" + new Gson().toJson(resp));
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    waitDialog.doDismiss();
                    Logger.v("call_http_success getHomeWorkSelById:" + t.getMessage());
                    Toasty.error(HomeWorkEditAssignment2Activity.this, "获取作品信息错误").show();
                    // Without the existing work the edit screen cannot be used, so it closes.
                    finish();
                }
            });
        }

        // The assignment request only sets the title. When assignmentId is 0 the screen closes at
        // once, even if the edit request above was started.
        if (assignmentId != 0) {
            BaseCom.getAssignmentById(assignmentId, assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<AssignmentDetailResp>() {
                @Override
                public void onNext(AssignmentDetailResp assignmentDetailResp) {
                    super.onNext(assignmentDetailResp);
                    Logger.v("call_http_success getAssignmentById:" + new Gson().toJson(assignmentDetailResp));
                    enableListenerEvent();
                    if (assignmentDetailResp != null && assignmentDetailResp.getData() != null) {
                        handleData(assignmentDetailResp.getData());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Logger.v("call_http_error getAssignmentById:" + t.getMessage());
                    super.onError(t);
                }
            });
        } else {
            waitDialog.doDismiss();
            finish();
        }
    }

    private void updateUi(String workTitle, String workDesc, String workContent, String workUrl, String workImgUrl) {
        if (!TextUtils.isEmpty(workImgUrl)) {
            homeworkCoverRl.setVisibility(View.VISIBLE);
            // The same query suffix is appended to every stored URL before Glide loads it as the
            // cover, whether it is an image or a video.
            GlideUtils.display(homeworkCover, workImgUrl + "?vframe/jpg/offset/1");
            addWorkll.setVisibility(View.GONE);
        }
        // Assigned even when empty, so the fields always mirror the server record until an upload
        // overwrites them.
        workServerImgUrl = workImgUrl;
        worksUrl = workUrl;
    }

    //可以提交作品及相应逻辑的处理
    private void enableListenerEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session key the user is sent to login and nothing is uploaded.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    return;
                }
                // A new work goes straight to upload. An edit first checks the server-side count,
                // and a value of 3 or more shows the tips dialog instead of uploading.
                if (lastHomeWorkId == 0) {
                    //可以提交
                    uploadResBeforeSubmit();
                } else {
                    //作品编辑
                    if (homeWorkDetailResp != null && homeWorkDetailResp.getData().getNum() >= 3) {
                        HomeWorkEditTipsDialogFragment.Companion.newInstance().show(getSupportFragmentManager(), "homework_edit_tips_dialog");
                    } else {
                        //可以提交
                        uploadResBeforeSubmit();
                    }
                }
            }
        });
        addWorkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumSelect();
            }
        });
    }

    private void uploadResBeforeSubmit() {
        // The extension is lower-cased before the checks, so "IMG_1.PNG" yields "png" and goes to
        // getToken, while "clip.mov" is refused.
        if (!TextUtils.isEmpty(workPath)) {
            String type = FileUtils.getFileExtension(workPath).toLowerCase(Locale.ROOT);
            // jpg, jpeg and png go through getToken, and mp3 and mp4 go through getTokenMp4, in
            // either case. Any other extension is refused with a tip, and nothing is submitted.
            if ((!TextUtils.isEmpty(type) && (TextUtils.equals(type, "jpg") || TextUtils.equals(type, "jpeg"))) || TextUtils.equals(type, "png")) {
                //有图片，先上传七牛云
                waitDialog.show();
                getToken();
            } else if (!TextUtils.isEmpty(type) && (TextUtils.equals(type, "mp3") || TextUtils.equals(type, "mp4"))) {
                waitDialog.show();
                getTokenMp4();
            } else {
                Toasty.info(HomeWorkEditAssignment2Activity.this, "仅支持上传jpg、png、mp3或mp4格式的作品").show();
            }
        } else {
            Toasty.info(HomeWorkEditAssignment2Activity.this, "请先上传作品").show();
        }
    }

    /**
     * Result codes: 1 submits without an upload, 2 submits after a successful upload, and 3
     * reports a failed upload or token request. lastHomeWorkId decides between adding a new work
     * and editing the existing one.
     */
    private Handler mHander = new Handler() {
        // The Handler was created with the no-argument constructor on the thread that built the
        // activity, so these branches run on that thread's looper even when the upload callback
        // posts from elsewhere.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:     //不上传，直接提交
                case 2:     //上传成功
                    // Success and the direct-submit code share one path; only lastHomeWorkId
                    // decides whether to add or edit.
                    if (lastHomeWorkId == 0) {
                        submitWork();
                    } else {
                        homeWorkEdit();
                    }
                    break;
                case 3:     //上传失败
                    // The dialog shown in uploadResBeforeSubmit is closed here because no submit
                    // request will follow to close it.
                    waitDialog.doDismiss();
                    Toasty.error(HomeWorkEditAssignment2Activity.this, "作品上传失败，请稍后重试").show();
                    break;
            }
        }
    };

    /**
     * Only the title is used from the assignment detail.
     */
    private void handleData(AssignmentDetailResp.AssignmentBean assignmentBean) {
        centerTitle.setText(assignmentBean.getTitle());
    }

    /**
     * Storage permissions are requested first; Matisse opens only in onGranted, and a denial only
     * shows a warning.
     */
    private void albumSelect() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // One item of any media type, with camera capture allowed, is returned
                        // under request code 1, which onActivityResult matches.
                        Matisse.from(HomeWorkEditAssignment2Activity.this)
                                .choose(MimeType.ofAll())
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.calletro.dailydesign.fileprovider", ""))
                                .countable(false)
                                .maxSelectable(1)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.margin_132))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(1);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toasty.warning(HomeWorkEditAssignment2Activity.this, "读取相册需要存储的读写权限").show();
                    }
                })
                .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, before Matisse.obtainPathResult reads the intent.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> mSelected = Matisse.obtainPathResult(data);
        Log.e("Matisse", "mSelected: " + mSelected);
        // Only request code 1, the one passed to forResult, is handled here.
        if (requestCode == 1) {
            if (!mSelected.isEmpty()) {
                homeworkCoverRl.setVisibility(View.VISIBLE);
                addWorkll.setVisibility(View.GONE);
                // maxSelectable(1) leaves at most one path, so the first is the whole selection;
                // it replaces any earlier pick.
                workPath = mSelected.get(0);

                // Shows a local preview only. workServerImgUrl keeps its old value until an upload
                // succeeds.
                Glide.with(context).load(Uri.fromFile(new File(workPath))).into(homeworkCover);
            }
        }
    }

    private void getToken() {
        BaseCom.getToken("", 3000, new AppointSubscriber<GetQiuniuTokenResp>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A token failure counts as a failed upload: nothing is submitted without the
                // picked file.
                mHander.sendEmptyMessage(3);
                Logger.v("call_http_success getToken:" + t.getMessage());
            }

            @Override
            public void onNext(GetQiuniuTokenResp getQiuniuTokenResp) {
                super.onNext(getQiuniuTokenResp);
                Logger.v("call_http_success getToken:" + new Gson().toJson(getQiuniuTokenResp));
                // The key and token from the response become the object name and credential for
                // the upload.
                uploadImg(new File(workPath), getQiuniuTokenResp.getResponse().getKey(), getQiuniuTokenResp.getResponse().getToken());
            }
        });
    }

    private void getTokenMp4() {
        BaseCom.getTokenMP4("", 3000, new AppointSubscriber<GetQiuniuTokenResp>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                Logger.v("call_http_success getTokenMP4:" + t.getMessage());
                // Same as getToken: a failure is reported and nothing is submitted.
                mHander.sendEmptyMessage(3);
            }

            @Override
            public void onNext(GetQiuniuTokenResp getQiuniuTokenResp) {
                super.onNext(getQiuniuTokenResp);
                Logger.v("call_http_success getTokenMP4:" + new Gson().toJson(getQiuniuTokenResp));
                // Media files reuse the same upload routine as images; only the token request
                // differs.
                uploadImg(new File(workPath), getQiuniuTokenResp.getResponse().getKey(), getQiuniuTokenResp.getResponse().getToken());
            }
        });
    }

    /**
     * Used for images and for mp3/mp4 files alike. The object name is the key returned with the
     * token. An upload whose key is not ".mp4" clears the work URL, so an earlier video is not
     * kept next to a new image.
     */
    private void uploadImg(File file, String key, String token) {
        // The completion handler receives the stored key, the response info and the body, and no
        // extra upload options are passed.
        uploadManager.put(file, key, token, (uploadedKey, info, response) -> {
            if (info.isOK()) {
                Log.i("qiniu", "Upload Success");
                // For a key "a.mp4", worksUrl and workServerImgUrl get the same URL. For "a.jpg",
                // worksUrl becomes "" and only workServerImgUrl is set.
                worksUrl = uploadedKey.contains(".mp4") ? "https://pic.example/" + uploadedKey : "";
                workServerImgUrl = "https://pic.example/" + uploadedKey;

                Log.e("qiniu", "workServerImgUrl is: " + workServerImgUrl);
                // Code 2 hands control back to mHander, which chooses between submitWork and
                // homeWorkEdit.
                mHander.sendEmptyMessage(2);
            } else {
                Log.i("qiniu", "Upload Fail");
                mHander.sendEmptyMessage(3);
            }
            Log.e("qiniu", uploadedKey + ",\r\n " + info + ",\r\n " + response);
        }, null);
    }

    /**
     * Builds the new-work JSON from the saved user details and this screen's fields. Empty URL
     * fields are left out of the payload rather than sent as empty strings.
     */
    private void submitWork() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", SharedPreferenceUtil.getUserId());
        jsonObject.put("userName", SharedPreferenceUtil.getUserName());
        jsonObject.put("tel", SharedPreferenceUtil.getUserAccount());
        jsonObject.put("assignmentId", assignmentId);
        jsonObject.put("assignmentTitle", assignmentTitle);
        jsonObject.put("assignmentType", assignmentType);
        jsonObject.put("workTitle", "");
        jsonObject.put("workDesc", "");
        if (!TextUtils.isEmpty(workServerImgUrl))
            jsonObject.put("workImgUrl", workServerImgUrl);
        if (!TextUtils.isEmpty(worksUrl)) {
            jsonObject.put("workUrl", worksUrl);
        }
        jsonObject.put("sysType", 3);
        // The JSON string is sent as a UTF-8 JSON body together with the session key.
        BaseCom.postHomeAdd(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()), SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Closes the dialog opened before the upload, which stayed up through the token
                // request and the upload.
                waitDialog.doDismiss();
                Logger.v("call_http_success postHomeAdd:" + new Gson().toJson(o));
                Toasty.success(HomeWorkEditAssignment2Activity.this, "作品提交成功").show();
                // Posting this tagged event lets subscribers reload their assignment data before
                // this screen finishes.
                EventBus.getDefault().post(new EventMsg("TAG_UPDATE_ASSIGNMENT2_BY_USER", ""));
                Intent intent = new Intent(context, RechargeSuccessActivity.class);
                intent.putExtra("changeTitle", "提交成功");
                ActivityUtils.startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                waitDialog.doDismiss();
                Toasty.error(HomeWorkEditAssignment2Activity.this, "作品提交失败，请稍后重试").show();
            }
        });
    }

    /**
     * Same payload as submitWork plus "id", so the server updates the work loaded in initView
     * instead of adding one.
     */
    private void homeWorkEdit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", SharedPreferenceUtil.getUserId());
        jsonObject.put("userName", SharedPreferenceUtil.getUserName());
        jsonObject.put("tel", SharedPreferenceUtil.getUserAccount());
        jsonObject.put("assignmentId", assignmentId);
        jsonObject.put("assignmentTitle", assignmentTitle);
        jsonObject.put("assignmentType", assignmentType);
        jsonObject.put("id", lastHomeWorkId);
        jsonObject.put("workTitle", "");
        jsonObject.put("workDesc", "");
        if (!TextUtils.isEmpty(workServerImgUrl))
            jsonObject.put("workImgUrl", workServerImgUrl);
        if (!TextUtils.isEmpty(worksUrl)) {
            jsonObject.put("workUrl", worksUrl);
        }
        jsonObject.put("sysType", 3);
        BaseCom.postHomeEdit(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toJSONString()), SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Success dismisses the dialog, opens the result screen with an edit title,
                // notifies subscribers, and then closes this screen.
                waitDialog.doDismiss();
                Logger.v("call_http_success postHomeAdd:" + new Gson().toJson(o));
                Toasty.success(HomeWorkEditAssignment2Activity.this, "作品修改成功").show();
                Intent intent = new Intent(context, RechargeSuccessActivity.class);
                intent.putExtra("changeTitle", "作品修改成功");
                ActivityUtils.startActivity(intent);
                EventBus.getDefault().post(new EventMsg("TAG_UPDATE_ASSIGNMENT2_BY_USER", ""));
                finish();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure the screen stays open with its fields intact, so the user can tap
                // submit again.
                waitDialog.doDismiss();
                Toasty.error(HomeWorkEditAssignment2Activity.this, "作品修改失败，请稍后重试").show();
            }
        });
    }
}

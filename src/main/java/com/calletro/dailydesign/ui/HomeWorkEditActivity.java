/*
 * Lets a user create a new work for an assignment, or edit an earlier one, with a title, a
 * description and either text content or one image or media file. initView reads the intent extras
 * and loads the assignment sample and, when editing, the earlier work into the form. The submit
 * and add-file listeners are wired only after one of those requests succeeds. Submitting first
 * uploads any newly picked file to Qiniu with a fetched token and stores the resulting URLs, then
 * posts to mHander, which sends either the add request or the edit request. workPath,
 * workServerImgUrl and worksUrl carry the picked file and the uploaded URLs between these steps.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
import com.lanjingren.ivwen.storage.StoreManager;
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
 * Overrides initContentView and initView from BaseActivity; the context field used below when
 * starting activities is inherited from it.
 */
public class HomeWorkEditActivity extends BaseActivity {
    private ImageView backIv;
    LinearLayout addWorkll;

    /**
     * 视频作品还是文章类型切换
     */
    LinearLayout homework_pic_video_type_ll;

    /**
     * Read from the "assignmentType" extra, defaulting to 1, and passed unchanged to both lookups
     * and both payloads.
     */
    private int assignmentType = 1;

    /**
     * Zero means no assignment was given, and initView then closes the activity.
     */
    private int assignmentId = 0;
    String assignmentTitle = "";
    /**
     * Controls which input is shown: 1 shows the text content field, 2 shows the picture/video
     * area, and any other value hides both; updateUi overwrites it from a loaded work.
     */
    int workType = -1;
    /**
     * Local path of the file picked in this session; when it is empty, submitting skips the upload
     * and keeps the URLs already held.
     */
    String workPath = "";
    /**
     * Sent as "workImgUrl"; filled from the loaded work or from a finished upload.
     */
    String workServerImgUrl = "";
    /**
     * Sent as "workUrl"; uploadImg fills it only for keys containing ".mp4".
     */
    String worksUrl = "";
    /**
     * A nonzero value puts the screen in edit mode: the old work is loaded, the edit request
     * carries this id, and resubmitting is limited by the stored count.
     */
    int lastHomeWorkId = 0;

    TipDialog waitDialog = null;
    /**
     * Stays null until the edit-mode lookup succeeds; the submit check treats null as no limit.
     */
    HomeWorkDetailResp homeWorkDetailResp = null;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_homework_edit_layout);
    }

    Configuration configuration = null;
    UploadManager uploadManager = null;
    /**
     * uploadImg relies on uploadManager, so initView calls this before anything can start an
     * upload; AutoZone lets the SDK pick the upload region itself.
     */
    private void initQiniuManager() {
        configuration = new Configuration.Builder().zone(new AutoZone()).build();
        uploadManager = new UploadManager(configuration);
    }

    @Override
    public void initView() {
        initQiniuManager();

        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        homework_pic_video_type_ll = findViewById(R.id.homework_pic_video_type_ll);
        homework_add_content_et = findViewById(R.id.homework_add_content_et);
        waitDialog = TipDialog.build(HomeWorkEditActivity.this);
        homeworkVideoTipsIv = findViewById(R.id.homework_video_tips_iv);

        homeworkCoverRl = findViewById(R.id.homework_cover_rl);
        homeworkDeleteIv = findViewById(R.id.homework_cover_delete_iv);
        backIv = findViewById(R.id.ib_back);
        submit = findViewById(R.id.pritising_homework_add);

        addWorkll = findViewById(R.id.homework_add_ll);
        homeSampleCover = findViewById(R.id.homework_sample_cover_iv);
        homework_add_desc_et = findViewById(R.id.homework_add_desc_et);
        homework_title_et = findViewById(R.id.homework_title_et);
        homeworkCover = findViewById(R.id.homework_cover_iv);

        centerTitle = findViewById(R.id.center_title_tv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Clearing all three fields means the next submit neither uploads nor sends "workImgUrl"
        // or "workUrl", and the add-file area comes back.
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

        // Any missing extra falls back to its default: 1 for the type, 0 for both ids and -1 for
        // workType.
        assignmentType = getIntent().getIntExtra("assignmentType", 1);
        lastHomeWorkId = getIntent().getIntExtra("lastHomeWorkId", 0);

        assignmentId = getIntent().getIntExtra("assignmentId", 0);
        assignmentTitle = getIntent().getStringExtra("assignmentTitle");
        workType = getIntent().getIntExtra("workType", -1);
        centertitle = getIntent().getStringExtra("centertitle");
        // Sets the first layout from the caller's workType; in edit mode updateUi later replaces
        // it based on the stored content.
        if(workType == 1){
            homework_pic_video_type_ll.setVisibility(View.GONE);
            homework_add_content_et.setVisibility(View.VISIBLE);
        } else if(workType == 2){
            homework_pic_video_type_ll.setVisibility(View.VISIBLE);
            homework_add_content_et.setVisibility(View.GONE);
        } else{
            homework_pic_video_type_ll.setVisibility(View.GONE);
            homework_add_content_et.setVisibility(View.GONE);
        }


        // Edit mode: the wait dialog stays up until the old work arrives; on failure a toast shows
        // and the activity closes, so an unknown work is never edited.
        if(lastHomeWorkId != 0){
            waitDialog.show();
            BaseCom.getHomeWorkSelById(lastHomeWorkId, assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<HomeWorkDetailResp>(){
                @Override
                public void onNext(HomeWorkDetailResp resp) {
                    super.onNext(resp);
                    waitDialog.doDismiss();
                    // Either this callback or the assignment callback can enable the buttons;
                    // running enableListenerEvent twice just replaces the same listeners.
                    enableListenerEvent();
                    homeWorkDetailResp = resp;
                    updateUi(homeWorkDetailResp.data.getWorkTitle(), homeWorkDetailResp.data.getWorkDesc(),
                            homeWorkDetailResp.data.getWorkContent(), homeWorkDetailResp.data.getWorkUrl(), homeWorkDetailResp.data.getWorkImgUrl());
                    Logger.v("call_http_success getHomeWorkSelById:" + new Gson().toJson(resp));
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    waitDialog.doDismiss();
                    Logger.v("call_http_success getHomeWorkSelById:" + e.getMessage());
                    Toasty.error(HomeWorkEditActivity.this, "获取作品信息错误").show();
                    finish();
                }
            });
        }
        // The assignment lookup runs in both modes; when it fails, the form stays open but its
        // buttons are never wired unless the edit lookup succeeded.
        if(assignmentId != 0) {
            BaseCom.getAssignmentById(assignmentId, assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<AssignmentDetailResp>() {
                @Override
                public void onNext(AssignmentDetailResp resp) {
                    super.onNext(resp);
                    Logger.v("call_http_success getAssignmentById:" + new Gson().toJson(resp));
                    enableListenerEvent();
                    if (resp != null && resp.getData() != null) {
                        handleData(resp.getData());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.v("call_http_error getAssignmentById:" + e.getMessage());
                    super.onError(e);

                }
            });
        } else {
            // Without an assignment id the screen closes at once, even in edit mode.
            waitDialog.doDismiss();
            finish();
        }
    }

    EditText homework_add_content_et;
    LinearLayout submit;
    EditText homework_title_et, homework_add_desc_et;
    ImageView homeworkCover, homeSampleCover, homeworkDeleteIv;
    private RelativeLayout homeworkCoverRl;
    ImageView homeworkVideoTipsIv;
    private TextView centerTitle;

    /**
     * Fills the form from a loaded work and copies its URLs into the shared fields, so a resubmit
     * with no new file sends the old image and video again.
     */
    private void updateUi(String title, String desc, String content, String workUrl, String coverUrl) {

        homework_title_et.setText(title);
        // Places the cursor after the loaded text, for example at 5 for a five-character title.
        homework_title_et.setSelection(title.length());
        homework_add_desc_et.setText(desc);
        homework_add_desc_et.setSelection(desc.length());
        if(!TextUtils.isEmpty(coverUrl)){
            homeworkCoverRl.setVisibility(View.VISIBLE);
            // Appends the same frame-grab query that handleData uses for the sample cover.
            GlideUtils.display(homeworkCover, coverUrl + "?vframe/jpg/offset/1");
            addWorkll.setVisibility(View.GONE);
        }
        // Both URLs are stored even when they are empty; only a new upload or the delete button
        // changes them later.
        workServerImgUrl = coverUrl;
        worksUrl = workUrl;

        // Non-empty stored content marks a text work (type 1); otherwise the work is treated as
        // picture/video (type 2).
        if(!TextUtils.isEmpty(content)){
            workType = 1;
            homework_pic_video_type_ll.setVisibility(View.GONE);
            homework_add_content_et.setVisibility(View.VISIBLE);
            homework_add_content_et.setText(content);
            homework_add_content_et.setSelection(content.length());

        } else {
            workType = 2;
            homework_pic_video_type_ll.setVisibility(View.VISIBLE);
            homework_add_content_et.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the submit and add-file buttons; it is called only from the two lookup callbacks, so a
     * user cannot submit before the assignment or the old work has loaded.
     */
    private void enableListenerEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a session key the user is sent to log in rather than submitting.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    if (TextUtils.isEmpty(homework_title_et.getText().toString())) {
                        Toasty.info(HomeWorkEditActivity.this, "请输入作品名称").show();
                    } else {
                        if(lastHomeWorkId != 0){
                            // A stored count of 3 or more shows the tips dialog and stops there;
                            // for example, a count of 2 still uploads and submits.
                            if(homeWorkDetailResp != null && homeWorkDetailResp.getData().getNum() >= 3){
                                HomeWorkEditTipsDialogFragment.Companion.newInstance().show(getSupportFragmentManager(), "homework_edit_tips_dialog");
                            } else{
                                uploadResBeforeSubmit();
                            }
                        } else {
                            uploadResBeforeSubmit();
                        }
                    }
                }
            }
        });

        addWorkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumSelect();
            }
        });
    }

    /**
     * Checks the session again, then picks the token kind from the picked file's extension; each
     * upload path ends in a message to mHander.
     */
    private void uploadResBeforeSubmit() {
        if(!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())){
            if(!TextUtils.isEmpty(workPath)){
                // Lower-casing lets "PHOTO.JPG" match "jpg".
                String ext = FileUtils.getFileExtension(workPath).toLowerCase(Locale.ROOT);
                if(!TextUtils.isEmpty(ext) && (TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "jpeg")) || TextUtils.equals(ext, "png")){
                    // The dialog shown here is closed by the submit callbacks or by message 3.
                    waitDialog.show();
                    getToken();
                } else if(!TextUtils.isEmpty(ext) && (TextUtils.equals(ext, "mp3") || TextUtils.equals(ext, "mp4"))){
                    waitDialog.show();
                    getTokenMp4();
                } else{
//                    ext is gif or others: refused with a tip, nothing is submitted
                    Toasty.info(HomeWorkEditActivity.this, "仅支持上传jpg、png、mp3或mp4格式的作品").show();
                }
            } else {
                // With no new file, this goes straight to submit with the URLs already held.
                mHander.sendEmptyMessage(1);
            }
        }  else{
            ActivityUtils.startActivity(LoginActivity.class);
        }
    }

    String centertitle = "";
    /**
     * Shows the assignment title and its sample, preferring the video sample in demoUrl over the
     * image sample in demoImgUrl.
     */
    private void handleData(AssignmentDetailResp.AssignmentBean data) {
        centerTitle.setText(data.getTitle());

        if(!TextUtils.isEmpty(data.getDemoUrl())){
            GlideUtils.display(homeSampleCover, data.getDemoUrl() + "?vframe/jpg/offset/1");
        } else if(!TextUtils.isEmpty(data.getDemoImgUrl())){
            GlideUtils.display(homeSampleCover, data.getDemoImgUrl());
        }

        // The play badge shows only when the video sample URL contains ".mp4".
        if(!TextUtils.isEmpty(data.getDemoUrl()) && data.getDemoUrl().contains(".mp4")){
            homeworkVideoTipsIv.setVisibility(View.VISIBLE);
        } else {
            homeworkVideoTipsIv.setVisibility(View.GONE);
        }

        // Tapping the sample opens the video player for demoUrl, or else the gallery with the
        // single sample image.
        homeSampleCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(data.getDemoUrl())){
                    Intent videoPlayIntent = new Intent(HomeWorkEditActivity.this, VideoPlayActivity.class);
                    videoPlayIntent.putExtra("videoUrl", data.getDemoUrl());

                    ActivityUtils.startActivity(videoPlayIntent);
                } else if(!TextUtils.isEmpty(data.getDemoImgUrl())){
                    // The gallery receives two parallel arrays through storage, each with one
                    // entry at index 0: the image URL, and an empty title and description.
                    JSONArray imgs = new JSONArray();
                    JSONArray imgsTextInfo = new JSONArray();

                    JSONObject imgobj = new JSONObject();
                    imgobj.put("img_url", data.getDemoImgUrl());
                    imgs.add(imgobj);

                    JSONObject desctext = new JSONObject();
                    desctext.put("desc", "");
                    desctext.put("title", "");
                    imgsTextInfo.add(desctext);

                    // Both keys are written before GalleryActivity starts so that it can read
                    // them.
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", imgs.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", imgsTextInfo.toJSONString());

                    Intent intent = new Intent(HomeWorkEditActivity.this, GalleryActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("onlyShowImg", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Request code 1 must match the case in onActivityResult. Only one item can be picked, and any
     * MIME type is allowed, so submit refuses files that are not jpg, jpeg, png, mp3 or mp4.
     */
    private void albumSelect() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Matisse.from(HomeWorkEditActivity.this)
                                .choose(MimeType.ofAll())
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(true, "com.calletro.dailydesign.fileprovider", ""))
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
                    public void onAction(List<String> data) {
                        Toasty.warning(HomeWorkEditActivity.this, "读取相册需要存储的读写权限").show();
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early and leaves the earlier file and URLs in place.
        if (resultCode != RESULT_OK)
            return;
        List<String> pathList = Matisse.obtainPathResult(data);
        Log.e("Matisse", "mSelected: " + pathList);
        switch (requestCode) {
            case 1:
                if(!pathList.isEmpty()){
                    homeworkCoverRl.setVisibility(View.VISIBLE);
                    addWorkll.setVisibility(View.GONE);
                    // Only the first path is kept, and it replaces any earlier pick; the upload
                    // waits until submit.
                    workPath = pathList.get(0);
                    Glide.with(context).load(Uri.fromFile(new File(workPath))).into(homeworkCover);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every upload and token callback ends by posting here, so submission always starts on the
     * thread that built the activity. Code 1 means no new file was picked, code 2 means an upload
     * just set the URLs, and both go on to submit. Code 3 means the upload or its token request
     * failed: the wait dialog closes and a toast shows.
     */
    private Handler mHander = new Handler() {

        // The base handling runs first, and then the message code picks the step.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    // The same lastHomeWorkId test used in the submit listener picks edit over add
                    // here.
                    if(lastHomeWorkId != 0){
                        homeWorkEdit();
                    } else{
                        submitWork();
                    }
                    break;
                case 3:
                    waitDialog.doDismiss();
                    Toasty.error(HomeWorkEditActivity.this, "作品上传失败，请稍后重试").show();
                    break;
            }
        }
    };

    /**
     * Requests an image upload token; the response supplies both the object key and the token, so
     * the server chooses the stored name.
     */
    private void getToken(){
        // If the token request fails, it is reported as a failed upload (message 3) and nothing is
        // submitted.
        BaseCom.getToken("", 3000, new AppointSubscriber<GetQiuniuTokenResp>(){

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mHander.sendEmptyMessage(3);
                Logger.v("call_http_success getToken:" + e.getMessage());
            }

            @Override
            public void onNext(GetQiuniuTokenResp resp) {
                super.onNext(resp);
                Logger.v("call_http_success getToken:" + resp.getResponse().getKey());
                // The key from the token response becomes the uploaded object's name, and so the
                // URL that uploadImg builds.
                uploadImg(new File(workPath), resp.getResponse().getKey(), resp.getResponse().getToken());
            }
        });
    }

    /**
     * Same flow as getToken, but asks for the token used for mp3 and mp4 files; a failure also
     * posts message 3.
     */
    private void getTokenMp4(){
        BaseCom.getTokenMP4("", 3000, new AppointSubscriber<GetQiuniuTokenResp>(){

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.v("call_http_success getTokenMP4:" + e.getMessage());
                mHander.sendEmptyMessage(3);
            }

            @Override
            public void onNext(GetQiuniuTokenResp resp) {
                super.onNext(resp);
                Logger.v("call_http_success getTokenMP4:" + resp.getResponse().getKey());
                uploadImg(new File(workPath), resp.getResponse().getKey(), resp.getResponse().getToken());
            }
        });
    }

    /**
     * Serves both image and media uploads. On success workServerImgUrl always becomes the uploaded
     * key on the media host, and worksUrl is set when the key contains ".mp4" and cleared
     * otherwise. For example, key "a.mp4" sets both fields to the same URL, while key "a.png"
     * clears worksUrl, so an earlier video is not kept next to the new image.
     */
    private void uploadImg(File file, String key, String token){
        // The upload callback posts 2 or 3 back to mHander, so submission continues only after the
        // upload finishes; the trailing null leaves the upload options at the SDK defaults.
        uploadManager.put(file, key, token,
                (uploadedKey, info, response) -> {
                    if(info.isOK()){
                        Log.i("qiniu", "Upload Success");
                        worksUrl = uploadedKey.contains(".mp4") ? "https://media.example/" + uploadedKey : "";
                        workServerImgUrl = "https://media.example/" + uploadedKey;
                        Log.e("qiniu", "workServerImgUrl is: " + workServerImgUrl);
                        mHander.sendEmptyMessage(2);
                    } else{
                        Log.i("qiniu", "Upload Fail");
                        mHander.sendEmptyMessage(3);
                    }
                    Log.e("qiniu", uploadedKey + ",\r\n " + info + ",\r\n " + response);
                }, null);
    }

    /**
     * Creates a new work and, unlike homeWorkEdit, sends no "id".
     */
    private void submitWork(){
        // Identity fields come from stored preferences, and the assignment fields from the intent
        // extras.
        JSONObject workInfo = new JSONObject();
        workInfo.put("userId", SharedPreferenceUtil.getUserId());
        workInfo.put("userName", SharedPreferenceUtil.getUserName());
        workInfo.put("tel", SharedPreferenceUtil.getUserAccount());
        workInfo.put("assignmentId", assignmentId);
        workInfo.put("assignmentTitle", assignmentTitle);
        workInfo.put("assignmentType", assignmentType);
        workInfo.put("workTitle", homework_title_et.getText().toString());

        workInfo.put("workDesc", homework_add_desc_et.getText().toString());
        // Typed content takes priority: when the content field has text, neither the image URL nor
        // the video URL is sent.
        if(!TextUtils.isEmpty(homework_add_content_et.getText().toString())){
            workInfo.put("workContent", homework_add_content_et.getText().toString());
        } else {
            if(!TextUtils.isEmpty(workServerImgUrl)){
                workInfo.put("workImgUrl", workServerImgUrl);
            }
            if(!TextUtils.isEmpty(worksUrl)){
                workInfo.put("workUrl", worksUrl);
            }
        }

        workInfo.put("sysType", 3);

        // The body is sent as UTF-8 JSON with the session key; success and failure both close the
        // wait dialog.
        BaseCom.postHomeAdd(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), workInfo.toJSONString()), SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>(){
            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                waitDialog.doDismiss();
                Logger.v("call_http_success postHomeAdd:" + new Gson().toJson(obj));
                Toasty.success(HomeWorkEditActivity.this, "作品提交成功").show();
                // Tells listeners of this tag that the user's assignment list has changed before
                // the success screen opens.
                EventBus.getDefault().post(new EventMsg("TAG_GET_ASSIGNMENT_BY_USER", ""));
                Intent intent = new Intent(context, RechargeSuccessActivity.class);
                intent.putExtra("changeTitle", "提交成功");
                ActivityUtils.startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                waitDialog.doDismiss();
                Toasty.error(HomeWorkEditActivity.this, "作品提交失败，请稍后重试").show();
            }
        });
    }

    /**
     * Builds the same payload as submitWork plus "id" set to lastHomeWorkId, and posts it to the
     * edit endpoint; unlike submitWork, it sends no refresh event on success.
     */
    private void homeWorkEdit(){

        JSONObject workInfo = new JSONObject();
        workInfo.put("userId", SharedPreferenceUtil.getUserId());
        workInfo.put("userName", SharedPreferenceUtil.getUserName());
        workInfo.put("tel", SharedPreferenceUtil.getUserAccount());
        workInfo.put("assignmentId", assignmentId);
        workInfo.put("assignmentTitle", assignmentTitle);
        workInfo.put("assignmentType", assignmentType);
        workInfo.put("id", lastHomeWorkId);

        workInfo.put("workTitle", homework_title_et.getText().toString());
        workInfo.put("workDesc", homework_add_desc_et.getText().toString());
        // Uses the same rule as submitWork: typed content replaces the image and video URLs in the
        // payload.
        if(!TextUtils.isEmpty(homework_add_content_et.getText().toString())){
            workInfo.put("workContent", homework_add_content_et.getText().toString());
        } else {
            if(!TextUtils.isEmpty(workServerImgUrl)){
                workInfo.put("workImgUrl", workServerImgUrl);
            }
            if(!TextUtils.isEmpty(worksUrl)){
                workInfo.put("workUrl", worksUrl);
            }
        }

        workInfo.put("sysType", 3);

        // On success the success screen opens with its title changed and this screen closes; on
        // failure the form stays open so the user can retry.
        BaseCom.postHomeEdit(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), workInfo.toJSONString()), SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<Object>(){
            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                waitDialog.doDismiss();
                Logger.v("call_http_success postHomeAdd:" + new Gson().toJson(obj));
                Toasty.success(HomeWorkEditActivity.this, "作品修改成功").show();
                Intent intent = new Intent(context, RechargeSuccessActivity.class);
                intent.putExtra("changeTitle", "作品修改成功");
                ActivityUtils.startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                waitDialog.doDismiss();
                Toasty.error(HomeWorkEditActivity.this, "作品修改失败，请稍后重试").show();
            }
        });
    }

}

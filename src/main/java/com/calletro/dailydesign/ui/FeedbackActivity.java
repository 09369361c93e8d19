/*
 * Screen for submitting either feedback or a feature request. The fromType extra read in initView
 * picks the prompt and hint texts. A watcher keeps the content box to allNum characters and shows
 * a live count. The submit button sends the content and phone number through BaseCom.addFeedback
 * and closes the screen on success. Tapping the picture checks permissions on Android 6.0 and up,
 * then opens a camera-or-gallery popup that launches AddPhotoActivity; onActivityResult takes the
 * returned path and shows the image in imgPic.
 */
package com.calletro.dailydesign.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.baselibrary.utils.image.NativeImageLoader;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.AddFeedbackReturn;
import com.calletro.dailydesign.entity.model.FeedbackAddModel;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.photo.AddPhotoActivity;
import com.calletro.dailydesign.ui.photo.SelectPhotoPopwin;
import com.calletro.dailydesign.utils.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity {

    private TextView tvSubmit, inputTipsTv;

    private EditText editFeedbackContent;
    private TextView tvHintWordNum;
    private EditText editPhone;

    private String contentPhoto;

    private ImageView imgPic, imgBack;
    private LinearLayout llSlidingFeedback;

    private int fromType = 0;// 0-意见反馈  1-提需求

    /**
     * Maximum length of the feedback text, also used as the denominator of the count label, so 42
     * typed characters shows "42/100".
     */
    int allNum = 100;
    //字数输入限制监听，随时更新剩余字数显示
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Selection is read after the edit, so editStart is the cursor position just past the
            // character that was typed.
            editStart = editFeedbackContent.getSelectionStart();
            editEnd = editFeedbackContent.getSelectionEnd();

            int num = temp.length();//已输入字数
            // Over the limit, the label first shows the over-limit count, such as "101/100". The
            // character ending at the cursor is then deleted, the trimmed text is written back and
            // the cursor is moved.
            if (num > allNum) {
                showToast("你输入的字数已经超过了限制！");
                tvHintWordNum.setText(num + "/" + allNum);
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editFeedbackContent.setText(s);
                editFeedbackContent.setSelection(tempSelection);
            } else {
                tvHintWordNum.setText(num + "/" + allNum);
            }
        }
    };

    @Override
    protected void initId() {

        imgBack = findViewById(R.id.img_back);

        editFeedbackContent = findViewById(R.id.edit_feedback_content);
        tvHintWordNum = findViewById(R.id.tv_hint_word_num);

        editPhone = findViewById(R.id.edit_phone);

        tvSubmit = findViewById(R.id.tv_submit);

        llSlidingFeedback = findViewById(R.id.ll_sliding_feedback);
        imgPic = findViewById(R.id.img_pic);

        inputTipsTv = findViewById(R.id.input_tips_tv);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initView() {
        // A missing extra defaults to 0, the feedback mode; any value other than 0 or 1 keeps the
        // texts the layout already has.
        fromType = getIntent().getIntExtra("fromType", 0);
        if(fromType==0){
            inputTipsTv.setText("请填写问题描述");
            editFeedbackContent.setHint("亲，我们非常重视您给我们提出宝贵的建议，帮助我们不断完善产品，谢谢！");
        }else if(fromType==1){
            inputTipsTv.setText("请填写需求描述");
            editFeedbackContent.setHint("亲，请提出您的需求，我们会尽快安排上架，谢谢！");
        }
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The watcher reads editFeedbackContent and tvHintWordNum, so it is attached only after
        // initId has bound them.
        editFeedbackContent.addTextChangedListener(mTextWatcher);


        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePic();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editFeedbackContent.getText().toString();
                String userPhone = editPhone.getText().toString();//用户联系电话
                // Only empty content is rejected; the phone number may be blank and is sent
                // exactly as typed.
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写问题描述");
                    return;
                }
                LoadAddFeedback(content, userPhone);
            }
        });
    }

    /**
     * Fills the request model with the content, the phone number, the app version, the channel
     * read from manifest meta-data and the user's session key; city, network and resolution go out
     * as empty strings. The progress indicator shown before the call is hidden again in each of
     * the three callbacks.
     */
    private void LoadAddFeedback(String content, String userPhone) {
        final FeedbackAddModel data = new FeedbackAddModel();
        data.setContent(content);
        data.setMobile(userPhone);
        data.setApp_version(SystemTool.getVersionName(this));
        data.setDev_city("");
        data.setDev_net("");
        data.setDev_resolution("");
        data.setQd_name(SystemTool.getAppMetaData(getApplicationContext(),
                "UMENG_CHANNEL_VALUE"));
        data.setSessionKey(getUserSessionKey());
        String jsonKey = new Gson().toJson(data);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                jsonKey
        );
        showNetProgress();
        // Only onNext shows the success toast and finishes the screen; onError just hides the
        // progress, so the typed text stays for another try.
        BaseCom.addFeedback(data, new AppointSubscriber<AddFeedbackReturn>() {
            @Override
            public void onCompleted() {
                FeedbackActivity.this.hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any exception from hiding the progress is printed rather than thrown out of the
                // error callback.
                try {
                    FeedbackActivity.this.hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onNext(AddFeedbackReturn addFeedbackReturn) {
                FeedbackActivity.this.hideNetProgress();
                Gson gson = new Gson();
                Logger.v("call_http_success:" + gson.toJson(addFeedbackReturn));
                showToast("提交成功");
                finish();
            }
        });
    }

    private void choosePic() {
        // Only write-storage and camera are checked, though read-storage is requested too. If
        // either is missing, the request is made with code 1 and the popup is not opened in this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
            String[] mPermissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissions, 1);
            } else {
                openSelectPhoto();
            }
        } else {
            openSelectPhoto();
        }
    }

    private void openSelectPhoto() {
        // The popup reports the tapped view: a tag of "take_photo" opens the camera, and any other
        // tag opens the gallery.
        SelectPhotoPopwin menuWindow = new SelectPhotoPopwin(FeedbackActivity.this, new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getTag().equals("take_photo")) {
                    AddPhotoActivity.jumpActivityWithType(FeedbackActivity.this, SelectPhotoPopwin.AddType.PHOTO_CAMERA, 0);
                } else {
                    AddPhotoActivity.jumpActivityWithType(FeedbackActivity.this, SelectPhotoPopwin.AddType.PHOTO_GALLERY, 0);
                }
            }
        });
        // Anchored at the bottom centre of the window that holds llSlidingFeedback.
        menuWindow.showAtLocation(llSlidingFeedback, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. Code 201 carries a camera photo under
        // "photo_path" and 301 a gallery pick under "avatar_path". Only the gallery path is stored
        // in contentPhoto; the camera path is only displayed.
        switch (resultCode) {
            case 201:  //照片
                String path = data.getStringExtra("photo_path");
                setNativePhoto(path);
                break;
            case 301:  //在相册中选择照片
                contentPhoto = data.getStringExtra("avatar_path");
                setNativePhoto(contentPhoto);
                break;
            default:
                break;
        }
        // The base class still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setNativePhoto(String avatarPath) {
        // A null or empty path is ignored, so a result without a path leaves the current picture
        // in place.
        if (TextUtils.isEmpty(avatarPath)){
            return;
        }
        NativeImageLoader.getInstance(context).loadNativeImage(avatarPath, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String path) {
                // A null bitmap leaves imgPic unchanged.
                if (bitmap != null) {
                    imgPic.setImageBitmap(bitmap);
                }
            }
        });

    }
}

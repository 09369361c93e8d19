/*
 * Sends a new question to the server. The submit listener trims both fields, rejects an empty
 * title with a toast and builds a WendaAddModel for wendaAdd. wendaAdd posts the model as a JSON
 * body. On success it posts that same model instance on EventBus and closes the screen. On error
 * the screen stays open with the typed text, so the user can send again.
 */
package com.calletro.dailydesign.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.model.WendaAddModel;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 提问: a title (required) and a text go to wenda/add; once added, the question is posted on
 * EventBus so the community list reloads.
 */
public class WendaEditActivity extends BaseActivity {

    private EditText editTitle;
    private EditText editContent;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wenda_edit);
    }

    @Override
    protected void initId() {
        editTitle = findViewById(R.id.edit_wenda_title);
        editContent = findViewById(R.id.edit_wenda_content);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        TopBarViewUtils.initTopBarView(findViewById(R.id.top_bar), v -> finish(), "提问");
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_wenda_submit).setOnClickListener(v -> {
            // Trimming first means a title of only spaces counts as empty.
            String title = editTitle.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                showToast("请输入问题标题");
                return;
            }
            WendaAddModel model = new WendaAddModel();
            model.setTitle(title);
            // The content may be empty; only the title is required.
            model.setContent(editContent.getText().toString().trim());
            wendaAdd(model);
        });
    }

    private void wendaAdd(WendaAddModel model) {
        // JSON keys follow WendaAddModel's field names as Gson writes them.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(model));
        showNetProgress();
        BaseCom.wenDaAdd(body, new AppointSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideNetProgress();
                showToast("提交失败，请稍候再试");
            }

            @Override
            public void onNext(Object result) {
                // The reply is only logged; any reply that reaches onNext counts as success.
                Logger.v("call_http_success:" + new Gson().toJson(result));
                hideNetProgress();
                // The event's type is WendaAddModel itself, so subscribers must listen for that
                // class.
                EventBus.getDefault().post(model);
                showToast("提交成功");
                finish();
            }
        });
    }
}

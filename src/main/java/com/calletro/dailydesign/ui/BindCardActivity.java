package com.calletro.dailydesign.ui;

import android.text.TextUtils;
import android.widget.EditText;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.entity.model.RegisterReturn;
import com.calletro.dailydesign.net.BindCardUtils;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定会员卡: sends the card number and password; once the server takes them the user is a VIP,
 * and TAG_BIND_SUCCESS tells the mine and discovery pages to update.
 */
public class BindCardActivity extends BaseActivity {

    private EditText editCardNo;
    private EditText editCardPass;
    private BindCardUtils mBindCardUtils;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_bind_card);
    }

    @Override
    protected void initId() {
        editCardNo = findViewById(R.id.edit_card_no);
        editCardPass = findViewById(R.id.edit_card_pass);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        TopBarViewUtils.initTopBarView(findViewById(R.id.top_bar), v -> finish(), "绑定会员卡");
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_bind).setOnClickListener(v -> {
            String cardNo = editCardNo.getText().toString().trim();
            String pass = editCardPass.getText().toString().trim();
            if (TextUtils.isEmpty(cardNo)) {
                showToast("请输入会员卡卡号");
            } else if (TextUtils.isEmpty(pass)) {
                showToast("请输入会员卡密码");
            } else {
                bindCard(cardNo, pass);
            }
        });
    }

    private void bindCard(String cardNo, String pass) {
        if (mBindCardUtils == null) {
            mBindCardUtils = new BindCardUtils(this);
        }
        mBindCardUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("绑定失败，请稍候再试");
        });
        mBindCardUtils.setOnNetListen(o -> {
            hideNetProgress();
            RegisterReturn result = (RegisterReturn) o;
            // A refused card comes back as a payload with an error; only its message is shown.
            if (result != null && result.getError() != null) {
                showToast(result.getError().getMsg());
                return;
            }
            // The mine page's TAG_BIND_SUCCESS handler reads the cached VIP flag.
            Constant.IS_VIP = true;
            showToast("绑定成功");
            EventBus.getDefault().post(new EventMsg("TAG_BIND_SUCCESS", null));
            finish();
        });
        showNetProgress();
        mBindCardUtils.bindCard(cardNo, pass);
    }
}

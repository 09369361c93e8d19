/*
 * A login screen where the user signs in with a phone number and an SMS code. initContentView sets
 * the layout, initId binds the views, initView sends the user to NotLoginActivity unless the
 * intent asks for a real login, and initListener wires the form. Requesting a code calls
 * LoadSmsCode, whose reply starts a one-second countdown driven by the shared num field, handler
 * and runnable; onDestroy cancels any pending tick. Submitting calls LoadLogin, which posts a JSON
 * LoginModel, stores the returned token, opens MainTabActivity, posts an EventLogin and closes
 * this screen.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StringUtils;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.GetSendVerifyCodeReturn;
import com.calletro.dailydesign.entity.LoginReturn;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.entity.model.LoginModel;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.DeviceUuidFactory;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.widget.CheckView;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    /**
     * LOGIN_FROM is the intent extra key read into isFrom in initView; the other three constants
     * are values a caller can pass under it.
     */
    public static final String LOGIN_FROM = "login_from_to";
    public static final String LOGIN_FROM_DETAIL = "is_from_detail";
    public static final String LOGIN_FROM_MAIN = "is_from_main";
    public static final String LOGIN_FROM_MAIN_LOGOUT = "is_from_main_logout";

    private String isFrom = "";
    private LinearLayout llClose;
    private EditText editPhoneNumber;
    private ImageView imgPhoneNumClear;
    private View linePhoneNumNormal;
    private View linePhoneNumSelected;
    private EditText editPhoneCode;
    private ImageView imgPhoneCodeClear;
    private TextView tvGetSmsCode;
    private View linePhoneCodeNormal;
    private View linePhoneCodeSelected;
    private TextView tvToLogin;
    private View mLlGetCard;
    private TextView xieyizhengce;
    private TextView yinsishenmingTv;
    private CheckView checkView;
    /**
     * Seconds left in the resend countdown, shared by the runnable, which decrements it, and
     * LoadSmsCode, which resets it from 0 to 59 before a new countdown.
     */
    private int num = 60;
    /**
     * Created on the thread that builds the activity, so delayed ticks run there and can touch
     * views; onDestroy removes pending ticks from it.
     */
    private Handler handler = new Handler();

    @Override
    protected void initId() {
        // These lookups need the layout from initContentView already set, otherwise findViewById
        // returns null and the listener set below throws.
        llClose = findViewById(R.id.ll_close);
        editPhoneNumber = findViewById(R.id.edit_phone_number);
        imgPhoneNumClear = findViewById(R.id.img_phoneNum_clear);
        linePhoneNumNormal = findViewById(R.id.line_phoneNum_normal);
        linePhoneNumSelected = findViewById(R.id.line_phoneNum_selected);
        editPhoneCode = findViewById(R.id.edit_phone_code);
        imgPhoneCodeClear = findViewById(R.id.img_phoneCode_clear);
        tvGetSmsCode = findViewById(R.id.tv_get_sms_code);
        linePhoneCodeNormal = findViewById(R.id.line_phoneCode_normal);
        linePhoneCodeSelected = findViewById(R.id.line_phoneCode_selected);
        tvToLogin = findViewById(R.id.tv_to_login);
        mLlGetCard = findViewById(R.id.ll_to_get_black_card);
        yinsishenmingTv = findViewById(R.id.tv_agreement_right);
        xieyizhengce = findViewById(R.id.tv_agreement_privacy);
        checkView = findViewById(R.id.check_privacy);
        // The privacy checkbox toggles its own state on each tap; the login click reads it and
        // refuses to proceed while unchecked.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkView.setChecked(!checkView.isChecked());
            }
        });
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        // Both clear icons start hidden; the text watchers show them once their field has content.
        imgPhoneCodeClear.setVisibility(View.INVISIBLE);
        imgPhoneNumClear.setVisibility(View.INVISIBLE);
        this.isFrom = this.getIntent().getStringExtra(LOGIN_FROM);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Unless the launching intent carries realLogin set to true, the screen sends the user to
        // NotLoginActivity and closes itself, so this form is shown only for explicit login
        // requests.
        if (!getIntent().getBooleanExtra("realLogin", false)) {
            ActivityUtils.startActivity(NotLoginActivity.class);
            this.finish();
        }

    }

    @Override
    public void initListener() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        imgPhoneNumClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneNumber.setText("");
            }
        });

        // Focus swaps which underline is visible: the selected line while editing, the normal line
        // otherwise; the code field below does the same.
        editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    linePhoneNumNormal.setVisibility(View.INVISIBLE);
                    linePhoneNumSelected.setVisibility(View.VISIBLE);
                } else {
                    linePhoneNumNormal.setVisibility(View.VISIBLE);
                    linePhoneNumSelected.setVisibility(View.INVISIBLE);
                }
            }
        });

        editPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Shows the clear icon only while the field holds text; clearing it through the
                // icon triggers this watcher again and hides the icon.
                if (!TextUtils.isEmpty(content) && content.length() != 0) {
                    imgPhoneNumClear.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneNumClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        imgPhoneCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhoneCode.setText("");
            }
        });

        editPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    linePhoneCodeNormal.setVisibility(View.INVISIBLE);
                    linePhoneCodeSelected.setVisibility(View.VISIBLE);
                } else {
                    linePhoneCodeNormal.setVisibility(View.VISIBLE);
                    linePhoneCodeSelected.setVisibility(View.INVISIBLE);
                }
            }
        });

        editPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Only edits to the code field change the login button's enabled state: with a
                // code present it is enabled when the phone field is non-empty and disabled
                // otherwise.
                if (!TextUtils.isEmpty(content) && content.length() != 0) {
                    imgPhoneCodeClear.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(editPhoneNumber.getText().toString())) {
                        tvToLogin.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToLogin.setEnabled(false);
                    } else {
                        tvToLogin.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToLogin.setEnabled(true);
                    }
                } else {
                    imgPhoneCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = editPhoneNumber.getText().toString();
                // An empty phone number stops here with a toast; no format check is made before
                // the request.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入手机号");
                    return;
                }

                LoadSmsCode(phoneNum);
            }
        });

        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求登录
                String phoneNumStr = editPhoneNumber.getText().toString();
                String verifyCode = editPhoneCode.getText().toString();
                // Checks run in the order phone, code, agreement, so only the first missing item
                // is reported.
                if (TextUtils.isEmpty(phoneNumStr)) {
                    showToast("请输入手机号");
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请输入验证码");
                    return;
                }
                if (!checkView.isChecked()) {
                    showToast("请先勾选并同意隐私声明和协议政策");
                    return;
                }

                LoadLogin(phoneNumStr, verifyCode);
            }
        });
        mLlGetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到注册页面
                Intent intent = new Intent(context, VipRegisterActivity.class);
                startActivity(intent);

            }
        });

        yinsishenmingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到隐私声明
                Intent intent = new Intent(LoginActivity.this, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "隐私声明");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PRIVACY_URL);
                startActivity(intent);
            }
        });
        xieyizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到协议政策
                Intent intent = new Intent(LoginActivity.this, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "协议政策");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PROTOCOL_URL);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the login request and, on success, stores the session and moves to the main tabs.
     */
    private void LoadLogin(final String phoneNumStr, String verifyCode) {
        // The device key is the UUID from DeviceUuidFactory passed through StringUtils.toMD5, so
        // the same device sends the same key on every login.
        String devKey = StringUtils.toMD5(new DeviceUuidFactory(LMarketApplication.getContext()).getDeviceUuid().toString());
        LoginModel loginModel = new LoginModel();
        loginModel.setAppVersion(SystemTool.getVersionName(this));
        // City, device user key and invite code are sent as empty strings; device type and p are
        // fixed at "1" and "0".
        loginModel.setCityId("");
        loginModel.setDevKey(devKey);
        loginModel.setDevType("1");
        loginModel.setDevUKey("");
        loginModel.setInviteCode("");
        loginModel.setMobile(phoneNumStr);
        loginModel.setMobileCode(verifyCode);
        loginModel.setP("0");

        String httpParam = new Gson().toJson(loginModel);
        Logger.v("call_http_param" + httpParam);
        // The model is serialized with Gson and posted as a JSON body with a UTF-8 charset.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), httpParam);
        // The progress shown here is hidden by whichever of onCompleted, onError or onNext runs.
        showNetProgress();
        BaseCom.sendLogin(requestBody, new AppointSubscriber<LoginReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception p) {
                    p.printStackTrace();
                }
            }

            @Override
            public void onNext(LoginReturn t) {
                // the response carries the session token, so it is not logged
                Logger.v("call_http_success");
                hideNetProgress();
                // A non-null error object means the server refused the login; its message is shown
                // and the screen stays open for another try.
                if (t.getError() != null) {
                    ToastUtils.showShort(t.getError().getMsg());
                } else {

                    //登录成功
                    SharedPreferenceUtil.setUserSessionKey(t.getToken());
                    SharedPreferenceUtil.setUserAccount(phoneNumStr);
                    // The token is kept both in preferences and in SFGlobal.SESSION_KEY, so code
                    // reading either sees the new session; the account saved is the phone number
                    // as typed.
                    SFGlobal.SESSION_KEY = t.getToken();
                    EventLogin eventLogin = new EventLogin();
                    Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    // The EventLogin is posted after MainTabActivity is started, then this
                    // activity finishes so Back does not return to the form.
                    EventBus.getDefault().post(eventLogin);
                    LoginActivity.this.finish();
                }
            }
        });
    }

    /**
     * One countdown tick: it shows num, then decrements it and reposts itself a second later.
     * Starting at 60 the label reads 60, 59 and so on down to 1; the next tick finds 0, restores
     * the button's enabled state, colors and text, and does not repost, ending the chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (num == 0) {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_red);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_3385FE));
                tvGetSmsCode.setText("重新获取");
                return;
            } else {
                tvGetSmsCode.setText(num-- + "秒后重发");
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Requests an SMS code for the number and, on a non-null reply, shows its message and starts
     * the resend countdown.
     */
    private void LoadSmsCode(String phoneNum) {
        BaseCom.sendVerifyCode(phoneNum, new AppointSubscriber<GetSendVerifyCodeReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception p) {
                    p.printStackTrace();
                }
            }

            @Override
            public void onNext(GetSendVerifyCodeReturn t) {
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(t));
                if (t == null) {
                    return;
                }
                showToast(t.getMsg());
                // After a finished countdown num is 0, so a repeat request restarts from 59; the
                // first request starts from the initial 60.
                if (num == 0) {
                    num = 59;
                }
                tvGetSmsCode.setText(num + "秒后重发");
                // The button stays disabled for the countdown, so no second request can start
                // until the runnable re-enables it at 0.
                tvGetSmsCode.setEnabled(false);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_b2);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_b3));
                // The first tick runs at once on this thread, and later ticks go through the
                // handler created with this activity. A tick still pending from an earlier request
                // is dropped first, so only one countdown runs.
                handler.removeCallbacks(runnable);
                runnable.run();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from updating views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }
}

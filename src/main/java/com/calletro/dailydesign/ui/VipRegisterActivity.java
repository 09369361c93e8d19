/*
 * Runs the sign-up screen for a common or a VIP variant, chosen by an intent extra that shows or
 * hides the VIP card section and sets the title. Five input fields share one pattern: focus swaps
 * a normal underline for a highlighted one, and a clear icon shows only while the field holds
 * text. The SMS button sends the phone number through BaseCom, and a successful reply starts a
 * countdown that the handler, the runnable and the num counter share. The register button checks
 * the fields and posts a JSON RegisterModel; on success the token and account are saved, an
 * EventLogin is posted on EventBus and the main tab screen replaces this one. initId must bind the
 * views before initView or initListener touches them.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StringUtils;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.GetSendVerifyCodeReturn;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.entity.model.RegisterModel;
import com.calletro.dailydesign.entity.model.RegisterReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.CommonUtils;
import com.calletro.dailydesign.utils.DeviceUuidFactory;
import com.calletro.dailydesign.utils.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipRegisterActivity extends BaseActivity {

    /**
     * Values of the "EXTRA_REGISTER_TYPE" intent extra; TYPE_COMMON is also the fallback when the
     * extra is absent.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIP = 1;

    private LinearLayout llClose;
    private EditText editBlackCardNumber;
    private ImageView imgBlackCardNumberClear;
    private View lineBlackCardNumberNormal;
    private View lineBlackCardNumberSelected;
    private EditText editBlackCardPassword;
    private ImageView imgBlackCardPasswordClear;
    private View lineBlackCardPasswordNormal;
    private View lineBlackCardPasswordSelected;
    private EditText editRealName;
    private ImageView imgRealNameClear;
    private View lineRealNameNormal;
    private View lineRealNameSelected;
    private EditText editPhoneNumber;
    private EditText editPhoneCode;
    private ImageView imgPhoneNumClear;
    private View linePhoneNumNormal;
    private View linePhoneNumSelected;
    private ImageView imgPhoneCodeClear;
    private TextView tvGetSmsCode;
    private View linePhoneCodeNormal;
    private View linePhoneCodeSelected;
    private TextView tvToRegister;
    private LinearLayout llToLogin;
    private LinearLayout llToGetBlackCard;
    private ImageView imgChoose;
    private LinearLayout llUserAgreement;
    private TextView tvUserAgreement;
    /**
     * Agreement checkbox state, 1 for checked and -1 for unchecked; initView sets it to 1 before
     * any click can happen, so the screen opens with the box checked.
     */
    private int CHOOSE_AGREEMENT = -1;//默认勾选用户协议，如果值为1为勾选，-1为不勾选

    /**
     * URL opened by the "get black card" link; initView overwrites this initial value with the
     * "blackCarUrl" extra, which is null when the intent lacks it.
     */
    private String blackCarUrl = "";
    /**
     * Seconds left in the SMS resend countdown, shared between LoadSmsCode and runnable; it
     * reaches 0 when a countdown ends.
     */
    private int num = 60;//重新获取验证码时间
    /**
     * Main-thread handler that schedules each one-second countdown tick; onDestroy removes pending
     * ticks from it.
     */
    private Handler handler = new Handler();

    /**
     * Looks up every view used by the other methods, including the VIP block and title declared
     * further down, so it has to run before initView and initListener.
     */
    @Override
    protected void initId() {
        llClose = (LinearLayout) findViewById(R.id.ll_close);
        editBlackCardNumber = (EditText) findViewById(R.id.edit_black_card_number);
        imgBlackCardNumberClear = (ImageView) findViewById(R.id.img_black_card_number_clear);
        lineBlackCardNumberNormal = (View) findViewById(R.id.line_black_card_number_normal);
        lineBlackCardNumberSelected = (View) findViewById(R.id.line_black_card_number_selected);
        editBlackCardPassword = (EditText) findViewById(R.id.edit_black_card_password);
        imgBlackCardPasswordClear = (ImageView) findViewById(R.id.img_black_card_password_clear);
        lineBlackCardPasswordNormal = (View) findViewById(R.id.line_black_card_password_normal);
        lineBlackCardPasswordSelected = (View) findViewById(R.id.line_black_card_password_selected);
        editRealName = (EditText) findViewById(R.id.edit_real_name);
        imgRealNameClear = (ImageView) findViewById(R.id.img_real_name_clear);
        lineRealNameNormal = (View) findViewById(R.id.line_real_name_normal);
        lineRealNameSelected = (View) findViewById(R.id.line_real_name_selected);
        editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
        imgPhoneNumClear = (ImageView) findViewById(R.id.img_phoneNum_clear);
        linePhoneNumNormal = (View) findViewById(R.id.line_phoneNum_normal);
        linePhoneNumSelected = (View) findViewById(R.id.line_phoneNum_selected);
        editPhoneCode = (EditText) findViewById(R.id.edit_phone_code);
        imgPhoneCodeClear = (ImageView) findViewById(R.id.img_phoneCode_clear);
        tvGetSmsCode = (TextView) findViewById(R.id.tv_get_sms_code);
        linePhoneCodeNormal = (View) findViewById(R.id.line_phoneCode_normal);
        linePhoneCodeSelected = (View) findViewById(R.id.line_phoneCode_selected);
        tvToRegister = (TextView) findViewById(R.id.tv_to_register);
        llToLogin = (LinearLayout) findViewById(R.id.ll_to_login);
        llToGetBlackCard = (LinearLayout) findViewById(R.id.ll_to_get_black_card);
        imgChoose = (ImageView) findViewById(R.id.img_choose);
        llUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        mLlVip = findViewById(R.id.ll_vip);
        mTvTitle = (TextView) findViewById(R.id.tv_register_title);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_vip_register);
    }

    /**
     * Container of the VIP-only card fields; initView hides it for the common variant.
     */
    private View mLlVip;
    /**
     * Register variant read from the intent; register validation also uses it to decide whether
     * the card number is required.
     */
    private int mType;
    private TextView mTvTitle;
    /**
     * Reads the intent extras, adjusts the layout for the variant, hides every clear icon until
     * its field has text, and sets the agreement box to checked.
     */
    @Override
    public void initView() {
        blackCarUrl = getIntent().getStringExtra("blackCarUrl");
        mType = getIntent().getIntExtra("EXTRA_REGISTER_TYPE", TYPE_COMMON);
        // Any type other than TYPE_COMMON shows the VIP section, while the "VIP" title likewise
        // appears for every non-common value.
        mLlVip.setVisibility(mType== TYPE_COMMON? View.GONE : View.VISIBLE);
        mTvTitle.setText(mType== TYPE_COMMON? "每日设计": "每日设计VIP");
        imgPhoneCodeClear.setVisibility(View.INVISIBLE);
        imgPhoneNumClear.setVisibility(View.INVISIBLE);
        imgBlackCardNumberClear.setVisibility(View.INVISIBLE);
        imgBlackCardPasswordClear.setVisibility(View.INVISIBLE);
        imgRealNameClear.setVisibility(View.INVISIBLE);

        // HideReturnsTransformationMethod shows the card password as typed instead of masking it,
        // and the default typeface keeps its font the same as the other fields.
        editBlackCardPassword.setTypeface(Typeface.DEFAULT);
        editBlackCardPassword.setTransformationMethod(new HideReturnsTransformationMethod());
        editBlackCardPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // Each of the five inputs gets the same space-blocking filter from CommonUtils.
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardNumber);
        CommonUtils.setEditTextInhibitInputSpace(editBlackCardPassword);
        CommonUtils.setEditTextInhibitInputSpace(editRealName);
        CommonUtils.setEditTextInhibitInputSpace(editPhoneNumber);
        CommonUtils.setEditTextInhibitInputSpace(editPhoneCode);
//默认勾选用户协议
        CHOOSE_AGREEMENT = 1;
        // The drawable has to match CHOOSE_AGREEMENT because the agreement click handlers read the
        // field, not the image, when deciding what to toggle.
        imgChoose.setBackgroundResource(R.drawable.register_user_agreement_selected_icon);

        // registerEvent comes from BaseActivity and is called once the views are set up.
        registerEvent();
    }

    /**
     * Wires every click, focus and text listener; register and SMS actions read field contents
     * only at click time, not while the user types.
     */
    @Override
    public void initListener() {
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Toggles the agreement state between 1 and -1 and keeps the checkbox image matching it.
        llUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CHOOSE_AGREEMENT == 1){
                    CHOOSE_AGREEMENT = -1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_normal_icon);
                }else{
                    CHOOSE_AGREEMENT = 1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_selected_icon);
                }
            }
        });

        // Opening the agreement text also checks the box, but never unchecks it, so reading the
        // terms leaves the box checked whatever it was before.
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {//点击"用户协议"同样执行以上功能,先校验是否勾选，后跳转用户协议
            @Override
            public void onClick(View view) {
                if(CHOOSE_AGREEMENT != 1){
                    CHOOSE_AGREEMENT = 1;
                    imgChoose.setBackgroundResource(R.drawable.register_user_agreement_selected_icon);
                }

                Intent intent = new Intent(VipRegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });

        // Switches to the login screen with an empty "login_from_to" extra and closes this screen,
        // so Back from login does not return here.
        llToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VipRegisterActivity.this, LoginActivity.class);
                intent.putExtra("login_from_to", "");
                startActivity(intent);
                finish();
            }
        });

        // Opens the web view titled for getting a black card at blackCarUrl, which may be null if
        // the launching intent gave none.
        llToGetBlackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "获取黑卡");
                intent.putExtra("WEB_VIEW_URL", blackCarUrl);
                startActivity(intent);
            }
        });

        // Clearing the text fires the field's TextWatcher, which then hides this icon again.
        imgBlackCardNumberClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBlackCardNumber.setText("");
            }
        });

        //设置输入框焦点改变时各控件显示
        editBlackCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline swap only runs when both underline views pass
                // EmptyUtils.isNotEmpty; otherwise focus changes leave them as they are.
                if (EmptyUtils.isNotEmpty(lineBlackCardNumberNormal) && EmptyUtils.isNotEmpty(lineBlackCardNumberSelected)) {
                    if (hasFocus) {
                        lineBlackCardNumberNormal.setVisibility(View.INVISIBLE);
                        lineBlackCardNumberSelected.setVisibility(View.VISIBLE);
                    } else {
                        lineBlackCardNumberNormal.setVisibility(View.VISIBLE);
                        lineBlackCardNumberSelected.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Only afterTextChanged acts: it shows the clear icon while the field has text and hides
        // it when the field becomes empty, whether by typing or by the clear icon.
        editBlackCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if(!TextUtils.isEmpty(content) && content.length() != 0){
                    imgBlackCardNumberClear.setVisibility(View.VISIBLE);
                }else{
                    imgBlackCardNumberClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The card password, real name and phone number fields repeat the same clear, focus and
        // watcher pattern as the card number field.
        imgBlackCardPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBlackCardPassword.setText("");
            }
        });

        //设置输入框焦点改变时各控件显示
        editBlackCardPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (EmptyUtils.isNotEmpty(lineBlackCardPasswordNormal) && EmptyUtils.isNotEmpty(lineBlackCardPasswordSelected)) {
                    if (hasFocus) {
                        lineBlackCardPasswordNormal.setVisibility(View.INVISIBLE);
                        lineBlackCardPasswordSelected.setVisibility(View.VISIBLE);
                    } else {
                        lineBlackCardPasswordNormal.setVisibility(View.VISIBLE);
                        lineBlackCardPasswordSelected.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        editBlackCardPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if(!TextUtils.isEmpty(content) && content.length() != 0){
                    imgBlackCardPasswordClear.setVisibility(View.VISIBLE);
                }else{
                    imgBlackCardPasswordClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgRealNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editRealName.setText("");
            }
        });

        //设置输入框焦点改变时各控件显示
        editRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (EmptyUtils.isNotEmpty(lineRealNameNormal) && EmptyUtils.isNotEmpty(lineRealNameSelected)) {
                    if (hasFocus) {
                        lineRealNameNormal.setVisibility(View.INVISIBLE);
                        lineRealNameSelected.setVisibility(View.VISIBLE);
                    } else {
                        lineRealNameNormal.setVisibility(View.VISIBLE);
                        lineRealNameSelected.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        editRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if(!TextUtils.isEmpty(content) && content.length() != 0){
                    imgRealNameClear.setVisibility(View.VISIBLE);
                }else{
                    imgRealNameClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgPhoneNumClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoneNumber.setText("");
            }
        });

        //设置输入框焦点改变时各控件显示
        editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (EmptyUtils.isNotEmpty(linePhoneNumNormal) && EmptyUtils.isNotEmpty(linePhoneNumSelected)) {
                    if (hasFocus) {
                        linePhoneNumNormal.setVisibility(View.INVISIBLE);
                        linePhoneNumSelected.setVisibility(View.VISIBLE);
                    } else {
                        linePhoneNumNormal.setVisibility(View.VISIBLE);
                        linePhoneNumSelected.setVisibility(View.INVISIBLE);
                    }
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
                String phoneNumber = s.toString();
                if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() != 0){
                    imgPhoneNumClear.setVisibility(View.VISIBLE);
                }else{
                    imgPhoneNumClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgPhoneCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoneCode.setText("");
            }
        });

        //设置输入框焦点改变时各控件显示
        editPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (EmptyUtils.isNotEmpty(linePhoneCodeNormal) && EmptyUtils.isNotEmpty(linePhoneCodeSelected)) {
                    if (hasFocus) {
                        linePhoneCodeNormal.setVisibility(View.INVISIBLE);
                        linePhoneCodeSelected.setVisibility(View.VISIBLE);
                    } else {
                        linePhoneCodeNormal.setVisibility(View.VISIBLE);
                        linePhoneCodeSelected.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Beyond the clear icon, this watcher also sets whether the register button is enabled,
        // and it runs only when the code field changes.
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
                if(!TextUtils.isEmpty(content) && content.length() != 0){
                    imgPhoneCodeClear.setVisibility(View.VISIBLE);
                    // With a non-empty code, the button is enabled only if the phone field is also
                    // non-empty; emptying the code leaves the button's enabled state as it last
                    // was.
                    if(TextUtils.isEmpty(editPhoneNumber.getText().toString())){
                        tvToRegister.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToRegister.setEnabled(false);
                    }else{
                        tvToRegister.setBackgroundResource(R.drawable.shape_alarm_btn);
                        tvToRegister.setEnabled(true);
                    }
                }else{
                    imgPhoneCodeClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Requires a phone number before any request; the button stays disabled during a
        // countdown, so it cannot be used again until runnable re-enables it.
        tvGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = editPhoneNumber.getText().toString();
                if(TextUtils.isEmpty(phoneNumber)){
                    showToast("请输入手机号");
                }else {
                    LoadSmsCode(phoneNumber);
                }
            }
        });

        // Checks run in a fixed order and show only the first failure: card number (VIP only),
        // phone, code, then agreement; password and real name are never required.
        tvToRegister.setOnClickListener(v -> {
            String blackCardNumber = editBlackCardNumber.getText().toString();
            String blackCardPassword = editBlackCardPassword.getText().toString();
            String realName = editRealName.getText().toString();
            String phoneNumber = editPhoneNumber.getText().toString();
            String phoneCode = editPhoneCode.getText().toString();

            // Only TYPE_VIP needs a card number; for the common type the hidden card fields are
            // still read and sent, usually as empty strings.
            if(mType == TYPE_VIP && TextUtils.isEmpty(blackCardNumber)){
                showToast("请输入每日一练VIP的卡号");
            }else if(TextUtils.isEmpty(phoneNumber)){
                showToast("请输入手机号");
            }else if(TextUtils.isEmpty(phoneCode)){
                showToast("请输入验证码");
            }else if (CHOOSE_AGREEMENT != 1) {
                showToast("请阅读《用户协议》");
            }else {
                LoadReg(phoneNumber, phoneCode, blackCardNumber, blackCardPassword, realName);
            }
        });
    }

    /**
     * Builds a RegisterModel from the form, posts it as a UTF-8 JSON body through
     * BaseCom.sendRegister, and on success stores the session and moves to the main screen.
     */
    private void LoadReg(String phoneNumber, String phoneCode, String blackCardNumber,
                         String blackCardPassword, String realName){
        // The device key is the MD5 of the device UUID string, so the same device sends the same
        // key on every registration attempt.
        String devKey = StringUtils.toMD5(new DeviceUuidFactory(LMarketApplication.getContext())
                .getDeviceUuid().toString());

        // City, device-user key and invite code are always sent empty; app version, device type, P
        // and the form fields fill the rest.
        RegisterModel reg = new RegisterModel();
        reg.setAppVersion(SystemTool.getVersionName(this));
        reg.setCityId("");
        reg.setDevKey(devKey);
        reg.setDevType("1");
        reg.setDevUKey("");
        reg.setInviteCode("");
        reg.setMobile(phoneNumber);
        reg.setMobileCode(phoneCode);
        reg.setP("0");
        reg.setCardNo(blackCardNumber);
        reg.setPass(blackCardPassword);
        reg.setName(realName);
        String params = new Gson().toJson(reg);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params);
        // The progress shown here is hidden by whichever callback comes first: onNext, onCompleted
        // or onError.
        showNetProgress();
        BaseCom.sendRegister(body, new AppointSubscriber<RegisterReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    // hideNetProgress is wrapped so that an exception from it, for example after
                    // the screen has gone away, is only printed and does not escape the error
                    // callback.
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            @Override
            public void onNext(RegisterReturn returnValue) {
                hideNetProgress();

                // A non-null error object means the server rejected the sign-up; its message is
                // shown and the user stays on this screen to correct the input.
                if(returnValue.getError() != null){
                    ToastUtils.showShort(returnValue.getError().getMsg());
                }else{
                    // The returned token becomes the session key and the typed phone number
                    // becomes the saved account, so a later start is already logged in.
                    SharedPreferenceUtil.setUserSessionKey(returnValue.getToken());
                    SharedPreferenceUtil.setUserAccount(phoneNumber);

                    // Posting EventLogin lets any subscribed screen react to the new login,
                    // including this activity's own onEvent.
                    EventLogin eventLogin = new EventLogin();
                    EventBus.getDefault().post(eventLogin);

                    Intent intent = new Intent(VipRegisterActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Asks BaseCom to send a verification code to the number and, once a non-null reply arrives,
     * shows its message and starts the resend countdown.
     */
    private void LoadSmsCode(String phoneNumber){
        BaseCom.sendVerifyCode(phoneNumber, new AppointSubscriber<GetSendVerifyCodeReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    hideNetProgress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            @Override
            public void onNext(GetSendVerifyCodeReturn returnValue) {
                hideNetProgress();
                Logger.v("call_http_success:" + new Gson().toJson(returnValue));
                // A null reply ends the handler quietly, with no toast and no countdown, so the
                // button stays usable.
                if(returnValue == null){
                    return;
                }
                showToast(returnValue.getMsg());
                // A finished countdown leaves num at 0; resetting to 59 means the first countdown
                // shows 60 to 1 and later ones show 59 to 1.
                if(num ==0){
                    num = 59;
                }
                // Disabling the button and switching it to the grey style here is undone only by
                // runnable once num reaches 0.
                tvGetSmsCode.setText(num+"秒后重发");
                tvGetSmsCode.setEnabled(false);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_b2);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_b3));
                // Runs the first tick right away on the calling thread. Each later tick reposts
                // itself on the handler; a tick pending from an earlier request is dropped first.
                handler.removeCallbacks(runnable);
                runnable.run();
            }
        });
    }

    /**
     * Removing pending ticks stops runnable from reposting itself and touching the button after
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * One countdown tick: while num is above 0 it shows the value, decrements it and reposts
     * itself one second later; at 0 it restores the button, so 60 produces 60 ticks before the
     * reset tick.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (num != 0) {
                // The post-decrement shows the current value first, so with num at 3 the label
                // reads 3, and num becomes 2 for the next tick.
                tvGetSmsCode.setText((num--) + "秒后重发");
                //1秒后重新执行
                handler.postDelayed(runnable, 1000);
            }else{
                // Ending the countdown re-enables the button with the red style and the "get
                // again" text, leaving num at 0 for LoadSmsCode to reset.
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setBackgroundResource(R.drawable.shape_semi_round_white_stroke_red);
                tvGetSmsCode.setTextColor(getResources().getColor(R.color.color_red));
                tvGetSmsCode.setText("重新获取");
            }
        }
    };

    /**
     * Closes this screen on any non-null EventLogin, including the one LoadReg posts after a
     * successful sign-up.
     */
    @Subscribe
    public void onEvent(EventLogin event) {
        if (event != null) {
            finish();
        }
    }
}

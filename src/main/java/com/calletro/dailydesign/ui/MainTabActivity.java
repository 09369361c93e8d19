/*
 * Runs the app's main screen, a bottom tab bar whose buttons switch among fragments that a
 * UIFragmentManager holds under string keys, with a RadioViewGroup marking the selected button.
 * initView splits a tab configuration cached as JSON into lists for the home fragment, shows Home,
 * asks the server whether a newer client version exists and opens any deep link in the launch
 * intent. onCreate stops duplicate launches, routes push-notification extras and sets the JPush
 * alias to the stored user id through a static handler; a static callback retries the alias after
 * a timeout. The first window focus loads a floating draggable ad, each resume refreshes user
 * info, and login and logout events update the stored session and the selected tab.
 */
package com.calletro.dailydesign.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.RadioViewGroup;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.baselibrary.utils.UIFragmentManager;
import com.calletro.baselibrary.widget.SonnyJackDragView;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.GetClientVersionReturn;
import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.dailydesign.ui.fragment.BookListFragment;
import com.calletro.dailydesign.ui.fragment.CommunityFragment;
import com.calletro.dailydesign.ui.fragment.DiscoveryFragment;
import com.calletro.dailydesign.ui.fragment.HomeFragment;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.ConfigConstant;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.MobUtils;
import com.calletro.dailydesign.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;
import com.lanjingren.ivwen.storage.StoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * App主界面
 *
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page numbers that switchUI accepts; onNewIntent reads them from the "extra_viewpager_index"
     * extra and falls back to FRAGMENT_HOME when the extra is absent.
     */
    public static final int FRAGMENT_HOME = 1;
    public static final int FRAGMENT_STUDY = 2;
    public static final int FRAGMENT_COMMUNITY = 3;
    public static final int FRAGMENT_MY = 4;
    public static final int FRAGMENT_DISCOVERY = 5;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Host prefix "sit." in debug builds and an empty string otherwise.
     */
    public static String env = SFGlobal.bIsDebug ? "sit." : "";
    /**
     * Keyed by the same strings as fragmentManager so switchUI can select the button that matches
     * the shown fragment; "main_tab_dis" has a fragment but no entry here.
     */
    private Map<String, Button> buttonList;
    private UIFragmentManager fragmentManager;
    private RadioViewGroup rvg;

    HomeFragment homeFragmet;
    CommunityFragment communityFragment;
    BookListFragment studyFragment;
    AccountSlidingMenuFragment accountFragment;
    private int homeArticleValue = 0;
    /**
     * These three lists are filled once in initView from the cached tab configuration, grouped by
     * each entry's index content flag.
     */
    private List<DirTreeResBean.DirBean> studyTreeList = new ArrayList<>();
    private List<DirTreeResBean.DirBean> naviTreeList = new ArrayList<>();
    private List<DirTreeResBean.DirBean> homeTabList = new ArrayList<>();
    /**
     * Non-null once the floating ad has been built, which keeps a later banner response from
     * adding a second view.
     */
    private SonnyJackDragView mSonnyJackDragView;
    private BannerBean.AdListBean mFloatAdBean;
    private Dialog mOpenNotification;

    /**
     * Cleared on the first window focus so the floating ad is requested only once per activity
     * instance.
     */
    private boolean  isFirstLoad = true;
    /**
     * Requests ads and, on a non-empty answer, wraps the first ad's image in a draggable floating
     * view near the bottom-right corner; tapping it opens the ad's link in ThemeWebViewActivity.
     */
    public void getAdBanner()
    {
        GetBannerUtils getBanner =new GetBannerUtils(this);
        getBanner.setOnNetListen(object -> {
                BannerBean bannerBean = (BannerBean) object;
                if (EmptyUtils.isNotEmpty(bannerBean))
                {
                   if (EmptyUtils.isNotEmpty(bannerBean.getAdList())&&mSonnyJackDragView==null)
                   {
                       ImageView mImageView =new ImageView(MainTabActivity.this);
                       mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                       // Only the first ad of the list is shown; the click handler reads
                       // mFloatAdBean when tapped, not when built.
                       mFloatAdBean = bannerBean.getAdList().get(0);
                       GlideUtils.display(mImageView,mFloatAdBean.getImgUrl());
                       mImageView.setOnClickListener(v -> {
                           // A tap does nothing when the ad has no link parameter, so no event is
                           // logged and no page opens.
                           if (EmptyUtils.isNotEmpty(mFloatAdBean)&&EmptyUtils.isNotEmpty(mFloatAdBean.getLinkParam()))
                           {
                               MobUtils.onClickEvent(MainTabActivity.this, "click_float");
                               Intent  mintent = new Intent(MainTabActivity.this, ThemeWebViewActivity.class);
                               mintent.putExtra("WEB_VIEW_URL", mFloatAdBean.getLinkParam());
                               startActivity(mintent);

                           }
                       });
                       // Worked example: on a 1080 px wide screen at density 3, 80 dp is 240 px,
                       // so left is 840 and the 240 px square view touches the right edge; top
                       // sits 190 dp plus the back-button bar height above the bottom.
                       mSonnyJackDragView = new SonnyJackDragView.Builder()
                               .setActivity(MainTabActivity.this)
                               .setDefaultLeft(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80))
                               .setDefaultTop(ScreenUtils.getScreenHeight()-SizeUtils.dp2px(190)-PixelUtil.getBackButtonHight(MainTabActivity.this))
                               .setNeedNearEdge(true)
                               .setSize(SizeUtils.dp2px(80))
                               .setView(mImageView)
                               .build();
                   }
                }
        });
        getBanner.getAdList(3);
    }
    @Override
    protected void initId() {

    }

    @Override
    public void initListener() {

    }

    // 根据推送附加数据跳转页面
    private void jumpToOtherPage() {
        // Reads the JSON string JPush puts in the launch extras; noticeType 1 routes to
        // MyGoldActivity, and any parse or start failure is caught and only printed.
        Bundle extras = getIntent().getExtras();
        if (EmptyUtils.isNotEmpty(extras)) {
            String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
            Intent intent = new Intent();
            if (EmptyUtils.isNotEmpty(extra)) {
                Log.e("jumpToOtherPage", "jumpToOtherPage and extra is: " + extra);
                try {
                    JSONObject jpushObject = new JSONObject(extra);
                    int noticeType = jpushObject.optInt("noticeType");
                    if (noticeType == 1) {
                        intent.setClass(context, MyGoldActivity.class);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch guard: an instance that is not the root of its task closes at once, so tapping
        // the launcher icon or a notification does not stack a second main screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isTaskRoot()) {
                finish();
                return;
            } else {
                String model = DeviceUtils.getModel();
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    // An intent brought to front also closes this instance, except on the device
                    // whose lowercased model equals "oppor9s".
                    if (!TextUtils.equals("oppor9s", model.toLowerCase())) {
                        finish();
                        return;
                    }
                }
            }
        }
        ImmersionBar.with(this).init();
        setTranslucentStatusDark();
        jumpToOtherPage();
        // mHandler is static, so the first instance creates it and later instances in the same
        // process reuse it.
        if (EmptyUtils.isEmpty(mHandler)) {
            mHandler = new MyHandler();
        }
        // The message comes from the application's main handler, but sendMessage retargets it to
        // mHandler; its payload is the stored user id as a string, for example "-1" after a
        // logout.
        mHandler.sendMessage(LMarketApplication.getMainHandler()
                .obtainMessage(MSG_SET_ALIAS, String.valueOf(SharedPreferenceUtil.getUserId())));
        // Push is resumed here if it was stopped, so notifications arrive again after a restart of
        // this screen.
        if (JPushInterface.isPushStopped(LMarketApplication.getContext())) {
            JPushInterface.resumePush(LMarketApplication.getContext());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs at the first focus, not in onCreate, so the floating view is built once the window
        // is shown.
        if (hasFocus && isFirstLoad)
        {
            isFirstLoad = false;
            getAdBanner();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_maintab);
    }

    @Override
    public void initView() {
        Log.e("tag", "initView");
        Button btnTabHome = (Button) findViewById(R.id.btn_tab_home);
        Button btnTabCommunity = (Button) findViewById(R.id.btn_tab_community);
        Button btnTabPerson = (Button) findViewById(R.id.btn_tab_person);
        Button studyBtn = findViewById(R.id.btn_tab_study);
        Button disBtn= findViewById(R.id.btn_tab_dis);
        disBtn.setVisibility(View.GONE);
        buttonList = new HashMap<>();

        fragmentManager = new UIFragmentManager(MainTabActivity.this, R.id.fl_content, getSupportFragmentManager());
        // The tab configuration is a JSON array cached in shared preferences; an empty or missing
        // value leaves all three lists empty.
        String mainTabValue = SharedPreferenceUtil.getMainTabValue();
        if (!TextUtils.isEmpty(mainTabValue)) {
            List<DirTreeResBean.DirBean> tabList = JSON.parseArray(mainTabValue, DirTreeResBean.DirBean.class);
            if (tabList!=null&&!tabList.isEmpty()) {
                for (int i=0;i<tabList.size();i++)
                {
                    DirTreeResBean.DirBean bean = tabList.get(i);
                    // Entries whose flag matches none of the three constants are dropped.
                    int type = bean.getIndexContentFlag();
                    if (type== ConfigConstant.VALUE_HOME)
                    {
                        homeTabList.add(bean);
                    }else if (type== ConfigConstant.VALUE_NAVI)
                    {
                        naviTreeList.add(bean);
                    }else if (type== ConfigConstant.VALUE_STUDY)
                    {
                        studyTreeList.add(bean);
                    }
                }
                Log.e("tag","homeTabList si: "+homeTabList.size());
                Log.e("tag","naviTreeList size si: "+naviTreeList.size());
                Log.e("tag","studyTreeList size si: "+studyTreeList.size());
            }
        }

        // The home fragment receives the navigation and home lists serialized back to JSON; empty
        // lists arrive as "[]".
        homeFragmet = HomeFragment.newInstantce(JSON.toJSONString(naviTreeList),JSON.toJSONString(homeTabList));
        accountFragment = new AccountSlidingMenuFragment();
        communityFragment = new CommunityFragment();
        studyFragment = new BookListFragment();
        fragmentManager.put("main_tab_home", homeFragmet);
        fragmentManager.put("main_tab_person", accountFragment);
        fragmentManager.put("main_tab_community", communityFragment);
        fragmentManager.put("main_tab_study", studyFragment);
        fragmentManager.put("main_tab_dis", new DiscoveryFragment());
        rvg = new RadioViewGroup(this,false);
        btnTabHome.setOnClickListener(this);
        btnTabPerson.setOnClickListener(this);
        btnTabCommunity.setOnClickListener(this);
        studyBtn.setOnClickListener(this);

        buttonList.put("main_tab_home", btnTabHome);
        buttonList.put("main_tab_community", btnTabCommunity);
        buttonList.put("main_tab_person", btnTabPerson);
        buttonList.put("main_tab_study", studyBtn);
        studyBtn.setVisibility(View.VISIBLE);
        // Must run after every fragment and button is registered, because toHomeTab looks both up
        // by key.
        toHomeTab();
        LoadGetClientVersion();
        registerEvent();
        // On a cold start the deep link is read from the launch intent; onNewIntent handles later
        // ones.
        handleIntentFromWeb(getIntent());
    }

    /**
     * What value of the message that asks MyHandler to set the JPush alias.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static MyHandler mHandler;

    /**
     * Static, so it holds no reference to the activity; it passes the alias string to JPush with
     * no tags and reports through mAliasCallback.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(LMarketApplication.getContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
            }

        }
    }

    /**
     * Result 0 records "push_tag_success" as true; 6002 schedules the same alias again on mHandler
     * after 60,000 ms, and this repeats for as long as JPush keeps returning 6002; other codes are
     * ignored.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SPUtils.getInstance().put("push_tag_success", true);
                    break;
                case 6002:
                    // 设置超时，一分钟后重试
                    if (mHandler != null) {
                        mHandler.sendMessageDelayed(LMarketApplication.getMainHandler()
                                .obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
            }
        }
    };
    /**
     * setIntent must come first because isWebToApp reads getIntent(), so the new intent's data is
     * what gets checked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchUI(intent.getIntExtra("extra_viewpager_index", FRAGMENT_HOME));
        handleIntentFromWeb(intent);
    }

    /**
     * Each case logs a tab-click event, shows the fragment stored under its key and selects the
     * matching button; unknown numbers change nothing.
     */
    public void switchUI(int pageNumber) {
        switch (pageNumber) {
            case FRAGMENT_HOME: {
                MobUtils.onClickEvent(this, "click_TAB", "首页");
                toHomeTab();
                break;
            }
            case FRAGMENT_STUDY: {
                MobUtils.onClickEvent(this, "click_TAB", "学习");
                fragmentManager.show("main_tab_study");
                rvg.selected(buttonList.get("main_tab_study"));
                break;
            }
            case FRAGMENT_COMMUNITY: {
                MobUtils.onClickEvent(this, "click_TAB", "社区");
                fragmentManager.show("main_tab_community");
                rvg.selected(buttonList.get("main_tab_community"));
                break;
            }
            case FRAGMENT_MY: {
                MobUtils.onClickEvent(this, "click_TAB", "我的");
                fragmentManager.show("main_tab_person");
                rvg.selected(buttonList.get("main_tab_person"));
               // Asks subscribers to reload user info each time the account tab is opened.
               EventBus.getDefault().post(new EventMsg("TAG_REFRESH_USERINFO", null));
                break;
            }
            case FRAGMENT_DISCOVERY: {
                // Discovery needs a session key; without one LoginActivity opens and the current
                // tab stays as it was.
                if(TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())){
                    ActivityUtils.startActivity(LoginActivity.class);
                }else {
                    fragmentManager.show("main_tab_dis");
                    rvg.selected(buttonList.get("main_tab_dis"));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shared by FRAGMENT_HOME and the initial setup in initView.
     */
    private void toHomeTab() {
        fragmentManager.show("main_tab_home");
        rvg.selected(buttonList.get("main_tab_home"));
    }


    /**
     * 获取版本更新配置信息
     */
    private void LoadGetClientVersion() {
        // Fetches the server's client version settings; besides the update check it stores the
        // support phone number and the black card URL on every successful reply.
        BaseCom.getClientVersion(SystemTool.getVersionName(this), new AppointSubscriber<GetClientVersionReturn>(){
            @Override
            public void onNext(GetClientVersionReturn getClientVersionReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(getClientVersionReturn));
                Logger.v("call_http_success:" + SystemTool.getAppMetaData(MainTabActivity.this.getApplicationContext(), "UMENG_CHANNEL"));
                // Dots are removed and both versions compared as integers; for example local
                // "2.1.0" becomes 210 and server "2.2.0" becomes 220, and since 210 is less than
                // 220 the dialog opens.
                String localVersion = SystemTool.getVersionName(MainTabActivity.this).replace(".", "");
                String serverVersion = getClientVersionReturn.getClientVersion().replace(".", "");
                SPUtils.getInstance().put("tel_number", getClientVersionReturn.getTel());
                Constant.BLACK_CARD_URL = getClientVersionReturn.getBlackCardUrl();
                // A version string that fails to parse throws, is caught here and no dialog is
                // shown.
                try {
                    if (Integer.parseInt(localVersion) < Integer.parseInt(serverVersion)) {
                        showUpdateDialog(getClientVersionReturn);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 提示更新
     *
     * @param dataReturn 版本更新配置信息
     */
    private void showUpdateDialog(final GetClientVersionReturn dataReturn) {
        // Builds the update dialog; a mandatory update hides the cancel button and its divider and
        // turns off back-key cancel, so the dialog can only lead to the download.
        final Dialog dialog = new Dialog(MainTabActivity.this, R.style.CustomDialogView);
        LayoutInflater inflater = LayoutInflater.from(MainTabActivity.this);
        View view = inflater.inflate(R.layout.ui_dialog_download, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancel);
        TextView update = (TextView) view.findViewById(R.id.tv_update);
        View line_view = view.findViewById(R.id.line_view);
        SystemTool.getVersionName(MainTabActivity.this);
        boolean finalIsMust;
        if (dataReturn.isMustUpdate()) {
            tv_title.setText("发现新版本V" + dataReturn.getClientVersion());
            line_view.setVisibility(View.GONE);
            cancle.setVisibility(View.GONE);
            dialog.setCancelable(false);
            finalIsMust = true;
        } else {
            tv_title.setText("发现新版本V" + dataReturn.getClientVersion());
            line_view.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.VISIBLE);
            finalIsMust = false;
        }
        // Literal backslash-n sequences from the server become line breaks; the text is split on
        // newlines and the pieces are rejoined with "\n".
        String description = dataReturn.getUpdateDes().replace("\\n", "\r\n");
        String[] dec = description.split("\n");
        String showText = "";
        if (dec != null && dec.length != 0) {
            for (int i = 0; i < dec.length; i++) {
                String content = dec[i];
                if (TextUtils.isEmpty(showText)) {
                    showText = content;
                } else {
                    showText += "\n" + content;
                }
            }
        } else {
            showText += dataReturn.getUpdateDes();
        }
        tv_msg.setText(showText);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadActivity(dataReturn.getDownloadUrl());
                // A mandatory update leaves the dialog open after the download starts, so the user
                // cannot go past it.
                if (!finalIsMust) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit: a press more than 2000 ms after the last toast shows the toast
        // again and restarts the window; for example presses at 10,000 ms and 11,500 ms are 1500
        // ms apart, so the second one finishes and exits the process.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hands the download URL to whatever app handles ACTION_VIEW for it, such as a browser, rather
     * than downloading inside the app.
     */
    private void startDownloadActivity(String url) {
        showToast("正在下载最新版本");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * User info is reloaded on every resume, so changes made on other screens show up when
     * returning here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadGetUsrInfo();
    }

    /**
     * Clears the stored session key, the global session and the user id (set to -1), then returns
     * to the Home tab.
     */
    @Subscribe
    public void onEvent(EventLogout eventLogout) {
        if (eventLogout != null && eventLogout.isLogout) {
            SharedPreferenceUtil.setUserSessionKey("");
            SFGlobal.SESSION_KEY = "";
            SharedPreferenceUtil.setUserId(-1L);
            switchUI(FRAGMENT_HOME);
        }
    }

    /**
     * isOpenAccount opens the account tab directly; either way user info is reloaded with the new
     * session key.
     */
    @Subscribe
    public void onEvent(EventLogin eventLogin) {
        if (eventLogin != null) {
            if (eventLogin.isOpenAccount) {
                fragmentManager.show("main_tab_person");
                rvg.selected(buttonList.get("main_tab_person"));
            }
            LoadGetUsrInfo();
        }
    }

    /**
     * Skips the request when no session key is stored; a reply without user info leaves the
     * globals unchanged.
     */
    private void LoadGetUsrInfo() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            BaseCom.getUsrInfo(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<GetUserInfoReturn>(){
                @Override
                public void onNext(GetUserInfoReturn getUserInfoReturn) {
                    if (EmptyUtils.isNotEmpty(getUserInfoReturn) && EmptyUtils.isNotEmpty(getUserInfoReturn.getUsrInfo())) {
                        Logger.v("call_http_success:" + new Gson().toJson(getUserInfoReturn));
                        setBaseUserInfo(getUserInfoReturn);
                    }
                }
            });
        }
    }

    /**
     * Level 1 marks the user as VIP; the user id goes to both the global and shared preferences,
     * which onCreate later reads for the push alias.
     */
    private void setBaseUserInfo(GetUserInfoReturn data) {
        GetUserInfoReturn.UserInfoBean usrInfo = data.getUsrInfo();
        if (usrInfo != null) {
            Constant.IS_VIP = (usrInfo.getLevel() == 1);
            SFGlobal.WX_NAME = usrInfo.getWechatNumber();
            SFGlobal.USER_ID = usrInfo.getUserId();
            SharedPreferenceUtil.setUserName(usrInfo.getName());
            SharedPreferenceUtil.setUserId(usrInfo.getUserId());
        }
    }

    /**
     * Maps each tab button's view id to its page number; all switching goes through switchUI.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_home: {
                switchUI(FRAGMENT_HOME);
                break;
            }
            case R.id.btn_tab_study: {
                switchUI(FRAGMENT_STUDY);
                break;
            }
            case R.id.btn_tab_community: {
                switchUI(FRAGMENT_COMMUNITY);
                break;
            }
            case R.id.btn_tab_person: {
                switchUI(FRAGMENT_MY);
                break;
            }
            case R.id.btn_tab_dis: {
                switchUI(FRAGMENT_DISCOVERY);
                break;
            }
            default:
                break;
        }

    }

    private void notification() {
        if (!isOpen()) {
            mOpenNotification = new Dialog(context, R.style.loadingDialogStyle);
            View view = View.inflate(this, R.layout.dialog_open_notification, null);
            mOpenNotification.setContentView(view);
            view.findViewById(R.id.iv_close).setOnClickListener(v -> hideDlg(mOpenNotification));
            view.findViewById(R.id.tv_open_notification).setOnClickListener(v -> {
                hideDlg(mOpenNotification);
                gotoSet();
            });
            showDlg(mOpenNotification);
        }
    }

    private boolean isOpen() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        return notification.areNotificationsEnabled();
    }

    private void gotoSet() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Dismisses the notification dialog so it does not outlive the destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDlg(mOpenNotification);
    }

    /**
     * A VIEW intent carrying a URI is passed as a string to ActivityOpenUtils, which opens the
     * matching detail page; other intents are ignored.
     */
    public void handleIntentFromWeb(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (isWebToApp(intent)) {
            Logger.v("getIntent is " + intent.getData().toString());
            Logger.v("getIntent welcome and action is: " + action + " scheme is: " + intent.getData().getScheme() + " host is: "
                    + intent.getData().getHost() + " path is: " + intent.getData().getPath());

            ActivityOpenUtils.openDefineDetailPage(this, intent.getData().toString());
        }
    }

    private void openEyeInfo(int eyeId, String detailUrl) {
        BaseCom.openEyeInfo(eyeId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpenEyeInfoReturn bean) {

                Logger.v("call_http_success:" + new Gson().toJson(bean));
                if (bean != null && !bean.getData().getEyeImgInfos().isEmpty()) {
                    JSONArray urls = new JSONArray();
                    JSONArray descs = new JSONArray();
                    for (int i = 0; i < bean.getData().getEyeImgInfos().size(); i++) {
                        OpenEyeInfoReturn.OpenEyeImage image =
                                bean.getData().getEyeImgInfos().get(i);
                        com.alibaba.fastjson.JSONObject url = new com.alibaba.fastjson.JSONObject();
                        url.put("img_url", image.getCover());
                        urls.add(url);

                        com.alibaba.fastjson.JSONObject desc = new com.alibaba.fastjson.JSONObject();
                        desc.put("desc", image.getDescription());
                        desc.put("title", image.getTitle());
                        descs.add(desc);
                    }
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", urls.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descs.toJSONString());
                    Intent intent = new Intent(MainTabActivity.this, GalleryActivity.class);
                    intent.putExtra("index", 0);
                    bean.getData().setEyeItemId(eyeId);
                    bean.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(bean.getData()));
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Checks the given intent's action but the activity's current data; both callers pass an
     * intent that getIntent() returns at that moment, so the two refer to the same intent.
     */
    private boolean isWebToApp(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return Intent.ACTION_VIEW.equals(action) && getIntent().getData() != null;
    }
}

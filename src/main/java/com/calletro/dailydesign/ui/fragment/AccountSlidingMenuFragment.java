/*
 * Drives the side account menu: it shows the signed-in user's name, masked phone, coin totals and
 * VIP badge, and sends each menu tap to a screen. Signed-out users are sent to login for protected
 * entries. initView first lays out the view from the session key and name stored in
 * SharedPreferenceUtil. onResume, EventLogin and the refresh event then fetch the profile from the
 * server, and setBaseUserInfo rewrites the views and the shared Constant.IS_VIP and SFGlobal user
 * fields. A server-fed carousel can fall back to ad banners from two SDKs, chosen in turn by a
 * persisted counter. Daily sign-in runs a chain: confirm dialog, reward video, sign-in request,
 * result dialog.
 */
package com.calletro.dailydesign.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.event.EventLogout;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.entity.LogoutReturn;
import com.calletro.dailydesign.entity.ShareInfoBean;
import com.calletro.dailydesign.entity.SignResultBean;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.GetShareInfoUtils;
import com.calletro.dailydesign.net.SignInUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.BindCardActivity;
import com.calletro.dailydesign.ui.FeedbackActivity;
import com.calletro.dailydesign.ui.JoinMakerActivity;
import com.calletro.dailydesign.ui.LoginActivity;
import com.calletro.dailydesign.ui.MainTabActivity;
import com.calletro.dailydesign.ui.MyFavActivity;
import com.calletro.dailydesign.ui.MyGoldActivity;
import com.calletro.dailydesign.ui.OrderListActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideImageLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.MobUtils;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.utils.TTAdManagerHolder;
import com.calletro.dailydesign.widget.CircleImageView;
import com.calletro.dailydesign.widget.CustomScrollView;
import com.kongzue.dialog.v3.TipDialog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 侧边弹出的我的信息页面
 */

public class AccountSlidingMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar view, filled by Glide in setBaseUserInfo; initView sets the launch logo until the
     * profile arrives.
     */
    private CircleImageView imgUserIcon;
    private TextView tvUsername;
    private LinearLayout llSlidingQuestion;
    private LinearLayout favLayout;
    private LinearLayout zunxiangTeQuan;
    private LinearLayout llSlidingFeedback;
    private TextView tvLogoOut;
    private LinearLayout llSlidingAbout;
    private TextView tvVersionName;
    private LinearLayout llUserPrivacy;
    private LinearLayout llUserAgreement;
    private RelativeLayout rlUiAccount;
    private LinearLayout llSlidingCooperation;
    private LinearLayout qiandaoLayout;
    /**
     * Container shared by both ad banner SDKs; loadPangolinBanner and getBanner each take it over,
     * hiding it or filling it as their loads succeed or fail.
     */
    private FrameLayout bannerlayout;
    private RelativeLayout rlTopLayout;
    private ImageView imgAccount;
    private ImageView huiyuanka;
    private ImageView imgTopPhone;
    private TextView tvUserMobile;
    private LinearLayout accountUnRegisterLL;
    private ImageView memberVipIv;
    private CustomScrollView mScrollView;
    private TextView mTvGoldRemain;
    private TextView mTvTotalIncome;
    private LinearLayout mLlBindCard;
    private View mLineBind;
    /**
     * Gold-coin entry, kept visible only while a session key exists (initView, onEvent,
     * LoadLogout).
     */
    private View mLlMyGold;
    /**
     * Current UnifiedBannerView; getBanner destroys and replaces it on each load, and
     * onDestroyView destroys whatever remains.
     */
    UnifiedBannerView bv;
    /**
     * Read once in initView from MMKV and defaulting to true when the key is absent; loadbanner
     * returns at once while it is false.
     */
    boolean canLoadAd = false;

    /**
     * Last loaded express banner ad, cleared on load error so onDestroyView only destroys an ad
     * that actually loaded.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Created lazily from TTAdManagerHolder by the banner click handler, the init-success event
     * and loadAd, each only after isPangolinInitSuccess is true.
     */
    private TTAdNative mTTAdNative;

    /**
     * Reward video used by the sign-in flow; set in onRewardVideoAdLoad and shown from
     * onRewardVideoCached.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Invite config from the last successful share-info fetch, handed to JoinMakerActivity; stays
     * null until a fetch returns a non-empty config.
     */
    private ShareInfoBean.InviteConfBean mShareInfoBean;
    private View mRlInviteFriend;
    private ImageView mIvInviteBg;
    private GetShareInfoUtils mGetShareInfoUtils;
    private Banner mBanner;
    /**
     * Sign-in confirm dialog, built on first use and reused afterwards so its two click listeners
     * are set only once.
     */
    private Dialog mSignDialog;
    private SignInUtils mSignInUtils;
    /**
     * Server carousel entries, null or empty until initBanner's request returns; the carousel
     * click handler indexes into it by page position.
     */
    private List<BannerBean.AdListBean> mAdList;

    /**
     * Layout inflated by BaseFragment into layoutView, which initView reads every view from.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_account_sliding_menu;
    }

    @Override
    public void initImmersionBar() {
    }

    /**
     * Binds views and sets the first login-dependent state from stored preferences only, so the
     * menu shows something before the profile request answers. It then registers for events,
     * starts the share-info fetch, reads the ad switch and sets up the carousel.
     */
    @Override
    public void initView() {
        accountUnRegisterLL = layoutView.findViewById(R.id.account_unregister_ll);
        huiyuanka = layoutView.findViewById(R.id.huiyuanka_iv);
        qiandaoLayout = layoutView.findViewById(R.id.signLayout);
        zunxiangTeQuan = layoutView.findViewById(R.id.ll_zunxiangteiquan);
        bannerlayout = layoutView.findViewById(R.id.banner_layout);
        favLayout = layoutView.findViewById(R.id.ll_sliding_fav);
        imgUserIcon = layoutView.findViewById(R.id.img_user_icon);
        tvUsername = layoutView.findViewById(R.id.tv_username);
        llSlidingQuestion = layoutView.findViewById(R.id.ll_sliding_question);
        llUserPrivacy = layoutView.findViewById(R.id.ll_user_privacy);
        llUserAgreement = layoutView.findViewById(R.id.ll_user_agreement);
        llSlidingFeedback = layoutView.findViewById(R.id.ll_sliding_feedback);
        llSlidingAbout = layoutView.findViewById(R.id.ll_sliding_about);
        tvVersionName = layoutView.findViewById(R.id.tv_version_name);
        tvLogoOut = layoutView.findViewById(R.id.tv_logo_out);
        rlUiAccount = layoutView.findViewById(R.id.rl_ui_account);
        llSlidingCooperation = layoutView.findViewById(R.id.ll_sliding_cooperation);
        imgTopPhone = layoutView.findViewById(R.id.img_top_phone);
        tvUserMobile = layoutView.findViewById(R.id.tv_user_mobile);
        memberVipIv = layoutView.findViewById(R.id.member_vip_iv);
        rlTopLayout = layoutView.findViewById(R.id.rl_top_layout);
        imgAccount = layoutView.findViewById(R.id.img_account);
        mScrollView = layoutView.findViewById(R.id.mScrollView);
        mTvGoldRemain = layoutView.findViewById(R.id.tv_gold_remain);
        mTvTotalIncome = layoutView.findViewById(R.id.tv_total_income);
        mLlBindCard = layoutView.findViewById(R.id.ll_bind_card);
        mLineBind = layoutView.findViewById(R.id.view_bind_line);
        mLlMyGold = layoutView.findViewById(R.id.ll_my_gold);
        mBanner = layoutView.findViewById(R.id.me_banner);
        mIvInviteBg = layoutView.findViewById(R.id.iv_invite_bg);
        mRlInviteFriend = layoutView.findViewById(R.id.rl_invite_friend);

        imgUserIcon.setImageResource(R.drawable.app_launch_logo);
        // A non-empty stored session key is the login test used throughout this class; the same
        // check gates feedback, favourites, privileges and sign-in.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            tvUsername.setText(SharedPreferenceUtil.getUserName());
            tvUserMobile.setText(getPhoneNumber(SharedPreferenceUtil.getUserAccount()));
            tvUserMobile.setVisibility(View.VISIBLE);
            tvLogoOut.setVisibility(View.VISIBLE);
            mLlMyGold.setVisibility(View.VISIBLE);
            accountUnRegisterLL.setVisibility(View.VISIBLE);

            // Constant.IS_VIP here is whatever the last setBaseUserInfo wrote, so a fresh start
            // may show the badge wrongly until the profile arrives.
            if (Constant.IS_VIP) {
                memberVipIv.setVisibility(View.VISIBLE);
            } else {
                memberVipIv.setVisibility(View.GONE);
            }
        } else {
            tvUsername.setText("未登录");
            tvUserMobile.setText("");
            tvUserMobile.setVisibility(View.GONE);
            tvLogoOut.setVisibility(View.GONE);
            mLlMyGold.setVisibility(View.GONE);
            accountUnRegisterLL.setVisibility(View.GONE);
        }
        tvVersionName.setText(SystemTool.getVersionName(getActivity()));
        // Subscribes this fragment so the @Subscribe handlers onEvent and onRefreshEvent receive
        // EventLogin and EventMsg posts.
        registerEvent();
        dealShareInfo();
        // Must run before any banner load: loadbanner reads canLoadAd and would otherwise see the
        // field's false default.
        canLoadAdExcute();

        huiyuanka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://" + SFGlobal.env + "m.shop-site.example/#/vip?p=60";
                ThemeWebViewActivity.jump(getBaseActivity(), url);
            }
        });

        // The carousel must be built after mBanner is bound above, because initBanner reads and
        // rewrites its layout params.
        initBanner();
    }

    private void canLoadAdExcute() {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    /**
     * Refetches the profile on every resume, so coin totals and VIP state follow changes made on
     * other screens; LoadGetUsrInfo does nothing when signed out.
     */
    @Override
    public void onResume() {
        super.onResume();

        LoadGetUsrInfo();
    }

    /**
     * Sets the carousel height to a quarter of the window width, for example 1080 px wide gives
     * 270 px. It starts the carousel with an empty image list, then requests ad list 109 and swaps
     * in the returned image URLs, or hides the carousel when the reply is empty.
     */
    private void initBanner() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = (int) (PixelUtil.getWindowWidth() * 0.25);
        mBanner.setLayoutParams(params);
        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> images = new ArrayList<>();
        // The empty list lets start() run before any data exists; the network callback later fills
        // the images through update().
        mBanner.setImages(images);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        // A tap opens the matching server entry when mAdList is filled; with no entries it instead
        // triggers a fallback ad banner load, provided the ad SDK has finished initialising.
        mBanner.setOnBannerListener(position -> {
            if (EmptyUtils.isNotEmpty(mAdList)) {
                BannerBean.AdListBean adListBean = mAdList.get(position);
                ActivityOpenUtils.bannerJump(getActivity(), adListBean.getLinkParam());
            } else {
                if (TTAdManagerHolder.isPangolinInitSuccess()) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
                    loadbanner();
                }
            }
        });
        // The reply is cast to BannerBean and mapped in order to image URLs, so page position n in
        // the carousel matches mAdList index n in the click handler.
        GetBannerUtils utils = new GetBannerUtils(this);
        utils.setOnNetListen(data -> {
            BannerBean bannerBean = (BannerBean) data;
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                List<String> lunboList = new ArrayList<>();
                for (BannerBean.AdListBean adListBean : mAdList) {
                    lunboList.add(adListBean.getImgUrl());
                }
                mBanner.update(lunboList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });
        utils.getAdList(109);
    }

    public void getLunboBanner() {
        GetBannerUtils utils = new GetBannerUtils(this);
        utils.setOnNetListen(data -> {
            BannerBean bannerBean = (BannerBean) data;
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                List<String> lunboList = new ArrayList<>();
                for (BannerBean.AdListBean adListBean : mAdList) {
                    lunboList.add(adListBean.getImgUrl());
                }
                mBanner.update(lunboList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });
        utils.getAdList(103);
    }

    /**
     * Writes one profile reply into the views and into shared state. It stops when the fragment is
     * detached, because Glide.with(getActivity()) and the version lookup need the activity. Level
     * 1 marks VIP; VIP hides the bind-card row, its divider and the member-card image, and shows
     * the badge, while non-VIP does the reverse.
     */
    private void setBaseUserInfo(GetUserInfoReturn userInfo) {
        if (EmptyUtils.isNotEmpty(getActivity())) {
            // An empty or missing image leaves imageUrl as "", so Glide falls back to the launch
            // logo set as placeholder and error image.
            String imageUrl = "";
            if (!TextUtils.isEmpty(userInfo.getUsrInfo().getImage())) {
                imageUrl = userInfo.getUsrInfo().getImage();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.app_launch_logo)//加载成功之前占位图
                    .error(R.drawable.app_launch_logo)//加载错误之后的错误图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//使用多级缓存
            //使用Glide加载图片
            Glide.with(getActivity())
                    .load(imageUrl)
                    .apply(options)
                    .into(imgUserIcon);

            GetUserInfoReturn.UserInfoBean usrInfo = userInfo.getUsrInfo();
            tvUsername.setText(usrInfo.getName());
            tvUserMobile.setText(getPhoneNumber(usrInfo.getPhone()));
            tvUserMobile.setVisibility(View.VISIBLE);
            tvVersionName.setText(SystemTool.getVersionName(getActivity()));

            mTvGoldRemain.setText(String.valueOf(usrInfo.getMoneyAmount()));
            mTvTotalIncome.setText(String.valueOf(usrInfo.getTotalMoneyAmount()));
            // Global flag, also read by initView, the bind-success handler and
            // showSignResultDialog, so those reflect the most recent profile reply.
            Constant.IS_VIP = usrInfo.getLevel() == 1;

            if (Constant.IS_VIP) {
                mLlBindCard.setVisibility(View.GONE);
                mLineBind.setVisibility(View.GONE);
                huiyuanka.setVisibility(View.GONE);
                memberVipIv.setVisibility(View.VISIBLE);
            } else {
                mLlBindCard.setVisibility(View.VISIBLE);
                mLineBind.setVisibility(View.VISIBLE);
                huiyuanka.setVisibility(View.VISIBLE);
                memberVipIv.setVisibility(View.GONE);
            }

            // SFGlobal.USER_ID is later sent as the user id on reward-video ad requests in loadAd.
            SFGlobal.WX_NAME = usrInfo.getWechatNumber();
            SFGlobal.USER_ID = usrInfo.getUserId();
            SharedPreferenceUtil.setUserName(usrInfo.getName());
            SharedPreferenceUtil.setUserId(usrInfo.getUserId());
        }
    }

    /**
     * Wires every menu row. Web-page rows open ThemeWebViewActivity with a title and a URL from
     * SFGlobal. Rows that need an account go to LoginActivity when no session key is stored. The
     * remaining rows share this class's onClick switch.
     */
    @Override
    public void initListener() {
        imgTopPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is MainTabActivity; the null check only covers a
                // detached fragment.
                MainTabActivity dailyDesignActivity = (MainTabActivity) getActivity();
                if (EmptyUtils.isNotEmpty(dailyDesignActivity)) {
                    dailyDesignActivity.showCustomerDialog();
                }
            }
        });

        // An empty listener so taps on the account header area do nothing.
        rlUiAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        llSlidingQuestion.setOnClickListener(new View.OnClickListener() {//常见问题
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "常见问题");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_QUESTION_URL);
                startActivity(intent);
            }
        });

        llUserPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "隐私声明");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PRIVACY_URL);
                startActivity(intent);
            }
        });

        llUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "协议政策");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.USER_PROTOCOL_URL);
                startActivity(intent);
            }
        });

        llSlidingFeedback.setOnClickListener(new View.OnClickListener() {//意见反馈
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(mActivity, FeedbackActivity.class));
                }
            }
        });

        llSlidingAbout.setOnClickListener(new View.OnClickListener() {//关于我们
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "关于我们");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_ABOUT_URL);
                startActivity(intent);
            }
        });

        llSlidingCooperation.setOnClickListener(new View.OnClickListener() {//商务合作
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "商务合作");
                intent.putExtra("WEB_VIEW_URL", SFGlobal.ACCOUNT_BUSINESS_URL);
                startActivity(intent);
            }
        });

        // Passing true shows the server's logout message as a toast.
        tvLogoOut.setOnClickListener(view -> LoadLogout(true));
        mLlBindCard.setOnClickListener(this);
        mLlMyGold.setOnClickListener(this);
        mRlInviteFriend.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        tvUserMobile.setOnClickListener(this);
        tvUsername.setOnClickListener(this);

        zunxiangTeQuan.setOnClickListener(new View.OnClickListener() {//尊享特权
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        });

        qiandaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//日日签到
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    showSignDialog();
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        });


        // Shows the progress indicator, waits 1000 ms on a main-thread Handler, then hides it,
        // shows the success tip and logs out without the server toast.
        accountUnRegisterLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideNetProgress();
                        TipDialog.show(getBaseActivity(), "帐号注销成功", TipDialog.TYPE.SUCCESS);

                        LoadLogout(false);
                    }
                }, 1000);
            }
        });


    }

    /**
     * First step of sign-in: a dialog offering a reward video. Its play and close buttons route
     * through onClick as tv_see_video and iv_close_sign_dialog.
     */
    public void showSignDialog() {
        if (mSignDialog == null) {
            mSignDialog = new Dialog(context, R.style.loadingDialogStyle);
            View view = View.inflate(context, R.layout.dialog_sign_see_video, null);
            mSignDialog.setContentView(view);
            view.findViewById(R.id.tv_see_video).setOnClickListener(this);
            view.findViewById(R.id.iv_close_sign_dialog).setOnClickListener(this);
        }
        showDlg(mSignDialog);
    }

    /**
     * Shared click switch for the rows registered with this and for the two sign dialog buttons.
     * Username and phone only act when signed out, by opening login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bind_card:
                ActivityUtils.startActivity(BindCardActivity.class);
                break;
            case R.id.ll_my_gold:
                startActivity(new Intent(context, MyGoldActivity.class));
                break;
            case R.id.rl_invite_friend:
                MobUtils.onClickEvent(context, "click_person_share");
                Intent intent = new Intent(context, JoinMakerActivity.class);
                // mShareInfoBean may still be null here if the share-info request has not
                // succeeded.
                intent.putExtra("extra_bean", mShareInfoBean);
                startActivity(intent);
                break;
            case R.id.ll_sliding_fav:
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(mActivity, MyFavActivity.class));
                }
                break;
            case R.id.tv_username:
            case R.id.tv_user_mobile:
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                break;
            // Closes the confirm dialog, then requests the reward video; signIn runs only once
            // that video completes.
            case R.id.tv_see_video:
                hideDlg(mSignDialog);
                loadAd("YOUR_PANGLE_REWARD_CODE_ID");
                break;
            case R.id.iv_close_sign_dialog:
                hideDlg(mSignDialog);
                break;
            default:
                break;
        }
    }

    /**
     * 注销登录接口
     *
     * @param isShowToast 是否显示接口返回的提示文字
     */
    private void LoadLogout(boolean isShowToast) {
        BaseCom.sendLogout(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<LogoutReturn>() {
            @Override
            public void onCompleted() {
                // Hiding progress here covers the case where the stream completes without onNext.
                hideNetProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Hiding progress can throw once the fragment has gone, so the error path catches
                // it and only prints it.
                try {
                    hideNetProgress();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(LogoutReturn logoutReturn) {
                hideNetProgress();

                Logger.v("call_http_success:" + new Gson().toJson(logoutReturn));
                // A null reply stops after the progress is hidden, so no logout event is posted
                // and the views stay as they were.
                if (null == logoutReturn) {
                    return;
                }
                if (isShowToast) {
                    showToast(logoutReturn.getMsg());
                }
                EventLogout eventLogout = new EventLogout();
                eventLogout.isLogout = true;
                EventBus.getDefault().post(eventLogout);

                // Cleared so the push-tag step is redone at the next login.
                SPUtils.getInstance().put("push_tag_success", false);
                tvLogoOut.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    tvUsername.setText(SharedPreferenceUtil.getUserName());
                    tvUserMobile.setText(getPhoneNumber(SharedPreferenceUtil.getUserAccount()));

                    tvLogoOut.setVisibility(View.VISIBLE);
                    tvUserMobile.setVisibility(View.VISIBLE);
                    accountUnRegisterLL.setVisibility(View.VISIBLE);
                } else {
                    tvUsername.setText("未登录");
                    tvUserMobile.setText("");
                    tvUserMobile.setVisibility(View.GONE);
                    tvLogoOut.setVisibility(View.GONE);
                    memberVipIv.setVisibility(View.GONE);
                    mLlMyGold.setVisibility(View.GONE);
                    accountUnRegisterLL.setVisibility(View.GONE);

                }
            }
        });

        JPushInterface.stopPush(LMarketApplication.getContext());
    }

    /**
     * Runs on the main thread after a login. The header is first set to the masked account number,
     * then share info and the full profile are refetched, and setBaseUserInfo replaces the name
     * when that reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLogin event) {
        if (null != event) {
            tvUsername.setText(getPhoneNumber(SharedPreferenceUtil.getUserAccount()));
            tvLogoOut.setVisibility(View.VISIBLE);
            mLlMyGold.setVisibility(View.VISIBLE);
            accountUnRegisterLL.setVisibility(View.VISIBLE);
            dealShareInfo();
            LoadGetUsrInfo();
        }
    }

    /**
     * Handles tagged EventMsg posts: a profile refresh, carousel autoplay toggling, bind-card row
     * visibility, and a retry of the fallback banner once the ad SDK reports it is ready. Several
     * tags may match in one call, since each check is independent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg msg) {
        String tag = msg.getTag();
        if (TextUtils.equals("TAG_REFRESH_USERINFO", tag)) {
            LoadGetUsrInfo();
        }

        if (TextUtils.equals("TAG_DRAG_UPDATE", tag)) {
            // Only acts while the fragment is visible and the carousel is shown; getData must then
            // hold a Boolean, or the cast throws.
            if (isVisible()) {
                boolean isDrag = (boolean) msg.getData();
                if (EmptyUtils.isNotEmpty(mBanner) && mBanner.getVisibility() == View.VISIBLE) {
                    if (isDrag) {
                        mBanner.startAutoPlay();
                    } else {
                        mBanner.stopAutoPlay();
                    }
                }
            }
        }

        //绑定卡成功，更新布局
        if (TextUtils.equals("TAG_BIND_SUCCESS", tag)) {
            // Uses the IS_VIP value already held; it does not refetch the profile, so it reflects
            // the last setBaseUserInfo.
            if (Constant.IS_VIP) {
                mLlBindCard.setVisibility(View.GONE);
                mLineBind.setVisibility(View.GONE);
                huiyuanka.setVisibility(View.GONE);
            } else {
                mLlBindCard.setVisibility(View.VISIBLE);
                mLineBind.setVisibility(View.VISIBLE);
                huiyuanka.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.equals("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", tag)) {
            if (TTAdManagerHolder.isPangolinInitSuccess()) {
                // Reuses an existing ad native if the carousel click or loadAd already made one,
                // then loads the next banner in the rotation.
                if (null == mTTAdNative) {
                    mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
                }
                loadbanner();
            }
        }
    }

    /**
     * 对手机号中间4位加星型
     */
    public String getPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 8) return phoneNumber;
        StringBuilder str = new StringBuilder(phoneNumber);
        str.replace(3, 7, "****");
        return str.toString();
    }

    /**
     * Fetches the profile only when a session key exists. Only onNext is overridden; replies with
     * no profile body are ignored, so the views keep their previous values.
     */
    private void LoadGetUsrInfo() {//获取个人信息
        if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            return;
        }
        BaseCom.getUsrInfo(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<GetUserInfoReturn>() {
            @Override
            public void onNext(GetUserInfoReturn userInfo) {
                if (EmptyUtils.isNotEmpty(userInfo) && EmptyUtils.isNotEmpty(userInfo.getUsrInfo())) {
                    Logger.v("call_http_success:" + new Gson().toJson(userInfo));
                    setBaseUserInfo(userInfo);
                }
            }
        });
    }

    /**
     * 获取分享信息
     */
    public void getShareInfo() {
        if (mGetShareInfoUtils == null) {
            mGetShareInfoUtils = new GetShareInfoUtils(this);
            mGetShareInfoUtils.setOnNetListen(data -> {
                ShareInfoBean shareInfoBean = (ShareInfoBean) data;
                if (EmptyUtils.isNotEmpty(shareInfoBean) && EmptyUtils.isNotEmpty(shareInfoBean.getInviteConf())) {
                    mShareInfoBean = shareInfoBean.getInviteConf();
                    mRlInviteFriend.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlInviteFriend.getLayoutParams();
                    params.height = (int) (ScreenUtils.getScreenWidth() * 0.21f);
                    mRlInviteFriend.setLayoutParams(params);
                    GlideUtils.display(mIvInviteBg, mShareInfoBean.getImgUrl());
                }
            });
        }
        mGetShareInfoUtils.getShareInfo();
    }

    private void dealShareInfo() {
        getShareInfo();
    }

    /**
     * Loads an express banner into bannerlayout through AdManger. On error the container is
     * emptied and hidden and mTTAd cleared; on load the container is shown and the ad kept for
     * onDestroyView.
     */
    public void loadPangolinBanner(){
        AdManger.getInstance().loadAdBanner(1, bannerlayout, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {
                bannerlayout.removeAllViews();
                bannerlayout.setVisibility(View.GONE);
                mTTAd = null;
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                bannerlayout.setVisibility(View.VISIBLE);
                mTTAd = ad;
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    /**
     * Releases both banner SDK views when the view is torn down; any exception from destroy is
     * swallowed so teardown continues.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (mTTAd != null) {
                mTTAd.destroy();
            }
            if (bv != null) {
                bv.destroy();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a fresh UnifiedBannerView each call. Any previous one is taken out of the container
     * and destroyed first, so only one view is attached at a time. The new view is added with a
     * screen-derived size and returned, and the caller must still call loadAD. Its listener only
     * logs.
     */
    private UnifiedBannerView getBanner() {
        bannerlayout.setVisibility(View.VISIBLE);
        if (bv != null) {
            bannerlayout.removeView(bv);
            bannerlayout.removeAllViews();
            bv.destroy();
        }
        bv = new UnifiedBannerView(getBaseActivity(), "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {

            @Override
            public void onADClicked() {
                Log.e("tag", "gdt and banner onADClicked");
            }

            @Override
            public void onADCloseOverlay() {
                Log.e("tag", "gdt and banner onADCloseOverlay");
            }

            @Override
            public void onADClosed() {
                Log.e("tag", "gdt and banner onADClosed");
            }

            @Override
            public void onADExposure() {
                Log.e("tag", "gdt and banner onADExposure");
            }

            @Override
            public void onADLeftApplication() {
                Log.e("tag", "gdt and banner onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.e("tag", "gdt and banner onADOpenOverlay");
            }

            @Override
            public void onADReceive() {
                Log.e("tag", "gdt and banner onADReceive");
            }


            @Override
            public void onNoAD(AdError adError) {
                Log.e("tag", "gdt and banner adError " + adError.getErrorMsg() + " code is: " + adError.getErrorCode());
            }
        });
        // 广告轮播时间，单位为s
        bv.setRefresh(30);
        bannerlayout.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    /**
     * Width is the full display width and height is width/6.4 rounded, for example 1080 px wide
     * gives 168.75, rounded to 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getBaseActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }


    // 穿山甲与广点通的banner轮流加载
    private void loadbanner() {
        if(!canLoadAd){
            return;
        }
        int count = MMKVUtils.INSTANCE.getInt("banner_fetch_count",0);
        if((count%2)==0){
            loadPangolinBanner();
        }else {
            getBanner().loadAD();
        }
        count++;
        MMKVUtils.INSTANCE.putInt("banner_fetch_count",count);
    }

    /**
     * Loads and shows a reward video sized to the full screen. It stops silently if the SDK is not
     * ready, before any progress is shown. Otherwise progress stays up until the error callback or
     * the cached-ad callback hides it. Finishing the video triggers signIn.
     */
    private void loadAd(String codeId) {
        if (!TTAdManagerHolder.isPangolinInitSuccess()) {
            return;
        }
        showNetProgress();
        //创建广告请求参数AdSlot
        if (null == mTTAdNative) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
        }
        int totalWidth = ScreenUtils.getScreenWidth();
        int totalHeight = ScreenUtils.getScreenHeight();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(totalWidth, totalHeight)
                .setUserID(String.valueOf(SFGlobal.USER_ID)) // 用户id
                .setOrientation(TTAdConstant.VERTICAL) // 期望的视频播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                hideNetProgress();
                showToast(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored here because the cached callback shows mttRewardVideoAd, so this load
                // callback must run first.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                        // Sign-in is tied to the video finishing, not to onRewardVerify, which is
                        // left empty.
                        signIn();

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(mTTAppDownloadListener);

            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                hideNetProgress();
                mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }
        });
    }

    /**
     * Keeps the "downloading" toast to once per download; onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Download listener attached to each loaded reward video, turning download state changes into
     * toasts.
     */
    TTAppDownloadListener mTTAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                showToast("下载中，点击下载区域暂停");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            showToast("下载暂停，点击下载区域继续");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            showToast("下载失败，点击下载区域重新下载");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {
            showToast("安装完成，点击下载区域打开");
        }
    };

    /**
     * Skips the request when there is no network. The helper and its listener are created once and
     * reused, so each later call only resends. A reply with a result opens the result dialog.
     */
    public void signIn() {
        if (!checkNetWork()) {
            return;
        }
        if (mSignInUtils == null) {
            mSignInUtils = new SignInUtils(this);
            mSignInUtils.setOnNetListen(data -> {
                SignResultBean bean = (SignResultBean) data;
                if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getResult())) {
                    showSignResultDialog(bean.getResult());
                }
            });
        }

        mSignInUtils.signIn();
    }

    /**
     * Builds a new result dialog each time, showing consecutive days and the coins earned. VIP
     * users get a single dismiss button. Others see the extra coins VIP would have given, a button
     * that opens the black-card page before closing, and a give-up link.
     */
    public void showSignResultDialog(SignResultBean.ResultBean result) {
        Dialog signResultDialog = new Dialog(context, R.style.loadingDialogStyle);
        View view = View.inflate(context, R.layout.dialog_sign_card_hint_normal, null);

        TextView tvSignDays = view.findViewById(R.id.tv_sign_days);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvUpdateBenefit = view.findViewById(R.id.tv_update_benefit);
        TextView tvNormalHint = view.findViewById(R.id.tv_normal_hint);
        TextView tvGiveUp = view.findViewById(R.id.tv_give_up);
        Button btGetCard = view.findViewById(R.id.bt_get_card);

        tvSignDays.setText("已连续签到" + result.getDays() + "天");
        tvNumber.setText("+" + result.getPayAmount());

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            hideDlg(signResultDialog);
        });
        if (Constant.IS_VIP) {
            tvNormalHint.setVisibility(View.GONE);
            tvUpdateBenefit.setVisibility(View.GONE);
            tvGiveUp.setVisibility(View.GONE);
            btGetCard.setText("我知道了");
            btGetCard.setOnClickListener(v -> hideDlg(signResultDialog));
        } else {
            tvUpdateBenefit.setText("升级VIP今日签到多得" + result.getVipMore() + "金币");
            btGetCard.setOnClickListener(v -> {
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", "获取黑卡");
                intent.putExtra("WEB_VIEW_URL", Constant.BLACK_CARD_URL);
                startActivity(intent);
                hideDlg(signResultDialog);
            });
            tvGiveUp.setOnClickListener(v -> hideDlg(signResultDialog));
        }
        signResultDialog.setContentView(view);
        showDlg(signResultDialog);
    }

}

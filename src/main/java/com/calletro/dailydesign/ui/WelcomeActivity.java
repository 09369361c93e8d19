/*
 * Splash screen that runs once per task: it gets the user to accept the protocol dialog, asks for
 * a few permissions once, then shows one splash ad chosen by a cached server setting before
 * starting MainTabActivity. onCreate builds a 5-second countdown and starts four requests side by
 * side. checkProtocol leads through checkAndRequestPermission to loadAd, which picks a custom
 * image, an openadsdk splash or a qq.e SplashAD. Two timers race to leave the page: the countdown,
 * whose onFinish calls initView, and jumpRunnable, posted by initDelayView. The mIsAbleJump flag,
 * shared by both timers, onResume and the ad callbacks, marks that an ad has taken over, so
 * leaving waits for the user to come back.
 */
package com.calletro.dailydesign.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.SearchTypeListReturn;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.net.retrofit.BaseNetUtils;
import com.calletro.dailydesign.utils.BasePopupWindow;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.MobUtils;
import com.calletro.dailydesign.utils.PopupWindowUtils2;
import com.calletro.dailydesign.utils.SDKInitUtils;
import com.calletro.dailydesign.utils.SaveAndReadObj;
import com.calletro.dailydesign.utils.TTAdManagerHolder;
import com.mob.MobSDK;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description:欢迎页</p>
 */
public class WelcomeActivity extends AppCompatActivity {

  private static final String TAG = "WelcomeActivity";
  /**
   * Used as the countdown length, the delay of the fallback jump and the fetch timeout given to
   * both ad SDKs.
   */
  private static final int AD_TIME_OUT = 5 * 1000;
  private RelativeLayout mRlAdContent;
  private ImageView mIv;
  private TextView mTvJump;
  private LinearLayout llroot;
  private SplashAD splashAD;

  private CountDownTimer mCountDownTimer;
  /**
   * Set once an ad is on screen or was clicked; onResume then goes to the main page, and
   * jumpRunnable stays idle.
   */
  private boolean mIsAbleJump;
  /**
   * Read back from the "splash_ad_bean" cache in loadAd, not taken straight from the response.
   */
  private BannerBean.AdListBean mAdBean;
  private int mFailCount;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_welcome);
    //不是任务栈的根页面时直接关闭
    if (!isTaskRoot()) {
      finish();
      return;
    }

    //从后台被带到前台时直接关闭
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }

    mRlAdContent = findViewById(R.id.rl_content);
    mIv = findViewById(R.id.iv_advertisement);
    mTvJump = findViewById(R.id.tv_jump);
    llroot = findViewById(R.id.llroot);
    // 开启定时
    mCountDownTimer = new CountDownTimer(AD_TIME_OUT, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Adds one to the floored second count, so a first tick at about 4998 ms reads "5s跳过"
        // rather than "4s跳过".
        mTvJump.setText((millisUntilFinished / 1000 + 1) + "s跳过");
      }

      @Override
      public void onFinish() {
        initView();
      }
    };
    // Ad loading starts only through checkProtocol; the three requests after it run side by side,
    // just filling caches for later pages.
    checkProtocol();
    getDirTreeList();//获取首页tab数据
    getSearchTypeList();
    getAppOtherAdConfig();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so that go2Main forwards its extras, not those of the launch intent.
    setIntent(intent);
  }

  private void checkProtocol() {
    // Until the protocol is confirmed, no SDK is set up and no ad is loaded; cancelling the dialog
    // just closes the page.
    if (!SharedPreferenceUtil.getOrotocolConfim()) {
      PopupWindowUtils2.showProtocol(this, llroot, "",
          new PopupWindowUtils2.ResultListener() {
            @Override
            public void onConfirm(BasePopupWindow window) {
              SharedPreferenceUtil.setUserProtcolConfirm(true);
              // SDK setup and the policy grant happen before the permission check and ad request,
              // because those need the SDKs ready.
              SDKInitUtils.initSDK(LMarketApplication.getBaseApplication());
              MobSDK.submitPolicyGrantResult(true, null);
              // Runtime permissions exist only from API 23, so older systems skip the request.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
              } else {
                loadAd();
              }
              submitEnterLog();
            }

            @Override
            public void onCancel(BasePopupWindow window) {
              finish();
            }
          });
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        checkAndRequestPermission();
      } else {
        loadAd();
      }
      submitEnterLog();
    }
  }

  private void submitEnterLog() {
    // Reports the enter event with type 3; any exception is dropped so the splash flow goes on,
    // and the reply is only logged.
    try {
      BaseCom.sendAdLog(3, new AppointSubscriber<Object>() {
        @Override
        public void onNext(Object o) {
          Log.d(TAG, "onNext: submit enter log returen");
        }
      });
    } catch (Exception e) {
    }

  }

  private void loadAd() {
    //请求启动页广告数据
    GetBannerUtils getBannerUtils = new GetBannerUtils(this);
    // Caches the first ad of position 6, or null for an empty list; if the whole response is empty
    // the cache is left as is, so an older ad may still be read below.
    getBannerUtils.setOnNetListen(baseBean -> {
      //解析数据
      BannerBean bannerBean = (BannerBean) baseBean;
      if (EmptyUtils.isNotEmpty(bannerBean)) {
        LogUtils.d("存储: getSplashAd");
        List<BannerBean.AdListBean> adList = bannerBean.getAdList();
        if (EmptyUtils.isNotEmpty(adList)) {
          BannerBean.AdListBean adListBean = adList.get(0);
          new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", adListBean);
        } else {
          new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", null);
        }
      }
      //从本地读取广告数据
      mAdBean = new SaveAndReadObj<BannerBean.AdListBean>().readObj("splash_ad_bean");
      if (EmptyUtils.isNotEmpty(mAdBean)) {
        int splash_screen_type = mAdBean.getSplash_screen_type();//启动广告类型(1自定义、2穿山甲、3广点通)
        // Type 1 is the custom image, 2 the openadsdk splash, 3 the SplashAD; a value other than
        // these matches no case.
        switch (splash_screen_type) {
          case 1: //自定义
            initCustomAd();
            break;
          case 2: //穿山甲
            fetchAd();
            break;
          case 3: //广点通
            loadQQAd();
            // GDT tells of no ad only in onNoAD, so the fallback jump moves on then.
            initDelayView();
            break;
        }
      } else {
        // With no cached ad, the openadsdk is still set up and the page leaves as soon as setup
        // ends, whether it succeeded or failed.
        TTAdManagerHolder.setInitCallBack(new TTAdManagerHolder.PangolinInitCallBack() {
          @Override
          public void onSuccess() {
            initView();
          }

          @Override
          public void onFailed() {
            initView();
          }
        });
        TTAdManagerHolder.init(LMarketApplication.getContext());
      }
    });
    //失败结果回调
    getBannerUtils.setOnErrorListen(new BaseNetUtils.onErrorListen<Object>() {
      @Override
      public void setFailCallBack() {
        // A failed ad request goes straight to the main page.
        initView();
      }
    });
    getBannerUtils.getAdList(6);
  }

  private void getSplashAd() {
    //请求启动页广告数据
    GetBannerUtils getBannerUtils = new GetBannerUtils(this);
    getBannerUtils.setOnNetListen(baseBean -> {
      //解析数据
      BannerBean bannerBean = (BannerBean) baseBean;
      if (EmptyUtils.isNotEmpty(bannerBean)) {
        LogUtils.d("存储: getSplashAd");
        List<BannerBean.AdListBean> adList = bannerBean.getAdList();
        if (EmptyUtils.isNotEmpty(adList)) {
          BannerBean.AdListBean adListBean = adList.get(0);
          new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", adListBean);
        } else {
          new SaveAndReadObj<BannerBean.AdListBean>().saveObj("splash_ad_bean", null);
        }
      }
    });
    getBannerUtils.getAdList(6);
  }

  /**
   * 获取App其他广告的状态
   */
  private void getAppOtherAdConfig() {
    GetBannerUtils getBannerUtils = new GetBannerUtils(this);
    // Caches whether position 111 returned any ad; an empty or missing response stores false,
    // which later pages read under "app_other_ad_config".
    getBannerUtils.setOnNetListen(baseBean -> {
      //解析数据
      BannerBean bannerBean = (BannerBean) baseBean;
      if (EmptyUtils.isNotEmpty(bannerBean)) {
        if (bannerBean.getAdList() != null && bannerBean.getAdList().size() > 0) {
          MMKVUtils.INSTANCE.putBoolean("app_other_ad_config", true);
        } else {
          MMKVUtils.INSTANCE.putBoolean("app_other_ad_config", false);
        }
      } else {
        MMKVUtils.INSTANCE.putBoolean("app_other_ad_config", false);
      }
    });
    getBannerUtils.getAdList(111);
  }

  private void initCustomAd() {
    // The skip label stops the countdown first so that onFinish cannot start the main page a
    // second time.
    mTvJump.setOnClickListener(view -> {
      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }
      initView();
    });
    String splashImage = mAdBean.getImgUrl();
    if (EmptyUtils.isNotEmpty(splashImage)) {
      // Drops any pending fallback jump, since the countdown now leaves the page after the image
      // has been seen.
      removeJumpRunnable();
      mTvJump.setVisibility(View.VISIBLE);
      mCountDownTimer.start();
      mIv.setVisibility(View.VISIBLE);
      mRlAdContent.setVisibility(View.GONE);
      GlideUtils.display(mIv, splashImage);
    } else {
      // Nothing to show and no countdown to wait for: go on to the main page.
      mTvJump.setVisibility(View.GONE);
      mIv.setVisibility(View.INVISIBLE);
      initView();
    }
    mIv.setOnClickListener(view -> {
      String url = mAdBean.getLinkParam();
      // Only link type 1 with a non-empty URL opens a page; mIsAbleJump makes onResume go to the
      // main page when the user comes back from the web view.
      if (mAdBean.getLinkType() == 1 && EmptyUtils.isNotEmpty(url)) {//外链
        if (mCountDownTimer != null) {
          mCountDownTimer.cancel();
        }
        mIsAbleJump = true;
        MobUtils.onClickEvent(WelcomeActivity.this, "click_splash");

        Intent intent = new Intent(WelcomeActivity.this, ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", url);
        startActivity(intent);
      }
    });
  }

  private void initLoadTouTiaoSplashAd() {
    mTvJump.setOnClickListener(view -> {
      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
      }
      initView();
    });

    // Asks for a creative as wide as the screen and 78% of its height, e.g. 1080 × 2340 gives 1080
    // × 1825 after truncation.
    AdSlot adSlot = new AdSlot.Builder()
        .setDownloadType(1)
        .setCodeId("YOUR_PANGLE_CODE_ID")
        .setSupportDeepLink(true)
        .setImageAcceptedSize(ScreenUtils.getScreenWidth(),
            (int) (ScreenUtils.getScreenHeight() * 0.78f))
        .build();

    //网络请求部分
    TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
    // On error or timeout only a log line is written; the jumpRunnable posted by fetchAd then
    // leaves the page after 5 seconds.
    ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.e(TAG, "onError: " + message);
      }

      @Override
      public void onTimeout() {
        Log.d(TAG, "onTimeout: ");
      }

      @Override
      public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
          return;
        }
        //获取SplashView
        View view = ttSplashAd.getSplashView();
        if (view != null) {
          // Once the view is shown the fallback jump is cancelled and our own countdown runs;
          // setNotAllowSdkCountdown keeps the SDK from running a second one.
          removeJumpRunnable();
          mRlAdContent.addView(view);
          mTvJump.setVisibility(View.VISIBLE);
          mIsAbleJump = true;
          if (EmptyUtils.isNotEmpty(mCountDownTimer)) {
            mCountDownTimer.start();
          }
          ttSplashAd.setNotAllowSdkCountdown();
        }
        //设置SplashView的交互监听器
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            if (mCountDownTimer != null) {
              mCountDownTimer.cancel();
            }
          }

          @Override
          public void onAdShow(View view, int type) {
          }

          @Override
          public void onAdSkip() {
          }

          @Override
          public void onAdTimeOver() {
          }
        });
        //下载类广告
        if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
          ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
            // Keeps "下载中..." to one toast per ad, because active progress may be reported many
            // times; pause and failure toast on every call.
            boolean hasShow = false;

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                String appName) {
              if (!hasShow) {
                showToast("下载中...");
                hasShow = true;
              }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                String appName) {
              showToast("下载暂停...");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                String appName) {
              showToast("下载失败...");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
          });
        }
      }
    }, AD_TIME_OUT);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cleared before the jump so that a later resume cannot start the main page again.
    if (mIsAbleJump) {
      mIsAbleJump = false;
      initView();
    }
  }

  public void initView() {
    go2Main();
  }

  public void initDelayView() {
    // Fallback that leaves the page after 5 seconds unless an ad has taken over by then or the
    // runnable is removed.
    LMarketApplication.getMainHandler().postDelayed(jumpRunnable,
        AD_TIME_OUT);
  }

  public void removeJumpRunnable() {
    LMarketApplication.getMainHandler().removeCallbacks(jumpRunnable);
  }

  Runnable jumpRunnable = () -> {
    // An ad on screen or a click into a link owns the exit, so the fallback does nothing then.
    if (mIsAbleJump) {
      return;
    }
    go2Main();
  };


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The runnable lives on the application-wide main handler, so it is removed here so it cannot
    // run for a destroyed page; the timer is cancelled for the same reason.
    removeJumpRunnable();
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
  }

  //进入登录页
  private void goNotLogin() {
    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
    intent.putExtra("login_from_to", "");
    startActivity(intent);
    finish();
  }

  //进入主页
  private void go2Main() {
    Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
    // Passes on the extras this page was started with; they are added after IS_FROM_LOGIN, so a
    // key of that name in them replaces the false.
    Bundle bundle = getIntent().getExtras();
    intent.putExtra("IS_FROM_LOGIN", false);
    if (EmptyUtils.isNotEmpty(bundle)) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
    finish();
  }


  /**
   * 自定义错误信息提示
   */
  protected void showToast(String msg) {
    Toaster.showToast(this, msg);
  }


  private void checkAndRequestPermission() {
    // The request happens at most once per install: after the flag is stored, later starts load
    // the ad without asking again, whatever was granted.
    boolean hasRequestPermission = MMKVUtils.INSTANCE
        .getBoolean("has_request_permission", false);
    if (hasRequestPermission) {
      loadAd();
    } else {
      List<String> lackedPermission = new ArrayList<String>();
      if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED)) {
        lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
      }

      if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
          == PackageManager.PERMISSION_GRANTED)) {
        lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
      }

      if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED)) {
        lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }

      if (lackedPermission.size() == 0) {
        loadAd();
      } else {
        // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
        String[] requestPermissions = new String[lackedPermission.size()];
        lackedPermission.toArray(requestPermissions);
        // Code 1024 is matched in onRequestPermissionsResult; the flag is written right after
        // asking, before the user answers.
        requestPermissions(requestPermissions, 1024);
        MMKVUtils.INSTANCE.putBoolean("has_request_permission", true);
      }
    }
  }

  private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
    // An empty result array, as when the request is interrupted, counts as all granted.
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denial, or another request code, skips the ad and opens the main page at once.
    if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
      loadAd();
    } else {
      go2Main();
    }
  }

  private void fetchSplashAD(Activity activity, ViewGroup adContainer, String appId,
      String posId, SplashADListener listener) {
    // The ad is fetched and shown in mRlAdContent within the 5-second timeout; the listener passed
    // in handles every outcome.
    splashAD = new SplashAD(activity, posId, listener, AD_TIME_OUT);
    splashAD.fetchAndShowIn(adContainer);
  }

  public void loadQQAd() {
    SplashADListener splashListener = new SplashADListener() {
      // Dismissal, whether by skip or by the ad's end, is how the SplashAD path reaches the main
      // page.
      @Override
      public void onADDismissed() {
        if (mCountDownTimer != null) {
          mCountDownTimer.cancel();
        }
        initView();
      }

      @Override
      public void onNoAD(AdError error) {
        // Only logged; initDelayView posted alongside loadQQAd then moves on after 5 seconds.
        LogUtils.e("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
            error.getErrorCode(),
            error.getErrorMsg()));
      }

      @Override
      public void onADPresent() {
        // Once the ad shows, the fallback jump is cancelled and mIsAbleJump lets onResume leave
        // the page after a click-through.
        removeJumpRunnable();
        mIsAbleJump = true;
      }

      @Override
      public void onADClicked() {
        if (mCountDownTimer != null) {
          mCountDownTimer.cancel();
        }
      }

      @Override
      public void onADTick(long millisUntilFinished) {
        LogUtils.d("AD_DEMO", String.valueOf(millisUntilFinished));
      }

      @Override
      public void onADExposure() {
      }

      @Override
      public void onADLoaded(long expireTimestamp) {
      }
    };
    fetchSplashAD(this, mRlAdContent, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
        splashListener);
  }

  /**
   * 获取主页面的Tab
   */
  private void getDirTreeList() {
    BaseCom.dirTreeListAll(new AppointSubscriber<DirTreeResBean>() {
      @Override
      public void onNext(DirTreeResBean dirTreeResBean) {
        super.onNext(dirTreeResBean);
        Logger.v("call_http_success:" + new Gson().toJson(dirTreeResBean));
        // The main tab list is cached only when it has entries, so an empty or failed reply keeps
        // the value already stored.
        if (dirTreeResBean != null) {
          DirTreeResBean.DirTreeBean data = dirTreeResBean
              .getData();
          if (data != null) {
            List dirTreeBeans = data.getList();
            if (dirTreeBeans != null && !dirTreeBeans.isEmpty()) {
              SharedPreferenceUtil.setMainTabValue(JSON.toJSONString(dirTreeBeans));
            }
          }
        }
      }
    });
  }

  private void fetchAd() {
    // If setup has already finished, the ad loads at once with the fallback jump posted alongside;
    // otherwise both wait for the setup callback.
    if (TTAdManagerHolder.isPangolinInitSuccess()) {
      //穿山甲已初始化
      initLoadTouTiaoSplashAd();
      initDelayView();
    } else {
      TTAdManagerHolder.setInitCallBack(new TTAdManagerHolder.PangolinInitCallBack() {
        @Override
        public void onSuccess() {
          initLoadTouTiaoSplashAd();
          initDelayView();
          // Also tells other listeners through EventBus that the openadsdk is ready.
          EventBus.getDefault()
              .post(new EventMsg("TAG_NOTIFY_PANGOLIN_INIT_SUCCESS", null));
        }

        @Override
        public void onFailed() {
          // With setup failed no ad is requested, so the page leaves only when the fallback fires.
          initDelayView();
        }
      });
      TTAdManagerHolder.init(LMarketApplication.getContext());
    }
  }

  private void getSearchTypeList() {
    BaseCom.searchTypeListReturn(SharedPreferenceUtil.getUserSessionKey(),
        new AppointSubscriber<SearchTypeListReturn>() {
      @Override
      public void onNext(SearchTypeListReturn searchTypeListReturn) {
        super.onNext(searchTypeListReturn);
        Logger.v("call_http_success:" + new Gson().toJson(searchTypeListReturn));
        // Search types are cached only for a non-empty data list, so an empty reply keeps the
        // earlier "searchtype" value.
        if (searchTypeListReturn != null && !searchTypeListReturn.getData().isEmpty()) {
          MMKVUtils.INSTANCE
              .putString("searchtype", JSON.toJSONString(searchTypeListReturn.getData()));
        }
      }
    });
  }
}

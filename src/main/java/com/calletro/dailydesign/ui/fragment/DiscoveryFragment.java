/*
 * Builds the discovery home tab: on view creation it binds widgets, sets up the image banner, the
 * announcement ticker, the fixed and paged icon grids, the privilege grid and a two-column goods
 * grid, then starts the network loads that fill them. The home-index response drives most of the
 * page, setting the user info and the global VIP flag and refilling the icons, banner, privileges
 * and the two newest-service tiles. Icon, privilege and tile clicks share one rule: a non-VIP user
 * tapping an item flagged VIP goes to the privilege screen, and any other tap is routed by link
 * type to a web page, an activity or a WeChat mini program. The refuel tile works through the
 * Baidu location client: a tap sets isRefuel and starts location, and the next usable fix opens
 * the refuel page with converted coordinates. Pull-to-refresh, an EventBus bind event and
 * lifecycle callbacks reload data or pause the scrolling widgets, and onDestroyView releases the
 * express ad and the location client.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StringUtils;
import com.calletro.baselibrary.utils.UiTools;
import com.calletro.baselibrary.widget.VpSwipeRefresh;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.biz.zeroshop.ZeroShopListActivity;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.GetSystemSettingReturn;
import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.entity.model.HaodankuListModel;
import com.calletro.dailydesign.entity.shop.HaodankuItemListBean;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.todaygoods.TodayGoodsRvGvAdapter;
import com.calletro.dailydesign.ui.MainTabActivity;
import com.calletro.dailydesign.ui.PrivilegeActivity;
import com.calletro.dailydesign.ui.RechargeActivity;
import com.calletro.dailydesign.ui.SoundTrackActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsActivity;
import com.calletro.dailydesign.ui.fragment.todaygoods.TodayGoodsDetailActivity;
import com.calletro.dailydesign.ui.service.RefuelUrlDetailActivity;
import com.calletro.dailydesign.ui.shop.ShopNewActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.DeviceUuidFactory;
import com.calletro.dailydesign.utils.GlideImageFitXyLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.MobUtils;
import com.calletro.dailydesign.utils.PermissionRequest;
import com.calletro.dailydesign.utils.PositionUtil;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.widget.CustomGridView;
import com.calletro.dailydesign.widget.CustomScrollView;
import com.calletro.dailydesign.widget.DiscountPrivilegeAdapter;
import com.calletro.dailydesign.widget.GridSpacingItemDecoration;
import com.calletro.dailydesign.widget.IndustryAdapter;
import com.calletro.dailydesign.widget.VerticalTextView;
import com.calletro.dailydesign.widget.banner.BannerEntity;
import com.calletro.dailydesign.widget.viewPager.GetHomePageIndexReturn;
import com.calletro.dailydesign.widget.viewPager.IndustryViewPager;
import com.calletro.dailydesign.widget.viewPager.SlideFixIconBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Static, so one handler is shared by every instance of this fragment; setUserInfo creates it
     * on first use and reuses it on every later home-index load.
     */
    private static MyHandler mHandler;
    private LinearLayout llUserInfo;
    private LinearLayout llContent;
    private ImageView imgAccount;
    private TextView tvUserName;
    private ImageView imgUserVip;
    private Banner mBanner;
    private CustomGridView gvFixIcon;
    private IndustryViewPager pagerSlideIcon;
    private VpSwipeRefresh mSRLayout;
    private CustomScrollView custom_scrollview;
    private TodayGoodsRvGvAdapter goodsRvGvAdapter;
    private RecyclerView rvTodayGoodsGridView;
    private CustomGridView gvDiscount;
    private DiscountPrivilegeAdapter discountAdapter;
    private IndustryAdapter mFixIconAdapter;
    private View mLlNewestService;
    private View mLlNewestServiceTitle;
    /**
     * Holds the newest-service entries from the last home-index response; index 0 backs the refuel
     * tile and index 1 backs the report tile, and both click paths and the location listener check
     * the size before reading them.
     */
    private List<GetHomePageIndexReturn.NewServiceListBean> mNewServiceList;
    private GetHomePageIndexReturn.HomeLoanLimitBean homeLoanLimitData;
    private ImageView mIvRefuel;
    private ImageView mIvReport;
    private View mIvRefuelVip;
    private View mIvReportVip;
    private LocationClient mLocationClient;
    /**
     * Set only when the refuel tile is tapped, so that the next location fix opens the refuel
     * page; the listener resets it after launching, so the startLocation call in initView does not
     * open anything by itself.
     */
    private boolean isRefuel;
    private VerticalTextView mVerticalTextView;
    private View mLlAd;
    /**
     * Announcement ads shown as titles in the vertical ticker; the list order matches the ticker
     * items, which lets mTopAdPosition index into it.
     */
    private List<BannerBean.AdListBean> mTopAdList;
    private ImageView mIvAdCover;
    /**
     * Index of the ticker item currently shown, updated by the ticker's item callback; a click on
     * the ad row opens the ad at this index.
     */
    private int mTopAdPosition;
    /**
     * Kept from the last non-empty banner list so that a banner click position can be mapped back
     * to its entity; an empty response hides the banner but leaves the previous list here.
     */
    private List<BannerEntity> mBannerAdList;
    private FrameLayout bannerlayout;
    /**
     * Reference to the loaded express ad, kept so onDestroyView can destroy it; the ad error
     * callback resets it to null.
     */
    private TTNativeExpressAd mTTAd;
    private LinearLayout llTodayGoodsContainer;
    private TextView tvTodayGoodsMore;
    private TextView tvProductMore;

    @Override
    public int getLayoutRes() {
        return R.layout.discvoery_home;
    }


    @Override
    public void initImmersionBar() {
    }

    @Override
    public void initView() {
        // Every view lookup here must run before the listeners and loads below, because those
        // callbacks write straight into these fields.
        bannerlayout = layoutView.findViewById(R.id.banner_layout);
        imgAccount =  layoutView.findViewById(R.id.img_account);
        tvUserName = layoutView.findViewById(R.id.tv_user_name);
        imgUserVip =  layoutView.findViewById(R.id.img_user_vip);
        llUserInfo =  layoutView.findViewById(R.id.ll_user_info);
        gvFixIcon =  layoutView.findViewById(R.id.gv_fix_icon);
        pagerSlideIcon =  layoutView.findViewById(R.id.pager_slide_icon);
        mBanner = layoutView.findViewById(R.id.ad_banner);
        llContent =  layoutView.findViewById(R.id.ll_content);
        mSRLayout =  layoutView.findViewById(R.id.mSRLayout);
        custom_scrollview = layoutView.findViewById(R.id.custom_scrollview);
        mLlNewestService = layoutView.findViewById(R.id.ll_newest_service);
        mLlNewestServiceTitle = layoutView.findViewById(R.id.ll_newest_service_title);
        mIvRefuel =  layoutView.findViewById(R.id.iv_refuel);
        mIvReport =  layoutView.findViewById(R.id.iv_report);
        mIvRefuelVip =  layoutView.findViewById(R.id.iv_refuel_vip);
        mIvReportVip =  layoutView.findViewById(R.id.iv_report_vip);
        mIvRefuel.setOnClickListener(this);
        mIvReport.setOnClickListener(this);
        mVerticalTextView =  layoutView.findViewById(R.id.tv_vertical);
        mLlAd = layoutView.findViewById(R.id.ll_ad);
        mIvAdCover =  layoutView.findViewById(R.id.iv_ad_cover);
        // The banner is started with an empty image list, so it runs with no pages until
        // initBannerView feeds it URLs from the home-index response; it auto-plays at a 2000 ms
        // interval.
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageFitXyLoader());
        ArrayList<Integer> list = new ArrayList<>();
        mBanner.setImages(list);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.start();
        // registerEvent comes from the base fragment; onRefreshEvent below is the EventBus
        // subscriber method that receives bind and drag events on the main thread.
        registerEvent();
        PermissionRequest.verifyLocationPermissions(getActivity());
        // The fixed icon grid starts with an empty adapter, and each home-index response replaces
        // its contents through update.
        mFixIconAdapter = new IndustryAdapter(context, new ArrayList<>());
        gvFixIcon.setAdapter(mFixIconAdapter);
        gvFixIcon.setOnItemClickListener(OnSlideFixItemClickListener);
        mSRLayout.setScroller(custom_scrollview);
        initTodayGoods();
        initPrivilage();
        // The home-index load runs before the size override just below, but its result only
        // arrives later in a callback, so onNext overrides this height again when it shows the
        // newest-service row.
        LoadHomeIndexData();
        LoadGetSystemSetting();
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLlNewestService.getLayoutParams();
        // The newest-service row is a quarter of the window width plus 7.5 dp converted to pixels;
        // for example, a 1080 px wide window gives 270 px plus that margin. A home-index response
        // that contains services later sets it to exactly a quarter.
        param.height = PixelUtil.getWindowWidth() / 4 + UiTools.Dp2Px(7.5f);
        mLlNewestService.setLayoutParams(param);
        initTopBanner();
        startLocation();
        // Only ad type 4 fills the announcement ticker; getAdBanner ignores results of any other
        // type, and the refresh listener requests the same type again.
        getAdBanner(4);
        loadPangolinBanner();
    }


    private void initTodayGoods() {
        llTodayGoodsContainer = layoutView.findViewById(R.id.ll_child_today_goods);
        rvTodayGoodsGridView = layoutView.findViewById(R.id.rv_today_goods_grid);
        tvTodayGoodsMore = layoutView.findViewById(R.id.tv_today_godds_more);
        tvTodayGoodsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(TodayGoodsActivity.class);
            }
        });
        // Two columns with 11 dp spacing between them; the true flag passed to the decoration is
        // read by GridSpacingItemDecoration, whose meaning is defined in that class.
        rvTodayGoodsGridView.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtil.dp2px(11.0F, getContext()), true));
        // Vertical scrolling is turned off, so the grid lays out all its items at full height and
        // the enclosing scroll view moves the page; nested scrolling is disabled for the same
        // reason.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvTodayGoodsGridView.setLayoutManager(gridLayoutManager);
        rvTodayGoodsGridView.setNestedScrollingEnabled(false);
        rvTodayGoodsGridView.setHasFixedSize(true);
        rvTodayGoodsGridView.setFocusable(false);
        goodsRvGvAdapter = new TodayGoodsRvGvAdapter(getContext());
        rvTodayGoodsGridView.setAdapter(goodsRvGvAdapter);
        goodsRvGvAdapter.setOnItemClickListener(new TodayGoodsRvGvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position is read from the adapter's current data, so a click must come after
                // setAllData has filled it; the item id is passed on under the ITEM_ID extra.
                String itemid = goodsRvGvAdapter.getAllData().get(position).getItemid();

                Intent intent = new Intent(getActivity(), TodayGoodsDetailActivity.class);
                intent.putExtra("ITEM_ID", itemid);
                startActivity(intent);
            }
        });
        // Loads the first page of goods for category "0"; start 1 makes the response replace the
        // adapter's data instead of being appended.
        LoadGetGoodsList("0", 1);
    }

    private void initPrivilage() {
        gvDiscount = layoutView.findViewById(R.id.gv_discount);
        discountAdapter = new DiscountPrivilegeAdapter(context);
        gvDiscount.setAdapter(discountAdapter);
        // Privilege clicks are gated on the global VIP flag that setUserInfo sets; link type "1"
        // opens the link in the themed web view, and any other value launches a WeChat mini
        // program from the item's WeChat fields.
        gvDiscount.setOnItemClickListener((parent, view, position, id) -> {
            GetHomePageIndexReturn.DiscountPrivilegeListBean discountPrivilegeBean =
                    (GetHomePageIndexReturn.DiscountPrivilegeListBean) discountAdapter.getAllData().get(position);
            MobUtils.onClickEvent(context, "click_privi", discountPrivilegeBean.getName());
            if (!Constant.IS_VIP && discountPrivilegeBean.getIsVip() == 1) {
                selectPrivilegeTab();
            } else {
                if (discountPrivilegeBean.getLinkType().equals("1")) {
                    toWebViewActivity("", discountPrivilegeBean.getLinkParam());
                } else {
                    turnToUrlWithWXLaunchMiniProgram(discountPrivilegeBean);
                }
            }
        });
    }

    private void initTopBanner() {
        mLlAd.setOnClickListener(this);
        // The ticker reports the shown item index back through this listener; the parameter
        // shadows the field, so the field is written through DiscoveryFragment.this, and only
        // indexes inside the current ad list are accepted.
        mVerticalTextView.setText(13, 0, getResources().getColor(R.color.color_333333));//设置属性
        mVerticalTextView.setTextStillTime(2000);
        mVerticalTextView.setAnimTime(500);
        mVerticalTextView.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int mTopAdPosition) {
                if (EmptyUtils.isNotEmpty(mTopAdList) && mTopAdPosition < mTopAdList.size()) {
                    DiscoveryFragment.this.mTopAdPosition = mTopAdPosition;
                    GlideUtils.display(mIvAdCover, mTopAdList.get(mTopAdPosition).getImgUrl());
                }
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner position is used as a direct index into mBannerAdList, which works
                // because initBannerView builds the image list in the same order as the entities;
                // an entity without a link parameter is ignored.
                if (EmptyUtils.isNotEmpty(mBannerAdList)) {
                    BannerEntity entity = mBannerAdList.get(position);
                    if (EmptyUtils.isNotEmpty(entity.getLinkParam())) {
                        MobUtils.onClickEvent(context, "click_index_banner", entity.getTitle());
                        ActivityOpenUtils.bannerJump(getActivity(), entity.getLinkParam());
                    }
                }
            }
        });
    }

    /**
     * Routes an icon tap by link type. Type "1" opens the link in the web view; type "2" and type
     * "3" choose a screen from the tab value; type "-1" opens the privilege screen. Any other link
     * type, or a tab value that matches none of the listed ones, does nothing.
     */
    private void showIconItem(SlideFixIconBean tabListBean) {
        String linkType = tabListBean.getLinkType();
        String linkParam = tabListBean.getLinkParam();
        if (linkType.equals("1")) {
            if (!StringUtils.isNullOrEmpty(linkParam)) {
                // For the icon whose id is 16, the session key is added as a query parameter:
                // "page" becomes "page?sessionKey=K" and "page?a=1" becomes
                // "page?a=1&sessionKey=K", with the separator chosen by whether a "?" is already
                // present.
                if (tabListBean.getId() == 16) {
                    if (linkParam.contains("?")) {
                        linkParam += "&sessionKey=" + SharedPreferenceUtil.getUserSessionKey();
                    } else {
                        linkParam += "?sessionKey=" + SharedPreferenceUtil.getUserSessionKey();
                    }

                }
                toWebViewActivity("", linkParam);
            }

        } else if (linkType.equals("2")) {
            // Tab value "5" casts the context to MainTabActivity, so that branch only works while
            // the fragment is hosted by that activity.
            String index = tabListBean.getTabValue();
            if (index.equals("1")) {
                ActivityUtils.startActivity(ZeroShopListActivity.class);
            } else if (index.equals("3")) {
                selectPrivilegeTab();
            } else if (index.equals("4")) {//去购物
                ActivityUtils.startActivity(ShopNewActivity.class);
            } else if (index.equals("5")) {
                ((MainTabActivity) context).switchUI(4);
            }
        } else if ("3".equals(linkType)) {//充值
            String index = tabListBean.getTabValue();
            if (index.equals("1")) {
                ActivityUtils.startActivity(RechargeActivity.class);
            } else if (index.equals("2")) {
                ActivityUtils.startActivity(SoundTrackActivity.class);
            }
        } else if ("-1".equals(linkType)) {
            ActivityUtils.startActivity(PrivilegeActivity.class);
        }
    }

    /**
     * Shared launcher for the themed web view; the title and URL travel as the WEB_VIEW_TITLE and
     * WEB_VIEW_URL extras, and a null title is passed through unchanged.
     */
    private void toWebViewActivity(String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }

    /**
     * Builds a WeChat mini-program launch request from the privilege's WeChat id and path, always
     * targeting the release build, and hands it to the WeChat API created for the host activity.
     */
    private void turnToUrlWithWXLaunchMiniProgram(GetHomePageIndexReturn.DiscountPrivilegeListBean discountPrivilege) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req wxMiniReq = new WXLaunchMiniProgram.Req();
        wxMiniReq.userName = discountPrivilege.getWeixinId();
        wxMiniReq.path = discountPrivilege.getWeixinPath();
        wxMiniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(wxMiniReq);
    }


    @Override
    public void initListener() {
        mSRLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is cleared at once and the home index and ticker ads are reloaded; the load
        // callbacks also clear the refresh state once they finish.
        mSRLayout.setOnRefreshListener(() -> {
            mSRLayout.setRefreshing(false);
            LoadHomeIndexData();
            getAdBanner(4);
        });
    }

    /**
     * Shows the progress indicator until a callback arrives; onNext, onError and onCompleted each
     * hide it and end the pull-to-refresh, and the onError cleanup is wrapped in a try block so a
     * failure there is only printed.
     */
    private void LoadHomeIndexData() {
        showNetProgress();
        BaseCom.getHomePageIndex(super.getUserSessionKey(), new AppointSubscriber<GetHomePageIndexReturn>() {
            @Override
            public void onCompleted() {
                hideNetProgress();
                mSRLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                try {
                    hideNetProgress();
                    mSRLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(GetHomePageIndexReturn returnObj) {
                hideNetProgress();
                mSRLayout.setRefreshing(false);
                Logger.v("call_http_success:" + new Gson().toJson(returnObj));
                // setUserInfo runs first because it updates Constant.IS_VIP, which the icon and
                // privilege click handlers read when deciding whether to send the user to the
                // privilege screen.
                setUserInfo(returnObj.getUserInfo());
                mFixIconAdapter.update(returnObj.getFixIconList());
                initBannerView(returnObj.getBannerList());
                initSlideIconView(returnObj.getSlideIconList());
                discountAdapter.setAllData((ArrayList<GetHomePageIndexReturn.DiscountPrivilegeListBean>) returnObj.getDiscountPrivilegeList());
                // When there are no new services the row keeps its earlier visibility and images;
                // otherwise only the first two entries are drawn, onto the refuel and report
                // tiles, and any further entries are skipped by the loop.
                if (EmptyUtils.isNotEmpty(returnObj.getNewServiceList())) {
                    mLlNewestServiceTitle.setVisibility(View.VISIBLE);
                    mLlNewestService.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLlNewestService.getLayoutParams();
                    param.height = PixelUtil.getWindowWidth() / 4;
                    mLlNewestService.setLayoutParams(param);
                    mNewServiceList = returnObj.getNewServiceList();
                    for (int i = 0; i < mNewServiceList.size(); i++) {
                        if (i == 0) {
                            GlideUtils.display(mIvRefuel, mNewServiceList.get(i).getImgUrl());
                            // The VIP badge uses INVISIBLE rather than GONE, so the tile keeps its
                            // layout space whether or not the badge is shown.
                            mIvRefuelVip.setVisibility(mNewServiceList.get(i).getIsVip() == 1 ? View.VISIBLE : View.INVISIBLE);
                        } else if (i == 1) {
                            GlideUtils.display(mIvReport, mNewServiceList.get(i).getImgUrl());
                            mIvReportVip.setVisibility(mNewServiceList.get(i).getIsVip() == 1 ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void LoadGetSystemSetting() {
        BaseCom.getSystemSetting(new AppointSubscriber<GetSystemSettingReturn>() {
            @Override
            public void onNext(GetSystemSettingReturn returnObj) {
            }
        });
    }

    /**
     * A null user info is replaced by a placeholder whose name is the masked stored account, so
     * the name view, preferences and global ids are still written. Level 1 alone marks the user as
     * VIP.
     */
    private void setUserInfo(GetUserInfoReturn.UserInfoBean userInfo) {
        if (userInfo == null) {
            userInfo = new GetUserInfoReturn.UserInfoBean();
            userInfo.setName(getPhoneNumber(getUserAccount()));
            userInfo.setPhone("");
        }
        if (userInfo.getLevel() == 1) {
            Constant.IS_VIP = true;
        } else {
            Constant.IS_VIP = false;
        }
        imgUserVip.setVisibility(View.GONE);
        tvUserName.setText(userInfo.getName());
        SharedPreferenceUtil.setUserName(userInfo.getName());
        SharedPreferenceUtil.setUserId(userInfo.getUserId());
        SFGlobal.WX_NAME = userInfo.getWechatNumber();
        SFGlobal.USER_ID = userInfo.getUserId();
        String userId = String.valueOf(SFGlobal.USER_ID);
        if (EmptyUtils.isEmpty(mHandler)) {
            mHandler = new MyHandler();
        }
        // The message comes from the application's main-handler pool, but sendMessage on mHandler
        // makes mHandler its target, so MyHandler receives it with the user id as its object.
        mHandler.sendMessage(LMarketApplication.getMainHandler().obtainMessage(MSG_SET_ALIAS, userId));
    }

    /**
     * Masks four characters of an account that has at least 8 characters, at indexes 3 to 6:
     * "12345678" becomes "123****8" and "12345678901" becomes "123****8901". Shorter, null or
     * empty input is returned unchanged.
     */
    public String getPhoneNumber(String userAccount) {
        if (!TextUtils.isEmpty(userAccount) && userAccount.length() >= 8) {
            final StringBuilder sb = new StringBuilder(userAccount);
            sb.replace(3, 7, "****");
            userAccount = sb.toString();
        }
        return userAccount;
    }

    private void initBannerView(final List<BannerEntity> bannerList) {
        // A null or empty list hides the banner and returns early, so the previous entity list
        // stays in mBannerAdList.
        if (bannerList == null || bannerList.size() == 0) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBannerAdList = bannerList;
        mBanner.setVisibility(View.VISIBLE);
        List<String> listImgs = new ArrayList<>();
        for (BannerEntity entity : bannerList) {
            listImgs.add(entity.getImgUrl());
        }
        mBanner.update(listImgs);

    }

    /**
     * Splits the slide icons into pages of 8 shown in a four-column grid. The pager is 100 dp tall
     * for at most 4 icons and 220 dp tall otherwise; an empty or null list hides it.
     */
    private void initSlideIconView(final List<SlideFixIconBean> indexTabList) {
        if (indexTabList == null || indexTabList.size() <= 0) {
            pagerSlideIcon.setVisibility(View.GONE);
            return;
        }
        pagerSlideIcon.setVisibility(View.VISIBLE);
        List<View> viewPagerViews = new ArrayList<>();
        int pageCount = 0;
        int gvImge_count = indexTabList.size();
        int pageSize = 8;
        // Integer division gives only the full pages, and a remainder adds one more page: 11 icons
        // give 11 / 8 = 1 and a remainder of 3, so 2 pages, holding items 0 to 7 and 8 to 10.
        pageCount = gvImge_count / pageSize;
        if (gvImge_count <= 4) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pagerSlideIcon.getLayoutParams();
            param.height = PixelUtil.dp2px(100.0F);
            pagerSlideIcon.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pagerSlideIcon.getLayoutParams();
            param.height = PixelUtil.dp2px(220.0F);
            pagerSlideIcon.setLayoutParams(param);
        }
        if (gvImge_count % pageSize > 0) {
            pageCount++;
        }
        pagerSlideIcon.setAddDots(true);
        for (int i = 0; i < pageCount; i++) {
            List<SlideFixIconBean> gvListData = new ArrayList<>();
            // The bound check on j keeps the last, partial page from reading past the end of the
            // list.
            for (int j = i * pageSize; j < (i * pageSize) + pageSize; j++) {
                if (j < gvImge_count) {
                    gvListData.add(indexTabList.get(j));
                }
            }
            GridView gridView = new GridView(context);
            // The adapter is built with the full list but then gets this page's slice through
            // update below, and the grid reads its items from that adapter.
            IndustryAdapter mAdapter = new IndustryAdapter(context, indexTabList);
            gridView.setNumColumns(4);
            gridView.setColumnWidth(2);
            gridView.setHorizontalSpacing(PixelUtil.dp2px(5.0F));
            gridView.setVerticalSpacing(PixelUtil.dp2px(5.0F));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setHorizontalScrollBarEnabled(false);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(OnItemClickListener);
            mAdapter.update(gvListData);
            viewPagerViews.add(gridView);
        }
        pagerSlideIcon.setViewPagerViews(viewPagerViews);
    }

    /**
     * Handles the fixed icon grid; the clicked bean is read back from the adapter, logged under
     * click_fix_icon, and then goes through the same VIP check as every other icon.
     */
    AdapterView.OnItemClickListener OnSlideFixItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SlideFixIconBean data = (SlideFixIconBean) parent.getAdapter().getItem(position);
            MobUtils.onClickEvent(context, "click_fix_icon", data.getName());
            if (!Constant.IS_VIP && data.getIsVip() == 1) {
                selectPrivilegeTab();
            } else {
                showIconItem(data);
            }
        }
    };

    /**
     * Handles every grid inside the slide pager; it differs from the fixed-grid listener only in
     * the analytics event name it logs.
     */
    AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SlideFixIconBean data = (SlideFixIconBean) parent.getAdapter().getItem(position);
            // 点击首页分类入口
            MobUtils.onClickEvent(context, "click_slide_icon", data.getName());
            if (!Constant.IS_VIP && data.getIsVip() == 1) {
                selectPrivilegeTab();
            } else {
                showIconItem(data);
            }
        }
    };

    /**
     * Creates and configures the client only once, on the first call; later calls just start it
     * again. Fixes use high accuracy, bd09ll coordinates and a 1000 ms scan span, so they keep
     * arriving until the listener stops the client.
     */
    public void startLocation() {
        if (mLocationClient == null) {
            //定位初始化
            mLocationClient = new LocationClient(getActivity());
            //注册定位监听
            mLocationClient.registerLocationListener(new MyLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //  LocationMode.Hight_Accuracy：高精度；
            option.setCoorType("bd09ll"); //  可选，默认gcj02，设置返回的定位结果坐标系
            option.setScanSpan(1000); //可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
            option.setOpenGps(true); //  可选，设置是否使用gps，默认false
            option.setIsNeedAddress(true); //  可选，设置是否需要地址信息，默认不需要
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            mLocationClient.setLocOption(option);
        }
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        // The refuel tile does not open its page directly: it sets isRefuel and starts location,
        // and MyLocationListener opens the page once a fix arrives. The report tile opens its link
        // immediately.
        switch (v.getId()) {
            case R.id.iv_refuel:
                if (EmptyUtils.isNotEmpty(mNewServiceList) && mNewServiceList.size() > 0) {
                    MobUtils.onClickEvent(context, "click_home_newest", "车主福利");
                    if (!Constant.IS_VIP && mNewServiceList.get(0).getIsVip() == 1) {
                        selectPrivilegeTab();
                    } else {
                        isRefuel = true;
                        startLocation();
                    }
                }
                break;
            case R.id.iv_report:
                if (EmptyUtils.isNotEmpty(mNewServiceList) && mNewServiceList.size() > 1) {
                    GetHomePageIndexReturn.NewServiceListBean bean = mNewServiceList.get(1);
                    MobUtils.onClickEvent(context, "click_home_newest", "信用报告");
                    if (!Constant.IS_VIP && bean.getIsVip() == 1) {
                        selectPrivilegeTab();
                    } else {
                        Intent intent = new Intent(getActivity(), ThemeWebViewActivity.class);
                        intent.putExtra("WEB_VIEW_URL", bean.getLinkParam());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_ad:
                // Opens the ticker ad last reported by the ticker callback; the index check guards
                // against a newer, shorter ad list replacing the one the index came from.
                if (EmptyUtils.isNotEmpty(mTopAdList) && mTopAdPosition < mTopAdList.size()) {
                    BannerBean.AdListBean topAd = mTopAdList.get(mTopAdPosition);
                    if (EmptyUtils.isNotEmpty(topAd.getLinkParam())) {
                        MobUtils.onClickEvent(context, "click_noti", topAd.getTitle());
                        toWebViewActivity(null, topAd.getLinkParam());
                    }
                }
                break;
        }
    }

    /**
     * Handles every fix, including the one requested from initView. A server-error fix leaves the
     * client running, so it keeps trying at the scan interval; any other fix stops it.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (location.getLocType() != BDLocation.TypeServerError) {
                    if (isRefuel && EmptyUtils.isNotEmpty(mNewServiceList) && mNewServiceList.size() > 0) {
                        String url = mNewServiceList.get(0).getLinkParam();
                        // A latitude equal to Double.MIN_VALUE is treated as no position, so the
                        // refuel URL opens without coordinates. Otherwise the bd09 fix is
                        // converted to GCJ-02 and added with "&", which assumes the link already
                        // carries a query string.
                        if (Double.MIN_VALUE != location.getLatitude()) {
                            double[] geo = PositionUtil.bd09_To_Gcj02(location.getLatitude(), location.getLongitude());
                            url += "&latitude=" + geo[0];
                            url += "&longitude=" + geo[1];
                        }
                        Intent intent = new Intent(getContext(), RefuelUrlDetailActivity.class);
                        intent.putExtra("WEB_VIEW_URL", url);
                        intent.putExtra("WEB_VIEW_TITLE", mNewServiceList.get(0).getTitle());
                        startActivity(intent);
                        isRefuel = false;
                    }
                    if (EmptyUtils.isNotEmpty(mLocationClient)) {
                        mLocationClient.stop();
                    }
                }
            }
        }
    }

    /**
     * Each call creates its own GetBannerUtils; the callback only acts when the list is non-empty
     * and adType is 4. In that case it shows the ad row, replaces mTopAdList and feeds the titles
     * to the ticker in the same order.
     */
    public void getAdBanner(int adType) {
        GetBannerUtils getBannerUtils = new GetBannerUtils(this);
        getBannerUtils.setOnNetListen(data -> {
            BannerBean bannerBean = (BannerBean) data;
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList()) &&
                    adType == 4) {
                mLlAd.setVisibility(View.VISIBLE);
                mTopAdList = bannerBean.getAdList();
                ArrayList<String> list = new ArrayList<>();
                for (BannerBean.AdListBean item : mTopAdList) {
                    list.add(item.getTitle());
                }
                mVerticalTextView.setAnimTime(500);
                mVerticalTextView.setTextList(list);
            }

        });
        getBannerUtils.getAdList(adType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker only scrolls while the fragment is resumed; onPause stops it again, and the
        // null check covers calls that happen before initView has bound it.
        if (EmptyUtils.isNotEmpty(mVerticalTextView)) {
            mVerticalTextView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EmptyUtils.isNotEmpty(mVerticalTextView)) {
            mVerticalTextView.stopAutoScroll();
        }
    }

    /**
     * TAG_BIND_SUCCESS reloads the home index. TAG_DRAG_UPDATE carries a boolean that starts or
     * stops both the banner and the ticker, but only while this fragment is visible and the banner
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg eventMsg) {
        String tag = eventMsg.getTag();
        if (TextUtils.equals("TAG_BIND_SUCCESS", tag)) {
            LoadHomeIndexData();
        } else if (TextUtils.equals("TAG_DRAG_UPDATE", tag)) {
            if (isVisible()) {
                boolean isShow = (boolean) eventMsg.getData();
                if (EmptyUtils.isNotEmpty(mBanner) && mBanner.getVisibility() == View.VISIBLE) {
                    if (isShow) {
                        mBanner.startAutoPlay();
                        mVerticalTextView.startAutoScroll();
                    } else {
                        mBanner.stopAutoPlay();
                        mVerticalTextView.stopAutoScroll();
                    }
                }
            }
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment; it reads only the message
     * code.
     */
    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int s = msg.what;
        }
    }

    /**
     * Asks AdManger to load ad slot 1 into bannerlayout. On success the container is shown and the
     * ad kept for later destruction; on error the container is cleared, hidden and the reference
     * dropped.
     */
    public void loadPangolinBanner() {
        AdManger.getInstance().loadAdBanner(1, bannerlayout, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                bannerlayout.setVisibility(View.VISIBLE);
                mTTAd = ad;
            }

            @Override
            public void onError() {
                bannerlayout.removeAllViews();
                bannerlayout.setVisibility(View.GONE);
                mTTAd = null;
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the express ad releases its resources; any exception it throws is caught and
        // ignored, so the location stop below still runs.
        try {
            if (mTTAd != null) {
                mTTAd.destroy();
            }
        } catch (Exception e) {

        }
        // Location may still be repeating without a usable fix; initView starts it again.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Every VIP-gated click ends here, opening the privilege activity.
     */
    private void selectPrivilegeTab() {
        ActivityUtils.startActivity(PrivilegeActivity.class);
    }

    /**
     * Sends the goods query as a JSON body built from the model with fixed nav, sort and back
     * values; type is the category id and start the min_id cursor.
     */
    private void LoadGetGoodsList(String type, int start) {
        String deviceUuid = new DeviceUuidFactory(LMarketApplication.getContext()).getDeviceUuid().toString();
        deviceUuid = StringUtils.toMD5(deviceUuid);
        HaodankuListModel data = new HaodankuListModel();
        data.setBack("10");
        data.setCid(type);
        data.setMin_id(start);
        data.setNav("3");
        data.setSort("0");
        Gson gson = new Gson();
        String param = gson.toJson(data);
        Logger.v("call_http_param" + param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), param);
        showNetProgress();
        BaseCom.getHaodankuItemlist(requestBody, new AppointSubscriber<HaodankuResultReturn>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideNetProgress();
            }

            @Override
            public void onNext(HaodankuResultReturn returnObj) {
                hideNetProgress();
                // The response's result field is itself a JSON string, so it is parsed a second
                // time into the item list with the same Gson instance; start 1 replaces the grid's
                // data and any other value appends to it.
                HaodankuItemListBean haodankuItemListBean = gson.fromJson(returnObj.getResult(), HaodankuItemListBean.class);
                if (start == 1) {
                    goodsRvGvAdapter.setAllData(haodankuItemListBean.getData());
                } else {
                    goodsRvGvAdapter.setAddData(haodankuItemListBean.getData());
                }

            }
        });
    }

}

/*
 * Fetches the home-page index and shows its privilege list in a grid. Each tap opens a web page or
 * a WeChat mini program. initView attaches the adapter and then starts the request. onNext fills
 * that same adapter, and the click listener reads the tapped item back from it by grid position.
 * The VIP check runs before any navigation, so a locked item does nothing at all.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.widget.GridView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.MobUtils;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.calletro.dailydesign.widget.DiscountPrivilegeAdapter;
import com.calletro.dailydesign.widget.viewPager.GetHomePageIndexReturn;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 特权: the privilege list of the dashboard (discountPrivilegeList of homePage/index), tapped as
 * there: link type "1" opens the web page, any other a WeChat mini program.
 */
public class PrivilegeActivity extends BaseActivity {
    private GridView gvPrivilege;
    private DiscountPrivilegeAdapter discountAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_privilege);
    }

    @Override
    protected void initId() {
        gvPrivilege = findViewById(R.id.gv_privilege);
    }

    @Override
    public void initView() {
        TopBarViewUtils.initTopBarView(findViewById(R.id.rl_top_bar), v -> finish(), "特权");
        discountAdapter = new DiscountPrivilegeAdapter(context);
        gvPrivilege.setAdapter(discountAdapter);
        // The adapter is attached before the request starts, so onNext always has an adapter to
        // fill.
        loadPrivileges();
    }

    @Override
    public void initListener() {
        gvPrivilege.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the list that loadPrivileges set on the adapter, so grid order
            // and data order are the same.
            GetHomePageIndexReturn.DiscountPrivilegeListBean bean = discountAdapter.getAllData().get(position);
            // The tap is logged before the VIP check, so taps on locked items are counted too.
            MobUtils.onClickEvent(context, "click_privi", bean.getName());
            // As on the dashboard, a VIP-only privilege stays shut to non-VIP users.
            if (!Constant.IS_VIP && bean.getIsVip() == 1) {
                return;
            }
            // The constant comes first so a null link type does not throw; null, like any value
            // other than "1", takes the mini-program branch.
            if ("1".equals(bean.getLinkType())) {
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                // An empty title is sent rather than none.
                intent.putExtra("WEB_VIEW_TITLE", "");
                intent.putExtra("WEB_VIEW_URL", bean.getLinkParam());
                startActivity(intent);
            } else {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req wxMiniReq = new WXLaunchMiniProgram.Req();
                wxMiniReq.userName = bean.getWeixinId();
                wxMiniReq.path = bean.getWeixinPath();
                // The release build of the mini program is opened, named by the item's WeChat id
                // and path.
                wxMiniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxApi.sendReq(wxMiniReq);
            }
        });
    }

    private void loadPrivileges() {
        showNetProgress();
        // The progress shown just above is hidden on both success and error.
        BaseCom.getHomePageIndex(getUserSessionKey(), new AppointSubscriber<GetHomePageIndexReturn>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideNetProgress();
                showToast("获取数据失败");
            }

            @Override
            public void onNext(GetHomePageIndexReturn returnObj) {
                hideNetProgress();
                // A null reply leaves the grid as it was, with no toast.
                if (returnObj != null) {
                    discountAdapter.setAllData(returnObj.getDiscountPrivilegeList());
                }
            }
        });
    }
}

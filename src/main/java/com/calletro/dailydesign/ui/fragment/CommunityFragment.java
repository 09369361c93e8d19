/*
 * Shows a paged list of question posts under an ad banner, with a search button and a button for
 * writing a new question. initView wires the views, attaches the adapter to the shared allList,
 * requests page 1 and then starts the banner. queryArticle is the only code that fills allList and
 * moves curPage. Refresh and load-more both start disabled: refresh is turned on by the first
 * response or error, and load-more only by a non-empty first page. An event-bus handler reloads
 * page 1 whenever a WendaAddModel is posted.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.HomeNaviBean;
import com.calletro.dailydesign.entity.WendaBean;
import com.calletro.dailydesign.entity.model.WendaAddModel;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.LoginActivity;
import com.calletro.dailydesign.ui.SearchActivity;
import com.calletro.dailydesign.ui.WendaEditActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.GlideImageLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.greenrobot.eventbus.Subscribe;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {

    private TextView searchBtn;
    private Banner mBanner;

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener; the other clicks in this class
        // are handled by their own lambdas.
        if (v.getId() == R.id.homesearchbtn) {
            ActivityUtils.startActivity(SearchActivity.class);
        }
    }

    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Typed as Object so the adapter can choose a row layout by each element's class; this class
     * only ever adds WendaBean items.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Next page for load-more to request. It is set to 2 once page 1 arrives and goes up by one
     * after each non-empty page.
     */
    private int curPage = 1;
    private ImageView wenda;

    @Override
    public void initListener() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_community;
    }

    @Override
    public void initView() {
        // Registration comes first so onEvent can receive WendaAddModel posts for as long as the
        // fragment is registered.
        registerEvent();
        mBanner = (Banner) layoutView.findViewById(R.id.banner_home);
        searchBtn = (TextView) layoutView.findViewById(R.id.homesearchbtn);
        searchBtn.setOnClickListener(this);
        wenda = (ImageView) layoutView.findViewById(R.id.wenda_edit_iv);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        initSlimAdatper();
        // Binds the empty list right away so the adapter is attached before any request returns.
        slimAdapter.updateData(allList);

        // Both gestures stay off until queryArticle answers, so the user can't pull before the
        // first page is known.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            queryArticle(true);
        });//设置上拉加载更多
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // queryArticle(false) asks for page 1 and resets curPage only when that page arrives,
            // so a failed or empty reload leaves load-more where it was.
            queryArticle(false);
        });

        // The request runs asynchronously, so the updateData call on the next line still binds the
        // empty list; rows appear in onNext.
        queryArticle(false);
        slimAdapter.updateData(allList);
        wenda.setOnClickListener(v -> {
            // A non-empty session key counts as logged in; otherwise the user goes to the login
            // screen with an empty "login_from_to" extra.
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                Intent intent = new Intent(mActivity, WendaEditActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("login_from_to","");
                startActivity(intent);

            }
        });
        initBanner();
    }

    private void initBanner() {
        // The cast needs the banner's parent to be a RelativeLayout. The height is a quarter of
        // the window width, so a 1080 px wide window gives 270 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        layoutParams.height = (int) (PixelUtil.getWindowWidth() * 0.25);
        mBanner.setLayoutParams(layoutParams);
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());

        // Starts with no images; getLunboBanner supplies them later through update.
        mBanner.setImages(new ArrayList<>());
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        mBanner.setOnBannerListener(position -> {
            // mAdList is null until a non-empty ad list arrives, so a click before then does
            // nothing.
            if (EmptyUtils.isNotEmpty(mAdList)) {
                BannerBean.AdListBean bannerBean = mAdList.get(position);
                ActivityOpenUtils.bannerJump(getActivity(), bannerBean.getLinkParam());
            }
        });
        getLunboBanner();
    }

    /**
     * Filled in the same order as the banner images, so a banner position indexes it directly.
     */
    private List<BannerBean.AdListBean> mAdList;

    /**
     * 请求轮播图数据
     */
    public void getLunboBanner() {
        // The listener shows the banner with one image per ad. It hides the banner when the
        // response or its ad list is empty, and leaves mAdList as it was.
        GetBannerUtils getBannerUtils = new GetBannerUtils(this);
        getBannerUtils.setOnNetListen(object -> {
            BannerBean bannerBean = (BannerBean) object;
            if (EmptyUtils.isNotEmpty(bannerBean)
                    && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                List<String> bannerList = new ArrayList<>();
                for (BannerBean.AdListBean bean : mAdList) {
                    bannerList.add(bean.getImgUrl());
                }
                mBanner.update(bannerList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });
        getBannerUtils.getAdList(104);
    }

    private void initSlimAdatper() {
        // Maps each data class to a layout. Only WendaBean rows bind data; the HomeNaviBean and
        // String layouts have empty injectors and show as laid out.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.wenda_list_item,
                        new SlimInjector<WendaBean>() {
                            @Override
                            public void onInject(WendaBean data, IViewInjector injector) {
                                injector.text(R.id.home_article_title_tv, data.getTitle());
                                injector.text(R.id.home_article_author_tv, data.getAuthorName());
                                // Favourite, reply and view counts are all formatted through
                                // packNumber before they are shown.
                                injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavNum()));
                                injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getReplyNum()));
                                injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewNum()));
                                GlideUtils.displayCircle((ImageView) injector.findViewById(R.id.wenda_head_iv), data.getAutorAvatar());
                                //点击后跳转
                                injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                        intent.putExtra("ITEM_ID", data.getId());
                                        // The detail screen gets the item id, type code 2 and the
                                        // title to show.
                                        intent.putExtra("ITEM_TYPE", 2);
                                        intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                        startActivity(intent);
                                    }
                                });

                            }
                        })
                .register(R.layout.home_article_navi_item,
                        new SlimInjector<HomeNaviBean>() {

                            @Override
                            public void onInject(HomeNaviBean data, IViewInjector injector) {

                            }
                        })
                .register(R.layout.home_article_recommend_tip_item,
                        new SlimInjector<String>() {

                            @Override
                            public void onInject(String data, IViewInjector injector) {

                            }
                        }).attachTo(rv);
    }

    /**
     * loadMOre true appends page curPage to allList. False replaces allList with page 1, but only
     * when the page is non-empty, so an empty or failed reload keeps the rows already shown (and
     * curPage with them). curPage advances only on a non-empty page, so an empty page is asked for
     * again on the next load.
     */
    private void queryArticle(boolean loadMOre) {
        // Load-more asks for curPage; a first load or refresh always asks for page 1.
        BaseCom.wendaQuery(loadMOre ? curPage : 1, new AppointSubscriber<List<WendaBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error ends whichever spinner is running and turns refresh on, so the user can
                // pull again to retry.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setEnableRefresh(true);
            }

            @Override
            public void onNext(List<WendaBean> wendaBean) {
                super.onNext(wendaBean);
                Logger.v("call_http_success:" + new Gson().toJson(wendaBean));
                // Every response ends the refresh spinner and enables refresh, including responses
                // to load-more.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setEnableRefresh(true);
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (wendaBean != null && !wendaBean.isEmpty()) {
                        curPage++;
                        allList.addAll(wendaBean);
                        slimAdapter.updateData(allList);
                    }
                } else {
                    if (wendaBean != null && !wendaBean.isEmpty()) {
                        allList.clear();
                        // Page 1 has just been loaded, so the next load-more must ask for page 2.
                        curPage = 2;
                        allList.addAll(wendaBean);
                        slimAdapter.updateData(allList);
                        // Load-more is enabled only here, after a non-empty page 1.
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEvent(WendaAddModel event) {
        // Replaces the list with a fresh page 1, so a newly posted question can appear at the top
        // of the list.
        if (event != null) {
            queryArticle(false);
        }
    }


}

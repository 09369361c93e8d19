/*
 * Builds the home feed screen: a four-column grid whose single list mixes navigation shortcuts, a
 * separator, a banner marquee, a recommend tip, article cards and native ads from two ad SDKs.
 * initView reads the navigation JSON and request id that newInstantce puts in the arguments,
 * queues the header rows, and starts the first article page and the banner request. Each non-empty
 * article page is appended to allList and passed to fetchAd, which alternates between two ad
 * loaders; each loader inserts its ad after the third article of that page when the ad arrives.
 * SlimAdapter picks each row's layout from its item's class, and every feed change is made on the
 * shared allList. onResume separately polls for new messages while a session key is stored.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.MsgFlagRes;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.LoginActivity;
import com.calletro.dailydesign.ui.MessageActivity;
import com.calletro.dailydesign.ui.NaviListActivity;
import com.calletro.dailydesign.ui.OpenEyesActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.widget.DMarqueeView;
import com.calletro.dailydesign.widget.MarqueeDataBean;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class HomeFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * The one data source of the adapter, mixing DirBean, Integer, String, BannerBean,
     * HomeArticleBean and ad objects; every insert into it must be followed by updateData or
     * notifyDataSetChanged.
     */
    private List<Object> allList = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView rv = null;
    private SlimAdapter slimAdapter;


    /**
     * Next page to request; it starts at 1 and advances only after a page comes back non-empty, so
     * an empty or failed page is requested again on the next load-more.
     */
    private int curPage = 1;
    /**
     * Read from the "requestId" argument and sent with every article query.
     */
    private int requstId = 0;

    /**
     * Navigation shortcuts parsed from the "naviconfig" argument; null when that argument is
     * absent or empty, which also decides where the banner goes.
     */
    private List<DirTreeResBean.DirBean> dirBeanList = null;

    // 广告顶部布局
    private int mTopAdPosition;
    private List<BannerBean.AdListBean> mTopAdList = new ArrayList<>();
    private View mLlAd;

    /**
     * Header rows placed before the articles: the navigation items, the separator and the
     * recommend tip.
     */
    private List<Object> exceptArticleList = new ArrayList<>();
    /**
     * Only the articles, in load order, kept apart from allList so a batch's third article can be
     * found by its offset.
     */
    private List<HomeArticleBean> articleList = new ArrayList<>();
    ImageView messageIv;

    /**
     * Gates fetchAd; set from the "app_other_ad_config" flag in initView, which defaults to true
     * when the flag was never stored.
     */
    boolean canLoadAd = false;

    @Override
    public void initView() {
        messageIv = layoutView.findViewById(R.id.fragment_home_message_iv);
        messageIv.setOnClickListener(this);
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);

        rv = layoutView.findViewById(R.id.home_rv);
        // With no change animation, rows rebound after updateData or notifyDataSetChanged are
        // redrawn in place instead of cross-fading.
        rv.getItemAnimator().setChangeDuration(0);
        final GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has four spans: a navigation item takes one span, so four sit on a row,
                // while every other row, and any position past the end of allList, spans the full
                // width of 4.
                if(position < allList.size()
                        && allList.get(position) instanceof DirTreeResBean.DirBean) {
                    return 1;
                }
                return 4;
            }
        });
        rv.setLayoutManager(manager);

        initSlimAdatper();
        // The adapter is given allList while it is still empty; later calls pass the same list
        // after it has been changed.
        slimAdapter.updateData(allList);

        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off, and load-more is switched on only after the first page comes
        // back non-empty.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);

        if(getArguments() != null){
            requstId = getArguments().getInt("requestId", 0);
            String naviconfig = getArguments().getString("naviconfig", "");
            if(!TextUtils.isEmpty(naviconfig)){
                // The argument holds a JSON array that fastjson turns into DirBean items, one per
                // shortcut.
                dirBeanList = JSON.parseArray(naviconfig,DirTreeResBean.DirBean.class);
            }
        }



        // The first page is requested with loadMOre false, which is the call that enables
        // load-more on success.
        queryArticle(false);
        if(dirBeanList != null && !dirBeanList.isEmpty()) {
            exceptArticleList.addAll(dirBeanList);
            // The Integer 1 is the separator row (home_article_line_item) and the String "推荐" is
            // the recommend tip row. SlimAdapter picks the layout by data class, so these types
            // must stay distinct.
            exceptArticleList.add(1);
        }
        // The recommend tip row is added even when there are no navigation items and no separator.
        exceptArticleList.add("推荐");
        allList.addAll(exceptArticleList);
        slimAdapter.updateData(allList);

        // Requests the banner for ad id 4; getAdBanner inserts it after the navigation rows if its
        // ad list is non-empty.
        getAdBanner(4);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onClick(View v) {
        // A stored session key counts as logged in: with one the message list opens, without one
        // the login screen opens.
        if (v.getId() == R.id.fragment_home_message_iv){
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())){
                ActivityUtils.startActivity(MessageActivity.class);
            }else {
                ActivityUtils.startActivity(LoginActivity.class);
            }
        }
    }


    private void initSlimAdatper() {
        // Registers one injector per item class; the layout for a row is picked from the class of
        // its item in allList, so two items of the same class always share a layout.
        slimAdapter = SlimAdapter.create().register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
            @Override
            public void onInject(final HomeArticleBean data, IViewInjector injector) {
                injector.text(R.id.home_article_title_tv, data.getTitle())
                        .text(R.id.home_article_author_tv, data.getAuthorName())
                        .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()))
                        .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()))
                        .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                ImageView imageView = (ImageView) injector.findViewById(R.id.home_article_iv);
                // Loads the cover with corners rounded by 6.
                GlideUtils.displayHasConers(imageView, data.getCover(), 6);
                // 点击跳转各自详情
                injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An isSelfDetail of 1 opens the in-app detail page by article id with
                        // item type 1; any other value opens linkUrl in the theme web view, and
                        // nothing opens when linkUrl is empty.
                        if(data.getIsSelfDetail() == 1){
                            // 内部详情
                            Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getId());
                            intent.putExtra("ITEM_TYPE", 1);
                            intent.putExtra("WEB_VIEW_TITLE", data.getTitle());

                            startActivity(intent);
                        }else{
                            // 外链
                            if(!TextUtils.isEmpty(data.getLinkUrl())){
                                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                intent.putExtra("WEB_VIEW_TITLE", "详情");
                                intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                startActivity(intent);
                            }

                        }
                    }
                });
            }
        }).register(R.layout.home_article_navi_item_new, new SlimInjector<DirTreeResBean.DirBean>() {
            @Override
            public void onInject(final DirTreeResBean.DirBean data, IViewInjector injector) {
                // 图标
                ImageView navi_iv = (ImageView) injector.findViewById(R.id.navi_iv);
                TextView navi_tv = (TextView) injector.findViewById(R.id.navi_tv);
                navi_tv.setText(data.getDisplayName());
                GlideUtils.display(navi_iv, data.getDtUrl());
                injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dirtreeType string selects the target: 1 opens the navigation list
                        // with the item id as tag, 2 opens OpenEyesActivity and 3 opens the course
                        // list; an empty or other value does nothing.
                        if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 1) {
                            Intent intent = new Intent(mActivity, NaviListActivity.class);
                            intent.putExtra("tag", data.getId());
                            intent.putExtra("title", data.getDisplayName());

                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 2) {
                            ActivityUtils.startActivity(OpenEyesActivity.class);
                        } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 3) {
                            Intent intent = new Intent(mActivity, CourseListActivity.class);
                            intent.putExtra("title", data.getDisplayName());
                            ActivityUtils.startActivity(intent);
                        }
                    }
                });
            }
        }).register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {
            @Override
            public void onInject(String data, IViewInjector injector) {

            }
        }).register(R.layout.home_article_line_item, new SlimInjector<Integer>() {
            @Override
            public void onInject(Integer data, IViewInjector injector) {

            }
        }).register(R.layout.home_ad_item, new SlimInjector<BannerBean>() {
            @Override
            public void onInject(BannerBean data, IViewInjector injector) {
                // The marquee click listener reads mTopAdList, so it is replaced with the list of
                // the banner being bound here so that a click position maps to the same ad that
                // shows the item.
                mTopAdList = data.getAdList();
                List<MarqueeDataBean> list = new ArrayList<>();
                MarqueeDataBean md;
                // Copies only title and image URL of each ad into marquee items, keeping the same
                // order as mTopAdList.
                for(BannerBean.AdListBean bean: data.getAdList()){
                    md = new MarqueeDataBean();
                    md.setTitle(bean.getTitle());
                    md.setImgUrl(bean.getImgUrl());
                    list.add(md);
                }

                DMarqueeView marqueeView = (DMarqueeView) injector.findViewById(R.id.marqueeView);

                marqueeView.startWithList(list);

                marqueeView.setOnItemClickListener(new DMarqueeView.OnItemClickListener(){
                    @Override
                    public void onItemClick(int position, View view) {
                        BannerBean.AdListBean bannerBean = mTopAdList.get(position);
                        // A banner item opens only when its linkParam is non-empty; an empty title
                        // falls back to "文章详情".
                        if (EmptyUtils.isNotEmpty(bannerBean.getLinkParam())) {
                            String title = bannerBean.getTitle();
                            if (TextUtils.isEmpty(title)) {
                                title = "文章详情";
                            }
                            if (!TextUtils.isEmpty(bannerBean.getLinkParam())) {
                                toWebViewActivity(title,bannerBean.getLinkParam());
                            }
                        }
                    }
                });

            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
            @Override
            public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                // The SDK supplies the ad view; when it is null the row is bound with no content.
                View adView = data.getExpressAdView();
                if(adView != null) {
                    FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                    viewGroup.removeAllViews();
                    // A view can have only one parent, so when a recycled row's ad view is still
                    // attached elsewhere, that old container is emptied before the view is added
                    // here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    viewGroup.addView(adView);

                    data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        // The reported width and height are only logged; the container is always
                        // set to 142dp tall, about 426px on a 3x density screen.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //返回view的宽高 单位 dp
                            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                            if(layoutParams != null) {
                                layoutParams.height = SizeUtils.dp2px(142);
                            }
                            viewGroup.setLayoutParams(layoutParams);
                            Log.e("tag","渲染成功" + " + width is : " + width + " height  is: " + height);
                        }
                    });
                    // Rendering starts only after the listener is set, so onRenderSuccess can
                    // resize the container.
                    data.render();
                }
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
            @Override
            public void onInject(NativeExpressADView data, IViewInjector injector) {
                final FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                viewGroup.removeAllViews();
                if(data != null) {
                    // Only this view is detached from its old parent, unlike the Pangolin row,
                    // which empties the old parent.
                    if(data.getParent() != null) {
                        ((ViewGroup)data.getParent()).removeView(data);
                    }
                    viewGroup.addView(data);
                    data.render();
                }
            }
        }).attachTo(rv);
    }

    private void queryArticle(final boolean loadMOre) {
        // The request is made with the request id and the current page; the outcome arrives in
        // onNext or onError.
        BaseCom.articleQuery(requstId, curPage, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the load-more footer after a failure; curPage stays the same, so the same
                // page is retried next time.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(List<HomeArticleBean> homeArticleBeans) {
                super.onNext(homeArticleBeans);
                Logger.v("call_http_success:" + new Gson().toJson(homeArticleBeans));
                // Both branches append a non-empty page the same way and then ask for one ad for
                // it; load-more also closes the footer even when the page is empty, and the first
                // load also enables load-more.
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage++;
                        articleList.addAll(homeArticleBeans);
                        allList.addAll(homeArticleBeans);
                        slimAdapter.updateData(allList);

                        // The batch size tells fetchAd where the batch begins in articleList.
                        fetchAd(homeArticleBeans.size());
                    }
                } else {
                    if (homeArticleBeans != null && !homeArticleBeans.isEmpty()) {
                        curPage++;
                        articleList.addAll(homeArticleBeans);
                        allList.addAll(homeArticleBeans);
                        slimAdapter.updateData(allList);
                        mRefreshLayout.setEnableLoadMore(true);

                        fetchAd(homeArticleBeans.size());
                    }
                }
            }
        });
    }

    /**
     * Packs the navigation JSON and request id into arguments that initView reads back.
     */
    public static HomeFragmentNew newInstantce(String config, int requestId){
        HomeFragmentNew fragment = new HomeFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putString("naviconfig", config);
        bundle.putInt("requestId", requestId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 获取广告banner
     */
    public void getAdBanner(int adId) {
        GetBannerUtils utils = new GetBannerUtils(this);
        utils.setOnNetListen(o -> {
            BannerBean bannerBean = (BannerBean) o;
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                // 放在导航项和分隔线之后
                int bannerPosition = dirBeanList == null ? 0 : dirBeanList.size() + 1;
                allList.add(bannerPosition, bannerBean);
                slimAdapter.updateData(allList);
            }
        });
        utils.getAdList(adId);
    }

    private void getFeedAd(int curSize) {
        // The batch's third article, taken now: banner rows, earlier ads and later batches may be
        // in allList by the time the ad comes.
        final Object third = curSize > 3 ? articleList.get(articleList.size() - curSize + 2) : null;
        AdManger.getInstance().loadFeedPangolin("945562243", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // 插在本次加载的第三篇文章之后
                int insertPosition = allList.indexOf(third) + 1;
                Log.e("tag", "insert position is: " + insertPosition);
                if (curSize > 3 && insertPosition < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(insertPosition, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void getQQFeedAd(int curSize) {
        // The same anchor as in getFeedAd, the batch's third article, taken before the request is
        // sent.
        final Object third = curSize > 3 ? articleList.get(articleList.size() - curSize + 2) : null;
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView ad) {
                // 插在本次加载的第三篇文章之后
                int insertPosition = allList.indexOf(third) + 1;
                Log.e("tag", "insert position is: " + insertPosition);
                if (curSize > 3 && insertPosition < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(insertPosition, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void fetchAd(int curSize) {
        // With ads switched off, no ad request is made for any batch.
        if(!canLoadAd){
            return;
        }
        // The counter is kept in MMKV, so the alternation carries on across launches: 0 asks the
        // Pangolin loader, 1 the QQ loader, 2 Pangolin again, and so on.
        int adCount = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);

       // 两家广告平台轮流请求
       if(adCount % 2 == 0){
           getFeedAd(curSize);
       }else {
           getQQFeedAd(curSize);
       }
        // The counter is advanced as soon as a request is sent, whether or not an ad comes back.
        adCount++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", adCount);
    }

    private void toWebViewActivity(String title, String articleUrl) {
        Intent intent = new Intent();
        intent.setClass(context, ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", articleUrl);

        // Started from the fragment's context instead of mActivity, as the external article link
        // also does.
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
       // The new-message check runs on every resume, but only while a session key is stored.
       if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())){
           // A stored value of 0 means none saved yet, so the current time is used. The time this
           // query was sent is written back only after a successful query, so the next call starts
           // from it.
           final long sentTime = System.currentTimeMillis();
           long queryTime = MMKVUtils.INSTANCE.getLong("message_query_time",0);
           if(queryTime == 0){
               queryTime = sentTime;
           }
            // The response body is not read here; success only moves the saved query time forward
            // to when this request was sent.
            BaseCom.messageNewFlag(queryTime, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<MsgFlagRes>(){
                @Override
                public void onNext(MsgFlagRes msgFlagRes) {
                    super.onNext(msgFlagRes);
                    MMKVUtils.INSTANCE.putLong("message_query_time", sentTime);
                }
            });

        }

    }
}

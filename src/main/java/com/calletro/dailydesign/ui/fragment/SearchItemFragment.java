/*
 * Shows one tab of search results for a keyword and opens the matching detail screen when the user
 * taps a result. Each query goes through BaseCom.searchByType with the current keyword, tab tag
 * and page. combineData flattens the response's typed groups into allList, a mixed list of beans,
 * section-title Strings and Integer "more" markers, and the SlimAdapter picks a row layout for
 * each element by its class. Tag 0 builds a sectioned overview and may jump straight to a detail
 * screen when a group holds a single hit; any other tag pages through a flat list with load-more.
 * A TAG_NOTIFY_SEARCH event resets the page and list and runs the query again, and open-eye rows
 * fetch extra detail before opening the gallery.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BookInfoReturn;
import com.calletro.dailydesign.entity.BookListResp;
import com.calletro.dailydesign.entity.CourseListReturn;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.entity.OpenEyeReturn;
import com.calletro.dailydesign.entity.SearchResultListReturn;
import com.calletro.dailydesign.entity.WendaBean;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.BookDetailActivity;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.FeedbackActivity;
import com.calletro.dailydesign.ui.GalleryActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.ui.VideoPlayActivity;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.lanjingren.ivwen.storage.StoreManager;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Holds the state for one search tab: the keyword, the tab tag, the next page to request and the
 * list the adapter renders. The fields are read by the network callbacks as well as by initView,
 * so the keyword and tag must be set before the first query goes out.
 */
public class SearchItemFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keyword sent with every query. It is read from the arguments in initView and replaced
     * whenever a TAG_NOTIFY_SEARCH event arrives; combindDataInTypeTotal also tests it with
     * isLetterDigit to decide whether a single hit opens its detail screen directly.
     */
    public String searchName;
    /**
     * Result list. Its layout manager and adapter are attached in initView.
     */
    private RecyclerView rv;
    /**
     * The only list handed to the adapter. Pages are appended to it, and it is cleared on a new
     * search. It mixes bean types with String headers and Integer markers, and every element's
     * class must have an injector registered in initSlimAdatper.
     */
    private List<Object> allList = new ArrayList<>();
    /**
     * Built once by initSlimAdatper and attached to rv. Every later updateData call passes allList
     * to it.
     */
    private SlimAdapter slimAdapter;

    /**
     * Pull-to-refresh container. Only its load-more gesture is ever turned on, and only by
     * queryArticle.
     */
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Search tab type passed to searchByType. 0 selects the sectioned overview built by
     * combindDataInTypeTotal with load-more kept off; any other value gives a flat list that can
     * page.
     */
    private int tag = 0;
    /**
     * Page number for the next request. It starts at 1, goes up only after a response with a
     * non-empty result list, and returns to 1 on a new search. For example, after two non-empty
     * pages it is 3, and an empty third response leaves it at 3.
     */
    private int curPage = 1;
    /**
     * When true, initView fires the first query at once. Otherwise the tab stays empty until a
     * TAG_NOTIFY_SEARCH event supplies a keyword.
     */
    private boolean requestNow = false;

    /**
     * Builds a tab with its keyword. The values go into the arguments Bundle rather than fields so
     * the framework can restore them when it recreates the fragment; initView reads them back by
     * the same keys.
     */
    public static SearchItemFragment newInstance(int tag, String searchName, boolean requestNow) {
        SearchItemFragment fragment = new SearchItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("searchName", searchName);
        bundle.putBoolean("requestNow", requestNow);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a tab with no keyword. initView then falls back to an empty searchName, which
     * isLetterDigit rejects, so the first results never auto-open a detail screen.
     */
    public static SearchItemFragment newInstance(int tag, boolean requestNow) {
        SearchItemFragment fragment = new SearchItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putBoolean("requestNow", requestNow);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_search_item_layout;
    }

    /**
     * Sets up the tab once its layout is inflated. It reads the arguments, wires the list and
     * adapter, and only then may start the first query. That order matters because queryArticle's
     * callback reads tag and searchName and writes through slimAdapter and mRefreshLayout.
     */
    @Override
    public void initView() {
        registerEvent();

        // Each key falls back to a default when absent: tag 0 (overview), requestNow false and an
        // empty keyword. The two-argument newInstance never sets searchName, so the fallback
        // applies there.
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 0;
        requestNow = getArguments().containsKey("requestNow") ? getArguments().getBoolean("requestNow") : false;
        searchName = getArguments().containsKey("searchName") ? getArguments().getString("searchName") : "";

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = (RecyclerView) layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A zero change duration stops changed rows from cross-fading when updateData rebinds
        // them.
        rv.getItemAnimator().setChangeDuration(0);
        // Auto load-more only matters once load-more itself is enabled. Both gestures start off,
        // and queryArticle enables load-more only for non-zero tags after a first page has
        // produced rows.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);//关闭
        mRefreshLayout.setEnableLoadMore(false);//关闭
        // The adapter must exist before updateData and before any query callback, because both the
        // load-more listener and queryArticle write through slimAdapter.
        initSlimAdatper();
        slimAdapter.updateData(allList);

        // A load-more gesture requests page curPage and appends it. The true flag makes
        // queryArticle finish the loading footer and skip the empty-view handling meant for a
        // first page.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                queryArticle(true);
            }
        });
        // Without requestNow the first query waits for onRefreshEvent. That lets a tab be created
        // before the user has typed anything.
        if (requestNow) {
            //获取文章列表
            queryArticle(false);
        }
        // The submit button under the empty state opens the feedback screen with fromType 1. It is
        // wired here because empty_view is shown whenever a search yields nothing.
        tvSubmit = layoutView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedbackIntent = new Intent(getBaseActivity(), FeedbackActivity.class);
                feedbackIntent.putExtra("fromType", 1);
                ActivityUtils.startActivity(feedbackIntent);
            }
        });

    }

    /**
     * Registers one injector per element class that combineData can put in allList. SlimAdapter
     * picks the injector by the runtime class of each element, so a new kind of result needs both
     * a mapping in combineData and a register call here. attachTo at the end binds the adapter to
     * rv.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(HomeArticleBean data, IViewInjector injector) {
                        // Article rows show title, author and three counters. packNumber formats
                        // the favourite, comment and view counts for display.
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthorName());
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                        // Cover image with a rounded-corner value of 6, the same value the book
                        // and course rows use.
                        GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An article with isSelfDetail 1 opens in DetailWebViewActivity by
                                // its id with ITEM_TYPE 1. Any other value opens its linkUrl in
                                // ThemeWebViewActivity. When that URL is empty, the tap does
                                // nothing.
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "详情");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                })

                .register(R.layout.search_book_detail_item, new SlimInjector<BookListResp.BooksInfo>() {
                    // Book rows bind the cover, name, author and publisher straight onto their
                    // TextViews. Tapping a row opens BookDetailActivity with the book id under the
                    // "bookid" extra.
                    @Override
                    public void onInject(BookListResp.BooksInfo data, IViewInjector injector) {
                        GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        TextView title = injector.findViewById(R.id.home_article_title_tv1);
                        title.setText(data.getName());
                        TextView author = injector.findViewById(R.id.book_author_tv);
                        author.setText(data.getAuthorName());
                        TextView chubanshe = injector.findViewById(R.id.chubanshe_tv);
                        chubanshe.setText(data.getPublisher());
                        Log.e("tag", "book price is: " + data.getPrice());
                        TextView price = injector.findViewById(R.id.book_tip_tv);
                        // The yuan sign is prefixed to whatever the price getter returns, with no
                        // number formatting applied.
                        price.setText("¥" + data.getPrice());

                        injector.clicked(R.id.book_item_root_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, BookDetailActivity.class);
                                intent.putExtra("bookid", data.getId());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })

                .register(R.layout.courselist_item, new SlimInjector<CourseListReturn.CourseListItemBean>() {
                    @Override
                    public void onInject(CourseListReturn.CourseListItemBean data, IViewInjector injector) {
                        // Course rows put the activity price in the main price field and the list
                        // price after the "原价" label.
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.text(R.id.book_price_tv, String.valueOf(data.getActPrice()));
                        TextView tv = injector.findViewById(R.id.book_tip_tv);
                        // The currency sign sits in its own TextView ahead of the activity price.
                        tv.setText(" ￥");
                        TextView tv1 = injector.findViewById(R.id.book_origin_price_tv);
                        tv1.setText("原价 ¥" + data.getPrice());
                        GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCoverUrl(), 6);
                        // Courses open DetailWebViewActivity with ITEM_TYPE 4, where articles use
                        // 1 and Q&A rows use 2; the detail screen receives the course id and name.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 4);
                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })

                .register(R.layout.wenda_list_item, new SlimInjector<WendaBean>() {
                    @Override
                    public void onInject(WendaBean data, IViewInjector injector) {
                        // Q&A rows reuse the article row's view ids, but fill them from the
                        // favourite, reply and view counts.
                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthorName());
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavNum()));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getReplyNum()));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewNum()));
                        // The author's avatar is drawn as a circle, unlike the rounded-corner
                        // covers of the other rows.
                        GlideUtils.displayCircle(injector.findViewById(R.id.wenda_head_iv),data.getAutorAvatar());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A Q&A tap opens the same detail screen as articles, told apart
                                // by ITEM_TYPE 2.
                                Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 2);
                                intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd ad, IViewInjector injector) {
                        // A Pangolin express ad supplies its own view. When it has none, the row's
                        // container is left as it was.
                        View expressAdView = ad.getExpressAdView();
                        if (expressAdView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A view can have only one parent, so an ad view still attached to an
                            // older row container is detached first. removeAllViews empties that
                            // whole container, not just the ad.
                            if (expressAdView.getParent() != null) {
                                ViewGroup parent = (ViewGroup) expressAdView.getParent();
                                parent.removeAllViews();
                            }
                            //广告view添加到广告容器中
                            viewGroup.addView(expressAdView);
                            // The interaction callbacks are set before render so that
                            // onRenderSuccess can run.
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {

                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // After a successful render, the container height is forced to
                                    // 142dp whatever width and height the ad reports. The reported
                                    // size is only logged.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功" + " + width is : " + width + " height  is: " + height);

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }
                            });
                            // Rendering starts only after the view is attached and the listener is
                            // set.
                            ad.render();
                        }
                    }
                })

                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView view, IViewInjector injector) {
                        // Tencent ad rows share the Pangolin row layout and container. The
                        // container is emptied first so a recycled row never shows two ads.
                        FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (view != null) {
                            // Here only the ad view itself is removed from its old parent, which
                            // leaves any other children of that parent in place.
                            if (view.getParent() != null) {
                                ViewGroup parent = (ViewGroup) view.getParent();
                                parent.removeView(view);
                            }
                            //广告view添加到广告容器中
                            viewGroup.addView(view);
                            // render is called on each bind, including when a recycled row binds
                            // the same ad again.
                            view.render();
                        }
                    }
                })

                .register(R.layout.openeye_item, new SlimInjector<OpenEyeReturn.OpenEyeBean>() {
                    @Override
                    public void onInject(OpenEyeReturn.OpenEyeBean data, IViewInjector injector) {
                        ViewGroup.LayoutParams layoutParams = injector.findViewById(R.id.open_eye_iv).getLayoutParams();
                        if (layoutParams != null) {
                            injector.findViewById(R.id.open_eye_iv).setLayoutParams(layoutParams);
                        }
                        // Open-eye covers use a corner value of 0, so they are drawn square.
                        GlideUtils.displayHasConers(injector.findViewById(R.id.open_eye_iv), data.getCover(), 0);
                        injector.findViewById(R.id.home_article_root_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap does not open a screen directly; openEyeInfo fetches the
                                // item's image set first and opens the gallery only if that
                                // succeeds with images.
                                openEyeInfo(data.getId(), data.getDetailUrl());
                            }
                        });
                        // The share area in this layout is hidden in search results.
                        injector.findViewById(R.id.open_eye_share_layout).setVisibility(View.GONE);
                        injector.text(R.id.oepn_eye_title, data.getTitle());
                    }
                })

                .register(R.layout.search_type_name_tips, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // A String element is a section title that combindDataInTypeTotal inserts
                        // before each non-empty group, such as "文章" or "图书".
                        injector.text(R.id.home_book_tips_left_tv, data);

                    }
                })

                .register(R.layout.search_type_more_tips, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(final Integer data, IViewInjector injector) {
                        // An Integer element is the "more" row after a group. Its value is that
                        // group's search type, and the tap posts it under TAG_NOTIFY_SWITCH for
                        // whatever subscriber handles tab changes.
                        injector.clicked(R.id.search_more_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_SWITCH", data));
                            }
                        });

                    }
                })

                .register(R.layout.boollist_video_item, new SlimInjector<BookInfoReturn.BookClassList>() {
                    @Override
                    public void onInject(BookInfoReturn.BookClassList data, IViewInjector injector) {
                        // Video rows show only the name. A tap plays the row's videoUrl in
                        // VideoPlayActivity.
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转视频播放页面
                                Intent playIntent = new Intent(getBaseActivity(), VideoPlayActivity.class);
                                playIntent.putExtra("videoUrl", data.getVideoUrl());
                                ActivityUtils.startActivity(playIntent);
                            }
                        });
                    }
                })

                .attachTo(rv);
    }

    /**
     * Loads an open-eye item's image list and opens GalleryActivity on it. itemId and detailUrl
     * come from the tapped row and are copied onto the response before it is handed to the
     * gallery. onCompleted and onError are empty, so only a successful response with images opens
     * anything.
     */
    private void openEyeInfo(int itemId, String detailUrl) {
        BaseCom.openEyeInfo(itemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(OpenEyeInfoReturn openEyeInfoReturn) {
                Logger.v("call_http_success:" + new Gson().toJson(openEyeInfoReturn));
                // The gallery opens only when the response exists and its image list has at least
                // one entry; an empty list ends the callback without opening anything.
                if (openEyeInfoReturn != null && !openEyeInfoReturn.getData().getEyeImgInfos().isEmpty()) {
                    JSONArray jsonArrayImage = new JSONArray();
                    JSONObject jsonObjectImage;
                    JSONArray jsonArrayDesc = new JSONArray();
                    JSONObject jsonObjectDesc;
                    // Builds two parallel arrays with one entry per image: image URLs in one,
                    // description and title in the other. Entry n of each array describes the same
                    // image.
                    for (int index = 0; index < openEyeInfoReturn.getData().getEyeImgInfos().size(); index++) {
                        jsonObjectImage = new JSONObject();
                        jsonObjectImage.put("img_url", openEyeInfoReturn.getData().getEyeImgInfos().get(index).getCover());
                        jsonArrayImage.add(jsonObjectImage);

                        jsonObjectDesc = new JSONObject();
                        jsonObjectDesc.put("desc", openEyeInfoReturn.getData().getEyeImgInfos().get(index).getDescription());
                        jsonObjectDesc.put("title", openEyeInfoReturn.getData().getEyeImgInfos().get(index).getTitle());
                        jsonArrayDesc.add(jsonObjectDesc);
                    }
                    // Both arrays are stored in MMKV under fixed keys, not in the Intent, so
                    // whatever reads them must use "preview_images" and "preview_images_desc".
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", jsonArrayImage.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", jsonArrayDesc.toJSONString());
                    Intent intent = new Intent(getBaseActivity(), GalleryActivity.class);
                    // The gallery starts at the first image. The full data object, now carrying
                    // the tapped item's id and detail URL, goes along as a JSON string under
                    // "detailinfo".
                    intent.putExtra("index", 0);
                    openEyeInfoReturn.getData().setEyeItemId(itemId);
                    openEyeInfoReturn.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(openEyeInfoReturn.getData()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens a result's detail screen directly when a group holds exactly one hit. Groups are
     * checked in response order. The first single-hit group of type 1, 2 or 7 opens its screen and
     * ends the loop through break, so at most one screen opens per call.
     */
    private void handleSingleData(List<SearchResultListReturn.SearchResultItemBean> list) {
        for (int index = 0; index < list.size(); index++) {
            SearchResultListReturn.SearchResultItemBean item = list.get(index);
            int type = item.getSearchType();
            //搜索类型 1:文章 2:图书 3:课程 4:问答 5:开眼 7视频
            if (1 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                // Only a group of exactly one item qualifies. A group of two or more goes on to
                // the next group.
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    HomeArticleBean homeArticleBean = new HomeArticleBean();
                    homeArticleBean.setId(dataItemBean.getId());
                    homeArticleBean.setAuthorName(dataItemBean.getAuthorName());
                    homeArticleBean.setTitle(dataItemBean.getTitle());
                    homeArticleBean.setFavCount(dataItemBean.getFavCount());
                    homeArticleBean.setCommentCount(dataItemBean.getCommentCount());
                    homeArticleBean.setViewCount(dataItemBean.getViewCount());
                    homeArticleBean.setCover(dataItemBean.getCover());
                    homeArticleBean.setLinkUrl(dataItemBean.getLinkUrl());
                    homeArticleBean.setIsSelfDetail(dataItemBean.getIsSelfDetail());
                    // Same choice as the article row tap: an in-app detail page when isSelfDetail
                    // is 1, otherwise the link URL when it is present.
                    if (homeArticleBean.getIsSelfDetail() == 1) {
                        Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                        intent.putExtra("ITEM_ID", homeArticleBean.getId());
                        intent.putExtra("ITEM_TYPE", 1);
                        intent.putExtra("WEB_VIEW_TITLE", homeArticleBean.getTitle());
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(homeArticleBean.getLinkUrl())) {
                            Intent intent = new Intent(context, ThemeWebViewActivity.class);
                            intent.putExtra("WEB_VIEW_TITLE", "详情");
                            intent.putExtra("WEB_VIEW_URL", homeArticleBean.getLinkUrl());
                            startActivity(intent);
                        }
                    }
                    // Ends the scan over all groups, not only this branch, so later groups are not
                    // checked.
                    break;
                }
            }
            if (2 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    BookListResp.BooksInfo booksInfo = new BookListResp.BooksInfo();
                    booksInfo.setId(dataItemBean.getId());
                    booksInfo.setAuthorName(dataItemBean.getAuthorName());
                    booksInfo.setPublisher(dataItemBean.getPublisher());
                    booksInfo.setCover(dataItemBean.getCover());
                    booksInfo.setPrice(dataItemBean.getPrice());
                    // Only the book id reaches the detail screen. The other fields copied into
                    // booksInfo are not passed on.
                    Intent intent = new Intent(mActivity, BookDetailActivity.class);
                    intent.putExtra("bookid", booksInfo.getId());
                    ActivityUtils.startActivity(intent);
                    break;
                }
            }
            if (3 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    CourseListReturn.CourseListItemBean courseListItemBean = new CourseListReturn.CourseListItemBean();
                    courseListItemBean.setId(dataItemBean.getId());
                    courseListItemBean.setName(dataItemBean.getName());
                    courseListItemBean.setCoverUrl(dataItemBean.getCoverUrl());
                    courseListItemBean.setPrice(dataItemBean.getPrice());
                    courseListItemBean.setActPrice(dataItemBean.getActPrice());
                }
            }
            if (4 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    WendaBean wendaBean = new WendaBean();
                    wendaBean.setId(dataItemBean.getId());
                    wendaBean.setTitle(dataItemBean.getTitle());
                    wendaBean.setAuthorName(dataItemBean.getAuthorName());
                    wendaBean.setAutorAvatar(dataItemBean.getAutorAvatar());
                    wendaBean.setContent(dataItemBean.getContent());
                    wendaBean.setReplyNum(dataItemBean.getReplyNum());
                    wendaBean.setFavNum(dataItemBean.getFavNum());
                    wendaBean.setViewNum(dataItemBean.getViewNum());
                }
            }
            if (5 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                    openEyeBean.setId(dataItemBean.getId());
                    openEyeBean.setTitle(dataItemBean.getTitle());
                    openEyeBean.setDescripition(dataItemBean.getDescripition());
                    openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                    openEyeBean.setCover(dataItemBean.getCover());
                }
            }
            if (7 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty() && dataList.size() == 1) {
                    SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(0);
                    BookInfoReturn.BookClassList bookClassList = new BookInfoReturn.BookClassList();
                    bookClassList.setId(dataItemBean.getId());
                    bookClassList.setClassType(dataItemBean.getClassType());
                    bookClassList.setCreateTime(dataItemBean.getCreateTime());
                    bookClassList.setVideoUrl(dataItemBean.getVideoUrl());
                    bookClassList.setCover(dataItemBean.getCover());
                    bookClassList.setName(dataItemBean.getName());
                    bookClassList.setBookId(dataItemBean.getBookId());
                    // A single video hit starts playback at once with its videoUrl, like a tap on
                    // a video row.
                    Intent video = new Intent(getBaseActivity(), VideoPlayActivity.class);
                    video.putExtra("videoUrl", dataItemBean.getVideoUrl());
                    ActivityUtils.startActivity(video);
                    break;
                }
            }
        }
    }

    /**
     * Builds the sectioned overview used by tag 0. For each group with items in response order it
     * appends a title String, one bean per item and an Integer marker holding the group's type.
     * For example, two articles then one book give: "文章", article, article, 1, "图书", book, 2.
     * Groups of other types add nothing.
     */
    private void combindDataInTypeTotal(List<SearchResultListReturn.SearchResultItemBean> data, List<Object> list) {
        for (int index = 0; index < data.size(); index++) {
            SearchResultListReturn.SearchResultItemBean item = data.get(index);
            int type = item.getSearchType();
            //搜索类型 1:文章 2:图书 3:课程 4:问答 5:开眼 7视频
            if (1 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // The section title shown by the String injector. Q&A groups (type 4) are
                    // titled "社区".
                    list.add("文章");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        HomeArticleBean homeArticleBean = new HomeArticleBean();
                        homeArticleBean.setId(dataItemBean.getId());
                        homeArticleBean.setAuthorName(dataItemBean.getAuthorName());
                        homeArticleBean.setTitle(dataItemBean.getTitle());
                        homeArticleBean.setFavCount(dataItemBean.getFavCount());
                        homeArticleBean.setCommentCount(dataItemBean.getCommentCount());
                        homeArticleBean.setViewCount(dataItemBean.getViewCount());
                        homeArticleBean.setCover(dataItemBean.getCover());
                        homeArticleBean.setLinkUrl(dataItemBean.getLinkUrl());
                        homeArticleBean.setIsSelfDetail(dataItemBean.getIsSelfDetail());
                        list.add(homeArticleBean);
                    }
                    // Adds the marker that the Integer injector shows as a "more" row. Its value 1
                    // is posted with TAG_NOTIFY_SWITCH when tapped.
                    list.add(1);//显示查看更多
                }
            } else if (2 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // Book section. Each book's name, author, publisher, cover and price are
                    // copied into a BooksInfo for the book row.
                    list.add("图书");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        BookListResp.BooksInfo booksInfo = new BookListResp.BooksInfo();
                        booksInfo.setId(dataItemBean.getId());
                        booksInfo.setName(dataItemBean.getName());
                        booksInfo.setAuthorName(dataItemBean.getAuthorName());
                        booksInfo.setPublisher(dataItemBean.getPublisher());
                        booksInfo.setCover(dataItemBean.getCover());
                        Log.e("tag", "type = 2 book price is: " + dataItemBean.getPrice());
                        booksInfo.setPrice(dataItemBean.getPrice());
                        list.add(booksInfo);
                    }
                    // Marker value 2 stands for the book group in the switch event.
                    list.add(2);//显示查看更多
                }
            } else if (3 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // Course section, closed by marker 3.
                    list.add("课程");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        CourseListReturn.CourseListItemBean courseListItemBean = new CourseListReturn.CourseListItemBean();
                        courseListItemBean.setId(dataItemBean.getId());
                        courseListItemBean.setName(dataItemBean.getName());
                        courseListItemBean.setCoverUrl(dataItemBean.getCoverUrl());
                        courseListItemBean.setPrice(dataItemBean.getPrice());
                        courseListItemBean.setActPrice(dataItemBean.getActPrice());
                        list.add(courseListItemBean);
                    }
                    list.add(3);//显示查看更多
                }
            } else if (4 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // Q&A section, closed by marker 4.
                    list.add("社区");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        WendaBean wendaBean = new WendaBean();
                        wendaBean.setId(dataItemBean.getId());
                        wendaBean.setTitle(dataItemBean.getTitle());
                        wendaBean.setAuthorName(dataItemBean.getAuthorName());
                        wendaBean.setAutorAvatar(dataItemBean.getAutorAvatar());
                        wendaBean.setContent(dataItemBean.getContent());
                        wendaBean.setReplyNum(dataItemBean.getReplyNum());
                        wendaBean.setFavNum(dataItemBean.getFavNum());
                        wendaBean.setViewNum(dataItemBean.getViewNum());
                        list.add(wendaBean);
                    }
                    list.add(4);//显示查看更多
                }
            } else if (5 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // Open-eye section, closed by marker 5.
                    list.add("开眼");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                        openEyeBean.setId(dataItemBean.getId());
                        openEyeBean.setTitle(dataItemBean.getTitle());
                        openEyeBean.setDescripition(dataItemBean.getDescripition());
                        openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                        openEyeBean.setCover(dataItemBean.getCover());
                        list.add(openEyeBean);
                    }
                    list.add(5);//显示查看更多
                }
            } else if (7 == type) {
                List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                if (!dataList.isEmpty()) {
                    // Video groups get a title and rows but no Integer marker, so no "more" row
                    // follows them.
                    list.add("视频");
                    for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                        SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                        BookInfoReturn.BookClassList bookClassList = new BookInfoReturn.BookClassList();
                        bookClassList.setId(dataItemBean.getId());
                        bookClassList.setClassType(dataItemBean.getClassType());
                        bookClassList.setCreateTime(dataItemBean.getCreateTime());
                        bookClassList.setVideoUrl(dataItemBean.getVideoUrl());
                        bookClassList.setCover(dataItemBean.getCover());
                        bookClassList.setName(dataItemBean.getName());
                        bookClassList.setBookId(dataItemBean.getBookId());
                        list.add(bookClassList);
                    }
                }
            }
        }

        //数据量最少时只有一条也是直接跳转不独立显示
        if (!data.isEmpty() && isLetterDigit(searchName)) {
            handleSingleData(data);
        }
    }


    /**
     * Turns one page of grouped results into row elements appended to list. Tag 0 delegates to the
     * sectioned builder; any other tag appends bare beans with no titles or markers, so a tab's
     * pages join into one flat list.
     */
    private void combineData(List<SearchResultListReturn.SearchResultItemBean> data, List<Object> list) {
        if (tag == 0) {
            combindDataInTypeTotal(data, list);
        } else {
            // In the flat path, only types 1 to 5 are mapped. A group of any other type, including
            // 7, adds no rows.
            for (int index = 0; index < data.size(); index++) {
                SearchResultListReturn.SearchResultItemBean item = data.get(index);
                int type = item.getSearchType();
                //搜索类型 1:文章 2:图书 3:课程 4:问答 5:开眼
                if (1 == type) {
                    List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                    if (!dataList.isEmpty()) {
                        for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                            HomeArticleBean homeArticleBean = new HomeArticleBean();
                            homeArticleBean.setId(dataItemBean.getId());
                            homeArticleBean.setAuthorName(dataItemBean.getAuthorName());
                            homeArticleBean.setTitle(dataItemBean.getTitle());
                            homeArticleBean.setFavCount(dataItemBean.getFavCount());
                            homeArticleBean.setCommentCount(dataItemBean.getCommentCount());
                            homeArticleBean.setViewCount(dataItemBean.getViewCount());
                            homeArticleBean.setCover(dataItemBean.getCover());
                            homeArticleBean.setLinkUrl(dataItemBean.getLinkUrl());
                            homeArticleBean.setIsSelfDetail(dataItemBean.getIsSelfDetail());
                            list.add(homeArticleBean);
                        }
                    }
                } else if (2 == type) {
                    List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                    if (!dataList.isEmpty()) {
                        for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                            BookListResp.BooksInfo booksInfo = new BookListResp.BooksInfo();
                            booksInfo.setId(dataItemBean.getId());
                            booksInfo.setName(dataItemBean.getName());
                            booksInfo.setAuthorName(dataItemBean.getAuthorName());
                            booksInfo.setPublisher(dataItemBean.getPublisher());
                            booksInfo.setCover(dataItemBean.getCover());
                            Log.e("tag", "type = 2 book price is: " + dataItemBean.getPrice());
                            booksInfo.setPrice(dataItemBean.getPrice());
                            list.add(booksInfo);
                        }
                    }
                } else if (3 == type) {
                    List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                    if (!dataList.isEmpty()) {
                        for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                            CourseListReturn.CourseListItemBean courseListItemBean = new CourseListReturn.CourseListItemBean();
                            courseListItemBean.setId(dataItemBean.getId());
                            courseListItemBean.setName(dataItemBean.getName());
                            courseListItemBean.setCoverUrl(dataItemBean.getCoverUrl());
                            courseListItemBean.setPrice(dataItemBean.getPrice());
                            courseListItemBean.setActPrice(dataItemBean.getActPrice());
                            list.add(courseListItemBean);
                        }
                    }
                } else if (4 == type) {
                    List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                    if (!dataList.isEmpty()) {
                        for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                            WendaBean wendaBean = new WendaBean();
                            wendaBean.setId(dataItemBean.getId());
                            wendaBean.setTitle(dataItemBean.getTitle());
                            wendaBean.setAuthorName(dataItemBean.getAuthorName());
                            wendaBean.setAutorAvatar(dataItemBean.getAutorAvatar());
                            wendaBean.setContent(dataItemBean.getContent());
                            wendaBean.setReplyNum(dataItemBean.getReplyNum());
                            wendaBean.setFavNum(dataItemBean.getFavNum());
                            wendaBean.setViewNum(dataItemBean.getViewNum());
                            list.add(wendaBean);
                        }
                    }
                } else if (5 == type) {
                    List<SearchResultListReturn.SearchDataItemBean> dataList = item.getDataList();
                    if (!dataList.isEmpty()) {
                        for (int subIndex = 0; subIndex < dataList.size(); subIndex++) {
                            SearchResultListReturn.SearchDataItemBean dataItemBean = dataList.get(subIndex);
                            OpenEyeReturn.OpenEyeBean openEyeBean = new OpenEyeReturn.OpenEyeBean();
                            openEyeBean.setId(dataItemBean.getId());
                            openEyeBean.setTitle(dataItemBean.getTitle());
                            openEyeBean.setDescripition(dataItemBean.getDescripition());
                            openEyeBean.setDetailUrl(dataItemBean.getDetailUrl());
                            openEyeBean.setCover(dataItemBean.getCover());
                            list.add(openEyeBean);
                        }
                    }
                }
            }
        }
    }

    //分页文章列表请求
    private void queryArticle(boolean isLoadMore) {
        // Requests page curPage for the current keyword and tag, then appends the mapped rows to
        // allList. isLoadMore picks between the load-more path, which only finishes the footer and
        // appends, and the first-page path, which also decides the empty view and whether
        // load-more is allowed.
        BaseCom.searchByType(searchName, tag, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<SearchResultListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // The loading footer is closed on failure as well, so the gesture does not stay
                // stuck spinning. The empty view is left as it was.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(SearchResultListReturn searchResultListReturn) {
                super.onNext(searchResultListReturn);
                Logger.v("call_http_success:" + new Gson().toJson(searchResultListReturn));
                if (isLoadMore) {
                    // The footer is closed before the data check, so an empty page stops the
                    // spinner without adding rows or moving curPage.
                    mRefreshLayout.finishLoadMore();
                    if (searchResultListReturn != null && searchResultListReturn.getData() != null && !searchResultListReturn.getData().getSearchResults().isEmpty()) {
                        List<SearchResultListReturn.SearchResultItemBean> data = searchResultListReturn.getData().getSearchResults();
                        List<Object> list = new ArrayList<>();
                        combineData(data, list);
                        // The page counter moves only after rows were built from a non-empty
                        // response, so the next load-more asks for the following page.
                        curPage++;
                        allList.addAll(list);
                        slimAdapter.updateData(allList);
                    }
                } else {
                    // The first-page path appends rather than replaces. onRefreshEvent clears
                    // allList before calling here, so a new search starts from an empty list.
                    if (searchResultListReturn != null && searchResultListReturn.getData() != null && !searchResultListReturn.getData().getSearchResults().isEmpty()) {
                        List<SearchResultListReturn.SearchResultItemBean> data = searchResultListReturn.getData().getSearchResults();
                        List<Object> list = new ArrayList<>();
                        combineData(data, list);
                        curPage++;
                        allList.addAll(list);
                        slimAdapter.updateData(allList);
                        // The result groups can all be empty or of unmapped types and leave list
                        // empty even though the response had groups. That case also shows the
                        // empty view.
                        if (list.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            // Paging is only offered on typed tabs. The overview (tag 0) shows one
                            // sectioned page with "more" rows instead.
                            if (tag != 0) {
                                mRefreshLayout.setEnableLoadMore(true);
                            } else {
                                mRefreshLayout.setEnableLoadMore(false);
                            }
                        }
                    } else {
                        // A missing response, missing data or an empty group list shows the empty
                        // view with its feedback button.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private boolean isFirstLoadData = true;

    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_FEED_AD_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, ad);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView view) {
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, view);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {
            }

            @Override
            public void onError() {
            }
        });
    }

    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        int count = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        count++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", count);
    }

    boolean canLoadAd = false;

    private void canLoadAdExcute() {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initListener() {

    }

    /**
     * Receives new-search events on the main thread. Only the TAG_NOTIFY_SEARCH tag is handled;
     * other tags posted on the bus, such as TAG_NOTIFY_SWITCH, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg eventMsg) {
        if (TextUtils.equals("TAG_NOTIFY_SEARCH", eventMsg.getTag())) {
            // The empty view is hidden at once so the old "no results" state does not show while
            // the new query runs; queryArticle shows it again if needed.
            empty_view.setVisibility(View.GONE);
            // The event data is cast to String, so whoever posts TAG_NOTIFY_SEARCH must send the
            // keyword as a String.
            searchName = (String) eventMsg.getData();
            // Resetting the page and clearing the list before the query makes the new keyword
            // start at page 1. updateData right away removes the old rows from screen.
            curPage = 1;
            allList.clear();
            slimAdapter.updateData(allList);
            queryArticle(false);
        }
    }


    //正则表达式创建一个布尔函数  验证 是否为数字或字母
    public static boolean isLetterDigit(String str) {
        // Returns true only when the whole string is one or more ASCII letters or digits. "Abc9"
        // gives true; "abc 9", "设计" and an empty string give false, because the pattern needs at
        // least one character and allows nothing else.
        String regex = "^[a-z0-9A-Z]+$";
        return str.matches(regex);
    }

    /**
     * Shown by queryArticle when a first page yields no rows and hidden by onRefreshEvent; it
     * holds tvSubmit, which leads to the feedback screen.
     */
    private LinearLayout empty_view;
    private TextView tvSubmit;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initImmersionBar() {
    }
}

/*
 * Shows a fixed list of a book's videos, parsed from the JSON array in the intent's "videolist"
 * extra, with no paging. One extra String element is appended after the videos, and the adapter
 * renders it as a download row. Tapping a video opens VideoPlayActivity with that video's URL.
 * Tapping the download row opens MpUpdateDialogFragment with the link and code from the intent.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BookInfoReturn;
import com.calletro.dailydesign.ui.fragment.MpUpdateDialogFragment;
import com.calletro.dailydesign.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class BookVideoListActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Holds BookClassList elements followed by the "download" string; the adapter chooses a layout
     * by class, so only the string's type matters, not its text.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private ImageView backIv;
    private FrameLayout empty_view;
    /**
     * videoUrl and videoUrlCode are used only by the download row and may be null when the extras
     * are absent.
     */
    private String videoUrl;
    private String videoUrlCode;
    private TextView centerTitle;
    private SmartRefreshLayout mRefreshLayout = null;
    private int curPage = 1;
    public static String env = SFGlobal.bIsDebug ? "sit." : "";
    public int bookId = 0;
    private String videoString;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoUrlCode = getIntent().getStringExtra("videoUrlCode");
        videoString = getIntent().getStringExtra("videolist");
        bookId = getIntent().getIntExtra("bookid", 0);
        // The screen closes before any view setup when there is no JSON or it parses to null. An
        // empty JSON array still opens the screen, showing only the download row.
        if (TextUtils.isEmpty(videoString)) {
            finish();
            return;
        }
        List<BookInfoReturn.BookClassList> list = JSON.parseArray(videoString, BookInfoReturn.BookClassList.class);
        if (list == null) {
            finish();
            return;
        } else {
            allList.addAll(list);
            // Appended last so the download row always sits below the videos.
            allList.add("download");
        }


        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText(getIntent().getStringExtra("title"));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.getItemAnimator().setChangeDuration(0);

        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        // Refresh and load-more both stay off because the whole list comes from the intent.
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);

    }

    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.boollist_video_item, new SlimInjector<BookInfoReturn.BookClassList>() {

                    @Override
                    public void onInject(BookInfoReturn.BookClassList data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BookVideoListActivity.this, VideoPlayActivity.class);
                                // Only the video URL is passed to the player.
                                intent.putExtra("videoUrl", data.getVideoUrl());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                }).register(R.layout.boollist_download_video_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        injector.clicked(R.id.tv_to_login, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog opens only when both the link and its code are
                                // non-empty; otherwise a "暂无链接" toast is shown.
                                if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoUrlCode)) {
                                    MpUpdateDialogFragment.Companion.newInstance(videoUrl, videoUrlCode).show(getSupportFragmentManager(), "download");
                                } else {
                                    Toasty.info(BookVideoListActivity.this, "暂无链接").show();
                                }
                            }
                        });
                    }
                })
                .attachTo(rv);
    }
}

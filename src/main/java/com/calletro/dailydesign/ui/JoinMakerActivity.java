/*
 * An invite screen made of three independent parts: an optional invite picture from the opening
 * intent, the user's invite code and totals, and a paged list of invited friends. The maker info
 * and the first list page are requested together at the end of initView. The friend list is paged
 * through GetPrenticeListUtils, with mPage and mTotalPage as the state shared between requests and
 * the adapter's load-more callbacks. A refresh resets the page and replaces the data, while
 * load-more appends to it.
 */
package com.calletro.dailydesign.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.FeedLoadMoreView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.MakerFirendBean;
import com.calletro.dailydesign.entity.MyMakerInfoBean;
import com.calletro.dailydesign.entity.ShareInfoBean;
import com.calletro.dailydesign.net.GetMyMakerInfoUtils;
import com.calletro.dailydesign.net.GetPrenticeListUtils;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.calletro.dailydesign.utils.WanFuExtras;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 邀请好友: the invite picture of the mine page (extra EXTRA_BEAN, an InviteConfBean, or null
 * before the share info has loaded), the user's maker info and the friends they invited, page by
 * page.
 */
public class JoinMakerActivity extends BaseActivity {

    private ImageView mIvInviteBg;
    private TextView mTvInviteCode, mTvPrenticeNum, mTvTotalIncome;
    private RecyclerView mRecyclerView;
    /**
     * Each row shows a friend's name, join time and round avatar; with no rows the empty-prentice
     * layout is shown.
     */
    private BaseQuickAdapter<MakerFirendBean.PrenticeBean, BaseViewHolder> mAdapter;
    private GetPrenticeListUtils mUtils;

    //用于分页查询的起始页
    private int mPage;
    /**
     * Set only from the first page's answer, and only when that answer carries page info;
     * otherwise it keeps its earlier value, which is 0 at first.
     */
    private int mTotalPage;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_join_maker);
    }

    @Override
    protected void initId() {
        mIvInviteBg = findViewById(R.id.iv_invite_bg);
        mTvInviteCode = findViewById(R.id.tv_invite_code);
        mTvPrenticeNum = findViewById(R.id.tv_prentice_num);
        mTvTotalIncome = findViewById(R.id.tv_total_income);
        mRecyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        TopBarViewUtils.initTopBarView(findViewById(R.id.top_bar), v -> finish(), "邀请好友");
        ShareInfoBean.InviteConfBean inviteConf =
                (ShareInfoBean.InviteConfBean) getIntent().getSerializableExtra(WanFuExtras.EXTRA_BEAN);
        // The picture is shown only when the extra is present and has an image URL, so a screen
        // opened before the share info has loaded simply has no picture.
        if (inviteConf != null && !TextUtils.isEmpty(inviteConf.getImgUrl())) {
            mIvInviteBg.setVisibility(View.VISIBLE);
            GlideUtils.display(mIvInviteBg, inviteConf.getImgUrl());
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<MakerFirendBean.PrenticeBean, BaseViewHolder>(R.layout.item_prentice) {
            @Override
            protected void convert(BaseViewHolder helper, MakerFirendBean.PrenticeBean item) {
                helper.setText(R.id.tv_prentice_name, item.getName())
                        .setText(R.id.tv_prentice_time, item.getCreateTime());
                GlideUtils.displayCircle(helper.getView(R.id.iv_prentice_avatar), item.getImage());
            }
        };
        mAdapter.setEmptyView(View.inflate(this, R.layout.layout_empty_prentice, null));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setLoadMoreView(new FeedLoadMoreView());
        // The adapter calls this when the list scrolls near its end, asking for the next page with
        // loadmore set.
        mAdapter.setOnLoadMoreListener(() -> loadPrenticeList(true), mRecyclerView);

        loadMakerInfo();
        loadPrenticeList(false);
    }

    private void loadMakerInfo() {
        GetMyMakerInfoUtils utils = new GetMyMakerInfoUtils(this);
        utils.setOnNetListen(o -> {
            MyMakerInfoBean bean = (MyMakerInfoBean) o;
            // Totals are shown only for a non-empty answer; a null invite code prints as an empty
            // code.
            if (EmptyUtils.isNotEmpty(bean)) {
                mTvInviteCode.setText("我的邀请码：" + (bean.getInviteCode() == null ? "" : bean.getInviteCode()));
                mTvPrenticeNum.setText("已邀请好友 " + bean.getPrenticeNum() + " 人");
                mTvTotalIncome.setText("累计获得 " + bean.getTotalIncome() + " 金币");
            }
        });
        utils.getMyMakerInfo();
    }

    /**
     * Pages count from 0, as in the other paged lists of these utils: a refresh asks for page 0,
     * each answer moves mPage on, and loading ends once mPage reaches the total page count.
     */
    private void loadPrenticeList(boolean loadmore) {
        // Only a refresh resets the page; load-more keeps the page count reached by earlier
        // answers.
        if (!loadmore) mPage = 0;
        if (mUtils == null)
            mUtils = new GetPrenticeListUtils(this);
        // Both listeners are set again on every call, because the success listener captures this
        // call's loadmore flag and must not use an older one.
        mUtils.setOnErrorListen(() -> mAdapter.loadMoreFail());
        mUtils.setOnNetListen(o -> {
            // The page advances on any answer, even one that turns out to be empty.
            mPage++;
            MakerFirendBean bean = (MakerFirendBean) o;
            if (!EmptyUtils.isNotEmpty(bean)) return;
            if (EmptyUtils.isNotEmpty(bean.getPrenticeList())) {
                if (loadmore) {
                    mAdapter.addData(bean.getPrenticeList());
                    mAdapter.loadMoreComplete();
                } else {
                    if (EmptyUtils.isNotEmpty(bean.getPage()))
                        mTotalPage = bean.getPage().getTotalPage();
                    mAdapter.setNewData(bean.getPrenticeList());
                }
                // With mTotalPage 3: the first answer makes mPage 1, load-more of page 1 makes it
                // 2, and page 2 makes it 3, which equals 3 and ends load-more.
                if (mPage >= mTotalPage)
                    mAdapter.loadMoreEnd();
            } else {
                // An empty page ends load-more, while an empty first page clears the list so the
                // empty view appears.
                if (loadmore)
                    mAdapter.loadMoreEnd();
                else
                    mAdapter.setNewData(null);
            }
        });
        mUtils.getPrenticeList(mPage);
    }
}

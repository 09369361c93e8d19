/*
 * Shows a paged list of income detail records, fetched one page at a time through
 * GetIncomeDetailListUtils. initView sets up the adapter with an empty view and a load-more
 * footer, and its load-more trigger calls refreshListData(true). onResume calls
 * refreshListData(false) when the fragment is visible, which restarts at page 0. mPage and
 * mTotalPage carry paging state across requests: each successful response advances mPage, and
 * load-more stops once mPage reaches the total page count.
 */
package com.calletro.dailydesign.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.FeedLoadMoreView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.adapter.ExpandDetailAdapter;
import com.calletro.dailydesign.entity.IncomeDetailListBean;
import com.calletro.dailydesign.net.GetIncomeDetailListUtils;

/**
 * 分成明细列表
 */
public class ExpandDetailFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ExpandDetailAdapter mAdapter;
    private GetIncomeDetailListUtils mUtils;

    //用于分页查询的起始页
    private int mPage;
    /**
     * Set only by a first-page (non-load-more) response that carries page info, and stays 0 until
     * then. With 0, any response with data ends load-more at once. With a total of 3, the
     * responses bring mPage to 1, 2 and 3, and the third ends loading.
     */
    private int mTotalPage;



    @Override
    public int getLayoutRes() {
        return R.layout.fragment_list;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initView() {
        //RecyclerView & Adapter
        mRecyclerView = layoutView.findViewById(R.id.recyclerview);
        //消除变换闪烁
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_line_color));
        mAdapter = new ExpandDetailAdapter();
        //设置自定义空布局
        View empty = View.inflate(context, R.layout.layout_empty_income, null);
        mAdapter.setEmptyView(empty);
        //绑定 RecyclerView
        mAdapter.bindToRecyclerView(mRecyclerView);
        //设置上拉加载更多
        mAdapter.setLoadMoreView(new FeedLoadMoreView());
        //监听加载更多事件
        mAdapter.setOnLoadMoreListener(() -> refreshListData(true), mRecyclerView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refresh while the fragment is not hidden (its window may not be attached yet on the
        // first resume).
        if (!isHidden())
            refreshListData(false);
    }

    protected void refreshListData(boolean loadmore) {

        if (!loadmore) mPage = 0;

        if (mUtils == null)
            mUtils = new GetIncomeDetailListUtils(this);

        // Both listeners are replaced on every call, so the lambdas capture the current loadmore
        // flag. The shared mUtils holds only the latest pair.
        mUtils.setOnErrorListen(() -> mAdapter.loadMoreFail());

        mUtils.setOnNetListen(o -> {
            // Incremented before the null checks, so even a null or empty response moves the page
            // on.
            mPage++;
            IncomeDetailListBean bean = (IncomeDetailListBean) o;

            // A null bean leaves the adapter untouched, including any load-more footer still in
            // progress.
            if (!EmptyUtils.isNotEmpty(bean)) return;
            if (EmptyUtils.isNotEmpty(bean.getMoneyAmountTransDetailDTODTOList())) {
                //添加数据
                if (loadmore) {
                    mAdapter.addData(bean.getMoneyAmountTransDetailDTODTOList());
                    mAdapter.loadMoreComplete();
                } else {//更新数据
                    if (EmptyUtils.isNotEmpty(bean.getPage()))
                        mTotalPage = bean.getPage().getTotalPage();
                    mAdapter.setNewData(bean.getMoneyAmountTransDetailDTODTOList());
                }

                // Checked after both the append path and the replace path. A first page that is
                // already the last page ends load-more right away.
                if (mPage >= mTotalPage)
                    mAdapter.loadMoreEnd();
            } else {
                if (loadmore)
                    mAdapter.loadMoreEnd();
                else
                    mAdapter.setNewData(null);
            }
        });

        // mPage is 0 after a refresh, or the next page after earlier successes.
        mUtils.getIncomeDetailList(0, mPage);
    }
}

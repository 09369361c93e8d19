/*
 * Loads the user's recharge order list in a single request and shows it in a list, with a title
 * bar whose back action closes the screen. initView shows the loading state and starts a refresh.
 * refreshList lazily creates the request helper and attaches result and error listeners. It then
 * fires the request, which replaces the list content or switches to the empty or failed state.
 * Paging is switched off, so each refresh reloads the whole list.
 */
package com.calletro.dailydesign.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calletro.baselibrary.base.BaseMultiRecyclerViewActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.adapter.RechargeOrderAdapter;
import com.calletro.dailydesign.entity.RechargeOrderBean;
import com.calletro.dailydesign.net.GetRechargeOrderListUtils;
import com.calletro.dailydesign.utils.TopBarViewUtils;

import java.util.List;

public class RechargeOrderActivity extends BaseMultiRecyclerViewActivity {

    private GetRechargeOrderListUtils mUtils;

    @Override
    public void initView() {
        super.initView();
        TopBarViewUtils.initTopBarView(mRlTopbar, v -> finish(), "充值记录");
        showLoading(null);
        onRefresh(mSmartRefreshLayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RechargeOrderAdapter();
    }

    @Override
    protected void refreshListData(boolean pullToRefresh) {
        super.refreshListData(pullToRefresh);

        refreshList(pullToRefresh);
    }

    /**
     * The helper is created once and reused, but its listeners are set again on every refresh so
     * they see the current pullToRefresh value.
     */
    private void refreshList(boolean pullToRefresh) {

        if (mUtils == null) {
            mUtils = new GetRechargeOrderListUtils(RechargeOrderActivity.this);
        }
        // A null bean only stops the refresh animation and leaves the current state as it is. A
        // non-null bean with an empty list shows the empty view instead.
        mUtils.setOnNetListen(object -> {
            finishRefresh();
            RechargeOrderBean bean = (RechargeOrderBean) object;
            if (EmptyUtils.isNotEmpty(bean)) {
                List<RechargeOrderBean.DtoListBean> dtoList = bean.getDtoList();
                if (EmptyUtils.isNotEmpty(dtoList)) {
                    // setNewData replaces the whole list rather than appending to it, which
                    // matches a feed that has no paging.
                    mAdapter.setNewData(dtoList);
                    showContent();
                } else {
                    showEmpty(null);
                }
            }
        });
        mUtils.setOnErrorListen(() -> {
            finishRefresh();
            loadDataFailed(pullToRefresh, mAdapter, "获取数据失败");
        });
        mUtils.getRechargeOrderList();
    }

    /**
     * The argument is ignored and false is always passed up, so load-more never turns on.
     */
    @Override
    protected void setEnableLoadMore(boolean enableLoadMore) {
        super.setEnableLoadMore(false);
    }
}

package com.calletro.dailydesign.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.SystemMsgRes;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * One message list of MessageActivity, page by page: the "mType" argument is the message type
 * asked for (0 notices, 1 system messages).
 */
public abstract class MessageListFragment extends BaseFragment {

    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private FrameLayout empty_view;
    private SlimAdapter slimAdapter;
    private int mType;
    private int curPage = 1;

    static Bundle typeArgs(int mType) {
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        return bundle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initView() {
        mType = getArguments() != null ? getArguments().getInt("mType") : 0;
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        RecyclerView rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        slimAdapter = SlimAdapter.create()
                .register(R.layout.item_message, new SlimInjector<SystemMsgRes.MsgBean>() {
                    @Override
                    public void onInject(SystemMsgRes.MsgBean data, IViewInjector injector) {
                        injector.text(R.id.tv_msg_title, data.getTitle())
                                .text(R.id.tv_msg_content, data.getContent())
                                .text(R.id.tv_msg_time, data.getCreateTime());
                    }
                })
                .attachTo(rv);
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryMessages(true));
        queryMessages(false);
    }

    private void queryMessages(boolean loadMore) {
        // BaseCom.messageList passes its arguments on as the type, the page and the session key.
        BaseCom.messageList(mType, curPage, getUserSessionKey(), new AppointSubscriber<SystemMsgRes>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
                if (!loadMore && allList.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(SystemMsgRes res) {
                Logger.v("call_http_success:" + new Gson().toJson(res));
                mRefreshLayout.finishLoadMore();
                if (res != null && res.getData() != null && !res.getData().isEmpty()) {
                    curPage++;
                    allList.addAll(res.getData());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                } else if (loadMore) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

/*
 * Base class for one paged message tab; subclasses only add a factory that stores the type.
 * initView reads the type from the arguments and builds a PagedSlimList over an item_message
 * adapter, with queryMessages as the page loader. PagedSlimList calls the loader with a page
 * number and a load-more flag, and each reply goes back through onPage or onError with that same
 * flag.
 */
package com.calletro.dailydesign.ui.fragment;

import android.os.Bundle;


import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.SystemMsgRes;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.PagedSlimList;
import com.calletro.dailydesign.utils.Logger;


import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * One message list of MessageActivity, page by page: the "mType" argument is the message type
 * asked for (0 notices, 1 system messages).
 */
public abstract class MessageListFragment extends BaseFragment {

    private PagedSlimList list;
    private int mType;

    /**
     * Package-private, so only the fragments in this package build their arguments here.
     */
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
        // A fragment made without arguments falls back to type 0.
        mType = getArguments() != null ? getArguments().getInt("mType") : 0;
        list = new PagedSlimList(layoutView, SlimAdapter.create()
                .register(R.layout.item_message, new SlimInjector<SystemMsgRes.MsgBean>() {
                    @Override
                    public void onInject(SystemMsgRes.MsgBean data, IViewInjector injector) {
                        // Title, content and creation time are shown as they come, with no
                        // formatting.
                        injector.text(R.id.tv_msg_title, data.getTitle())
                                .text(R.id.tv_msg_content, data.getContent())
                                .text(R.id.tv_msg_time, data.getCreateTime());
                    }
                }), this::queryMessages);
    }

    private void queryMessages(int page, boolean loadMore) {
        // BaseCom.messageList passes its arguments on as the type, the page and the session key.
        BaseCom.messageList(mType, page, getUserSessionKey(), new AppointSubscriber<SystemMsgRes>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The load-more flag goes back with the error, so PagedSlimList knows whether a
                // first load or an appended page failed.
                list.onError(loadMore);
            }

            @Override
            public void onNext(SystemMsgRes res) {
                Logger.v("call_http_success:" + new Gson().toJson(res));
                // A null reply is passed on as a null page rather than dropped, so PagedSlimList
                // still gets an answer for the request.
                list.onPage(res == null ? null : res.getData(), loadMore);
            }
        });
    }
}

/*
 * Builds the try-play page as a vlayout list of five stacked sections and loads products into the
 * nested list page by page. initView sets up the RecyclerView, then initAdapters registers the
 * sections in display order, attaches the load-more listener and fires the first request.
 * refreshData serves both the first load and load-more, and both share mPage and mTotalPage.
 * GetTryPlayListUtils asks for ten items per page. A scroll listener switches the top bar between
 * a white style and a transparent style.
 */
package com.calletro.dailydesign.biz.tryplay

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calletro.baselibrary.utils.EmptyUtils
import com.calletro.baselibrary.utils.SharedPreferenceUtil
import com.calletro.dailydesign.R
import com.calletro.dailydesign.biz.base.BizBaseActivity
import com.calletro.dailydesign.biz.base.LinearAdapter
import com.calletro.dailydesign.biz.tryplay.model.TrialResponse
import com.calletro.dailydesign.biz.tryplay.model.TryPlayProduct
import com.calletro.dailydesign.net.retrofit.BaseNetUtils
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils

class TryPlayProductListActivity : BizBaseActivity() {
    //当前页码
    private var mPage = 0

    //最大分页数
    private var mTotalPage = 0

    //布局管理
    private val layoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(this) }

    //delegateAdapter列表适配器
    private val delegateAdapter: DelegateAdapter by lazy { DelegateAdapter(layoutManager, true) }

    //列表适配器
    private val listAdapter: TryPlayListAdapter by lazy { TryPlayListAdapter() }

    //获取试玩列表请求类
    private val mUtils: GetTryPlayListUtils by lazy { GetTryPlayListUtils(this) }

    //列表项
    private val list = ArrayList<TryPlayProduct>()

    //适配器列表
    private val adapterList = ArrayList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>>()

    public override fun initContentView() {
        setContentView(R.layout.activity_try_play_product_list)
    }

    override fun initView() {
        super.initView()

        (findViewById<View>(R.id.rv_main) as RecyclerView).itemAnimator = null
        // One pool is shared by the main list and keeps up to 10 recycled holders of view type 0.
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 10)
        (findViewById<View>(R.id.rv_main) as RecyclerView).setRecycledViewPool(viewPool)
        (findViewById<View>(R.id.rv_main) as RecyclerView).layoutManager = layoutManager;
        //添加适配器
        initAdapters();
        //滚动监听
        (findViewById<View>(R.id.rv_main) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any downward scroll (dy > 0) switches the top bar to white with dark icons;
            // scrolling up restores the transparent style only once item 0 is fully visible.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    findViewById<RelativeLayout>(R.id.rl_top_bar).setBackgroundColor(resources.getColor(R.color.white))
                    findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.back_black_icon)
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_222222))
                    //滚动到最底部
                    if (layoutManager.findLastVisibleItemPosition() == delegateAdapter.itemCount - 1) {
                        Toast.makeText(context, "last page", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    //滚动到顶部
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        val rlTopBar = findViewById<RelativeLayout>(R.id.rl_top_bar)
                        rlTopBar.background = null
                        findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.back_white_icon)
                        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                    }
                }
            }
        })
    }

    /**
     * The order of adds is the order of sections on screen. setListener must run before the list
     * section's view holder is created on the first layout pass, because the holder reads the
     * listener then.
     */
    private fun initAdapters() {
        //顶部图片
        adapterList.add(LinearAdapter(R.layout.layout_top_image));
        //banner
        adapterList.add(AdBannerAdapter());
        //header
        adapterList.add(LinearAdapter(R.layout.layout_play_list_header))
        //try play list
        adapterList.add(listAdapter)
        //footer
        adapterList.add(TryPlayListFooterAdapter(R.layout.layout_play_list_footer))
        //设置适配器
        delegateAdapter.setAdapters(adapterList);
        (findViewById<View>(R.id.rv_main) as RecyclerView).setAdapter(delegateAdapter);
        //监听
        setListener()
        //首次获取数据
        refreshData(false)
    }

    /**
     * 刷新数据
     */
    private fun refreshData(isLoadMore: Boolean) {
        // A full refresh restarts at page 0, while load-more keeps mPage, which already names the
        // next page to fetch.
        if (!isLoadMore) {
            mPage = 0
        }
        // A failed request marks the inner list's load-more as failed.
        mUtils.setOnErrorListen(object : BaseNetUtils.onErrorListen<Any> {
            override fun setFailCallBack() {
                listAdapter.adapter.loadMoreFail()
            }
        })
        mUtils.setOnNetListen(object : BaseNetUtils.onNetListen<Any> {
            override fun setSuccessCallBack(obj: Any?) {
                // mPage goes up on any successful response, even an empty one, so it counts the
                // pages received.
                mPage++
                val response = obj as TrialResponse?
                if (EmptyUtils.isNotEmpty(response)) {
                    // Example with totalPage 3: the first load sets mPage to 1, two load-mores
                    // bring it to 2 and then 3, and at 3 >= 3 load-more ends. If page info never
                    // arrives, mTotalPage stays 0 and load-more ends right after the first page.
                    if (EmptyUtils.isNotEmpty(response?.data?.taskTrialList)) {
                        if (isLoadMore) {
                            listAdapter.adapter.addData(response?.data?.taskTrialList!!)
                            listAdapter.adapter.loadMoreComplete()
                        } else {
                            // The total page count is read only on a full refresh, never on
                            // load-more.
                            if (EmptyUtils.isNotEmpty(response?.data?.page)) {
                                mTotalPage = response?.data?.page!!.totalPage
                            }
                            // Replaces all rows instead of appending.
                            listAdapter.adapter.setNewData(response?.data?.taskTrialList!!)
                        }
                        if (mPage >= mTotalPage) {
                            listAdapter.adapter.loadMoreEnd()
                        }
                    } else {
                        // An empty page ends load-more, and an empty first load clears the list.
                        if (isLoadMore) {
                            listAdapter.adapter.loadMoreEnd()
                        } else {
                            listAdapter.adapter.setNewData(null)
                        }
                    }
                }
            }
        })
        // Sends the current mPage; the listeners registered above handle the result.
        mUtils.getTryPlayList(mPage);
    }


    /**
     * 列表监听
     */
    private fun setListener() {
        listAdapter.setRefreshListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Called by the inner adapter when the user reaches the end of the product rows.
                refreshData(true)
            }
        })
    }


    /**
     * 获取试玩列表请求类
     */
    class GetTryPlayListUtils(baseView: Any) : BaseNextNetUtils<TrialResponse>(baseView) {
        /**
         * 获取试玩列表
         *
         * @param pageNo
         */
        fun getTryPlayList(pageNo: Int) {
            // Sends the stored session key, the page number and a fixed page size of 10, and
            // parses the reply as TrialResponse.
            forNet(mainApi.getTryPlayList(SharedPreferenceUtil.getUserSessionKey(), pageNo, 10), TrialResponse::class.java)
        }
    }
}

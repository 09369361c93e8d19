/*
 * Shows the try-play product list as a single section of a vlayout DelegateAdapter page, with the
 * whole scrolling list nested inside that one item. The outer adapter inflates a layout that holds
 * an inner RecyclerView and wraps it in ListViewHolder, whose init wires up ListViewAdpater with a
 * divider and a load-more footer view. The load-more listener must be set on the outer adapter
 * before onCreateViewHolder runs, because that method hands it to the holder. Callers push data
 * through `adapter`, which only resolves once a holder exists. Each row opens a web page for its
 * product when tapped.
 */
package com.calletro.dailydesign.biz.tryplay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calletro.baselibrary.utils.Constant
import com.calletro.baselibrary.utils.FeedLoadMoreView
import com.calletro.baselibrary.utils.SharedPreferenceUtil
import com.calletro.dailydesign.R
import com.calletro.dailydesign.biz.base.RecyclerViewDivider
import com.calletro.dailydesign.biz.tryplay.model.TryPlayProduct
import com.calletro.dailydesign.ui.ThemeWebViewActivity
import com.calletro.dailydesign.utils.GlideUtils
import com.calletro.dailydesign.utils.SFGlobal

class TryPlayListAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Built once when the companion is initialised, with the current SFGlobal.env as a prefix
         * to the host, so a later change to env does not change this value.
         */
        val JUMP_URL = "https://" + SFGlobal.env + "m.host.example/tryPlay.html"
    }
    //试玩分页列表ViewHolder
    lateinit var viewHolder: ListViewHolder

    //刷新回调
    lateinit var listenr: BaseQuickAdapter.RequestLoadMoreListener

    /**
     * 获取ADapter
     * @return
     */
    val adapter: ListViewAdpater
        get() = viewHolder.listAdapter

    /**
     * Always one, because all products are rows of the nested RecyclerView rather than cells of
     * the outer layout.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Each call replaces viewHolder, so `adapter` always points at the newest holder's inner
     * adapter; if listenr has not been set yet, the lateinit read throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_try_play_list, parent, false)
        viewHolder = ListViewHolder(view)
        viewHolder.setRefreshListener(listenr)
        return viewHolder
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * 注册刷新监听
     * @param listenr
     */
    fun setRefreshListener(listenr: BaseQuickAdapter.RequestLoadMoreListener) {
        this.listenr = listenr
    }

    /**
     * Nothing to bind here: the holder sets itself up in init, and data goes straight into the
     * inner adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    /**
     * 列表ViewHolder
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //列表
        private val listView: RecyclerView = itemView.findViewById(R.id.rv_play_list)
        //adapter
        val listAdapter: ListViewAdpater

        init {
            listView.isFocusableInTouchMode = false
            listView.setHasFixedSize(true)
            listView.setItemViewCacheSize(10)

            val context = itemView.context
            listView.layoutManager = LinearLayoutManager(context)

            val color = context.resources.getColor(R.color.white)
            listView.addItemDecoration(RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, 20, color))

            listAdapter = ListViewAdpater(R.layout.layout_try_play_list_item)
            listView.adapter = listAdapter
            // The list is bound to the adapter so that the FeedLoadMoreView set next and the
            // load-more listener from setRefreshListener act on this RecyclerView.
            listAdapter.bindToRecyclerView(listView)
            listAdapter.setLoadMoreView(FeedLoadMoreView())
        }

        /**
         * 注册刷新监听
         * @param listenr
         */
        fun setRefreshListener(listenr: BaseQuickAdapter.RequestLoadMoreListener) {
            listAdapter.setOnLoadMoreListener(listenr, listView)
        }
    }

    /**
     * 试玩列表适配器
     */
    class ListViewAdpater(layoutId: Int) : BaseQuickAdapter<TryPlayProduct, BaseViewHolder>(layoutId) {
        /**
         * A null product yields text such as "剩余null份", and the image lookup asserts that helper
         * is not null; the coin amount uses vipAmount or amount depending on Constant.IS_VIP at
         * bind time.
         */
        override fun convert(helper: BaseViewHolder?, product: TryPlayProduct?) {
            val container = helper?.getView<RelativeLayout>(R.id.rl_container)
            //商品名称
            helper?.getView<TextView>(R.id.name)?.text = product?.name
            //商品剩余数量
            helper?.getView<TextView>(R.id.times)?.text = "剩余" + product?.count + "份"
            //图片填充
            GlideUtils.display(helper?.getView<ImageView>(R.id.image)!!, product?.imgUrl)
            //金币填充
            helper?.getView<TextView>(R.id.coin)?.text = "+ " + (if (Constant.IS_VIP) product?.vipAmount else product?.amount) + "金币"

            // A new listener is set on every bind, so a recycled row opens the product it
            // currently shows, not the one it showed first.
            container?.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The session key is read at tap time, and the product id and a fixed
                            // trialId of 0 are added as query parameters.
                            ThemeWebViewActivity.jump(container?.context, JUMP_URL + "?sessionKey=" + SharedPreferenceUtil.getUserSessionKey() + "&id=" + product?.id + "&trialId=" + 0)
                        }
                    })
        }
    }
}

/*
 * Builds the single row in onCreateViewHolder, where it also starts loading the banner into that
 * row's FrameLayout. onBindViewHolder does nothing, so a reused holder keeps whatever it already
 * shows.
 */
package com.calletro.dailydesign.biz.tryplay

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.calletro.dailydesign.utils.AdManger

/**
 * One row of the try-play list holding a banner ad, loaded like the other screens' banners; the
 * row collapses when no ad can be had.
 */
class AdBannerAdapter : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bannerLayout = FrameLayout(parent.context)
        bannerLayout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The row stays hidden until an ad arrives, so it takes no height while loading or after a
        // failure.
        bannerLayout.visibility = View.GONE
        AdManger.getInstance().loadAdBanner(1, bannerLayout, object : AdManger.LoadPangoLinBannerCallBack {
            override fun onExpressAdLoad(ad: TTNativeExpressAd) {
                // Shows the row once the ad has loaded into the container.
                bannerLayout.visibility = View.VISIBLE
            }

            override fun onError() {
                // Clears anything already placed in the container before hiding the row again.
                bannerLayout.removeAllViews()
                bannerLayout.visibility = View.GONE
            }

            override fun onExpressRenderSuccess() {
            }
        })
        return object : RecyclerView.ViewHolder(bannerLayout) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}

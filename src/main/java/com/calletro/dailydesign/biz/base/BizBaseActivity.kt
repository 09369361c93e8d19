package com.calletro.dailydesign.biz.base

import android.view.View

import com.calletro.baselibrary.base.BaseActivity
import com.calletro.dailydesign.R

/**
 * Base of the biz screens: the back button of their top bar (img_back) closes the screen.
 */
abstract class BizBaseActivity : BaseActivity() {

    override fun initView() {
        findViewById<View>(R.id.img_back)?.setOnClickListener { finish() }
    }
}

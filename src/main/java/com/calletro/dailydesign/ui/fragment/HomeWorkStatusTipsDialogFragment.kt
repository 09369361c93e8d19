/*
 * A cancelable tips dialog built on the same pattern as the edit tips dialog, but inflating
 * homework_status_tips_layout. The base class centres and sizes the window, and this class then
 * makes the copy view, the back key and an outside touch all close it. It takes no arguments and
 * holds no state beyond the copy view reference.
 */
package com.calletro.dailydesign.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.calletro.dailydesign.R

import es.dmoral.toasty.Toasty

class HomeWorkStatusTipsDialogFragment : MpLevelDialogBaseFragment(), View.OnClickListener {

    private lateinit var copyTv: TextView

    companion object {

        fun newInstance(): HomeWorkStatusTipsDialogFragment {
            return HomeWorkStatusTipsDialogFragment()
        }
    }

    override fun getDHorizationMargin(): Int = 0

    override fun getContentView(): Int = R.layout.homework_status_tips_layout

    override fun initView(rootView: View) {
        super.initView(rootView)

        // The view is only looked up after super.initView, so the window is already configured
        // when the listener is attached.
        copyTv = rootView.findViewById(R.id.download_url_copy_tv)
        copyTv.setOnClickListener(this)
        dialog?.setCanceledOnTouchOutside(true)
        // Returning true for BACK stops the key from going on to the default cancel, so
        // onBackPressed is the single close path for it.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                true
            } else false
        }
    }

    /**
     * 复制文本到剪贴板
     */
    protected fun copyStr(content: String) {
        val mClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipDataClip = ClipData.newPlainText("simple text", content)
        // 把数据集设置（复制）到剪贴板
        mClipboardManager?.setPrimaryClip(clipDataClip)
        Toasty.info(activity!!, "已复制到剪切板").show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicks from any other view id fall through the when without effect.
            R.id.download_url_copy_tv -> hide()
        }
    }

    /**
     * 关闭弹窗
     */
    private fun hide() {
        dismissAllowingStateLoss()
    }

    fun onBackPressed() {
        // Shares the state-loss-tolerant dismiss with hide, so back and tap close the dialog the
        // same way.
        dismissAllowingStateLoss()
    }

    override fun isDiscoveryDialog(): Boolean = false
    override fun getDCancelable(): Boolean = true
}

/*
 * A cancelable tips dialog that shows homework_edit_tips_layout across the full width with no side
 * padding. It closes when the copy view is tapped, on the back key, or on a touch outside. It
 * relies on MpLevelDialogBaseFragment for window sizing, so initView calls the base first and only
 * then adds its own click and key handling.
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

class HomeWorkEditTipsDialogFragment : MpLevelDialogBaseFragment(), View.OnClickListener {

    private lateinit var copyTv: TextView
    private var urlTv: TextView? = null
    private var urlCodeTv: TextView? = null

    companion object {

        fun newInstance(): HomeWorkEditTipsDialogFragment {
            return HomeWorkEditTipsDialogFragment()
        }
    }

    override fun getDHorizationMargin(): Int = 0

    override fun getContentView(): Int = R.layout.homework_edit_tips_layout

    override fun initView(rootView: View) {
        super.initView(rootView)

        copyTv = rootView.findViewById(R.id.download_url_copy_tv)
        copyTv.setOnClickListener(this)
        dialog?.setCanceledOnTouchOutside(true)
        // The base sets no key listener here because getDCancelable returns true. This one
        // consumes BACK to dismiss, and returns false for every other key so normal handling goes
        // on.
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
        // The safe cast gives null when no activity is attached, and then nothing reaches the
        // clipboard.
        val mClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipDataClip = ClipData.newPlainText("simple text", content)
        // 把数据集设置（复制）到剪贴板
        mClipboardManager?.setPrimaryClip(clipDataClip)
        Toasty.info(activity!!, "已复制到剪切板").show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the copy view only closes the dialog here; copyStr is not called from this
            // class.
            R.id.download_url_copy_tv -> hide()
        }
    }

    /**
     * 关闭弹窗
     */
    private fun hide() {
        // Allowing state loss lets the dismiss run even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    fun onBackPressed() {
        dismissAllowingStateLoss()
    }

    override fun isDiscoveryDialog(): Boolean = false
    override fun getDCancelable(): Boolean = true
}

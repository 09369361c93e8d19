/*
 * A dialog that shows a download link and its code and copies the link when its copy view is
 * tapped. newInstance stores both strings in the fragment arguments so they survive recreation.
 * initView reads them back after the base window setup and dismisses at once if either is empty.
 * Otherwise it fills the two text views. A tap copies the link, shows a toast and closes the
 * dialog; the back key and an outside touch also close it.
 */
package com.calletro.dailydesign.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.calletro.dailydesign.R

import es.dmoral.toasty.Toasty

class MpUpdateDialogFragment : MpLevelDialogBaseFragment(), View.OnClickListener {

    private lateinit var urlTv: TextView
    private lateinit var urlCodeTv: TextView
    private lateinit var copyTv: TextView
    private var downloadUrl: String = ""
    private var downloadUrlCode: String = ""

    companion object {

        fun newInstance(url: String, code: String): MpUpdateDialogFragment {
            val mpUpdateDialogFragment = MpUpdateDialogFragment()
            val bundle = Bundle()
            bundle.putString("download_url", url)
            bundle.putString("download_url_code", code)
            mpUpdateDialogFragment.arguments = bundle
            return mpUpdateDialogFragment
        }
    }

    override fun getDHorizationMargin(): Int = 0

    override fun getContentView(): Int = R.layout.download_res_layout

    override fun initView(rootView: View) {
        super.initView(rootView)

        val arguments = this.arguments
        // A missing key falls back to an empty string, which the check below treats as absent.
        downloadUrl = (arguments?.getString("download_url") ?: "")
        downloadUrlCode = (arguments?.getString("download_url_code") ?: "")

        // Returning before the lookups leaves the lateinit views unset, and no click listener is
        // attached, so nothing on this path reads them.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(downloadUrlCode)) {
            hide()
            return
        }

        urlTv = rootView.findViewById(R.id.download_link_url_tv)
        urlCodeTv = rootView.findViewById(R.id.download_link_url_code_tv)

        // Only the link gets the label prefix. For a url "x" the view shows "下载链接：x", while the
        // code is shown unchanged.
        urlTv.text = ("下载链接：" + downloadUrl)
        urlCodeTv.text = downloadUrlCode

        copyTv = rootView.findViewById(R.id.download_url_copy_tv)
        copyTv.setOnClickListener(this)
        dialog?.setCanceledOnTouchOutside(true)
        // BACK is consumed and routed to onBackPressed. Other keys return false so the system
        // keeps handling them.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed()
                true
            } else false
        }
    }

    /**
     * 复制下载链接
     */
    protected fun copyStr(content: String) {
        val mClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipDataClip = ClipData.newPlainText("simple text", content)
        // 把数据集设置（复制）到剪贴板
        mClipboardManager?.setPrimaryClip(clipDataClip)
        // activity must be non-null here, although the clipboard lookup above tolerates null.
        Toasty.info(activity!!, "已复制到剪切板").show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.download_url_copy_tv -> {
                // Only the link is copied, not its code. The dialog closes right after the toast
                // is shown.
                copyStr(content = downloadUrl)
                hide()
            }
        }
    }

    /**
     * 关闭弹窗
     */
    private fun hide() {
        // This closes the dialog even if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    fun onBackPressed() {
        dismissAllowingStateLoss()
    }

    override fun isDiscoveryDialog(): Boolean = false
    override fun getDCancelable(): Boolean = true
}

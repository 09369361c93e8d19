/*
 * A base dialog fragment that gives each subclass the same window setup: the custom dialog style,
 * a transparent background, a centred full-width and wrap-content window, side padding, and cancel
 * rules. Subclasses supply a layout through getContentView and may override the margin and
 * cancelability. They must call super.initView so that doParamsBuild runs. onDismiss forwards to
 * the dialogDimiss hook, and showFragment wraps show so a failure to show is only logged.
 */
package com.calletro.dailydesign.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ConvertUtils
import com.calletro.dailydesign.R

abstract class MpLevelDialogBaseFragment : AbstractBaseDialogFragment() {

    private var onDismissListener: MpLevelDialogDimissListener? = null
    var mTag = ""
    var mLevel = 0

    override fun initView(rootView: View) {
        doParamsBuild()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style is set in onCreate, which runs before the dialog is created, so the dialog is
        // built with it.
        setStyle(STYLE_NORMAL, R.style.mp_dialog_style)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogDimiss()
    }

    open fun dialogDimiss() {}

    private fun doParamsBuild() {

        // -1 is this class's default, so a subclass that gives no layout fails here.
        if (getContentView() == -1) {
            throw Exception()
        }

        // If no dialog exists yet, every safe call below skips the window changes.
        val window = dialog?.window

        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val hMar = getDHorizationMargin()
        val vMar = 0

        // The decor view padding is what insets the full-width window. The default is 10dp on each
        // side, and subclasses returning 0 reach the screen edges.
        window?.decorView?.setPadding(hMar, vMar, hMar, vMar)

        val lp = window?.attributes

        lp?.gravity = Gravity.CENTER
        lp?.width = getDWidth()
        lp?.height = getDHeight()

        window?.attributes = lp

        isCancelable = getDCancelable()
        // The outside-touch rule follows cancelability, so a non-cancelable dialog ignores touches
        // outside it as well.
        dialog?.setCanceledOnTouchOutside(isCancelable)

        // Swallow the back key when the dialog is not cancelable
        if (!isCancelable) {
            // The back key returns true and is consumed; every other key returns false.
            dialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return@setOnKeyListener false
                }

                true
            }
        }
    }

    open fun getDHorizationMargin(): Int = ConvertUtils.dp2px(10f)

    fun getDWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun getDHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    @LayoutRes
    override fun getContentView(): Int = -1

    open fun getDCancelable(): Boolean = false

    @Synchronized
    open fun showFragment(manager: FragmentManager, tags: String) {
        // Any exception from show, such as one raised after state is saved, is printed and the
        // dialog simply does not appear.
        try {
            show(manager, tags)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    open fun isDiscoveryDialog(): Boolean = true

    interface MpLevelDialogDimissListener {
        fun dialogDismiss()
    }
}

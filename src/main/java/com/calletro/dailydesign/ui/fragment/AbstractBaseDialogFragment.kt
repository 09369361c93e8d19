/*
 * Base dialog fragment whose subclasses supply a layout resource and set up the inflated view.
 * onCreateView inflates the layout and passes it to initView, or dismisses the dialog and returns
 * no view when the layout id is not positive. The attached Context is kept in mContext. A showing
 * flag is set after a successful show and cleared on dismiss.
 */
package com.calletro.dailydesign.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class AbstractBaseDialogFragment : DialogFragment() {
    protected var mContext: Context? = null
    private var isShowing = false
    abstract fun initView(rootView: View)

    @LayoutRes
    abstract fun getContentView(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View?
        val layoutId = getContentView()
        // A zero or negative id means no layout, so initView is never called.
        if (layoutId > 0) {
            rootView = inflater.inflate(layoutId, container, false)
            initView(rootView)
        } else {
            dismiss()
            return null
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun dismiss() {
        super.dismiss()
        isShowing = false
    }

    /**
     * If the framework show throws, the exception is printed and swallowed, and the flag keeps its
     * previous value.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            isShowing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isShowing(): Boolean {
        return isShowing
    }


}

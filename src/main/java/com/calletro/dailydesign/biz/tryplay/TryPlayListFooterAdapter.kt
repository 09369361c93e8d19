/*
 * Supplies the page footer, whose layout helper pins the inflated footer to a fixed screen
 * position with zero offsets, so it stays put instead of scrolling with the linear sections.
 */
package com.calletro.dailydesign.biz.tryplay

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.FixLayoutHelper
import com.calletro.dailydesign.biz.base.LinearAdapter

class TryPlayListFooterAdapter(layoutId: Int) : LinearAdapter(layoutId) {
    override fun onCreateLayoutHelper(): LayoutHelper {
        //固定在底部左侧
        val layoutHelper = FixLayoutHelper(2, 0, 0)
        // Turns on the helper's sketch-measure mode for the fixed view.
        layoutHelper.setSketchMeasure(true)
        return layoutHelper
    }
}

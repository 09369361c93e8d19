/*
 * getItemOffsets reserves dividerHeight px after each item, and onDraw paints that same strip with
 * the shared paint, so both must skip the same positions. Any orientation other than
 * LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.calletro.dailydesign.biz.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of dividerHeight px in dividerColor after every item but the last: below it in a
 * vertical list, to its right in a horizontal one.
 */
class RecyclerViewDivider(context: Context, private val orientation: Int, private val dividerHeight: Int, dividerColor: Int) :
        RecyclerView.ItemDecoration() {

    /**
     * The paint is made once and reused for every strip drawn.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed have no adapter position. The last position gets no gap, so with 5
        // items only positions 0 to 3 are followed by a divider.
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
            return
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    /**
     * This draws under the children, in the gaps that getItemOffsets reserved, for the children
     * currently laid out.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
                continue
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip runs between the list's left and right padding, from the child's
                // bottom down by dividerHeight.
                c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                        (parent.width - parent.paddingRight).toFloat(), (child.bottom + dividerHeight).toFloat(), paint)
            } else {
                // The strip runs between the list's top and bottom padding, from the child's right
                // edge across by dividerHeight.
                c.drawRect(child.right.toFloat(), parent.paddingTop.toFloat(),
                        (child.right + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}

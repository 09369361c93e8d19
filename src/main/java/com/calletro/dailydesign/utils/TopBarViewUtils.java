/*
 * Configures a shared top bar inside a given root view. It sets a left icon (iv_left), a right
 * text (tv_right), a right frame (fl_right, holding the icon iv_right) and a title (tv_title,
 * taken from the base library's resources). Every child is looked up with findViewById and skipped
 * if absent, so layouts lacking a piece still work. The shorter initTopBarView overloads pass null
 * listeners and -1 resources through to the six-argument version. A null listener makes its
 * control INVISIBLE, which keeps its layout space.
 */
package com.calletro.dailydesign.utils;

import android.view.View;
import android.widget.TextView;

import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.R;

/**
 * 初始化TopBarView布局
 */

public class TopBarViewUtils {
    /**
     * 初始化右侧textView的view
     *
     * @param leftClickLister
     * @param rightClickListr
     * @param title
     */
    public static View initTopBarViewTextRight(View view, View.OnClickListener leftClickLister, int left_res,
                                               View.OnClickListener rightClickListr, String rightText,
                                               String title) {
        View left = view.findViewById(R.id.iv_left);
        if (EmptyUtils.isNotEmpty(left)) {
            // Here -1 falls back to the back_black_icon, whereas in initTopBarView a -1 leaves the
            // existing background untouched.
            if (left_res != -1)
                left.setBackgroundResource(left_res);
            else
                left.setBackgroundResource(R.mipmap.back_black_icon);
        }
        // Visibility depends only on the listener: with no listener the icon is hidden, even if a
        // resource was just set.
        if (EmptyUtils.isNotEmpty(left) && null != leftClickLister) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(leftClickLister);
        } else if (EmptyUtils.isNotEmpty(left)) {
            left.setVisibility(View.INVISIBLE);
        }
        TextView tvRight = view.findViewById(R.id.tv_right);
        if (EmptyUtils.isNotEmpty(tvRight)) {
            // An empty rightText keeps whatever text the layout already shows.
            if (EmptyUtils.isNotEmpty(rightText)) {
                tvRight.setText(rightText);
            }
            // The right text's visibility depends on the listener alone, so passing text without a
            // listener leaves it hidden.
            if (null != rightClickListr) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(rightClickListr);
            } else {
                tvRight.setVisibility(View.INVISIBLE);
            }
        }
        // 设置title
        TextView tvTitle = view.findViewById(com.calletro.baselibrary.R.id.tv_title);
        // An empty title leaves the layout's existing title text unchanged.
        if (EmptyUtils.isNotEmpty(tvTitle) && EmptyUtils.isNotEmpty(title)) {
            tvTitle.setText(title);
        }
        // Returns the same root view that was passed in, so calls can be chained.
        return view;
    }

    /**
     * 初始化view
     *
     * @param left
     * @param left_res
     * @param right
     * @param right_res
     * @param title
     */
    public static View initTopBarView(View view, View.OnClickListener left,
                                      int left_res, View.OnClickListener right,
                                      int right_res, String title) {
        // 左边图片
        View imvLeft = view.findViewById(R.id.iv_left);
        // -1 means keep the layout's own background for the left icon.
        if (EmptyUtils.isNotEmpty(imvLeft) && left_res != -1) {
            imvLeft.setBackgroundResource(left_res);
        }
        if (EmptyUtils.isNotEmpty(imvLeft) && null != left) {
            imvLeft.setVisibility(View.VISIBLE);
            imvLeft.setOnClickListener(left);
        } else if (EmptyUtils.isNotEmpty(imvLeft)) {
            imvLeft.setVisibility(View.INVISIBLE);
        }

        // 右边图片
        View fl_right = view.findViewById(R.id.fl_right);
        // The icon resource goes on iv_right, but the click listener and visibility go on
        // fl_right, so the whole frame is the touch target.
        View imvRight = view.findViewById(R.id.iv_right);
        if (EmptyUtils.isNotEmpty(imvRight) && right_res != -1) {
            imvRight.setBackgroundResource(right_res);
        }
        // This check tests only fl_right, so the frame's visibility is handled even when the
        // layout has no iv_right.
        if (EmptyUtils.isNotEmpty(fl_right) && null != right) {
            fl_right.setVisibility(View.VISIBLE);
            fl_right.setOnClickListener(right);
        } else if (EmptyUtils.isNotEmpty(fl_right)) {
            fl_right.setVisibility(View.INVISIBLE);
        }

        // 设置title
        TextView tvTitle = view.findViewById(com.calletro.baselibrary.R.id.tv_title);
        if (EmptyUtils.isNotEmpty(tvTitle) && EmptyUtils.isNotEmpty(title)) {
            tvTitle.setText(title);
        }

        return view;
    }

    /**
     * 初始化view
     *
     * @param left
     * @param right
     * @param right_res
     * @param title
     */
    public static View initTopBarView(View view, View.OnClickListener left,
                                      View.OnClickListener right,
                                      int right_res, String title) {
        // Left icon keeps its layout background (-1).
        return initTopBarView(view, left, -1, right, right_res, title);
    }

    public static View initTopBarView(View view, View.OnClickListener left,
                                      String title) {

        // Left button and title only: the right frame is hidden, since its listener is null.
        return initTopBarView(view, left, null, -1, title);
    }

    public static View initTopBarView(View view,
                                      View.OnClickListener right,
                                      int right_res, String title) {

        // Right button and title only: the left icon is hidden, since its listener is null.
        return initTopBarView(view, null, right, right_res, title);
    }

    public static View initTopBarView(View view,
                                      String title) {

        // Title only: both side controls are hidden.
        return initTopBarView(view, null, null, -1, title);
    }

    /**
     * 设置topbarView title
     *
     * @param title
     */
    public static void setTitle(View v, String title) {
        // 设置title
        TextView tvTitle = v.findViewById(com.calletro.baselibrary.R.id.tv_title);
        if (EmptyUtils.isEmpty(tvTitle))
            return;
        // Unlike initTopBarView, this sets the text even when title is empty, so it can clear the
        // title.
        tvTitle.setText(title);
    }

    /**
     * 获取topbarView title值
     */
    public static String getTitle(View v) {
        TextView tvTitle = v.findViewById(com.calletro.baselibrary.R.id.tv_title);
        if (EmptyUtils.isEmpty(tvTitle))
            return "";
        // Returns the trimmed text; "" comes back both when there is no title view and when the
        // title is blank.
        return tvTitle.getText().toString().trim();
    }


    /**
     * 显示/隐藏 右侧view
     */
    public static void showRight(View v, boolean showRight) {
        View fl_right = v.findViewById(R.id.fl_right);
        if (EmptyUtils.isEmpty(fl_right))
            return;
        // This acts on the fl_right frame, the same view that initTopBarView shows or hides
        // through its right listener.
        if (showRight) {
            fl_right.setVisibility(View.VISIBLE);
        } else {
            fl_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示/隐藏 右侧文字view
     */
    public static void showRightText(View v, boolean showRight) {
        // Acts on tv_right, the text used by initTopBarViewTextRight, not on the fl_right frame.
        TextView tvRight = v.findViewById(R.id.tv_right);
        if (EmptyUtils.isEmpty(tvRight))
            return;
        if (showRight) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * Shows a bottom-anchored comment sheet as a dialog whose content is built in onCreateDialog
 * rather than onCreateView. onCreate sets the dialog style. onCreateDialog inflates the layout,
 * sizes the window to full width at the bottom, then calls initView and initListener in that
 * order. initView binds the views, fills comment_count and id from the arguments, and routes
 * touches on the root into a GestureDetector that dismisses the sheet on a downward fling. The
 * close icon dismisses the sheet, and the input field sends users with an empty session key to the
 * login screen.
 */
package com.calletro.dailydesign.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.calletro.baselibrary.utils.SharedPreferenceUtil
import com.calletro.dailydesign.R
import com.calletro.dailydesign.ui.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import android.text.TextUtils

class CommentFragment : DialogFragment() {
    lateinit var videoCommentCountTv: TextView
    lateinit var videoCommentCloseIv: ImageView
    lateinit var swipe_target: RecyclerView
    lateinit var videoCommentSendTv: TextView
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var noCommentTv: TextView
    lateinit var videoCommentInputTv: TextView
    /**
     * Shown in the header as "<count> 条评论". initView overwrites it from the "comment_count"
     * argument.
     */
    var comment_count: Long = 0
    var mContext: Activity? = null
    /**
     * Set by the instance newInstance overload or by setMap; null is allowed.
     */
    var keyMap: HashMap<String, String>? = null
    /**
     * Taken from the "id" argument in initView, and stays "" when that argument is absent.
     */
    var id: String = ""
    var authorId: String = ""
    var mCommentInterface: CommentInterface? = null
    var includeList = arrayListOf<Int>()
    var includeIdList = arrayListOf<String>()

    interface CommentInterface {
        fun commentCount(count: Long)
    }

    companion object {
        /**
         * Puts only "id" into the arguments, so comment_count keeps its default of 0.
         */
        fun newInstance(id: String): CommentFragment {
            val args = Bundle()
            args.putString("id", id)
            val fragment = CommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builds and returns a new fragment; the instance it is called on is left unchanged. keyMap is
     * set on the new fragment's field directly, not put in the Bundle. Of the Bundle keys,
     * initView reads only "comment_count".
     */
    fun newInstance(
        authorId: String,
        video_id: Int,
        comment_count: Long,
        creationMethod: Int,
        map: HashMap<String, String>?
    ): CommentFragment {
        val args = Bundle()
        args.putInt("video_id", video_id)
        args.putString("author_id", authorId)
        args.putLong("comment_count", comment_count)
        args.putInt("creationMethod", creationMethod)
        val fragment = CommentFragment()
        fragment.keyMap = map
        fragment.arguments = args
        return fragment
    }

    var gesture: GestureDetector? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root's touch listener reads this field only when a touch arrives, so it must be set
        // before the first touch.
        gesture = GestureDetector(activity, MyOnGestureListener())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置样式主题
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_style)
    }

    // Dismisses the dialog on a downward fling
    inner class MyOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Without both the start and end events the vertical distance cannot be measured, so
            // the fling is not handled.
            if (null == e1 || null == e2) {
                return false
            }
            when {
                // Only downward travel counts, and velocity is ignored: a start at y=100 and an
                // end at y=250 gives 150 > 120, so the sheet closes. An upward or horizontal fling
                // returns false.
                e2.y - e1.y > 120 -> {
                    dialog?.dismiss()
                    return true
                }
            }

            return false
        }

        /**
         * Claiming ACTION_DOWN makes the touch listener return true, so the root keeps receiving
         * the move and up events that onFling needs.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        // The !! throws if the fragment has no activity, so this relies on the fragment being
        // attached.
        val dialog = Dialog(mContext!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // With no parent, the root's XML layout params are dropped, and the window attributes
        // below set the size instead.
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.video_comment_list_layout, null)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)

        // A null window skips the styling, and the dialog is still returned.
        val window = dialog.window
        if (null != window) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 设置window动画
            window.setWindowAnimations(R.style.BottomDialogAnimStyle)

            // The window resizes when the keyboard opens, so the input row stays visible above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

            val wlp = window.getAttributes()

            // 设置dialog 底部显示
            wlp.gravity = Gravity.BOTTOM

            // 长宽使用像素保存，单位px
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Converts 415 dp to pixels; at density 2.0 this gives about 830 px.
            wlp.height = ConvertUtils.dp2px(415f)
            window.setAttributes(wlp)

        }
        // initView must run first: initListener uses the lateinit views it assigns, and would
        // otherwise throw UninitializedPropertyAccessException.
        initView(root)
        initListener()
        return dialog

    }

    private fun initView(root: View) {
        smartRefreshLayout = root.findViewById(R.id.refreshLayout)
        videoCommentCountTv = root.findViewById(R.id.video_totalcomment_count_tv)
        videoCommentCloseIv = root.findViewById(R.id.video_comment_close_iv)
        swipe_target = root.findViewById(R.id.home_rv)
        videoCommentSendTv = root.findViewById(R.id.video_comment_send_tv)
        noCommentTv = root.findViewById(R.id.video_no_comment_tv)
        videoCommentInputTv = root.findViewById(R.id.video_comment_input_tv)

        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Pull-to-refresh and load-more are both off, so the auto-load-more flag has no effect
        // while load-more stays disabled.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)

        swipe_target.layoutManager = LinearLayoutManager(mContext)
        // The "comment_count" argument, when given, replaces the field's current value (0 at first).
        comment_count = arguments?.getLong("comment_count", comment_count) ?: comment_count
        videoCommentCountTv.text = comment_count.toString() + " 条评论";

        root.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The !! throws if a touch arrives before onCreateView has assigned gesture.
                return gesture!!.onTouchEvent(event)
            }
        })
        val bundle = arguments
        if (bundle != null) {
            id = bundle.getString("id") ?: id
        }
        addComment()

    }

    private fun initListener() {
        videoCommentCloseIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        // Opens the login screen when no user session exists
        videoCommentInputTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                }
            }

        })

    }

    /**
     * Replaces any previously set callback.
     */
    fun setCommentClick(commentInterface: CommentInterface) {
        mCommentInterface = commentInterface
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun addComment() {
    }

    /**
     * Replaces keyMap, including with null.
     */
    fun setMap(map: HashMap<String, String>?) {
        keyMap = map
    }


}

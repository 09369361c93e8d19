package com.calletro.dailydesign.ui.photo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calletro.dailydesign.R;

/**
 * Bottom menu to add a photo: "拍照" (view tag "take_photo") and "从相册选择" (tag "pick_photo")
 * go to the caller's listener, "取消" only closes. The menu closes after any choice.
 */
public class SelectPhotoPopwin extends PopupWindow {

    /**
     * Where AddPhotoActivity takes the photo from.
     */
    public enum AddType {
        PHOTO_CAMERA,
        PHOTO_GALLERY
    }

    public SelectPhotoPopwin(Activity context, View.OnClickListener itemsOnClick) {
        super(View.inflate(context, R.layout.popwin_select_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        View.OnClickListener choice = v -> {
            dismiss();
            itemsOnClick.onClick(v);
        };
        view.findViewById(R.id.tv_take_photo).setOnClickListener(choice);
        view.findViewById(R.id.tv_pick_photo).setOnClickListener(choice);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setAnimationStyle(R.style.BottomToTopAnim);
        // A background lets a touch outside or the back key close the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}

package com.calletro.dailydesign.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calletro.dailydesign.R;

/**
 * A check box drawn with the agreement icons; it starts unchecked and changes only through
 * setChecked.
 */
public class CheckView extends AppCompatImageView {
    private boolean checked;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.register_user_agreement_selected_icon
                : R.drawable.register_user_agreement_normal_icon);
    }
}

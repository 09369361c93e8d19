/*
 * Builds a bottom sheet entirely in code from the ActionSheetModel array kept in the fragment's
 * arguments. onCreateDialog adds one 50dp row per model in array order, an 8dp grey gap and a last
 * row for cancelling, then puts them in a title-less dialog pinned to the bottom at full width.
 * The listener is held only in a field, not in the arguments, so every callback first checks it
 * for null. The rows close the sheet with dismiss, which does not go through onCancel, so each way
 * out reports at most one callback.
 */
package com.calletro.baselibrary.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices that rises from the bottom of the screen, with "取消" under them. Picking a
 * choice reports its index and text; "取消", back or a touch outside report onCancel.
 */
public class CustomActionSheetView extends DialogFragment {

    private static final String ARG_MODELS = "models";

    private OnSimpleActionSheetListener mListener;

    public static CustomActionSheetView newInstance(ActionSheetModel[] models) {
        CustomActionSheetView view = new CustomActionSheetView();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODELS, models);
        view.setArguments(args);
        return view;
    }

    public void setOnSimpleActionSheetListener(OnSimpleActionSheetListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be created through newInstance, because the models come only from its
        // arguments.
        ActionSheetModel[] models = (ActionSheetModel[]) getArguments().getSerializable(ARG_MODELS);
        // With a density of 3, the 50dp rows are 150px and the gap is 24px; the int casts
        // truncate.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout sheet = new LinearLayout(getActivity());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < models.length; i++) {
            // These are copied into finals so that each click lambda reports its own position in
            // the models array.
            final int index = i;
            final ActionSheetModel model = models[i];
            TextView item = addItem(sheet, model.text, dp);
            // This replaces the dark default set by addItem. Color.parseColor throws on a null or
            // malformed colour string.
            item.setTextColor(Color.parseColor(model.color));
            item.setTypeface(model.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            item.setOnClickListener(v -> {
                // Dismissing rather than cancelling keeps the onCancel override below from firing,
                // so a pick reports only onSelect.
                dismiss();
                if (mListener != null) {
                    mListener.onSelect(index, model.text);
                }
            });
        }
        View gap = new View(getActivity());
        gap.setBackgroundColor(0xFFF2F2F2);
        sheet.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * dp)));
        // The cancel row also dismisses, so it reports onCancel here and the override below stays
        // silent.
        addItem(sheet, "取消", dp).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the sheet's own white and grey showing.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView addItem(LinearLayout sheet, String text, float dp) {
        TextView item = new TextView(getActivity());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xFF191919);
        item.setGravity(Gravity.CENTER);
        sheet.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * dp)));
        return item;
    }

    /**
     * This is reached on back and on a touch outside, which cancel the dialog rather than dismiss
     * it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public interface OnSimpleActionSheetListener {
        void onSelect(int index, String text);

        void onCancel();
    }
}

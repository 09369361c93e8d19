// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary, not served by Maven
// Central): a TextView whose setContent text, when longer than the collapsed lines
// (android:maxLines, else 4), shows those lines ending in "…展开"; a tap shows it all with
// "收起", and another tap collapses it again.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    private static final String EXPAND = "…展开";
    private static final String COLLAPSE = " 收起";

    private final int collapsedLines;
    private String content;
    private boolean expanded;
    private final View.OnClickListener toggle = v -> {
        expanded = !expanded;
        render();
    };

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int maxLines = getMaxLines();
        collapsedLines = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : 4;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && content != null) post(this::render);
    }

    private void render() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            // Not measured yet: shown whole until onSizeChanged renders it again.
            setText(content);
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
        boolean collapsible = layout.getLineCount() > collapsedLines;
        setOnClickListener(collapsible ? toggle : null);
        setClickable(collapsible);
        if (!collapsible) {
            setText(content);
        } else if (expanded) {
            setText(withLabel(content, COLLAPSE));
        } else {
            // Shorten the last shown line until the label fits after it.
            int start = layout.getLineStart(collapsedLines - 1);
            int end = layout.getLineEnd(collapsedLines - 1);
            float room = width - getPaint().measureText(EXPAND);
            while (end > start && (content.charAt(end - 1) == '\n'
                    || getPaint().measureText(content, start, end) > room)) {
                end--;
            }
            setText(withLabel(content.substring(0, end), EXPAND));
        }
    }

    private static CharSequence withLabel(String text, String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(label);
        builder.setSpan(new ForegroundColorSpan(0xFF3F7CE0), text.length(), builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

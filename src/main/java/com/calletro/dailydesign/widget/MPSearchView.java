/*
 * Inflates view_mp_search into itself and wires its EditText and cancel button to one
 * TextWatchListener. Each edit reports the full text, each editor action reports the current text
 * through getText, and a cancel tap is forwarded. Events are dropped while no listener is set, so
 * edits made before setTextWatchListener are never reported.
 */
package com.calletro.dailydesign.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calletro.dailydesign.R;

/**
 * A search bar: a text box and a cancel button. The listener hears every text change, the
 * keyboard's search action (with the text) and the cancel tap.
 */
public class MPSearchView extends LinearLayout {

    public interface TextWatchListener {
        void onClickDone(String content);

        void onClickCancel();

        void onTextChanged(String key);
    }

    private final EditText editText;
    private TextWatchListener textWatchListener;

    public MPSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_mp_search, this);
        editText = findViewById(R.id.et_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the whole text after the edit, not just the changed range.
                if (textWatchListener != null) {
                    textWatchListener.onTextChanged(s.toString());
                }
            }
        });
        // A hardware Enter comes as a down and an up event: only the down one searches.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // A soft-keyboard action arrives with a null event and always counts; any action id is
            // treated as done, not only search.
            if (textWatchListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                textWatchListener.onClickDone(getText());
            }
            // Returning true consumes every action, the key-up one included, so the editor's
            // default handling of the action does not run.
            return true;
        });
        findViewById(R.id.tv_search_cancel).setOnClickListener(v -> {
            if (textWatchListener != null) {
                textWatchListener.onClickCancel();
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setTextWatchListener(TextWatchListener textWatchListener) {
        this.textWatchListener = textWatchListener;
    }

    public String getText() {
        // Reflects the box at the moment of the call; an empty box gives an empty string.
        return editText.getText().toString();
    }

    public void clearEditFocus() {
        editText.clearFocus();
    }
}

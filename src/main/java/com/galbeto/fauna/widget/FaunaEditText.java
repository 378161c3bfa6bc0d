/*
 * An AppCompat edit text that sends every editor action (enter or an IME action key) to the one
 * stored listener. Whether the event is consumed depends on whether a listener is set.
 */
package com.galbeto.fauna.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galbeto.fauna.util.CallbackManager;

/**
 * An EditText whose enter key runs the listener given by setOnEnterListener. setEnterType sets the
 * IME action the keyboard shows.
 */
public class FaunaEditText extends AppCompatEditText {
    private CallbackManager.OnEditorActionListener onEnterListener;

    public FaunaEditText(Context context) {
        this(context, null);
    }

    public FaunaEditText(Context context, AttributeSet attrs) {
        // Passing the AppCompat editTextStyle attribute gives the usual edit text styling when the
        // view is inflated from XML.
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public FaunaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no listener this returns false, so the default IME handling still runs.
                // With a listener the action is consumed, whatever its actionId.
                if (onEnterListener == null) {
                    return false;
                }
                onEnterListener.onEditorActionListener();
                return true;
            }
        });
    }

    public void setEnterType(int imeAction) {
        // A multi-line field shows a newline key instead of the IME action, so the field is set to
        // a single line along with the option.
        setSingleLine(true);
        setImeOptions(imeAction);
    }

    public void setOnEnterListener(CallbackManager.OnEditorActionListener listener) {
        onEnterListener = listener;
    }
}

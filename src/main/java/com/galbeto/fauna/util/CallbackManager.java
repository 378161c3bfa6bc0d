package com.galbeto.fauna.util;

/**
 * Callback types shared by the widgets; the class object also serves as a lock.
 */
public class CallbackManager {

    /**
     * Called when the enter key of a FaunaEditText is pressed.
     */
    public interface OnEditorActionListener {
        void onEditorActionListener();
    }
}

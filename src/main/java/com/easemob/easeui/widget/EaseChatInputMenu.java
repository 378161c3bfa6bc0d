/*
 * Inflates its layout into itself, then wires the send button to hand the box's text to the
 * listener and clear the box. The chat sets one listener for sending and adds extend buttons one
 * at a time. Each extend button is inflated from the item layout and given the caller's name and
 * click handler, and setInputMessage lets the chat prefill the box.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.easeui.R;

/**
 * The chat's input: a text box with a send button, and below it a row of extend buttons
 * (picture, location ...) that the chat registers.
 */
public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final LinearLayout extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        extendMenu = (LinearLayout) findViewById(R.id.extend_menu);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the text is dropped, yet the box is still cleared.
                if (listener != null) {
                    listener.onSendMessage(editText.getText().toString());
                }
                // Cleared after every press, even when the listener refuses the text, such as
                // blank input.
                editText.setText("");
            }
        });
    }

    public void setInputMessage(String message) {
        editText.setText(message);
        // Places the cursor after the set text so typing continues at its end.
        editText.setSelection(editText.length());
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** Adds a button with the given name to the extend row. */
    public void registerExtendMenuItem(String name, OnClickListener onClick) {
        // Inflated without attaching so the item layout's own parameters apply; addView then
        // appends it, so buttons appear in the order they are registered.
        Button item = (Button) LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_extend_menu_item, extendMenu, false);
        item.setText(name);
        item.setOnClickListener(onClick);
        extendMenu.addView(item);
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }
}

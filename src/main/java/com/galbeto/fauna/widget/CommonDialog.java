/*
 * The Builder only records values, so its setters may be called in any order before create. create
 * then builds the whole view tree in code: a padded vertical layout, an optional centred title,
 * the message, and a row of buttons at the end edge. Each create call makes a new dialog from the
 * current values.
 */
package com.galbeto.fauna.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's message dialog: an optional title, a message and up to two buttons, built by Builder.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean titleScrollable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * With true the message scrolls inside a box of at most 300dp, for long texts.
         */
        public Builder setTitleScrollable(boolean titleScrollable) {
            this.titleScrollable = titleScrollable;
            return this;
        }

        public Dialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            // 16dp in pixels. At density 2.0 this is 32px, used as the outer padding and above and
            // below the message.
            int padding = (int) (16 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            // A null or empty title adds no title view, so the message comes first.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, padding, 0, padding);
            if (titleScrollable) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(messageView);
                // The box height is 300dp in pixels, for example 900px at density 3.0.
                root.addView(scrollView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));
            } else {
                root.addView(messageView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // The negative button is added first, so it sits before the positive one in the
            // end-aligned row.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            // cancelable is true unless set otherwise, so by default the back key closes the
            // dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void addButton(final Dialog dialog, LinearLayout parent, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text means the button was never set, so it is left out. An empty string still
            // adds a blank button.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces dismissal: the dialog stays open unless the listener
                    // closes it. With no listener a click only dismisses.
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can tell
                        // the two buttons apart.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            parent.addView(button);
        }
    }
}

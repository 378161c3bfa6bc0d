/*
 * Builds the app-update prompt as a dialog whose content is filled in from a Builder. Callers set
 * button texts and listeners, an AutoUpdateInfo, and display flags on the Builder, then call
 * build() once they are all set, because build() reads them only then. build() inflates the
 * layout, gathers its views in a ViewHolder and fills them in. It wires the buttons to the
 * caller's DialogInterface listeners, lets the user toggle "ignore this version" (each toggle is
 * announced by broadcast), and sizes the window to 85% of the display width.
 */
package com.galbeto.fauna.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.fauna.bean.AutoUpdateInfo;
import com.galbeto.fauna.common.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * Used by build() to apply the update dialog style.
     */
    public UpdateDialog(Context where, int theme) {
        super(where, theme);
    }

    public static class Builder {
        private Context context;
        private String updateButtonText;
        private String cancelButtonText;
        private boolean showDownloadComplete = false;
        /**
         * Defaults to false, so the dialog cannot be dismissed with back or an outside tap unless
         * setCancelable(true) is called.
         */
        private boolean cancelable;
        private android.content.DialogInterface.OnClickListener updateListener;
        private android.content.DialogInterface.OnClickListener cancelListener;
        private AutoUpdateInfo updateInfo;
        /**
         * The click handlers read this field when clicked, so they pass whichever dialog the
         * latest build() call created.
         */
        private UpdateDialog dialog;
        /**
         * Kept on the Builder rather than the dialog, so it survives across build() calls and
         * flips on each click of the ignore layout.
         */
        private boolean ignoreChecked = false;
        /**
         * The value -1 means "leave the layout's visibility alone"; any other value is passed
         * straight to setVisibility in build().
         */
        private int chooseImgVisibility = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUpdateButton(String buttonText, android.content.DialogInterface.OnClickListener listener) {
            // Null or empty text falls back to a string resource, so once this is called the
            // button text is never empty.
            updateButtonText = TextUtils.isEmpty(buttonText) ? context.getResources().getString(R.string.update_now) : buttonText;
            updateListener = listener;
            return this;
        }

        public Builder setCancelButton(String buttonText, android.content.DialogInterface.OnClickListener listener) {
            cancelButtonText = TextUtils.isEmpty(buttonText) ? context.getResources().getString(R.string.update_later) : buttonText;
            cancelListener = listener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setDownloadCompleteVisible(boolean show) {
            showDownloadComplete = show;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setUpdateInfo(AutoUpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder setChooseImgVisibility(int visibility) {
            this.chooseImgVisibility = visibility;
            return this;
        }

        public UpdateDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new UpdateDialog(context, R.style.update_dialog_style);
            View layout = inflater.inflate(R.layout.auto_update_dialog, null);

            // find the dialog's views
            final ViewHolder holder = new ViewHolder();
            holder.appVersionView = (TextView) layout.findViewById(R.id.app_version);
            holder.updateDetailView = (TextView) layout.findViewById(R.id.update_detail);
            holder.downloadCompleteView = (TextView) layout.findViewById(R.id.app_download_complete);
            holder.chooseImgLayout = (LinearLayout) layout.findViewById(R.id.choose_img_layout);
            holder.chooseImgView = (ImageView) layout.findViewById(R.id.choose_img);
            holder.updateButtonView = (Button) layout.findViewById(R.id.update_btn);
            holder.cancelButtonView = (Button) layout.findViewById(R.id.cancel_btn);

            // If setUpdateButton was never called, the button keeps its layout text and gets no
            // handler. Clicking it does not dismiss the dialog on its own; the listener must do
            // that.
            if (!TextUtils.isEmpty(updateButtonText)) {
                holder.updateButtonView.setText(updateButtonText);
                if (updateListener != null) {
                    holder.updateButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // POSITIVE and NEGATIVE let a single shared listener tell the two
                            // buttons apart.
                            updateListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(cancelButtonText)) {
                holder.cancelButtonView.setText(cancelButtonText);
                if (cancelListener != null) {
                    holder.cancelButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            if (updateInfo != null) {
                if (!TextUtils.isEmpty(updateInfo.versionName)) {
                    holder.appVersionView.setText(context.getResources().getString(R.string.update_app_version, updateInfo.versionName));
                }

                if (!TextUtils.isEmpty(updateInfo.updateNote)) {
                    String format = "";
                    // The note splits on the literal "<br>". For example, "Fix crash<br>New icons"
                    // becomes "Fix crash\r\nNew icons\r\n", with a line break after every part,
                    // including the last.
                    String note[] = updateInfo.updateNote.split("<br>");
                    if (note.length > 0) {
                        for (int i = 0; i < note.length; i++) {
                            format += note[i] + "\r\n";
                        }
                    }
                    holder.updateDetailView.setText(format);
                }

                // Only the exact value "Y" forces the update. It hides both the ignore option and
                // the cancel button, leaving only the update button; cancelability still comes
                // from the Builder.
                if (!TextUtils.isEmpty(updateInfo.isForced) && TextUtils.equals("Y", updateInfo.isForced)) {
                    holder.chooseImgLayout.setVisibility(View.GONE);
                    holder.cancelButtonView.setVisibility(View.GONE);
                }
            }

            // The handler is attached only when the layout is visible here, that is, when the
            // update is not forced. Because setChooseImgVisibility is applied later, making the
            // layout visible for a forced update shows it without a handler.
            if (holder.chooseImgLayout.getVisibility() == View.VISIBLE) {
                holder.chooseImgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check image mirrors the state. Each click broadcasts the
                        // "ignore_this_version" action with the new boolean as the
                        // "ignoreThisVersion" extra, so receivers learn every change, not just the
                        // final choice.
                        if (ignoreChecked) {
                            ignoreChecked = false;
                            holder.chooseImgView.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.putExtra("ignoreThisVersion", false);
                            intent.setAction("ignore_this_version");
                            context.sendBroadcast(intent);
                        } else {
                            ignoreChecked = true;
                            holder.chooseImgView.setVisibility(View.VISIBLE);
                            Intent intent = new Intent();
                            intent.setAction("ignore_this_version");
                            intent.putExtra("ignoreThisVersion", true);
                            context.sendBroadcast(intent);
                        }
                    }
                });
            }

            if (showDownloadComplete) {
                holder.downloadCompleteView.setVisibility(View.VISIBLE);
            } else {
                holder.downloadCompleteView.setVisibility(View.GONE);
            }

            // Applied after the forced-update check, so it overrides that check's hiding.
            if (chooseImgVisibility != -1) {
                holder.chooseImgLayout.setVisibility(chooseImgVisibility);
            }

            dialog.setCancelable(this.cancelable);
            dialog.setContentView(layout);
            // The cast requires the Builder's context to be an Activity; any other context throws
            // ClassCastException here.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is 85% of the display width, truncated; for example, a 1080-pixel display
            // gives 918.
            lp.width = (int) (display.getWidth() * 0.85);
            dialogWindow.setAttributes(lp);
            return dialog;
        }
    }
    /**
     * Holds the views found by one build() call; build() keeps it in a final local so the ignore
     * click handler can reach the check image.
     */
    static class ViewHolder {
        TextView appVersionView; // Text showing the app version
        TextView updateDetailView; // Text showing the details of the update
        TextView downloadCompleteView; // Text says the app package download complete
        Button updateButtonView; // 'Update' button
        Button cancelButtonView; // 'Cancel' button
        LinearLayout chooseImgLayout; // Ignore this version image layout
        ImageView chooseImgView; // Ignore this version image
    }
}

/*
 * Shows an error notice at 70 percent of the screen width with close, preview and retry buttons.
 * Builder collects the optional preview and retry listeners. create() inflates the layout and
 * makes every button cancel the dialog first and then call its listener if one is set. It then
 * adjusts the window size and status bar before returning. Outside taps and the back key also
 * close the dialog, without calling either listener.
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvonia.uicomponents.R;

public class PublishErrorDialog extends Dialog {

    /**
     * Private, so Builder.create() is the only way to build one.
     */
    private PublishErrorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private PublishErrorDialog dialog;
        private Context context;
        private View view;
        /**
         * Either may be null; both are read at tap time, so setting one after create() still
         * applies to that dialog.
         */
        private View.OnClickListener previewListener, retryListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPreviewListener(View.OnClickListener l){
            previewListener = l;
            return this;
        }

        public Builder setRetryListener(View.OnClickListener l){
            retryListener = l;
            return this;
        }

        public PublishErrorDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new PublishErrorDialog(context, R.style.Dialog);

            view = inflater.inflate(R.layout.dialog_publish_error,null);
            view.findViewById(R.id.publish_error_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.publish_error_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels before calling back, so the listener runs with the dialog already
                    // closing.
                    dismiss();
                    if (previewListener != null) previewListener.onClick(v);
                }
            });
            view.findViewById(R.id.publish_error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (retryListener != null) retryListener.onClick(v);
                }
            });

            // The back key can also close it because a Dialog is cancelable by default, and this
            // builder leaves that unchanged.
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Example: a screen 720 px wide gives (int)(720 × 0.7) = 504 px; the height
                // follows the content.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                // On API 21 and above, content lays out under a transparent status bar; API 19 and
                // 20 get a translucent status bar instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogWindow.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            return dialog;
        }

        /**
         * Safe to call before create(); every button closes the dialog through this method, so
         * cancel and dismiss listeners on the dialog run for each of them.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}

/*
 * Shows a completion notice at 70 percent of the screen width with a close button and a preview
 * button. Builder keeps one optional preview listener. create() makes close cancel the dialog and
 * makes preview cancel it and then call the listener. It then sizes the window and sets the status
 * bar before returning. Outside taps and the back key close the dialog without any callback.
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

public class SetRingCompleteDialog extends Dialog{

    /**
     * Private, so only Builder.create() constructs one.
     */
    private SetRingCompleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private SetRingCompleteDialog dialog;
        private Context context;
        private View view;
        /**
         * May be null; it is read when preview is tapped, not when create() runs.
         */
        private View.OnClickListener previewListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPreviewListener(View.OnClickListener l){
            previewListener = l;
            return this;
        }

        public SetRingCompleteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new SetRingCompleteDialog(context, R.style.Dialog);

            view = inflater.inflate(R.layout.dialog_set_ring_complete,null);
            view.findViewById(R.id.set_complete_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.set_complete_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels first, so the dialog is already closing when previewListener runs.
                    dismiss();
                    if (previewListener != null) {
                        previewListener.onClick(v);
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Example: a screen 1440 px wide gives (int)(1440 × 0.7) = 1008 px.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                // On API 21 and above, content lays out under a transparent status bar; API 19 and
                // 20 use a translucent one.
                if (Build.VERSION.SDK_INT >= 21) {
                    dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogWindow.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            return dialog;
        }

        /**
         * Safe to call before create(); both buttons close the dialog through here, so any cancel
         * or dismiss listener a caller sets on the dialog runs for them too.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}

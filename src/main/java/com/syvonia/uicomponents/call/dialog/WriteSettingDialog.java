/*
 * Shows a prompt at 70 percent of the screen width with one open button that calls back through
 * OnOpenListener. Builder keeps no dialog or view fields, so each create() call builds and returns
 * a new dialog, and the open handler closes that dialog directly. The listener setter returns
 * void, so it cannot be chained with create().
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvonia.uicomponents.R;

public class WriteSettingDialog extends Dialog{

    /**
     * Public and uses the default theme; create() uses the private themed constructor instead.
     */
    public WriteSettingDialog(Context context) {
        super(context);
    }

    private WriteSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Read through the builder at tap time, so a listener set after create() still reaches
         * dialogs already built.
         */
        private OnOpenListener openListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnOpenListener(OnOpenListener l){
            openListener = l;
        }

        public WriteSettingDialog create() {
            // Declared final so the click handler can capture it and dismiss this exact dialog.
            final WriteSettingDialog dialog = new WriteSettingDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_write_setting, null);

            view.findViewById(R.id.dialog_setting_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dialog closes, and both steps happen only when
                    // a listener is set; with no listener, the tap leaves the dialog showing.
                    if (openListener != null){
                        openListener.onOpen();
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Example: a screen 1080 px wide gives (int)(1080 × 0.7) = 756 px, computed here
                // in double.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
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
    }

    /**
     * Callback for the open button; it takes no arguments, so it receives neither the view nor the
     * dialog.
     */
    public interface OnOpenListener{
        void onOpen();
    }
}

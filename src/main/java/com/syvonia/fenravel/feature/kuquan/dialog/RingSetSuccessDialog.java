/*
 * Builds a setting-complete dialog at seven tenths of the screen width. It has a close button, a
 * left button that only cancels it, and a right button that cancels it and then reports
 * RESULT_CONFIRM to the caller's listener. RingSetSuccessBuilder takes the listener. create
 * inflates the layout, wires the buttons, and adjusts the window and status bar. The builder keeps
 * the created dialog so that its dismiss can cancel it.
 */
package com.syvonia.fenravel.feature.kuquan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvonia.fenravel.R;

/**
 * 设置完成提示
 */

public class RingSetSuccessDialog extends Dialog {
    /**
     * The which value given to the listener after the right button is tapped.
     */
    public static final int RESULT_CONFIRM = 1;


    /**
     * Private, so only the builder's create makes instances.
     */
    private RingSetSuccessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class RingSetSuccessBuilder {
        private Context context;
        private View contentView;
        private DialogInterface.OnClickListener clickListener;
        private RingSetSuccessDialog dialog;

        public RingSetSuccessBuilder(Context context) {

            this.context = context;
        }

        public RingSetSuccessBuilder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public RingSetSuccessDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new RingSetSuccessDialog(context, R.style.Dialog);
            contentView = inflater.inflate(R.layout.dialog_ring_setted_success, null);
            contentView.findViewById(R.id.set_complete_close)
                    .setOnClickListener((view) -> dismiss());
            contentView.findViewById(R.id.dialog_left_btn)
                    .setOnClickListener((view) -> {
                        // The left button closes the dialog without notifying the listener.
                        dismiss();
                    });
            contentView.findViewById(R.id.dialog_right_btn)
                    .setOnClickListener((view) -> {
                        // Cancel first, then notify with the dialog and RESULT_CONFIRM.
                        dismiss();
                        clickListener.onClick(dialog, RESULT_CONFIRM);
                    });
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(contentView);

            Window window = dialog.getWindow();
            if(window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A 720-pixel-wide screen, for example, yields a 504-pixel dialog width, truncated
                // to an int.
                layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                // Lollipop and later draw content under a transparent status bar. KitKat gets a
                // translucent status bar instead, and older versions are left alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = window.getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            return dialog;
        }

        /**
         * cancel fires any cancel listener before closing. This is a no-op until create has built
         * the dialog.
         */
        public void dismiss(){
            if(dialog != null){
                dialog.cancel();
            }
        }
    }

}

/*
 * Shows a centred success message at 70 percent of the screen width with a single go-home button.
 * Builder holds one click listener, and create() wires it to two exits. The go-home tap passes the
 * tapped view, while every other close passes null through the dismiss listener. A caller's
 * listener can therefore tell a button tap from a plain close by checking the view for null. The
 * window is sized and its status bar made transparent or translucent by platform level before the
 * dialog is returned.
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvonia.uicomponents.R;

public class NewbiesSetSucceedDialog extends Dialog {

    /**
     * Uses the default dialog theme; create() uses the second constructor with R.style.Dialog
     * instead.
     */
    public NewbiesSetSucceedDialog(@NonNull Context context) {
        super(context);
    }

    public NewbiesSetSucceedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Stays null until create() runs, and dismiss() does nothing while it is null.
         */
        private NewbiesSetSucceedDialog dialog;
        private View view;
        private View.OnClickListener clickListener;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public NewbiesSetSucceedDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new NewbiesSetSucceedDialog(context, R.style.Dialog);
            view = inflater.inflate(R.layout.dialog_newbies_set_succeed, null);
            // The go-home tap removes the dismiss listener below before cancelling, so
            // clickListener is called only here, with the tapped view.
            view.findViewById(R.id.succeed_go_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setOnDismissListener(null);
                    Builder.this.dismiss();
                    if (clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });
            // Runs on other closes, such as back key and outside touch, but not the go-home tap, and
            // always passes a null view, so clickListener must accept null.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (clickListener != null){
                        clickListener.onClick(null);
                    }
                }
            });
            // Outside taps close the dialog and so reach the dismiss listener with a null view.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Example: a screen 1080 px wide gives (int)(1080 × 0.7) = 756 px; the height
                // follows the content.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                // On API 21 and above, content lays out under a transparent status bar; API 19 and
                // 20 use a translucent one instead.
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
         * Safe to call before create(); because cancel() ends in a dismiss, calling this from
         * outside also runs clickListener with a null view.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}

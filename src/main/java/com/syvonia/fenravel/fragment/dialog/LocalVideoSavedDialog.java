/*
 * Builds a confirmation dialog from a fixed layout, sized to 70% of the screen width, whose close
 * control cancels it and whose left button cancels it and then reports BUTTON_CONFIRM to the
 * listener set on the builder. Builder.create makes a new dialog on every call and keeps only the
 * latest one in its field, which dismiss cancels. On Lollipop and later the window draws behind a
 * transparent status bar; on KitKat it uses a translucent status bar instead.
 */
package com.syvonia.fenravel.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvonia.fenravel.R;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.KITKAT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

public class LocalVideoSavedDialog extends Dialog {

    public static final int BUTTON_CONFIRM = 1;

    /**
     * Private, so dialogs are only made through Builder.create, which applies the layout and
     * window settings.
     */
    private LocalVideoSavedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder  {
        private Context context;
        private DialogInterface.OnClickListener listener;

        private LocalVideoSavedDialog dialog;
        private View contentView;

        public Builder(Context context) {

            this.context = context;

        }

        /**
         * Must be set before the left button is tapped, because that button's handler calls the
         * listener directly.
         */
        public Builder setOnClickListener2(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public LocalVideoSavedDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            dialog = new LocalVideoSavedDialog(context, R.style.Dialog);

            contentView = inflater.inflate(R.layout.dialog_local_video_saved, null);
            contentView.findViewById(R.id.set_complete_close).setOnClickListener(v -> {
                dismiss();
            });
            contentView.findViewById(R.id.dialog_left_btn).setOnClickListener(v -> {
                // Cancels first, then notifies, so the listener sees a dialog that is already
                // closing.
                dismiss();
                listener.onClick(dialog, BUTTON_CONFIRM);

            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Width follows the screen, not the layout; for example a 1080 px wide display
                // gives int(1080 * 0.7) = 756 px.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);

                if (SDK_INT >= LOLLIPOP) {
                    window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (SDK_INT >= KITKAT) {
                    window.addFlags(FLAG_TRANSLUCENT_STATUS);
                }
            }
            return dialog;
        }

        /**
         * Acts on the dialog from the most recent create call; before any create it does nothing.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.cancel();
            }
        }

    }


}

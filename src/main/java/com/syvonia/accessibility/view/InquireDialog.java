package com.syvonia.accessibility.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonia.accessibility.R;

/**
 * Prompt with icon, message, close, cancel and confirm. The constructor is private, so it is built
 * only through Builder.
 */
public class InquireDialog extends Dialog {
    /**
     * 使用自定义样式的私有构造方法
     *
     * @param context
     * @param themeId
     */
    private InquireDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * create() must run before the set* text and icon methods. Until then their views are null and
     * those calls do nothing.
     */
    public static class Builder {
        private TextView confirmButton;
        private TextView cancelButton;
        private ImageView iconView;
        private TextView messageText;
        private View.OnClickListener confirmListener;
        private InquireDialog dialog;
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Can be set before or after create(), because the listener is read at click time.
         */
        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }
        @SuppressLint("WrongConstant")
        public Builder create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new InquireDialog(context, R.style.Dialog);
            contentView = inflater.inflate(R.layout.dialog_inquire, null);
            // Close and cancel only dismiss. Confirm runs the listener first and then dismisses.
            contentView.findViewById(R.id.id_dialog_inquire_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            cancelButton = (TextView) contentView.findViewById(R.id.id_dialog_inquire_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            confirmButton = (TextView) contentView.findViewById(R.id.id_dialog_inquire_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dismiss();
                }
            });

            messageText = (TextView) contentView.findViewById(R.id.id_dialog_inquire_text);
            iconView = (ImageView) contentView.findViewById(R.id.id_dialog_inquire_icon);
            // Tapping outside the dialog also dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Width is 70% of the screen width, so 1080 px gives 756 px. Height wraps the
                // content.
                float scale = 0.7F;
                params.width = (int) (metrics.widthPixels * scale);
                params.height = ActionBar.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);

                // On API 21+ the content lays out under a transparent status bar. On API 19–20 a
                // translucent status bar is used. Older versions keep the defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                }
            }
            return this;
        }

        public Builder setIcon(@DrawableRes int resId) {
            if (iconView != null) {
                iconView.setImageResource(resId);
            }
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            if (messageText != null) {
                messageText.setText(resId);
            }

            return this;
        }

        public Builder setCancelText(@StringRes int resId) {
            if (cancelButton != null) {
                cancelButton.setText(resId);
            }

            return this;
        }

        public Builder setConfirmText(@StringRes int resId) {
            if (confirmButton != null) {
                confirmButton.setText(resId);
            }

            return this;
        }

        /**
         * Null until create() has run.
         */
        public InquireDialog getDialog() {
            return dialog;
        }

        /**
         * Uses cancel(), so any cancel listener on the dialog fires as well as dismissal.
         */
        public void dismiss() {
            if (this.dialog != null) {
                this.dialog.cancel();
            }
        }
    }

}

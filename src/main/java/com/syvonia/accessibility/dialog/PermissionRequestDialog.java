package com.syvonia.accessibility.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.uicomponents.call.drawing.DensityUtil;

/**
 * Explains why the app needs its runtime permissions; the button runs the listener (request
 * again, or open the app's settings) and closes the dialog.
 */
public class PermissionRequestDialog extends Dialog {

    private PermissionRequestDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener clickListener;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Text of the button; the layout's own text when not set.
         */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public PermissionRequestDialog create() {
            final PermissionRequestDialog dialog = new PermissionRequestDialog(context, R.style.Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_request, null);
            TextView button = (TextView) view.findViewById(R.id.permission_request_button);
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            }
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
            dialog.setCancelable(false);
            dialog.setContentView(view);
            DensityUtil.fitDialogWidth(dialog);
            return dialog;
        }
    }
}

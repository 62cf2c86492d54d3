package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.syvonia.uicomponents.R;
import com.syvonia.uicomponents.call.drawing.DensityUtil;

/**
 * Tip that the call video needs the repair; confirm runs the listener, cancel only closes.
 */
public class TipDialog extends Dialog {

    public TipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private TipDialog dialog;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public TipDialog create() {
            dialog = new TipDialog(context, R.style.Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
            view.findViewById(R.id.tip_cancel).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.tip_confirm).setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            });
            dialog.setContentView(view);
            DensityUtil.fitDialogWidth(dialog);
            return dialog;
        }
    }
}

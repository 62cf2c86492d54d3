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
 * Asks whether the call video showed up right; "look for the cause" runs the listener.
 */
public class RingInquireDialog extends Dialog {

    public RingInquireDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private RingInquireDialog dialog;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public RingInquireDialog create() {
            dialog = new RingInquireDialog(context, R.style.Dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_ring_inquire, null);
            view.findViewById(R.id.ring_inquire_close).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.ring_inquire_confirm).setOnClickListener(v -> {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            DensityUtil.fitDialogWidth(dialog);
            return dialog;
        }
    }
}

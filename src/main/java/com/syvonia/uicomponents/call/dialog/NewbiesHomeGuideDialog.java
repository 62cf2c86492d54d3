package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syvonia.uicomponents.R;

/**
 * First-start guide over the home feed: a full-screen dim layer with a frame over the first video
 * card (x, y, width, height in screen pixels). Tapping the frame runs the guide listener, the close
 * button the close listener; both close the dialog.
 */
public class NewbiesHomeGuideDialog extends Dialog {

    public NewbiesHomeGuideDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class NewbiesHomeGuideBuilder {
        private Context context;
        private NewbiesHomeGuideDialog dialog;
        private View.OnClickListener guideClickListener;
        private View.OnClickListener closeClickListener;

        public NewbiesHomeGuideBuilder(Context context) {
            this.context = context;
        }

        public NewbiesHomeGuideBuilder setGuideClickListener(View.OnClickListener listener) {
            this.guideClickListener = listener;
            return this;
        }

        public NewbiesHomeGuideBuilder setCloseClickListener(View.OnClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }

        public NewbiesHomeGuideDialog create(int x, int y, int width, int height) {
            dialog = new NewbiesHomeGuideDialog(context, R.style.TransparentDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_newbies_home_guide, null);
            View frame = view.findViewById(R.id.newbies_guide_frame);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            frame.setLayoutParams(params);
            frame.setOnClickListener(v -> {
                dialog.dismiss();
                if (guideClickListener != null) {
                    guideClickListener.onClick(v);
                }
            });
            view.findViewById(R.id.newbies_guide_close).setOnClickListener(v -> {
                dialog.dismiss();
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            });
            dialog.setCancelable(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            return dialog;
        }
    }
}

/*
 * Shows a small square that cannot be cancelled, with an image spun endlessly about its centre as
 * a busy indicator. Builder.create() inflates the layout into a transparent dialog 60 dp on each
 * side. It makes the status bar transparent or translucent depending on the platform level and
 * starts the spin before returning. The dismiss listener clears and cancels that spin, so it stops
 * however the dialog closes. Builder.dismiss() needs create() to have run, since it uses the
 * dialog field without a null check.
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.syvonia.uicomponents.R;

public class LoadingDialog2 extends Dialog{

    /**
     * Private, so instances come only from Builder.create().
     */
    private LoadingDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private LoadingDialog2 dialog;
        private Context context;
        private View view;
        /**
         * Both are set during create(); the dismiss listener reads them when the dialog closes.
         */
        private ImageView progressView;
        private RotateAnimation spinAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new LoadingDialog2(context, R.style.TransparentDialog);

            view = inflater.inflate(R.layout.dialog_loading_square, null);
            progressView = (ImageView) view.findViewById(R.id.iv_progress);

            // Neither the back key nor an outside touch closes it; only code calling dismiss()
            // does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Example: at density 2.0, dpToPx gives (int)(60 × 2.0 + 0.5) = 120 px per side.
            int dimen = dpToPx(context, 60f);
            dialog.addContentView(view, new ViewGroup.LayoutParams(dimen, dimen));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressView.clearAnimation();
                    spinAnimation.cancel();
                }
            });
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();

                // The window width matches the 60 dp content side, so the window fits the square.
                lp.width = dpToPx(context, 60f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                // On API 21 and above, content lays out under the status bar, which is drawn
                // transparent; API 19 and 20 fall back to a translucent status bar; older levels
                // keep the default.
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    dialogWindow.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            startAnimation();
            return dialog;
        }

        /**
         * Needs progressView, so call it only after create(); each call replaces spinAnimation,
         * and the dismiss listener cancels whichever one is current.
         */
        public void startAnimation() {

            spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            LinearInterpolator interpolator = new LinearInterpolator();
            spinAnimation.setInterpolator(interpolator);

            spinAnimation.setDuration(1000);
            // A count of -1 repeats without end; each turn is 360 degrees in 1000 ms at constant
            // speed, pivoting on the view's centre.
            spinAnimation.setRepeatCount(-1);
            spinAnimation.setFillAfter(true);
            // setAnimation attaches without starting at once; the spin begins on the view's first
            // drawn frame, when the dialog is shown.
            progressView.setAnimation(spinAnimation);
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before the int cast; for example, 60 dp at
         * density 2.625 gives 157.5 + 0.5 = 158 px.
         */
        private int dpToPx(Context context, float dpValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}

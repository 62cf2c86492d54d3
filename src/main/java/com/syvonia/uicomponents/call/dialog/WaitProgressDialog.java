/*
 * Shows a full-size wait screen that cannot be cancelled, whose image spins endlessly about its
 * centre. Builder.create() inflates the layout, attaches the spin and registers a dismiss listener
 * that stops it. The builder has no dismiss method, so the caller closes the returned dialog
 * directly.
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.syvonia.uicomponents.R;

public class WaitProgressDialog extends Dialog{

    /**
     * Private, so only Builder.create() constructs one.
     */
    private WaitProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private WaitProgressDialog dialog;
        private Context context;
        private View view;
        private ImageView progressView;
        private RotateAnimation spinAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public WaitProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new WaitProgressDialog(context, R.style.Dialog);

            view = inflater.inflate(R.layout.dialog_wait_progress, null);
            progressView = (ImageView) view.findViewById(R.id.wait_progress);

            // The back key and outside touches are both ignored, so only a dismiss() or cancel()
            // call on the dialog closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The content fills the dialog window in both directions.
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            startAnimation();
            // Reads spinAnimation when the dialog closes, so it cancels whichever animation the
            // latest startAnimation() call stored.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressView.clearAnimation();
                    spinAnimation.cancel();
                }
            });

            startAnimation();
            return dialog;
        }

        /**
         * Each call builds a fresh 360-degree rotation, one turn per 1000 ms at constant speed,
         * repeating without end. It attaches the rotation to progressView in place of any earlier
         * one.
         */
        private void startAnimation() {

            spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            LinearInterpolator interpolator = new LinearInterpolator();
            spinAnimation.setInterpolator(interpolator);

            spinAnimation.setDuration(1000);
            spinAnimation.setRepeatCount(-1);
            spinAnimation.setFillAfter(true);
            progressView.setAnimation(spinAnimation);
        }
    }
}

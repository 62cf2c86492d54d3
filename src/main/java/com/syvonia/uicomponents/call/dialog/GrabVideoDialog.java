/*
 * Builds a sheet anchored to the bottom of the screen with three tappable views: a close button, a
 * grab button and a course text. Builder stores up to three listeners. create() inflates the
 * layout and wires each view to call its matching listener only when one was set. It then sizes
 * the window to the full screen width at the bottom and gives it a slide animation. Only the close
 * button shuts the dialog; grab and course taps leave it open, so the caller closes it through
 * Builder.dismiss() when needed.
 */
package com.syvonia.uicomponents.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvonia.uicomponents.R;

public class GrabVideoDialog extends Dialog{

    public GrabVideoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Set by create() and used by dismiss(); stays null until create() runs, and each create()
         * call replaces it with a new dialog.
         */
        private GrabVideoDialog dialog;
        private Context context;
        private View view;
        /**
         * Each may be null; the click handlers read these fields at tap time, so a setter called
         * after create() still takes effect.
         */
        private View.OnClickListener grabListener, courseListener, closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGrabListener(View.OnClickListener l) {
            this.grabListener = l;
            return this;
        }

        public Builder setCourseListener(View.OnClickListener l){
            this.courseListener = l;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener l) {
            this.closeListener = l;
            return this;
        }

        public GrabVideoDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new GrabVideoDialog(context, R.style.Dialog);

            view = inflater.inflate(R.layout.dialog_grab_video, null);
            TextView course = (TextView) view.findViewById(R.id.grab_video_course);
            view.findViewById(R.id.grab_video_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first and then notifies closeListener, so the listener runs with the
                    // dialog already cancelled.
                    dismiss();
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                }
            });
            view.findViewById(R.id.grab_video_grab_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grabListener != null) {
                        grabListener.onClick(v);
                    }
                }
            });
            course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseListener != null) {
                        courseListener.onClick(v);
                    }
                }
            });

            // The back key and outside taps also close the dialog, but they never call
            // closeListener.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(view);
            // Full width and wrap-content height with BOTTOM gravity lay the dialog along the
            // bottom edge of the screen.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(R.style.DialogBottomInAnimation);
            }

            return dialog;
        }

        /**
         * Safe to call before create(); cancel() also runs any cancel and dismiss listeners set on
         * the dialog.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}

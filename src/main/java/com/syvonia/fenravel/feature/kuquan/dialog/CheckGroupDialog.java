/*
 * Builds a group prompt dialog at seven tenths of the screen width. Its confirm button cancels the
 * dialog and then reports RESULT_CONFIRM to the caller's listener. Callers set an entry point and
 * a listener on CheckGroupBuilder, then call create. create inflates the layout, wires the close
 * and confirm buttons, rewrites the texts for the group entry point, and sizes the window. The
 * builder keeps the last created dialog so that its dismiss can cancel it.
 */
package com.syvonia.fenravel.feature.kuquan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonia.fenravel.R;

public class CheckGroupDialog extends Dialog {
    /**
     * Passed as the which argument to the listener when the confirm button is tapped.
     */
    public static final int RESULT_CONFIRM = 1;

    /**
     * Private, so instances come only from CheckGroupBuilder.create with the R.style.Dialog theme.
     */
    private CheckGroupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class CheckGroupBuilder {
        private Context context;
        private View contentView;
        private DialogInterface.OnClickListener clickListener;
        private CheckGroupDialog dialog;
        /**
         * Defaults to VIDEO_DETAIL, which keeps the layout's own icon and texts.
         */
        private EntryPoint type = EntryPoint.VIDEO_DETAIL;

        public CheckGroupBuilder(Context context) {
            this.context = context;
        }

        public CheckGroupBuilder setType(EntryPoint type) {
            this.type = type;
            return this;
        }

        public CheckGroupBuilder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public CheckGroupDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CheckGroupDialog(context, R.style.Dialog);
            contentView = inflater.inflate(R.layout.dialog_check_group, null);
            contentView.findViewById(R.id.set_complete_close)
                    .setOnClickListener((view) -> dismiss());
            contentView.findViewById(R.id.dialog_left_btn)
                    .setOnClickListener((view) -> {
                        // Cancels before notifying, so the listener runs while the dialog is
                        // already closing.
                        dismiss();
                        clickListener.onClick(dialog, RESULT_CONFIRM);
                    });
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(contentView);

            // Only GROUP_MAIN rewrites the icon, title, body and confirm label; VIDEO_DETAIL
            // leaves the inflated layout as is.
            switch (type){
                case VIDEO_DETAIL:
                    break;
                case GROUP_MAIN:
                    ((ImageView)contentView.findViewById(R.id.set_complete_icon))
                            .setImageResource(R.drawable.icon_group_check_from_group);
                    ((TextView)contentView.findViewById(R.id.set_title_tv))
                            .setText("解锁发布特权");
                    ((TextView)contentView.findViewById(R.id.set_complete_text))
                            .setText("发布优质内容，收获更多赞赏");
                    ((TextView)contentView.findViewById(R.id.dialog_left_btn))
                            .setText("加入圈子发布视频");

            }

            Window window = dialog.getWindow();
            if(window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Seventy percent of the screen width: a 1080-pixel-wide display gives a 756-pixel
                // dialog, and the cast drops any fraction.
                layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                // From Lollipop up, content lays out under a status bar painted transparent. On
                // KitKat only the translucent status flag is set, and older versions keep the
                // default window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = window.getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            }
            return dialog;
        }

        /**
         * Uses cancel, so any cancel listener also fires. It does nothing until create has built a
         * dialog.
         */
        public void dismiss(){
            if(dialog != null){
                dialog.cancel();
            }

        }
    }

    public enum EntryPoint{
        VIDEO_DETAIL,
        GROUP_MAIN
    }
}

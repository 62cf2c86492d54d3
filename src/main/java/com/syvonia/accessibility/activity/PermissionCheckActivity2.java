package com.syvonia.accessibility.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.adapter.ProgressAdapter;
import com.syvonia.accessibility.repair.RepairStatus;
import com.syvonia.accessibility.repair.RepairTask;
import com.syvonia.accessibility.util.PermissionChecker;

/**
 * The check screen opened from settings and at the end of a single guided permission: the same
 * four steps, each marked done when its permission is allowed.
 */
public class PermissionCheckActivity2 extends PermissionCheckActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionCheckActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressAdapter adapter = (ProgressAdapter) ((ListView) findViewById(R.id.check_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            RepairTask task = (RepairTask) adapter.getItem(i);
            task.status = RepairChecker.isRepaired(this, task.code) ? RepairStatus.SUCCEED : RepairStatus.WARN;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * How many of the four steps still need repair.
     */
    public static class RepairChecker {

        /** Permission behind each step code: 1 float window, 2 auto start, 3 notification, 4 write settings. */
        private static int permissionOf(int stepCode) {
            switch (stepCode) {
                case 1:
                    return 5;
                case 2:
                    return 11;
                case 3:
                    return 27;
                default:
                    return 256;
            }
        }

        /**
         * A step is repaired unless its permission is known to be denied.
         */
        static boolean isRepaired(Context context, int stepCode) {
            return PermissionChecker.getInstance().checkPermission(context, permissionOf(stepCode))
                    != PermissionChecker.STATUS_DENIED;
        }

        public static int getRepairCount(Context context) {
            int count = 0;
            for (int step = 1; step <= 4; step++) {
                if (!isRepaired(context, step)) {
                    count++;
                }
            }
            return count;
        }
    }

    public static class Checker {

        /**
         * True when nothing is left to repair.
         */
        public static boolean checkPermissions(Context context) {
            return RepairChecker.getRepairCount(context) == 0;
        }
    }
}

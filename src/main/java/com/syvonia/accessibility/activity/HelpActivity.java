package com.syvonia.accessibility.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.base.BaseActivity;

/**
 * Help for the repair: what each permission is for and how to switch it on by hand.
 */
public class HelpActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.help_back).setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }
}

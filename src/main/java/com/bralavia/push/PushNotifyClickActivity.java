/*
 * Handles a push notification that the Umeng SDK delivers through this activity. It shows a
 * layout, finds this app's launcher activities and starts each one in a new task. For each one it
 * also passes the push body to PushManager with the flag set to true. It then schedules its own
 * finish one second later.
 */
package com.bralavia.push;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.miretor.stl.util.LogUtils;
import com.miretor.stl.util.thread.ThreadUtil;
import com.bralavia.ptl.R;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.List;

public class PushNotifyClickActivity extends UmengNotifyClickActivity {

    private List<ResolveInfo> mApps;
    private ResolveInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The body is read from the activity's starting intent, not from the intent parameter.
        final String pushBody = getIntent().getStringExtra("body");
        LogUtils.d("PushNotifyClickActivity: %s %s", getIntent().toString(), pushBody);

        // 查询本应用的启动Activity
        final Intent launcherQuery = new Intent(Intent.ACTION_MAIN, null);
        launcherQuery.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limiting the query to this package means only this app's own launcher activities are
        // matched.
        launcherQuery.setPackage(getPackageName());
        mApps = getPackageManager().queryIntentActivities(launcherQuery, 0);
        // When several launcher activities match, each one is started and the click is reported
        // once per match.
        for (int i = 0; i < mApps.size(); i++) {
            info = mApps.get(i);
            final String pkgName = info.activityInfo.packageName;
            final String className = info.activityInfo.name;
            final ComponentName componentName = new ComponentName(pkgName, className);
            final Intent launchIntentForPackage = new Intent();
            launchIntentForPackage.setComponent(componentName);
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntentForPackage.putExtras(new Bundle());
            startActivity(launchIntentForPackage);
            PushManager.getInstance().onPushClick(this, pushBody, true);
            // A delayed finish is scheduled for each match, 1000 ms after that activity is
            // started.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000L);
        }
    }
}

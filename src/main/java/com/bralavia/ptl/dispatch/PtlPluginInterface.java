/*
 * The host that plugins use to start activities, with or without a result, and to reach its
 * Activity.
 */
package com.bralavia.ptl.dispatch;

import android.app.Activity;
import android.content.Intent;

public interface PtlPluginInterface {
    void startActivityForResult(Intent intent, int requestCode);
    void startActivity(Intent intent);
    Activity getPtlActivity();
}

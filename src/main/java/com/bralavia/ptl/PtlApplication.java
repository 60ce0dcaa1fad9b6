package com.bralavia.ptl;

import android.app.Application;
import android.content.Context;

import com.miretor.stl.util.lifecycle.ActivityStackManager;

/**
 * The app's Application: keeps the application context for code that has no Activity at hand.
 */
public class PtlApplication extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line has run.
        context = this;
        ActivityStackManager.getInstance().register(this);
    }
}

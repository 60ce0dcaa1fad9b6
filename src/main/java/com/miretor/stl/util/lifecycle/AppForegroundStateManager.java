/*
 * Tracks whether any activity of the app is started by counting start and stop callbacks, treating
 * more starts than stops as foreground. Each change reaches listeners twice: at once as an
 * IMMEDIATELY state, then as a confirmed state delivered by a Handler on the main looper, right
 * away for foreground and after 20 seconds for background. A change that flips back while its
 * confirmation is still queued cancels it, so brief switches never yield a confirmed state.
 * Callbacks only arrive after registerActivityLifecycleCallbacks is called with the Application.
 */
package com.miretor.stl.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miretor.stl.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 监听app是否位于前台，并通过代理发出通知
 */
public class AppForegroundStateManager {

    /**
     * Delay before a background state is confirmed; returning to the foreground within it cancels
     * the confirmation.
     */
    public static final long APP_CLOSED_VALIDATION_TIME_IN_MS = 20000;
    private static final int MESSAGE_NOTIFY_LISTENERS = 0x01;
    /**
     * HashSet ignores a listener added twice and gives no notification order.
     */
    private Set<OnAppForegroundStateChangeListener> mListeners = new HashSet<>();
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private AppForegroundState mAppForegroundState = AppForegroundState.NOT_IN_FOREGROUND;
    /**
     * Both counters keep growing until a confirmed background state resets them to zero.
     */
    private int mStart = 0;
    private int mStop = 0;
    private NotifyListenersHandler mHandler;

    private AppForegroundStateManager() {
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                mStart++;
                LogUtils.d("foreground - start count:" + mStart);
                determineAppForegroundState();
            }

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {
                mStop++;
                LogUtils.d("foreground - stop count:" + mStop);
                determineAppForegroundState();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        };

        mHandler = new NotifyListenersHandler(Looper.getMainLooper());
    }

    private static class SingletonHolder {
        public static final AppForegroundStateManager INSTANCE = new AppForegroundStateManager();
    }

    public static AppForegroundStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public boolean isAppInForeground() {
        return mAppForegroundState == AppForegroundState.IN_FOREGROUND;
    }

    /**
     * Only listeners that also implement the background subinterface get onAppExit; plain
     * listeners are skipped.
     */
    public void exitApp() {
        for (OnAppForegroundStateChangeListener listener : mListeners) {
            if (listener instanceof OnAppBackgroundStateChangeListener) {
                ((OnAppBackgroundStateChangeListener) listener).onAppExit();
            }
        }
    }

    /**
     * Synchronized on the manager, so two calls cannot interleave between reading the old state
     * and writing the new one.
     */
    private synchronized void determineAppForegroundState() {
        AppForegroundState oldAppForegroundState = mAppForegroundState;
        // Example: 3 starts and 2 stops is foreground; one more stop gives 3 against 3, which is
        // background.
        mAppForegroundState = mStart > mStop ? AppForegroundState.IN_FOREGROUND : AppForegroundState.NOT_IN_FOREGROUND;
        if (mAppForegroundState != oldAppForegroundState) {
            if (mAppForegroundState == AppForegroundState.NOT_IN_FOREGROUND) {
                notifyListeners(AppForegroundState.NOT_IN_FOREGROUND_IMMEDIATELY);
            } else {
                notifyListeners(AppForegroundState.IN_FOREGROUND_IMMEDIATELY);
            }
            // Reached only on a real change; an unchanged state neither posts nor cancels a
            // confirmation.
            validateThenNotifyListeners();
        }
    }

    public void addListener(OnAppForegroundStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(OnAppForegroundStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Runs on the caller's thread: the lifecycle callback's thread for IMMEDIATELY states, the
     * main looper for confirmed ones.
     */
    private void notifyListeners(AppForegroundState state) {
        for (OnAppForegroundStateChangeListener listener : mListeners) {
            listener.onAppForegroundStateChange(state);
        }
    }

    private void validateThenNotifyListeners() {
        // A pending message means the state flipped back before confirmation, so it is removed and
        // nothing is sent. Example: going to background queues a 20 s message, and returning after
        // 5 s cancels it.
        if (mHandler.hasMessages(MESSAGE_NOTIFY_LISTENERS)) {
            mHandler.removeMessages(MESSAGE_NOTIFY_LISTENERS);
        } else if (mAppForegroundState == AppForegroundState.IN_FOREGROUND) {
            // Foreground is confirmed on the next main-looper pass, so a stop arriving before then
            // can still cancel it.
            mHandler.sendEmptyMessage(MESSAGE_NOTIFY_LISTENERS);
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_NOTIFY_LISTENERS, APP_CLOSED_VALIDATION_TIME_IN_MS);
        }
    }

    /**
     * Receives both IMMEDIATELY and confirmed states, so implementations must tell them apart.
     */
    public interface OnAppForegroundStateChangeListener {
        void onAppForegroundStateChange(AppForegroundState foregroundState);
    }

    public interface OnAppBackgroundStateChangeListener extends OnAppForegroundStateChangeListener {
        void onAppExit();
    }

    /**
     * Inner rather than static, so it reads the manager's state as it is when the message runs,
     * not when it was posted.
     */
    private class NotifyListenersHandler extends Handler {

        private NotifyListenersHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOTIFY_LISTENERS:
                    LogUtils.d("AppForegroundState changed - " + mAppForegroundState);
                    if (mAppForegroundState == AppForegroundState.NOT_IN_FOREGROUND) {
                        // A confirmed background means starts no longer exceed stops; zeroing both
                        // restarts counting from a clean base.
                        mStart = mStop = 0; // if app is closed, reset the start/stop states
                    }
                    notifyListeners(mAppForegroundState);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * IMMEDIATELY values are sent at the moment of change; the plain values only after the handler
     * confirms it.
     */
    public enum AppForegroundState {
        IN_FOREGROUND, // in foreground
        IN_FOREGROUND_IMMEDIATELY, // in foreground, but immediately
        NOT_IN_FOREGROUND, // not in foreground
        NOT_IN_FOREGROUND_IMMEDIATELY; // not in foreground, but immediately
    }
}
